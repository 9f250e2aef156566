/*
 * Keeps a machine's energy as one int between 0 and capacity and exposes it two ways. The
 * transactional insert and extract are capped by the transfer rates and record a snapshot before
 * the first change in a transaction. They run the change callback only when the outermost
 * transaction commits with a different amount. The direct methods change the amount at once and
 * run the callback themselves; of those, only extractEnergy is capped by a rate.
 */
package com.valmerio.oil.util;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * FE storage of a machine. Pipes and cables of other mods go through {@link EnergyHandler} within transactions and are
 * limited by the transfer rates; the machine itself uses the direct methods.
 */
public class TrackingEnergyStorage extends SnapshotJournal<Integer> implements EnergyHandler {
    private final int capacity;
    private final Runnable onChanged;
    private int maxReceive;
    private int maxExtract;
    private int energy;

    public TrackingEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable onChanged) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        this.onChanged = onChanged;
    }

    @Override
    public int getAmountAsInt() {
        return energy;
    }

    @Override
    public int getCapacityAsInt() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        // The result is the smallest of the request, the receive rate and the free space, floored
        // at 0. With capacity 1000, energy 950 and maxReceive 100, a request of 200 gives 50, and
        // a negative request gives 0.
        int accepted = Math.max(0, Math.min(Math.min(amount, maxReceive), capacity - energy));
        if (accepted > 0) {
            // The snapshot has to be taken before energy changes, so that aborting the transaction
            // restores the old amount.
            updateSnapshots(transaction);
            energy += accepted;
        }
        return accepted;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        int extracted = Math.max(0, Math.min(Math.min(amount, maxExtract), energy));
        if (extracted > 0) {
            updateSnapshots(transaction);
            energy -= extracted;
        }
        return extracted;
    }

    @Override
    protected Integer createSnapshot() {
        return energy;
    }

    @Override
    protected void revertToSnapshot(Integer snapshot) {
        energy = snapshot;
    }

    @Override
    protected void onRootCommit(Integer originalState) {
        // Compares the final amount with the one before the first change, so inserting and
        // extracting the same amount in one transaction reports nothing.
        if (energy != originalState) {
            onChanged.run();
        }
    }

    public int getEnergyStored() {
        return energy;
    }

    public int getMaxEnergyStored() {
        return capacity;
    }

    public int extractEnergy(int amount, boolean simulate) {
        int extracted = Math.max(0, Math.min(Math.min(amount, maxExtract), energy));
        if (!simulate && extracted > 0) {
            energy -= extracted;
            onChanged.run();
        }
        return extracted;
    }

    /** Takes the whole amount or nothing; true when it was paid. */
    public boolean consumeEnergyDirect(int amount) {
        // A zero or negative amount always returns true and changes nothing.
        if (amount > energy) {
            return false;
        }
        if (amount > 0) {
            energy -= amount;
            onChanged.run();
        }
        return true;
    }

    public int addEnergyDirect(int amount) {
        int added = Math.max(0, Math.min(amount, capacity - energy));
        if (added > 0) {
            energy += added;
            onChanged.run();
        }
        return added;
    }

    public void setEnergyDirect(int amount) {
        int clamped = Math.max(0, Math.min(amount, capacity));
        if (clamped != energy) {
            energy = clamped;
            onChanged.run();
        }
    }

    /**
     * Only insert, extract and extractEnergy read these rates; a negative rate makes those calls
     * move 0.
     */
    public void setTransfer(int maxReceive, int maxExtract) {
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }
}
