/* Stand-in for ShareSDK (not served): share and third-party sign-in; a client counts as valid when its app is
 * installed, and a share or sign-in reports the client absent (QQ) or the action cancelled. */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import com.mob.MobSDK;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : name.startsWith("Q") ? "com.tencent.mobileqq" : "com.sina.weibo";
        try {
            return MobSDK.getContext() != null && MobSDK.getContext().getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        // Always false here; ShareSDK says true after a sign-in.
        return false;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void showUser(String account) {
        answer(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    /**
     * Every share or user-info call ends here in onError (QQ, QZone) or onCancel, never onComplete
     * as ShareSDK reports after a finished share.
     */
    private void answer(int action) {
        if (listener == null) {
            return;
        }
        if ("QQ".equals(name) || "QZone".equals(name)) {
            listener.onError(this, action, new QQClientNotExistException());
        } else {
            listener.onCancel(this, action);
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title, titleUrl, text, url, site, siteUrl, imageUrl, imagePath, wxUserName, wxPath;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }
    }
}
