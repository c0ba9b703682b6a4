package com.meldadex.router;

/**
 * 路由监听: 作为SchemaListener注册到Router, 收到带参数的schema时回调onRoute.
 */
public interface RouteListener extends SchemaListener {
    void onRoute(String uri);

    /**
     * Forwards every schema unchanged, so implementers override only onRoute.
     */
    @Override
    default void onSchema(String schema) {
        onRoute(schema);
    }
}
