/*
 * Chooses which server environment the app talks to and keeps that choice in preferences named
 * testEnv. The choice lives in the static ServerConfig.environment. restoreEnv reconciles it with
 * two stored keys: the environment the build started with and the one last selected. The use
 * methods switch the selection and persist it, and a static log list can be cleared or rendered.
 */
package com.meldadex.code.util;

import android.content.Context;

import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.network.ServerConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * Server Env Manager
 *
 * @see #restoreEnv()
 * @see #getInstance(Context)
 * @see #useDev1Env()
 * @see #useDev2Env()
 * @see #useTestEnv()
 */
public class EnvManager {

    private static EnvManager instance;
    private static List<String> logs = new LinkedList<>();

    private PrefsStore prefs;

    private EnvManager(Context context) {
        prefs = new PrefsStore(context, "testEnv");
    }

    public static EnvManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EnvManager.class) {
                if (instance == null) {
                    instance = new EnvManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始环境未变时恢复上次选择的环境，否则记录新的初始环境
     */
    public void restoreEnv() {

        if(ServerConfig.environment == null){
            ServerConfig.environment = "test";
        }

        // While the configured starting environment matches the stored one, the last selection
        // wins. Once it differs, the new starting value is recorded and also becomes the
        // selection, discarding the old one.
        if (ServerConfig.environment.equals(loadInitEnv())) {
            loadCurrentEnv();
        } else {
            saveInitEnv();
            saveCurrentEnv(ServerConfig.environment);
        }
    }

    /**
     * Test Env
     */
    public void useTestEnv() {
        ServerConfig.environment = "test";
        saveCurrentEnv("test");
    }

    /**
     * Dev1 Env
     */
    public void useDev1Env() {
        ServerConfig.environment = "dev1";
        saveCurrentEnv("dev1");
    }

    /**
     * Dev2 Env
     */
    public void useDev2Env() {
        ServerConfig.environment = "dev2";
        saveCurrentEnv("dev2");
    }

    private void loadCurrentEnv() {
        String value = prefs.getString("key_cur_YEnv", ServerConfig.environment);
        // An empty stored value keeps the current environment.
        ServerConfig.environment = StringUtils.isEmpty(value) ? ServerConfig.environment : value;
    }

    public boolean isTestEnv() {
        // This is decided by the host that ServerConfig builds, not by the environment name.
        return "api-test.example/".equals(ServerConfig.getInstance().getHost());
    }

    public String getCurrentEnv() {
        return ServerConfig.environment;
    }

    private void saveInitEnv() {
        prefs.setString("key_init_YEnv", ServerConfig.environment);
    }

    private String loadInitEnv() {
        return prefs.getString("key_init_YEnv");
    }

    private void saveCurrentEnv(String env) {
        prefs.setString("key_cur_YEnv", env);
    }

    public static void clearLog() {
        logs.clear();
    }

    public static String getLog() {
        StringBuffer sb = new StringBuffer();
        sb.append("log: ");
        for (int i = 0; logs != null && i < logs.size(); i++) {
            sb.append(i + "." + (logs.get(i).toString().trim()) + " ;  ---   ");
        }
        // Entries are numbered from zero and joined with a separator, and the final character of
        // the text is cut off.
        return sb.substring(0, sb.length() - 1).toString();
    }

}
