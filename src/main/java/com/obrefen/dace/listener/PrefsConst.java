/*
 * Key strings under which device, app, location, user and session values are kept in shared
 * preferences, read for example through MySharedPrefsMgr.getString. Stored data is looked up by
 * the string value, not the constant name.
 */
package com.obrefen.dace.listener;

public interface PrefsConst {
    /**
     * 渠道
     */
    String DACE_CHANNEL = "dace_channel";

    String DACE_TJVAL = "dace_tjval";

    /**
     * Holds the numeric version code; the version name has its own key, APP_VERSION.
     */
    String APP_VERSION_CODE = "app_version_code";

    String OS_VERSION_CODE = "os_version_code";

    String OS_CODE = "os_code";

    /**
     * mac address
     */
    String MAC_ADDRESS = "mac_aaddress";

    /**
     * Android ID
     */
    String ANDROIDID = "android_id";

    String SUBSCRIBERID = "subscriberid";

    String DEVICE_NAME = "device_name";

    // Android版本
    String OS_RELEASE = "os_release";

    String CPU_NAME = "cpu";

    String CPU_FREQUENCY = "cpu_frequency";

    String ACCESS = "access";

    String RESOLUTION = "resolution";

    String APP_START_TIME = "start_time";

    String APP_END_TIME = "end_time";

    String SEND_APPS_TIME = "send_apps_time";

    //版本名
    String APP_VERSION = "app_version";

    //经度
    String LONGITUDE = "longitude";

    //纬度
    String LATITUDE = "latitude";

    // 位置
    String LOCALITY = "locality";

    // 言语
    String LANGUAGE = "language";

    // 国家
    String COUNTRY_NAME = "country_name";

    // 省市
    String ADMIN_AREA = "adminarea";

    //区
    String SUB_LOCALITY = "sub_locality";

    // 用户userid
    String USERID = "user_id";

    String USERNAME = "user_name";

    //电话号码
    String TELPHONE = "telphone";

    //地址
    String LOCATION_ADDRESS = "loc_address";

    //时间
    String LOCATION_TIME = "loc_time";

    String SDK_VERSION = "sdk_version";

    String PACKAGE_NAME = "package_name";

    String TIMEZONE_ID = "timezone_id";

    String TIMEZONE_NAME = "timezone_name";

    String SESSION_ID = "session_id";

    //preference的名字
    String PREFERENCE_NAME = "dace_sdk";

}
