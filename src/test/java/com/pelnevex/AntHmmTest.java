/*
 * Tests how AntHmm passes the step target, weight and step length, and the serial, to the step
 * monitor. Each test starts a fresh app in launch. initAnt without the ANT feature must only log.
 * Settings reach the monitor in its answers to 0x44 pages, whether they come from initAnt or from
 * setSettings after binding. setSerial decides which monitor is answered, also for serials of 2^31
 * or more.
 */
package com.pelnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AntHmmTest {

    private static final long SERIAL = 0x1234;
    private static final String CONFIG_PAGES_REQUEST = "ack 44 85 00 0A FF FF FF FF";

    private AntHmm antHmm;

    @Before
    public void launch() {
        antHmm = (AntHmm) AppStart.launch().getNativeModule("AntHmm");
    }

    @Test
    public void initAntBindsOnlyWithAntAndPushesTheStoredSettings() {
        // The feature is not set yet, so initAnt must log and bind nothing; idling the main looper
        // runs anything it posted before the check.
        antHmm.initAnt(0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("NATIVE_ANT").stream()
                .anyMatch(log -> log.msg.equals("ant NOT supported")));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        // The monitor sends from device number SERIAL & 0xFFFF, which is 0x1234.
        Monitor monitor = new Monitor(AppStart.initAntWithRadio(antHmm, 5000, 80, 75), SERIAL);
        antHmm.setSerial(SERIAL);
        // Little-endian bytes: weight 80 is 0x50 and step length 75 is 0x4B, giving "50 4B";
        // target 5000 is 0x1388, giving "88 13".
        assertSettingsAnswers(monitor, "50 4B", "88 13");
    }

    @Test
    public void setSettingsAfterBindingChangesTheAnswersAndZerosFallBack() {
        Monitor monitor = new Monitor(AppStart.initAntWithRadio(antHmm, 0, 0, 0), SERIAL);
        antHmm.setSerial(SERIAL);
        // With zeros the answers carry 70 and 70 ("46 46") and a target of 3000 ("B8 0B").
        assertSettingsAnswers(monitor, "46 46", "B8 0B");

        antHmm.setSettings(5000, 80, 75);
        assertSettingsAnswers(monitor, "50 4B", "88 13");
    }

    /** Weight and step length come back in the 0x81 answer, the step target in the 0x84 one. */
    private static void assertSettingsAnswers(Monitor monitor, String weightSteplen, String target) {
        monitor.send(0x44, 0x81, 0, 0, 0, 0, 0, 0);
        assertEquals("ack 44 81 " + weightSteplen + " 04 02 00 00", monitor.lastAnswer());
        monitor.send(0x44, 0x84, 0, 0, 0, 0, 0, 0);
        assertEquals("ack 44 84 " + target + " 00 00 00 00", monitor.lastAnswer());
    }

    @Test
    public void setSerialAfterBindingAnswersOnlyThatMonitor() {
        Monitor monitor = new Monitor(AppStart.initAntWithRadio(antHmm, 0, 0, 0), SERIAL);
        antHmm.setSerial(SERIAL);
        int sent = monitor.history().size();

        // A monitor with device number 0x4321 on the same channel gets no answer, so the history
        // does not grow.
        new Monitor(monitor.channel, 0x4321).send(0x43, 0x23, 0, 0, 0, 0, 0x02, 0);
        assertEquals(sent, monitor.history().size());
        monitor.send(0x43, 0x23, 0, 0, 0, 0, 0x02, 0);
        assertEquals(CONFIG_PAGES_REQUEST, monitor.lastAnswer());
    }

    @Test
    public void serialOf2Pow31OrMoreSetBeforeBindingIsKept() {
        // 2882343476 is 0xABCD1234, above 2^31; its low 16 bits, 0x1234, are the device number.
        long serial = 2882343476L;
        antHmm.setSerial(serial);
        Monitor monitor = new Monitor(AppStart.initAntWithRadio(antHmm, 0, 0, 0), serial);

        monitor.send(0x43, 0x23, 0, 0, 0, 0, 0x02, 0);
        assertEquals(CONFIG_PAGES_REQUEST, monitor.lastAnswer());
    }
}
