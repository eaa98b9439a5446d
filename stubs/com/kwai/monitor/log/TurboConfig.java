/*
 * A builder copies the app id, name and debug flag into fields that TurboAgent.init logs.
 */
package com.kwai.monitor.log;

import android.content.Context;

/** Stand-in for Kwai's TurboAgent settings (the ad-attribution service can't be had here). */
public class TurboConfig {
    final String appId;
    final String appName;
    final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        enableDebug = builder.enableDebug;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private boolean enableDebug;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
