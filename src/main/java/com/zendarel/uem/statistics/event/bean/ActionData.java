package com.zendarel.uem.statistics.event.bean;

/** One key and value of an event's data ("EK" and "EV" in its JSON). */
public class ActionData {
    public String actionKey;
    public String actionValue;

    public ActionData(String actionKey, String actionValue) {
        this.actionKey = actionKey;
        this.actionValue = actionValue;
    }
}
