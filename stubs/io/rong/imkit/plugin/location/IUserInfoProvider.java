/* Stand-in for the RongCloud IMKit (not served): the user-info lookup callback that the chat fragment answers. */
package io.rong.imkit.plugin.location;

import io.rong.imlib.model.UserInfo;

public interface IUserInfoProvider {
    interface UserInfoCallback {
        void onGotUserInfo(UserInfo userInfo);
    }
}
