package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric: runs the main looper, starts the activities the SDK asks
 * for, finds the screen on top and what it shows, and lets a player tap, type or a page answer.
 */
public class Device {
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper and starts requested activities until the condition holds or the time
     * is up (ms); true when it held.
     */
    public boolean pump(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            startRequested();
            if (condition != null && condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Runs the looper for a while (ms), so that answers from the network arrive.
     */
    public void settle(long ms) {
        pump(null, ms);
    }

    @SuppressWarnings("unchecked")
    void startRequested() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                System.out.println("  (system screen: " + intent.getAction() + ")");
                continue;
            }
            try {
                launch((Class<? extends Activity>) Class.forName(component.getClassName()), intent);
            } catch (Throwable t) {
                System.out.println("  (could not open " + component.getClassName() + ": " + t + ")");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The last started screen that is still open.
     */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * "Name [text | text ...]" of the screen on top, with the url of its web page.
     */
    public String describeTop() {
        Activity activity = top();
        if (activity == null) {
            return "(no screen)";
        }
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    static void collect(View view, List<String> texts) {
        // The window's own title bar is not the screen's.
        if (view.getVisibility() != View.VISIBLE || view.getId() == android.R.id.title) {
            return;
        }
        if (view instanceof WebView) {
            texts.add("web:" + ((WebView) view).getUrl());
        } else if (view instanceof EditText) {
            CharSequence text = ((EditText) view).getText();
            texts.add(name(view) + "=" + (text.length() > 0 ? text : "(" + ((EditText) view).getHint() + ")"));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return "?";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * The view of that id name on the top screen, or null.
     */
    public View find(String idName) {
        Activity activity = top();
        if (activity == null) {
            return null;
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    public boolean tap(String idName) {
        View view = find(idName);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    public boolean type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text);
        return true;
    }

    public void back() {
        Activity activity = top();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The page on top calls a method of its bridge object (as its script would), e.g.
     * finishWithJson with {"status":"1"}.
     */
    public boolean bridge(String method, String argument) throws Exception {
        Activity activity = top();
        WebView webView = activity == null ? null : firstWebView(activity.getWindow().getDecorView());
        if (webView == null) {
            return false;
        }
        ShadowWebView shadow = shadowOf(webView);
        for (String name : new String[]{"BiliJsObject", "JSBridge", "CaptchaJSBridge", "GscNativeBridge", "android"}) {
            Object bridge = shadow.getJavascriptInterface(name);
            if (bridge == null) {
                continue;
            }
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 1) {
                    m.invoke(bridge, argument);
                    return true;
                }
            }
        }
        return false;
    }

    static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = firstWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
