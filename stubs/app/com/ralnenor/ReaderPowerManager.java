/*
 * Stand-in for the Bluetooth chip reader driver's power-saving switch. There is no device, so it
 * only keeps the setting.
 */
package com.ralnenor;

public class ReaderPowerManager {
    private static final ReaderPowerManager INSTANCE = new ReaderPowerManager();
    private boolean enabled = true;

    public static ReaderPowerManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
