/*
 * Initializes TurboAgent once per launch, and only in the main process. The main process is found
 * by comparing the package name with the name of the running process that has this pid.
 */
package com.midator.byyouxi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化 SDK，仅需要在主进程初始化一次
        if (getPackageName().equals(getProcessName(this))) {
            // 初始化快手 SDK，一定要在所有相关可采集权限已允许的环境下调用
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(this).setAppId("YOUR_TURBO_APP_ID")
                    .setAppName("jinchanbuyudianwancheng_1").setEnableDebug(true).build());
        }

    }

    /**
     * @param context
     * @return 返回进程名
     */
    public static String getProcessName(Context context) {
        // Scans the running processes for this pid. Returns null if none matches or the lookup
        // throws, and onCreate then skips initialization.
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }
}
