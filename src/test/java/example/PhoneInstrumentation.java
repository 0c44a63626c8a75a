package example;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The device's start of a screen: a request naming a screen of a package that isn't on the device
 * (not the system's) fails with ActivityNotFoundException, as on a phone; every other request is
 * recorded for Device.
 */
@Implements(Instrumentation.class)
public class PhoneInstrumentation extends ShadowInstrumentation {

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        refuseMissing(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            String target, Intent intent, int requestCode, Bundle options) {
        refuseMissing(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    static void refuseMissing(Intent intent) {
        ComponentName component = intent.getComponent();
        // The system's own screens (com.android.*) are always on the phone.
        if (component == null || component.getPackageName().startsWith("com.android.")) {
            return;
        }
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(component.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ActivityNotFoundException("Unable to find explicit activity class " + component.flattenToShortString());
        }
    }
}
