package com.meldadex.router.bean;

public class ActionBeanFactory {
    private static final ActionBeanFactory INSTANCE = new ActionBeanFactory();

    public static ActionBeanFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Gives a new, empty ActionBean on each call; only the factory is shared.
     */
    public ActionBean create() {
        return new ActionBean();
    }
}
