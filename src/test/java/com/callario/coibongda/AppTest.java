package com.callario.coibongda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.callario.coibongda.activity.MainActivity;
import com.callario.coibongda.activity.SplashActivitySecond;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app under Robolectric against feeds served by a local server: each test serves bodies
 * by path, starts screens as the app does, and waits for the main thread to settle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Both are 16 bytes, as AES-128 and the CBC IV need; storeFeedSettings stores them for
     * AesCipher.
     */
    protected static final String KEY = "0123456789abcdef";
    protected static final String IV = "fedcba9876543210";
    protected static final String NOT_PLAYABLE = "Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.";

    protected final SharedPreferencesUntils settings = SharedPreferencesUntils.getInstance();
    /** The media players that the screens create, in order. */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, MockResponse> responses = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched on the encoded path alone, so queries are ignored; any path not served
                // gets a 404.
                MockResponse response = responses.get(request.getRequestUrl().encodedPath());
                return response != null ? response : new MockResponse().setResponseCode(404).setBody("Not found");
            }
        });
        server.start();
        // Records every player the screens create, in creation order, so tests can index them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Picasso finds its context through its provider, which Robolectric does not create at start.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.callario.coibongda.com.squareup.picasso").close();
    }

    @After
    public void stopServer() throws Exception {
        // A test may set this property; clearing it keeps it from reaching the next test.
        System.clearProperty("remote_config_url");
        server.shutdown();
    }

    /** Serves the body at the path, and returns the path's address on the local server. */
    protected String serve(String path, String body) {
        // A later serve on the same path replaces the body; each request to it gets the same body.
        responses.put(path, new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body));
        return server.url(path).toString();
    }

    /** Stores the settings of the encrypted feeds, as Remote Config gives them. */
    protected void storeFeedSettings() {
        // Tests that need the other path set checkCountryStatus to false after this.
        settings.put("checkCountryStatus", true);
        settings.put("get_AesCipherKey", KEY);
        settings.put("get_AesCipherIV", IV);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Encrypts as the feeds are: AES/CBC/PKCS5Padding with KEY and IV, then Base64. */
    protected static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // NO_WRAP gives one line, which AesCipher's DEFAULT decoding reads as well.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Sends the app's requests to fixed addresses to the local server instead, path and query kept. */
    protected void routeFixedAddressesToServer() throws Exception {
        String local = server.url("/").toString();
        // Swaps the private queue by reflection, so requests added before this call still use the
        // old queue.
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(AppController.getInstance(), Volley.newRequestQueue(AppController.getInstance(),
                new HurlStack(url -> local + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1))));
    }

    /** Runs the main thread's tasks until the condition holds, for ten seconds at most. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A thousand rounds of 100 ms of looper time give the ten seconds; the real 10 ms sleep
        // lets the server and Volley threads answer.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The activity that the app started last, or null. */
    protected static Intent nextStartedActivity() {
        // Each call removes the intent it returns, so a second call sees the next start or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher and follows it to the main screen, as the app starts. */
    protected static MainActivity startFromLauncher() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivitySecond.class).setup().get();
        Intent[] main = new Intent[1];
        // The intent is kept so the main screen starts with the same extras the splash gave it.
        idleUntil(() -> (main[0] = nextStartedActivity()) != null);
        // The splash must close itself once it hands over.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }
}
