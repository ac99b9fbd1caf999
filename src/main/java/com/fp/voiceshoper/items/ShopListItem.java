package com.fp.voiceshoper.items;

/**
 * A stored shopping list: its name and its alarm time in milliseconds, 0 for none.
 */
public class ShopListItem {
    private String name;
    private long alarm;

    public ShopListItem(String name, long alarm) {
        this.name = name;
        this.alarm = alarm;
    }

    public String getName() {
        return name;
    }

    public long getAlarm() {
        return alarm;
    }
}
