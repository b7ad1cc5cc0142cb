package com.obletec.repair.model;

/** What is known about one hot-fix patch: its code, version, state and how often it failed. */
public class RepairRecord {
    public String patchCode;
    public String patchVersion;
    /** 1000 once the patch applied, -1000 after it failed, 0 before either. */
    public int status;
    public int failCount;
}
