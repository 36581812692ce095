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

    /** initAnt on a device with ANT; Android's part is to create MoveService for its bind. */
    static AntChannel initAntWithRadio(AntHmm antHmm, int target, int weight, int steplen) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(AntSupportChecker.FEATURE_ANT, true);
        ServiceController<MoveService> service = Robolectric.buildService(MoveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MoveService.class), service.get().onBind(null));
        antHmm.initAnt(target, weight, steplen);
        service.create();
        shadowOf(Looper.getMainLooper()).idle();
        return AntChannelProvider.getLastAcquiredChannel();
    }

    @Test
    public void start() {
        initAntWithRadio((AntHmm) launch().getNativeModule("AntHmm"), 0, 0, 0);
    }
}
