package com.midator.byyouxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

/**
 * The start: mvn test -Dtest=UnityLaunch -Dcall=METHOD [-Darg=TEXT]. Android starts the app on a
 * device with WeChat installed; then, as the Unity game, it calls MainActivity's public METHOD by
 * name and prints what comes back, every UnitySendMessage and every TurboAgent event.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityLaunch {

    @Test
    public void launch() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String call = System.getProperty("call");
        String arg = System.getProperty("arg");
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        try {
            Object result = arg == null
                    ? MainActivity.class.getMethod(call).invoke(activity)
                    : MainActivity.class.getMethod(call, String.class).invoke(activity, arg);
            System.out.println(call + " returned: " + result);
        } catch (InvocationTargetException e) {
            System.out.println(call + " threw: " + e.getCause());
        }
        // the call's own threads (AliPay's pay thread), then what they posted to the main thread
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null
                && activity.getPackageName().equals(started.getComponent().getPackageName())) {
            Class<? extends Activity> target = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(target, started).setup();
        } else if (started != null) {
            System.out.println("started: " + started);
        }
    }
}
