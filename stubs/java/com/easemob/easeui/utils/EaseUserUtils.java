// Stand-in for EaseUI's com.easemob.easeui.utils.EaseUserUtils (EaseUI is not served by any registry).
// Looks a user's profile up through the provider the app gave EaseUI; null when unknown.
package com.easemob.easeui.utils;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

public class EaseUserUtils {

    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }
}
