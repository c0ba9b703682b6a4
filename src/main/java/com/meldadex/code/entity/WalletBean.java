package com.meldadex.code.entity;

/**
 * 钱包授权结果: the answer to a page's WeChat auth request (code: 1/2/3 by account type, 0 other), sent back as JSON.
 */
public class WalletBean {
    /**
     * No getters: the fields are read only when the whole object is turned into JSON.
     */
    private int code;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        public String token;
        public String nickName;
        public String appId;
        public String unionId;

        /**
         * Stores the values as given, unchecked.
         */
        public DataBean(String token, String nickName, String appId, String unionId) {
            this.token = token;
            this.nickName = nickName;
            this.appId = appId;
            this.unionId = unionId;
        }
    }
}
