/*
 * Tests MoveService end to end. Each test launches the app, keeps the JS event emitter to read
 * which events were sent, binds with zero settings, and plays a monitor with serial 0xABCD1234.
 * The tests cover channel setup and release, reporting an unknown serial, the handshake, the
 * status page, turning step-log bursts into per-minute events, and resetting the session when the
 * channel closes.
 */
package com.pelnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dsi.ant.message.EventCode;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveServiceTest {

    private static final long SERIAL = 2882343476L;
    private static final String CONFIG_PAGES_REQUEST = "ack 44 85 00 0A FF FF FF FF";

    private AntHmm antHmm;
    private DeviceEventManagerModule.EventLog js;
    private Monitor monitor;

    @Before
    public void startAndBind() {
        ReactContext context = AppStart.launch();
        antHmm = (AntHmm) context.getNativeModule("AntHmm");
        // The tests read emitted event names and their params in matching order, so
        // js.names.get(i) goes with js.params.get(i).
        js = (DeviceEventManagerModule.EventLog)
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        monitor = new Monitor(AppStart.initAntWithRadio(antHmm, 0, 0, 0), SERIAL);
    }

    @Test
    public void channelIsSetUpOffTheMainThreadAndReleasedOnDestroy() {
        // MoveService waits for the channel on its own thread, so the main thread must hand over
        // the connections quickly.
        assertTrue(AppStart.mainThreadHeld.toMillis() < 1000);
        // Reordering the setup calls in MoveService breaks this exact list.
        assertEquals(Arrays.asList("channel id output true", "assign BIDIRECTIONAL_SLAVE",
                "channel id 0/0x65/0", "period 2048", "rf 60", "open"), monitor.history());

        // Destroying the service must release the channel and unbind the one service connection.
        antHmm.mService.onDestroy();
        assertEquals("release", monitor.lastAnswer());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getUnboundServiceConnections().size());
    }

    @Test
    public void unknownSerialIsDecodedAndReportedWithoutAnswering() {
        // The encoded serial goes in bytes 2 to 5, lowest byte first.
        long encoded = HMM_api.HMM_serialEncodePM(SERIAL);
        monitor.send(0x43, 0x23, (int) encoded, (int) (encoded >> 8), (int) (encoded >> 16),
                (int) (encoded >> 24), 0x02, 0);

        // The reported serial is the decoded value, sent as a double. The last action is another
        // setChannelId to 0/0x65/0, not an ack, so the monitor is not answered.
        assertEquals(Collections.singletonList("ant_hmm_dev_found"), js.names);
        assertEquals(SERIAL, ((WritableMap) js.params.get(0)).getDouble("serial"), 0);
        assertEquals("channel id 0/0x65/0", monitor.lastAnswer());
    }

    @Test
    public void handshakeConfirmsAllPagesThenRequestsData() {
        // Once the serial is known, a 0x43 page with 0x02 in byte 6 gets the request for config
        // pages; a 0x50 page then switches the period to 8192.
        antHmm.setSerial(SERIAL);
        monitor.send(0x43, 0x23, 0, 0, 0, 0, 0x02, 0);
        assertEquals(CONFIG_PAGES_REQUEST, monitor.lastAnswer());
        monitor.send(0x50, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("period 8192", monitor.lastAnswer());
        monitor.send(0x51, 0, 0, 0, 0, 0, 0, 0);
        monitor.send(0x44, 0x80, 0, 0, 0, 0, 0, 0);
        assertTrue(monitor.lastAnswer().startsWith("ack 44 80 "));
        monitor.send(0x44, 0x81, 0, 0, 0, 0, 0, 0);
        assertEquals("ack 44 81 46 46 04 02 00 00", monitor.lastAnswer());
        // The monitor now echoes pages 0x81 to 0x84; these confirmations must add no action and no
        // event.
        int sent = monitor.history().size();
        monitor.send(0x44, 0x81, 0x46, 0x46, 0x04, 0, 0, 0);
        monitor.send(0x44, 0x82, 0, 0, 0x60, 0, 0, 0);
        monitor.send(0x44, 0x83, 0, 0x7F, 0, 0, 0, 0);
        monitor.send(0x44, 0x84, 0xB8, 0x0B, 0, 0, 0, 0);
        assertEquals(sent, monitor.history().size());
        assertTrue(js.names.isEmpty());

        // A second 0x50 page, after the confirmations, ends the handshake with ant_hmm_pm_set and
        // a 0x02 ack.
        monitor.send(0x50, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(Collections.singletonList("ant_hmm_pm_set"), js.names);
        assertEquals("ack 44 02 3C 00 00 00 00 00", monitor.lastAnswer());
    }

    @Test
    public void statusWithoutDataEndsTheLinkWithTheEncodedSerial() {
        antHmm.setSerial(SERIAL);
        // With 0x01 in byte 6 instead of 0x02, the app answers with page 0x10, which carries the
        // encoded serial lowest byte first.
        monitor.send(0x43, 0x23, 0, 0, 0, 0, 0x01, 0);

        long encoded = HMM_api.HMM_serialEncodePM(SERIAL);
        assertEquals(String.format("ack 44 10 %02X %02X %02X %02X 00 00", encoded & 0xFF,
                (encoded >> 8) & 0xFF, (encoded >> 16) & 0xFF, (encoded >> 24) & 0xFF),
                monitor.lastAnswer());
    }

    @Test
    public void stepLogBurstBecomesOneEventPerMinuteThenDone() {
        antHmm.setSerial(SERIAL);
        // A burst opens with a 0x01 header frame and ends with an all-zero frame. Each data frame
        // gives a base minute in byte 0 and steps for the next five minutes in bytes 3 to 7. For
        // example, frame 10 covers minutes 11 to 15, so its first step record has ts 2012 base +
        // 660.
        monitor.burst(0x01, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF);
        // The 200 checks that step bytes are read unsigned; as a signed byte it is -56.
        monitor.burst(10, 0, 0, 1, 2, 3, 4, 200);
        monitor.burst(15, 0, 0, 6, 7, 8, 9, 10);
        monitor.burst(0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF);

        // Ten step records from two frames, then one done event.
        assertEquals(11, js.names.size());
        assertEquals("ant_hmm_pm_steps_done", js.names.get(10));
        int[] steps = {1, 2, 3, 4, 200, 6, 7, 8, 9, 10};
        long[] minutes = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        for (int i = 0; i < 10; i++) {
            WritableMap record = (WritableMap) js.params.get(i);
            assertEquals("ant_hmm_pm_steps", js.names.get(i));
            assertEquals(MoveService.SEC_FROM_1970_TO_2012 + minutes[i] * 60,
                    record.getDouble("ts"), 0);
            assertEquals(steps[i], record.getInt("steps"));
        }
    }

    @Test
    public void closedChannelResetsTheSessionDropsAnUnfinishedBurstAndReopens() {
        antHmm.setSerial(SERIAL);
        monitor.burst(0x01, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF);
        monitor.burst(10, 0, 0, 1, 2, 3, 4, 5);
        monitor.send(0x43, 0x23, 0, 0, 0, 0, 0x01, 0);
        assertTrue(monitor.lastAnswer().startsWith("ack 44 10 "));

        monitor.channel.receiveEvent(EventCode.CHANNEL_CLOSED);
        // The app reopens the channel by itself.
        assertEquals("open", monitor.lastAnswer());
        // The handshake starts over after the reopen.
        monitor.send(0x43, 0x23, 0, 0, 0, 0, 0x02, 0);
        assertEquals(CONFIG_PAGES_REQUEST, monitor.lastAnswer());
        monitor.send(0x50, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("period 8192", monitor.lastAnswer());

        monitor.burst(0x01, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF);
        monitor.burst(15, 0, 0, 6, 7, 8, 9, 10);
        monitor.burst(0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF);
        // Only the new frame's five records and a done event are emitted, starting with 6 steps,
        // so the unfinished burst was dropped.
        assertEquals(6, js.names.size());
        assertEquals(6, ((WritableMap) js.params.get(0)).getInt("steps"));
    }
}
