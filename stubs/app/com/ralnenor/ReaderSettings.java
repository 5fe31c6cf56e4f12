/*
 * Stand-in for the shuttle swipe reader driver's audio profile: the signal settings that
 * auto-configuration finds for a phone. The values are the one profile the stand-in reader uses.
 */
package com.ralnenor;

public class ReaderSettings {
    public boolean getDirectionOutputWave() { return true; }
    public int getInputFrequency() { return 48000; }
    public int getOutputFrequency() { return 44100; }
    public int getRecordBufferSize() { return 0; }
    public int getReadBufferSize() { return 0; }
    public int getWaveDirection() { return 1; }
    public int getLow() { return 6; }
    public int getHigh() { return 12; }
    public int getSecondLow() { return 6; }
    public int getSecondHigh() { return 12; }
    public int getHighThreshold() { return 200; }
    public int getLowThreshold() { return -200; }
    public int getDeviceApmBase() { return 0; }
    public int getMin() { return 10; }
    public int getMax() { return 100; }
    public int getBaudRate() { return 9600; }
    public double getPreambleFactor() { return 2.0; }
    public int getShuttleChannel() { return 0; }
    public boolean getHeadsetForcePlug() { return false; }
    public boolean getUseVoiceRecognition() { return false; }
    public int getVolumeLevelAdjust() { return 0; }

    @Override
    public String toString() {
        return "ReaderSettings(in=" + getInputFrequency() + ", out=" + getOutputFrequency() + ", baud=" + getBaudRate() + ")";
    }
}
