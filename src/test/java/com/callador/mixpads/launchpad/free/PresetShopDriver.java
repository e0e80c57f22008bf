package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.BillingServiceStandIn;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** Helpers of the preset and store tests: the billing stand-in, the archive server, the presets page. */
public abstract class PresetShopDriver extends AppDriver {

    /** Builds the activity the app started last, which must be of that type. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the first interstitial show (on the reset button) and close, then waits until the offer starts. */
    static void offer(Activity menu) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        menu.findViewById(R.id.bottom_btn_5).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    /** Answers the store's buy screen that the activity opened as the store would once paid; returns the product id. */
    static String pay(Activity activity, BillingServiceStandIn store) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        request.send();
        String sku = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("productId");
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, store.pay(sku));
        idle();
        return sku;
    }

    /** Serves stubs/<path> on this machine (paths under /slow answer after a second) and points presetsUrl at stubs/presets. */
    static String serveArchives() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs" + exchange.getRequestURI().getPath());
            try {
                if (file.getPath().startsWith("stubs/slow")) Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        setPresetsUrl(url + "presets/");
        return url;
    }

    static void setPresetsUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putString("presetsUrl", url).commit();
    }

    static void openPresets(Activity menu) {
        menu.findViewById(R.id.menu_item_0).performClick();
        idle();
    }

    static View row(Activity menu, int num) {
        idle();
        return ((RecyclerView) menu.findViewById(R.id.presets_recycler_view)).findViewHolderForAdapterPosition(num).itemView;
    }

    static String state(Activity menu, int num) {
        return text(row(menu, num), R.id.preset_row_state_text_view);
    }

    static View card(Activity shop, int num) {
        return shop.findViewById(shop.getResources().getIdentifier("shop_card_" + num, "id", shop.getPackageName()));
    }

}
