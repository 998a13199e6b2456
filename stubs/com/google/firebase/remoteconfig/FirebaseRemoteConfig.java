// Stand-in for Firebase Remote Config (its server can't be had here): a small working replacement.
// fetchAndActivate() GETs a JSON object of keys and values from the address in the system property
// "remote_config_url" (a test or a try points it at a server on 127.0.0.1) and activates it; with no
// address or no answer the task fails. A getter reads the activated value, else the default, else
// "", false or 0. One instance per application, as Firebase keeps one per app.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Settings such as the minimum fetch interval are ignored; Firebase applies them.
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults file: a defaultsMap of entry elements, each with a key and a value.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlResourceParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("remote_config_url")).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("Remote Config answered " + connection.getResponseCode());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(body);
                }
                JSONObject values = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
                Map<String, String> fetched = new HashMap<>();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, values.getString(key));
                }
                activated = fetched;
                // Always true; Firebase gives false when the fetched values were already active.
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    public String getString(String key) {
        String value = activated.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return getString(key).matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
