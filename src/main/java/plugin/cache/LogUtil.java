/*
 * Every public method ends in print, which writes to logcat only while config.enabled and then
 * hands the same text to the callback if one is set, so the callback sees messages even with
 * logcat off. debug and error(tag, format, args) only delegate to d and e.
 */
package plugin.cache;

import android.util.Log;

/**
 * Log of the plugin code. Messages go to logcat when the config's log config allows it, and to
 * the config's callback when one is set.
 */
public class LogUtil {

    /** Receives every message logged, with its logcat priority. */
    public interface Callback {
        void onLog(int priority, String tag, String message);
    }

    /** Which messages reach logcat. */
    public static class Config {
        public final boolean enabled;

        public Config(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private static volatile Callback callback;
    /**
     * Logcat output is on by default; setConfig(null) restores this default instead of storing
     * null, so print can read config.enabled without a check.
     */
    private static volatile Config config = new Config(true);

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void setConfig(Config c) {
        config = c == null ? new Config(true) : c;
    }

    private static void print(int priority, String tag, String message) {
        if (config.enabled) {
            Log.println(priority, tag, message);
        }
        // The volatile field is read once into a local, so a concurrent setCallback(null) between
        // the null check and the call cannot null it out.
        Callback cb = callback;
        if (cb != null) {
            cb.onLog(priority, tag, message);
        }
    }

    private static String format(String format, Object... args) {
        // String.format runs only when arguments are given. Example: format("100%") returns "100%"
        // untouched, while format("%d ms", 5) gives "5 ms".
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format(format, args));
    }

    /** The parts joined by spaces. */
    public static void log(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        // A null part prints as "null". A separator is added only once text exists, so log(tag,
        // "", "a") gives "a" with no leading space.
        for (Object p : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p);
        }
        print(Log.INFO, tag, sb.toString());
    }

    public static void logThrowable(String tag, Throwable t) {
        print(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void debug(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        print(Log.INFO, tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        print(Log.WARN, tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        e(tag, format, args);
    }

    public static void error(String tag, Throwable t, String message) {
        // The message is followed by a newline and then the stack trace text from
        // Log.getStackTraceString.
        print(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(t));
    }
}
