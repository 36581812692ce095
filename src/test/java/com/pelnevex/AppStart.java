package com.pelnevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.dsi.ant.AntSupportChecker;
import com.dsi.ant.channel.AntChannel;
import com.dsi.ant.channel.AntChannelProvider;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.locks.LockSupport;

/**
 * The app's start under Robolectric, the Android host here (mvn test -Dtest=AppStart): Android
 * creates MainApplication and MainActivity, whose React host creates AntHmm; then, doing the JS
 * app's part, it calls initAnt on a device with ANT, so that MoveService is bound and opens its
 * ANT channel. The tests start the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches the app; the JS app reaches the native modules through the returned context. */
    static ReactContext launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /** How long the main thread took to hand over the connections of the last initAntWithRadio. */
    static Duration mainThreadHeld;

    /**
     * initAnt on a device with ANT; Android's part is to create MoveService for its bind. Returns
     * the channel once MoveService, which waits for it on a thread of its own, has opened it.
     */
    static AntChannel initAntWithRadio(AntHmm antHmm, int target, int weight, int steplen) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(AntSupportChecker.FEATURE_ANT, true);
        ServiceController<MoveService> service = Robolectric.buildService(MoveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MoveService.class), service.get().onBind(null));
        AntChannel before = AntChannelProvider.getLastAcquiredChannel();
        antHmm.initAnt(target, weight, steplen);
        Instant start = Instant.now();
        service.create();
        shadowOf(Looper.getMainLooper()).idle();
        mainThreadHeld = Duration.between(start, Instant.now());
        for (int i = 0; i < 500 && (AntChannelProvider.getLastAcquiredChannel() == before
                || !AntChannelProvider.getLastAcquiredChannel().getHistory().contains("open")); i++) {
            LockSupport.parkNanos(10_000_000);
        }
        return AntChannelProvider.getLastAcquiredChannel();
    }

    @Test
    public void start() {
        initAntWithRadio((AntHmm) launch().getNativeModule("AntHmm"), 0, 0, 0);
    }
}
