// Stand-in for NeoForge's ResourceHandlerUtil (the real one is not served by any registry).
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class ResourceHandlerUtil {
    private ResourceHandlerUtil() {
    }

    // Extracts up to amount of the first non-empty resource the filter accepts; null when nothing could be extracted.
    @Nullable
    public static <T extends Resource> ResourceStack<T> extractFirst(ResourceHandler<T> handler, Predicate<T> filter, int amount,
                                                                    TransactionContext transaction) {
        for (int i = 0; i < handler.size(); i++) {
            T resource = handler.getResource(i);
            if (!resource.isEmpty() && filter.test(resource)) {
                int extracted = handler.extract(i, resource, amount, transaction);
                if (extracted > 0) {
                    return new ResourceStack<>(resource, extracted);
                }
            }
        }
        return null;
    }
}
