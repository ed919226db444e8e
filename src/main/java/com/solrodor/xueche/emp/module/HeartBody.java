package com.solrodor.xueche.emp.module;

/**
 * The heartbeat reply: ids of pending events and reminders, "0" for none.
 */
public class HeartBody {
    private String eventId;
    private String remindId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }
}
