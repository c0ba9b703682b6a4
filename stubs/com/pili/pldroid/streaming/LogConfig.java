/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): its log switch (off). */
package com.pili.pldroid.streaming;

public final class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return false;
    }
}
