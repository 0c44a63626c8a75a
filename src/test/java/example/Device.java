package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Matrix;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import backend.OtherAppSignIn;
import lantanix.gamestorage.SDGameStorageProvider;

/**
 * The device's part under Robolectric: runs the main looper with its clock, starts the activities
 * the SDK asks for (pausing the one below, resuming it and handing it the result when the new one
 * finishes), answers requests to other installed apps through their stand-ins, finds the windows
 * on screen (screens, dialogs, panels) and what they show, and lets a player tap, type or a page
 * call its bridge; what a page receives back and the toasts shown are printed.
 */
public class Device {
    static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The system dialogs that screens wait on: {screen, request}. */
    final List<Object[]> systemAsks = new ArrayList<>();
    /** The screen that asked for a screen's result, and its request. */
    final Map<Activity, Object[]> askers = new HashMap<>();
    final Set<String> installed = new HashSet<>();
    final Map<WebView, String> pageHeard = new WeakHashMap<>();
    ActivityController<? extends Activity> resumed;
    boolean served;
    long lastTap;
    int toasts;

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (!served) {
            served = true;
            serveServices();
            // The phone's storage has room (16 GB free) for what the app saves.
            ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 4_000_000, 4_000_000, 4_000_000);
        }
        if (resumed != null) {
            resumed.pause();
            resumed = null;
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        resumed = controller;
        return controller.get();
    }

    /**
     * The app's own services (its manifest's) answer a bind with their binder, as on a phone.
     */
    @SuppressWarnings("unchecked")
    void serveServices() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                Intent intent = new Intent().setComponent(new ComponentName(app, service.name));
                Service created = Robolectric.buildService((Class<? extends Service>) Class.forName(service.name), intent).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), created.onBind(intent));
            }
        } catch (Exception e) {
            System.out.println("  (services: " + e + ")");
        }
    }

    /**
     * Puts another app, with its launcher screen, on the device (the step install:PACKAGE); it then
     * takes the requests sent to it, and its stand-in answers them.
     */
    public void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        installed.add(pkg);
    }

    /**
     * Puts another game that shares its data on the device (the step gamedata:PACKAGE,file,user,
     * key=value,...): its provider, the game-storage stand-in, answers for the data saved for user.
     */
    public void installGameData(String pkg, String file, String user, Map<String, String> columns) throws Exception {
        install(pkg);
        SDGameStorageProvider.save(file, user, columns);
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = pkg;
        provider.name = SDGameStorageProvider.class.getName();
        provider.authority = "sdgamestorage." + pkg;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(new ComponentName(pkg, provider.name), new IntentFilter("lantanix.sdgamestorage"));
        Robolectric.setupContentProvider(SDGameStorageProvider.class, provider.authority);
    }

    /**
     * Runs the main looper, moving its clock as time passes (so postDelayed work runs), and starts
     * and closes screens until the condition holds or the time is up (ms); true when it held.
     */
    public boolean pump(BooleanSupplier condition, long timeoutMs) {
        long clock = System.currentTimeMillis();
        long end = clock + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = Math.max(clock, now);
            startRequested();
            closeFinished();
            printPageAnswers();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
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
            Activity caller = resumed != null ? resumed.get() : top();
            int requestCode = -1;
            ShadowActivity.IntentForResult asked;
            while (caller != null && (asked = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                if (asked.intent == intent) {
                    requestCode = asked.requestCode;
                    break;
                }
            }
            ComponentName component = intent.getComponent();
            // The app's own screens open here, and so do the screens of installed apps whose
            // stand-ins are on the class path (another game's activator).
            if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    && !(installed.contains(component.getPackageName()) && standIn(component.getClassName()))) {
                answer(intent, caller, requestCode);
                continue;
            }
            try {
                Activity started = launch((Class<? extends Activity>) Class.forName(component.getClassName()), intent);
                if (requestCode >= 0 && caller != null) {
                    askers.put(started, new Object[]{caller, intent});
                }
            } catch (Throwable t) {
                System.out.println("  (could not open " + component.getClassName() + ": " + t + ")");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean standIn(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A request to another app: the installed app whose package names it (or starts its action)
     * takes it; the other app's sign-in stand-in answers the app that plays it.
     */
    void answer(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        String pkg = component != null ? component.getPackageName() : intent.getPackage();
        String action = intent.getAction() == null ? "" : intent.getAction();
        for (String app : installed) {
            if (app.equals(pkg) || pkg == null && action.startsWith(app + ".")) {
                System.out.println("  (" + app + " takes " + action + ")");
                if (OtherAppSignIn.ACTION_SSO.startsWith(app + ".") && requestCode >= 0 && caller != null) {
                    shadowOf(caller).receiveResult(intent, OtherAppSignIn.resultCode(), OtherAppSignIn.answer(intent));
                }
                return;
            }
        }
        // The system's permission dialog (asked by a fragment) and screen-capture consent wait
        // for the player's allow or deny.
        if (requestCode >= 0 && caller != null && (ACTION_REQUEST_PERMISSIONS.equals(action) || component != null
                && component.equals(((MediaProjectionManager) caller.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent().getComponent()))) {
            systemAsks.add(new Object[]{caller, intent});
        }
        System.out.println("  (system screen: " + (component == null ? action + " " + intent.getDataString() : component.flattenToShortString()) + ")");
    }

    /**
     * Closes the screens that finished, hands their results to the screens that asked, and resumes
     * the screen below, as a phone does.
     */
    void closeFinished() {
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get().isFinishing()) {
                finished.add(controller);
            }
        }
        screens.removeAll(finished);
        if (finished.contains(resumed)) {
            resumed.pause();
            resumed = null;
        }
        for (ActivityController<? extends Activity> controller : finished) {
            Activity activity = controller.get();
            Object[] asker = askers.remove(activity);
            if (asker != null && !((Activity) asker[0]).isFinishing()) {
                shadowOf((Activity) asker[0]).receiveResult((Intent) asker[1], shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
        }
        if (resumed == null && !screens.isEmpty()) {
            resumed = screens.get(screens.size() - 1);
            resumed.resume();
        }
        for (ActivityController<? extends Activity> controller : finished) {
            // Its window and the dialogs it left open go, as when a phone destroys it.
            Activity activity = controller.stop().destroy().get();
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
            if (activity.getActivityToken() != null) {
                WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(), activity.getClass().getName(), "Activity");
            }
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
     * The windows on screen, the top one first: open screens and the dialogs and panels over them.
     */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        Map<View, Integer> layer = new HashMap<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = owner(root);
            if (root.getVisibility() == View.VISIBLE && (owner == null || !owner.isFinishing() && !owner.isDestroyed())) {
                // A screen's dialogs and panels stay with it, over the screens below.
                int at = screens.size();
                for (int i = 0; i < screens.size(); i++) {
                    Activity activity = screens.get(i).get();
                    if (activity == owner || activity.getWindow().peekDecorView() == root) {
                        at = i;
                    }
                }
                layer.put(root, at);
                out.add(root);
            }
        }
        out.sort((a, b) -> layer.get(a) - layer.get(b));
        Collections.reverse(out);
        return out;
    }

    static Activity owner(View root) {
        Context context = root.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * "Name [text, text ...]" of the screen on top, then of each window over it, with the url of
     * its web page.
     */
    public String describeTop() {
        Activity activity = top();
        if (activity == null) {
            return "(no screen)";
        }
        List<String> parts = new ArrayList<>();
        for (View root : onTop()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            parts.add(0, (root == activity.getWindow().peekDecorView() ? activity.getClass().getSimpleName() : windowName(root)) + " " + texts);
        }
        return String.join(" + ", parts);
    }

    /**
     * The windows a player can touch: the top screen's and those over it, the top one first.
     */
    public List<View> onTop() {
        List<View> out = new ArrayList<>();
        View decor = top() == null ? null : top().getWindow().peekDecorView();
        for (View root : windows()) {
            out.add(root);
            if (root == decor) {
                break;
            }
        }
        return out;
    }

    /** The dialog fragment, dialog or view class that a window shows. */
    String windowName(View root) {
        Dialog dialog = dialogOf(root);
        if (dialog == null) {
            return root instanceof ViewGroup && ((ViewGroup) root).getChildCount() == 1
                    ? ((ViewGroup) root).getChildAt(0).getClass().getSimpleName() : root.getClass().getSimpleName();
        }
        for (ActivityController<? extends Activity> controller : screens) {
            for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                    return fragment.getClass().getSimpleName();
                }
            }
        }
        return dialog.getClass().getSimpleName();
    }

    static Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    static void collect(View view, List<String> texts) {
        // The window's own title bar is not the screen's.
        if (view.getVisibility() != View.VISIBLE || view.getId() == android.R.id.title
                || view.getClass().getSimpleName().equals("ActionBarContainer")) {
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
     * The view of that id name in the topmost window a player can touch that has one, else the view
     * showing exactly that text (a view the SDK made without an id), or null.
     */
    public View find(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : onTop()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        for (View root : onTop()) {
            View view = withText(root, idName);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view, or with "id#row" the row (from 0) of a list; taps are more than a second
     * apart, as a player's are.
     */
    public boolean tap(String idName) {
        int hash = idName.indexOf('#');
        View view = find(hash < 0 ? idName : idName.substring(0, hash));
        if (view == null) {
            return false;
        }
        pump(() -> System.currentTimeMillis() - lastTap > 1100, 1200);
        lastTap = System.currentTimeMillis();
        if (hash < 0 && view.isClickable()) {
            view.performClick();
            return true;
        }
        if (hash < 0) {
            // A view that reads touches itself (or its parent does) gets a finger on its centre,
            // mapped into its window through its own and its parents' moves and rotations.
            float[] at = {view.getWidth() / 2f, view.getHeight() / 2f};
            Matrix matrix = new Matrix();
            view.transformMatrixToGlobal(matrix);
            view.getRootView().transformMatrixToLocal(matrix);
            matrix.mapPoints(at);
            float x = at[0];
            float y = at[1];
            long now = SystemClock.uptimeMillis();
            boolean taken = view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            return taken;
        }
        if (!(view instanceof AdapterView)) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) view;
        int row = Integer.parseInt(idName.substring(hash + 1));
        if (row >= list.getCount()) {
            return false;
        }
        View item = list.getChildAt(row - list.getFirstVisiblePosition());
        return list.performItemClick(item != null ? item : list.getAdapter().getView(row, null, list), row,
                list.getItemIdAtPosition(row));
    }

    public boolean type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text);
        return true;
    }

    /**
     * The player answers the system's permission dialog of the screen on top (steps allow, deny):
     * what it asked for is granted or denied and the screen hears the answer; false when none asked.
     * A fragment's request and the screen-capture consent it leads to are answered in turn.
     */
    public boolean answerPermissions(boolean allow) {
        boolean answered = !systemAsks.isEmpty();
        while (!systemAsks.isEmpty()) {
            Object[] ask = systemAsks.remove(0);
            Intent request = (Intent) ask[1];
            String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            Intent result = new Intent();
            if (names != null) {
                grant(names, allow);
                result.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results(names, allow));
            }
            shadowOf((Activity) ask[0]).receiveResult(request, allow || names != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            shadowOf(Looper.getMainLooper()).idle();
            // The consent that an answer leads to waits next.
            startRequested();
        }
        if (answered) {
            return true;
        }
        Activity activity = top();
        ShadowActivity.PermissionsRequest asked = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            return false;
        }
        grant(asked.requestedPermissions, allow);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results(asked.requestedPermissions, allow));
        return true;
    }

    static void grant(String[] permissions, boolean allow) {
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
    }

    static int[] results(String[] permissions, boolean allow) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        return results;
    }

    /**
     * The back key: it goes to the dialog on top, else to the screen on top.
     */
    public void back() {
        for (View root : windows()) {
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue;
            }
            Dialog dialog = dialogOf(root);
            if (dialog != null) {
                // As on a phone, the key goes through the dialog's key listener before onBackPressed.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
            break;
        }
        Activity activity = top();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The page in the topmost window calls a method of its bridge object (as its script would),
     * e.g. finishWithJson with {"status":"1"}.
     */
    public boolean bridge(String method, String argument) throws Exception {
        for (View root : windows()) {
            for (WebView webView : webViews(root, new ArrayList<>())) {
                ShadowWebView shadow = shadowOf(webView);
                for (String name : new String[]{"BiliJsObject", "JSBridge", "CaptchaJSBridge", "GscNativeBridge", "android"}) {
                    Object bridge = shadow.getJavascriptInterface(name);
                    if (bridge == null) {
                        continue;
                    }
                    for (Method m : bridge.getClass().getMethods()) {
                        if (m.getName().equals(method) && m.getParameterCount() == 1) {
                            m.setAccessible(true);
                            m.invoke(bridge, argument);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The page in the topmost window follows a link (its script or the player opens it): its
     * WebViewClient decides, as it does for a tap on the link.
     */
    public boolean link(String url) {
        for (View root : windows()) {
            for (WebView webView : webViews(root, new ArrayList<>())) {
                final android.net.Uri uri = android.net.Uri.parse(url);
                android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(webView, new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return uri; }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
                })) {
                    webView.loadUrl(url);
                }
                return true;
            }
        }
        return false;
    }

    static List<WebView> webViews(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                webViews(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** Prints the script each page on screen last received from the SDK (its bridge's answers). */
    void printPageAnswers() {
        for (View root : windows()) {
            for (WebView webView : webViews(root, new ArrayList<>())) {
                String script = shadowOf(webView).getLastEvaluatedJavascript();
                if (script != null && !script.equals(pageHeard.put(webView, script))) {
                    System.out.println("  page receives: " + (script.length() > 400 ? script.substring(0, 400) + "..." : script));
                }
            }
        }
    }
}
