/*
 * Stand-in of the ShareSDK sign-in and share service (the Facebook platform), for running the app here.
 */
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
