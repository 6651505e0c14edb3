package com.dallelor.janoslib.externalio.controlpanel;

import com.dallelor.janoslib.externalio.ExternalModule;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.ExternalUtils;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.ArrayUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The front panel: eight LEDs, switches and an alarm sounder. It is the first module of type "fa"
 * (registry key "Externals/fa"), looked up on each use. Its 27-byte device block is the same for
 * reads and writes:
 * <pre>
 * byte 0        switch states, bit n-1 for switch n (set by the panel)
 * byte 1        LED states, bit n-1 for LED n lit
 * bytes 2-9     flash rate of LED 1-8: 0 steady, 1 slow, 2 medium, 3 fast
 * bytes 10-17   flash duration of LED 1-8 in seconds, 0 until the LED is set again
 * bytes 18-26   alarm: frequency, pattern, on time (ms, 2 bytes), period (ms, 2 bytes),
 *               duration (s, 2 bytes), volume; all 0 when silent (the panel clears them when
 *               the duration ends)
 * </pre>
 * Each change reads the block, changes its bytes and writes it back.
 */
public class ControlPanel {

    private static final String TYPE = "fa";
    private static final int LED_COUNT = 8;
    private static final int BLOCK_SIZE = 27;
    private static final int ALARM_OFFSET = 18;

    private Timer _switchTimer;
    private int _switchStates = -1;

    private interface BlockChange {
        void apply(byte[] block);
    }

    /**
     * Lights (true) or clears (false) the 1-based LED, which then stops flashing.
     */
    public void setLED(int channel, boolean on) throws IOException {
        int bit = ledBit(channel);
        change(block -> {
            block[1] = (byte) (on ? block[1] | bit : block[1] & ~bit);
            block[2 + channel - 1] = 0;
            block[10 + channel - 1] = 0;
        });
    }

    /**
     * Flashes the 1-based LED at rate 1 (slow), 2 (medium) or 3 (fast) for the duration in
     * seconds, 0 meaning until the LED is set again.
     */
    public void flashLED(int channel, int rate, int duration) throws IOException {
        int bit = ledBit(channel);
        change(block -> {
            block[1] = (byte) (block[1] | bit);
            block[2 + channel - 1] = (byte) rate;
            block[10 + channel - 1] = (byte) duration;
        });
    }

    /**
     * Sounds the alarm: the tone is on for onTime of every period (both in milliseconds), for
     * duration seconds, at volume 0-250.
     */
    public void soundAlarm(byte frequency, byte pattern, short onTime, short period, short duration, byte volume) throws IOException {
        change(block -> {
            block[ALARM_OFFSET] = frequency;
            block[ALARM_OFFSET + 1] = pattern;
            ArrayUtils.setShort(block, ALARM_OFFSET + 2, onTime);
            ArrayUtils.setShort(block, ALARM_OFFSET + 4, period);
            ArrayUtils.setShort(block, ALARM_OFFSET + 6, duration);
            block[ALARM_OFFSET + 8] = volume;
        });
    }

    public void silenceAlarm() throws IOException {
        change(block -> Arrays.fill(block, ALARM_OFFSET, BLOCK_SIZE, (byte) 0));
    }

    /**
     * Reads the switches every period milliseconds on a daemon timer and logs each change. A
     * second call does nothing. A missing panel is logged once, until it answers again.
     */
    public synchronized void monitorSwitches(int period) {
        if (null != _switchTimer) {
            return;
        }
        _switchTimer = new Timer("control panel switches", true);
        _switchTimer.schedule(new TimerTask() {
            private boolean _failed = false;

            @Override
            public void run() {
                try {
                    int states = readBlock(getAddress())[0] & 0xFF;
                    _failed = false;
                    if (-1 != _switchStates && states != _switchStates) {
                        for (int channel = 1; channel <= 8; channel++) {
                            int bit = 1 << (channel - 1);
                            if ((states & bit) != (_switchStates & bit)) {
                                AppLog.info(String.format("control panel switch %d %s", channel, 0 != (states & bit) ? "on" : "off"));
                            }
                        }
                    }
                    _switchStates = states;
                } catch (IOException ex) {
                    if (!_failed) {
                        AppLog.warn("control panel switches: " + ex.getMessage());
                    }
                    _failed = true;
                }
            }
        }, 0, period);
    }

    private static int ledBit(int channel) {
        if (channel < 1 || channel > LED_COUNT) {
            throw new IllegalArgumentException("no control panel LED " + channel);
        }
        return 1 << (channel - 1);
    }

    private static long getAddress() throws IOException {
        return HexUtils.parseHexAsLong(ExternalUtils.getDeviceAddressFor(TYPE, 1));
    }

    /**
     * A shorter block, as a fresh device may hold, is padded with zeros.
     */
    private static byte[] readBlock(long address) throws IOException {
        synchronized (ExternalModule.SENSOR_PORT) {
            return Arrays.copyOf(SensorPort.readDeviceBlock(address), BLOCK_SIZE);
        }
    }

    private static void change(BlockChange blockChange) throws IOException {
        long address = getAddress();
        synchronized (ExternalModule.SENSOR_PORT) {
            byte[] block = readBlock(address);
            blockChange.apply(block);
            SensorPort.writeDeviceBlock(address, block);
        }
    }
}
