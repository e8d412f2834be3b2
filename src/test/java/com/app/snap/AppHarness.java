package com.app.snap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.modules.ShareTextStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh install each test, the app started from its launcher intent,
 * and the clock driven so that the timers' background loopers keep up with the main one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected ActivityController<ProgressionActivity> controller;

    @Before
    public void resetProcessState() throws Exception {
        // Statics outlive a test in the same sandbox; a new install starts with them cleared.
        ProgressionActivity.focusHandled = false;
        ProgressionActivity.needsFullscreen = false;
        ProgressionActivity.isResumed = false;
        ProgressionActivity.pendingAdFlag = false;
        for (String name : new String[] {"prefs", "editor"}) {
            Field field = ShareTextStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Robolectric's MediaPlayer plays any asset for one second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StandInServer.start(StandInServer.PORT);
    }

    /** Starts the app with the story already at the given step, so it opens on the main screen. */
    protected ProgressionActivity launchAt(int consumed, int obtained) {
        UserPreferences.getInstance().setTotalCheckedNumber(consumed).setTotalAllowedNumber(obtained);
        return launch();
    }

    /** Starts the app as the launcher does and gives it the window focus. */
    protected ProgressionActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("jp.app.snap");
        controller = Robolectric.buildActivity(ProgressionActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        advance(100);
        return controller.get();
    }

    /** Lets time pass in small steps, running what falls due on every looper. */
    protected static void advance(long millis) {
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets time pass until a background task has delivered its result, for at most 10 s. */
    protected static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            advance(10);
        }
    }

    /** A field of the app that its screens keep to themselves. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        advance(20);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
