package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.SplashActivity;
import com.callador.mixpads.launchpad.free.Activitys.SuperpoweredActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app from its launcher activity as Android would, for the start command and the tests.
 * The app keeps singletons in static fields, so each test class holds one test (surefire gives
 * each class a fresh JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    public static LeftMenuActivity startApp(Consumer<String> log) {
        ActivityController<SuperpoweredActivity> intro = Robolectric.buildActivity(SuperpoweredActivity.class).setup();
        log.accept("SuperpoweredActivity (intro video)");
        VideoView video = intro.get().findViewById(R.id.video_view);
        // The intro ends as the player ends it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        ActivityController<SplashActivity> splash = next(intro, SplashActivity.class);
        log.accept("SplashActivity (asks the store what the user owns)");
        ActivityController<LeftMenuActivity> menu = next(splash, LeftMenuActivity.class);
        log.accept("LeftMenuActivity (pads page)");
        idle();
        return menu.get();
    }

    /** Binds the billing stand-in; with list, it lists the app's products (sale price above the pro pack's). */
    static BillingServiceStandIn bindStore(boolean list) {
        BillingServiceStandIn store = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
        String[] names = {Keys.shareAudioInApp, "Share Audio", Keys.allAudioFxInApp, "All Audio FX", Keys.removeAdsInApp,
                "Remove Ads", Keys.proPackInApp, "Pro Pack", Keys.proPackSaleInApp, "Pro Pack Sale", "preset_dubstep", "Dubstep"};
        for (int i = 0; list && i < names.length; i += 2) {
            store.addProduct(names[i], names[i + 1] + " (Mixpads)", names[i + 1] + " info", "$" + (i / 2 + 1) + ".99", (i / 2 + 1) * 1000000L + 990000);
        }
        return store;
    }

    /** Waits for the activity to start the next one, starts it and destroys the finished one. */
    public static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> type) {
        waitFor(() -> shadowOf(from.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (from.get().isFinishing()) from.pause().stop().destroy();
        return controller;
    }

    /** A finger down and up in the middle of the view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle();
    }

    /** Lets the time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen, or null. */
    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), android.R.id.message) : null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background threads answer through it. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
