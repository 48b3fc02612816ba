/*
 * Stand-in for Firebase Remote Config, whose server can't be had here. The in-app defaults come
 * from a <defaultsMap> XML resource. A folder plays the server: the system property
 * firebase.remoteconfig.dir names it, and each file KEY.json in it is the published value of
 * KEY. With no such folder a fetch fails, as it would with no server. Every fetch reads the
 * folder again.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String DIRECTORY_PROPERTY = "firebase.remoteconfig.dir";
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * One instance for the app that FirebaseApp.initializeApp was last given.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    /**
     * Reads the key and value of each entry of a defaultsMap XML resource.
     */
    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read the Remote Config defaults", e);
        }
    }

    /**
     * Firebase's Info also reports fetch time and status; this one has only settings.
     */
    public Info getInfo() {
        return new Info();
    }

    /**
     * Reads the published values. They take effect at activateFetched().
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        String directory = System.getProperty(DIRECTORY_PROPERTY);
        File[] files = directory == null ? null : new File(directory).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            result.setException(new IOException("No Remote Config folder: " + directory));
            return result.getTask();
        }
        try {
            Map<String, String> values = new HashMap<>();
            for (File file : files) {
                values.put(file.getName().replaceFirst("\\.json$", ""), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            fetched = values;
            result.setResult(null);
        } catch (IOException e) {
            result.setException(e);
        }
        return result.getTask();
    }

    /**
     * Makes the last fetched values current; false when there were none to activate.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /**
     * The current value of key, else its default, else "".
     */
    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public static class Info {
        public ConfigSettings getConfigSettings() {
            return new ConfigSettings();
        }
    }

    /**
     * Developer mode is never on here.
     */
    public static class ConfigSettings {
        public boolean isDeveloperModeEnabled() {
            return false;
        }
    }
}
