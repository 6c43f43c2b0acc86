/*
 * Stand-in of the ShareSDK sign-in and share service (the QQ zone platform), for running the app here.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
