package com.meldadex.router;

/**
 * @描述:在open的时候监听到地址就会通知，需要手动设置Router
 */
public interface SchemaListener {
    /**
     * 收到带参数的schema时回调
     * @param schema
     */
    void onSchema(String schema);
}
