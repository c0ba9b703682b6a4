package com.meldadex.router.bean;

public class RouteResultFactory {
    private static final RouteResultFactory INSTANCE = new RouteResultFactory();

    public static RouteResultFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each call gives a fresh result whose code stays 0 until it is set.
     */
    public RouteResult create() {
        return new RouteResult();
    }
}
