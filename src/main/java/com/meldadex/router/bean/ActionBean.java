package com.meldadex.router.bean;

import com.meldadex.router.RouteHandler;

/**
 * 注册的action: type 1 打开destActivityName, type 4 交给handler; 作为handler的处理结果时只用code/message.
 */
public class ActionBean extends RouteResult {
    public String scheme;
    public int type;
    public String destActivityName;
    public RouteHandler handler;

    public ActionBean() {
    }

    /**
     * Activity action: handler stays null.
     */
    public ActionBean(String scheme, int type, String destActivityName) {
        this.scheme = scheme;
        this.type = type;
        this.destActivityName = destActivityName;
    }

    /**
     * Handler action: destActivityName stays null.
     */
    public ActionBean(String scheme, int type, RouteHandler handler) {
        this.scheme = scheme;
        this.type = type;
        this.handler = handler;
    }
}
