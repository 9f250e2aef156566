// Stand-in for NeoForge's TransactionContext (the real one is not served by any registry): an open transaction handlers take part in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    int depth();
}
