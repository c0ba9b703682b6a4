package com.meldadex.code.util;

import java.util.Locale;

/**
 * JS invoker util.
 */

public class JsInvoker {

    private static JsInvoker instance;

    public static JsInvoker getInstance() {
        if (instance == null)
            instance = new JsInvoker();
        return instance;
    }

    /**
     * Formats a script as a javascript: URL for loading in a WebView.
     */
    public String buildScript(String script) {
        return String.format(Locale.getDefault(), "javascript:%s", script);
    }

    public String buildCallNoArgs(String function) {
        return String.format(Locale.getDefault(), "javascript:%s();", function);
    }

    /**
     * Wraps the parameter in single quotes as given; callers escape it for the JS string
     * themselves (InvitationCardActivity runs its values through StringUtils.escape).
     */
    public String buildCallWithString(String function, String param) {
        return String.format(Locale.getDefault(), "javascript:%s('%s');", function, param);
    }

    public String buildCallWithInt(String function, int param) {
        // Uses the root locale, so a %d value is always written with ASCII digits.
        return String.format(Locale.ROOT, "javascript:%s(%d);", function, param);
    }

    /**
     * A null array gives an empty call and a single value is passed as one quoted string;
     * otherwise each argument is single-quoted and the list is comma-separated. An empty array
     * yields "fn()" with no semicolon.
     */
    public String buildCallWithArgs(String function, String... params) {
        if (params == null) {
            return buildCallNoArgs(function);
        }

        if (params.length == 1) {
            return buildCallWithString(function, params[0]);
        }

        int count = params.length;
        StringBuilder builder = new StringBuilder("javascript:" + function + "(");
        for (int i = 0; i < count; i++) {
            builder.append("'").append(params[i]).append("'");
            if (i != count - 1) builder.append(",");
        }
        builder.append(")");
        return builder.toString();
    }

}
