// Stand-in for NeoForge's EnergyHandler (the real one is not served by any registry): FE storage that moves energy within transactions.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface EnergyHandler {
    int getAmountAsInt();

    int getCapacityAsInt();

    int insert(int amount, TransactionContext transaction);

    int extract(int amount, TransactionContext transaction);
}
