package com.solrodor.xueche.emp.voip.task;

/**
 * A VoIP account job of a given type, run in the background by VoipTaskManager.
 */
public class VoipTask {
    private final int type;

    public VoipTask(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
