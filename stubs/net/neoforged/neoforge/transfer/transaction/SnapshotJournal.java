// Stand-in for NeoForge's SnapshotJournal (the real one is not served by any registry): keeps the state a transaction may revert to.
package net.neoforged.neoforge.transfer.transaction;

import java.util.HashMap;
import java.util.Map;

public abstract class SnapshotJournal<T> {
    // Transaction depth -> the state before the first change made at that depth.
    private final Map<Integer, T> snapshots = new HashMap<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void onRootCommit(T originalState) {
    }

    // Call before changing the state inside a transaction.
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        if (!snapshots.containsKey(tx.depth())) {
            snapshots.put(tx.depth(), createSnapshot());
            tx.enlist(this);
        }
    }

    void revert(Transaction transaction) {
        revertToSnapshot(snapshots.remove(transaction.depth()));
    }

    void moveTo(Transaction transaction, Transaction parent) {
        T snapshot = snapshots.remove(transaction.depth());
        if (!snapshots.containsKey(parent.depth())) {
            snapshots.put(parent.depth(), snapshot);
            parent.enlist(this);
        }
    }

    Runnable rootCommit(Transaction transaction) {
        T original = snapshots.remove(transaction.depth());
        return () -> onRootCommit(original);
    }
}
