/*
 * Stand-in of the ShareSDK sign-in and share service (entry point), for running the app here.
 * Hands out one Platform instance per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The platform of that name (the same instance each time), null for a name it does not know. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = create(name);
            if (platform != null) {
                platforms.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform create(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (Twitter.NAME.equals(name)) {
            return new Twitter();
        } else if (Facebook.NAME.equals(name)) {
            return new Facebook();
        }
        return null;
    }
}
