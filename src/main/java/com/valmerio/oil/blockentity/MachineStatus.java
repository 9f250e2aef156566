/*
 * Lists the states a machine can report, each paired with a fixed string key returned by key() for
 * display lookup.
 */
package com.valmerio.oil.blockentity;

public enum MachineStatus {
    INVALID("machine.invalid"),
    IDLE("machine.idle"),
    NO_SOURCE("machine.no_source"),
    NO_INPUT("machine.no_input"),
    NO_FUEL("machine.no_fuel"),
    NO_HEAT("machine.no_heat"),
    NO_WATER("machine.no_water"),
    MISSING_ADDITIVE("machine.missing_additive"),
    BLOCKED_OUTPUT("machine.blocked_output"),
    NO_COOLANT("machine.no_coolant"),
    OVERHEATED("machine.overheated"),
    SEIZED("machine.seized"),
    RUNNING("machine.running");

    /**
     * Keys share the "machine." prefix, with the constant's name in lower case.
     */
    private final String key;

    MachineStatus(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
