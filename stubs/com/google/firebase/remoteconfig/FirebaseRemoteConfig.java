// Stand-in for Firebase Remote Config, which no registry here serves: the values held for the app
// on the server live in memory, fetchAndActivate makes them active, and a getter falls back to the
// defaults read from the app's XML resource. Tasks call their listeners on the main looper.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> server = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: sets a value the server holds for the app, for the start and the tests. */
    public void setServerValue(String key, String value) {
        server.put(key, value);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads a defaults file: a defaultsMap of entries, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) tag = xml.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag)) key = xml.getText();
                else if (event == XmlPullParser.TEXT && "value".equals(tag)) defaults.put(key, xml.getText());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(server);
        active.clear();
        active.putAll(server);
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.getOrDefault(key, "");
    }
}
