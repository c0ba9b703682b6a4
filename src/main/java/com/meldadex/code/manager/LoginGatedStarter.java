package com.meldadex.code.manager;

import android.content.Context;
import android.content.Intent;

import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

/**
 * Opens mTarget directly when the user is logged in. Otherwise it opens the login route instead,
 * and the target is not opened afterwards.
 */
public class LoginGatedStarter {

    public Context mContext;
    public Class mTarget;
    public LoginGatedStarter(Context context, Class<?> cls){
        mContext = context;
        mTarget = cls;
    }

    /**
     * 当前没登陆 转入登陆页 当前登录了直接打开
     */
    public void startActivityOrLogin() {
        if (!LoginManager.getInstance().isLoggedIn(mContext)) {
            Router.getInstance().open(mContext,"meldadex://login", null);
        } else {
            mContext.startActivity(new Intent(mContext, mTarget));
        }
        
    }
   
    
}
