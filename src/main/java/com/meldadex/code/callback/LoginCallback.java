/*
 * Receives login success with its info, login failure with a message, logout, and dismissal.
 */
package com.meldadex.code.callback;

import com.meldadex.code.entity.LoginInfoBean;

public interface LoginCallback {
	public void onLoginSuccess(LoginInfoBean info);
	public void onLoginFailed(String message);
	public void onLogout();
    public void onDismiss();
}
