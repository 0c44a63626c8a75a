/*
 * Stores each value as a JSON string under its key, and its expiry time in milliseconds under key
 * + "#expires", both in one private preferences file of the application from LaunchInitializer.
 * get checks the expiry before it reads and deletes an expired pair.
 */
package plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

/**
 * Values kept by key across launches, as JSON in the app's preferences, each with an optional
 * lifetime (a negative lifetime or a null unit never expires).
 */
public class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();
    private final Gson json = new Gson();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LaunchInitializer.getInstance().getApplication().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value, long lifetime, TimeUnit unit) {
        // Example: lifetime 5 with TimeUnit.SECONDS stores now + 5000 ms, while a negative
        // lifetime or a null unit stores -1.
        long expiresAt = lifetime < 0 || unit == null ? -1L : System.currentTimeMillis() + unit.toMillis(lifetime);
        prefs().edit().putString(key, json.toJson(value)).putLong(key + "#expires", expiresAt).apply();
    }

    public <T> T get(String key, Class<T> type) {
        SharedPreferences prefs = prefs();
        long expiresAt = prefs.getLong(key + "#expires", -1L);
        // A missing expiry key reads as -1, so such a value never expires; an expiry equal to the
        // current millisecond is still valid because the test is strictly greater.
        if (expiresAt >= 0 && System.currentTimeMillis() > expiresAt) {
            remove(key);
            return null;
        }
        String value = prefs.getString(key, null);
        return value == null ? null : json.fromJson(value, type);
    }

    public void remove(String key) {
        prefs().edit().remove(key).remove(key + "#expires").apply();
    }
}
