/* Stand-in for the Qiniu upload SDK (not served): upload settings (only the https switch is taken). */
package com.qiniu.android.storage;

public final class Configuration {
    final boolean useHttps;

    private Configuration(Builder builder) {
        useHttps = builder.useHttps;
    }

    public static class Builder {
        private boolean useHttps;

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
