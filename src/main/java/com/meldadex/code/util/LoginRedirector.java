/*
 * Holds a context and an account, and startLoginActivity launches LoginActivity from that context
 * with a plain intent that carries no extras.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.content.Intent;

import com.meldadex.code.activity.LoginActivity;

public class LoginRedirector {

    private Context context;
    private String account;

    public LoginRedirector(Context context, String account) {
        this.context = context;
        this.account = account;
    }

    public void startLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
