/*
 * Lazily created singleton whose getRepairStatues returns a fixed -1000, which RepairManager
 * compares against zero.
 */
package com.obletec.repair.manager;

public class RepairStatus {

    private static RepairStatus instance = null;

    private RepairStatus() {
    }

    public static RepairStatus getInstance() {
        if (null == instance) {
            instance = new RepairStatus();
        }
        return instance;
    }

    public int getRepairStatues() {
        return -1000;
    }

}
