// Stand-in for Minecraft's Holder (the real one is not served by any registry): a reference to a value, possibly registered.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /**
     * This is abstract in Minecraft; here a holder that does not override it matches no tag.
     */
    default boolean is(TagKey<T> tag) {
        return false;
    }

    // A registry's holder: its tags are read from the registry at each call, so later tag changes show.
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return registry.isIn(tag, value);
        }

        @Override
        public String toString() {
            return "Reference{" + registry.getKey(value) + "=" + value + "}";
        }
    }
}
