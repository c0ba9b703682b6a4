package com.meldadex.code.network;

/**
 * Server addresses. The environment (test/dev1/dev2, switched by EnvManager) names the API host; the system
 * property "meldadex.server" (e.g. http://127.0.0.1:PORT/) replaces the base for runs and tests.
 * Layout under a base B: B+"mobile/", B+"sns/", B+"api/" (also the retrofit base), B+"secure/".
 */
public class ServerConfig {

    /**
     * Read on every getHost call, so a switch applies to URLs built afterwards but not to Retrofit
     * interfaces already created.
     */
    public static String environment = "test";

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /** The environment's API host, without scheme, e.g. "api-test.example/". */
    public String getHost() {
        if ("dev1".equals(environment)) {
            return "api-dev1.example/";
        } else if ("dev2".equals(environment)) {
            return "api-dev2.example/";
        }
        // Any other value, null included, means test.
        return "api-test.example/";
    }

    /** The base every path hangs from, ending in "/". */
    public String getApiHost() {
        String base = System.getProperty("meldadex.server");
        if (base == null || base.isEmpty()) {
            return "https://" + getHost();
        }
        return base.endsWith("/") ? base : base + "/";
    }

    public String getMobileUrl() {
        return getApiHost() + "mobile/";
    }

    public String getSnsUrl() {
        return getApiHost() + "sns/";
    }

    public String getApiUrl() {
        return getApiHost() + "api/";
    }

    public String getSecureApiUrl() {
        return getApiHost() + "secure/";
    }

    /** A URL written as getHost()+path (no scheme) is a mobile endpoint: getMobileUrl()+path. */
    public String resolve(String url) {
        if (url != null && url.startsWith(getHost())) {
            return getMobileUrl() + url.substring(getHost().length());
        }
        return url;
    }

    public static String getYmallBaseUrl() {
        return getInstance().getApiHost() + "ymall/";
    }

    public static String getYkfcBaseUrl() {
        return getInstance().getApiHost() + "ykfc/";
    }
}
