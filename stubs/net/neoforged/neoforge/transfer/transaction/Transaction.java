// Stand-in for NeoForge's Transaction (the real one is not served by any registry): closing without commit reverts every journal it touched.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    /**
     * This stub shares one stack of open transactions across every thread, whereas NeoForge keeps
     * the open transactions of each thread apart.
     */
    private static final Deque<Transaction> OPEN = new ArrayDeque<>();

    @Nullable
    private final Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        if (!OPEN.isEmpty()) {
            throw new IllegalStateException("A transaction is already open; open a nested one from it");
        }
        return push(null);
    }

    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null) {
            return openRoot();
        }
        if (OPEN.peek() != parent) {
            throw new IllegalStateException("Nested transactions must be opened from the innermost open transaction");
        }
        return push((Transaction) parent);
    }

    private static Transaction push(@Nullable Transaction parent) {
        Transaction transaction = new Transaction(parent);
        OPEN.push(transaction);
        return transaction;
    }

    @Override
    public int depth() {
        return depth;
    }

    void enlist(SnapshotJournal<?> journal) {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
        journals.add(journal);
    }

    public void commit() {
        finish(true);
    }

    @Override
    public void close() {
        if (!closed) {
            finish(false);
        }
    }

    // Abort: journals revert, newest first. Nested commit: snapshots move to the parent. Root commit: onRootCommit after closing.
    private void finish(boolean committed) {
        if (closed) {
            throw new IllegalStateException("Transaction is already closed");
        }
        if (OPEN.peek() != this) {
            throw new IllegalStateException("A nested transaction is still open");
        }
        closed = true;
        OPEN.pop();
        List<SnapshotJournal<?>> touched = new ArrayList<>(journals);
        journals.clear();
        if (!committed) {
            for (int i = touched.size() - 1; i >= 0; i--) {
                touched.get(i).revert(this);
            }
        } else if (parent != null) {
            touched.forEach(journal -> journal.moveTo(this, parent));
        } else {
            List<Runnable> rootCommits = new ArrayList<>();
            touched.forEach(journal -> rootCommits.add(journal.rootCommit(this)));
            rootCommits.forEach(Runnable::run);
        }
    }
}
