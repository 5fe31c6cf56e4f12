/*
 * Stand-in for the Bluetooth magnetic-stripe reader driver's command channel. No Bluetooth reader
 * exists here and nothing in the app creates one: settings are kept, commands are not delivered.
 */
package com.ralnenor;

public class BluetoothCommander {
    private int swipeMode;
    private int deviceType;
    private int dataFormat;
    private int trackMode;

    public void setSwipeMode(int mode) {
        swipeMode = mode;
    }

    public void reset() {
        swipeMode = 0;
    }

    public void setDeviceType(int type) {
        deviceType = type;
    }

    public void setDataFormat(int format) {
        dataFormat = format;
    }

    public void setTrackMode(int mode) {
        trackMode = mode;
    }

    /**
     * False: there is no connected reader to send to.
     */
    public boolean sendCommand(byte[] command) {
        return false;
    }
}
