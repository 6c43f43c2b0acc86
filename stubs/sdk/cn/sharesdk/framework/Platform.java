/*
 * Stand-in of the ShareSDK sign-in and share service (one platform: WeChat, Weibo, QQ, ...), for
 * running the app here. Nothing leaves the machine: showUser signs in one local account of the
 * platform, share records what was shared; both then report onComplete later on the main looper.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** The action codes passed to the listener. */
    private static final int ACTION_SHOW_USER = 1;
    private static final int ACTION_SHARE = 2;

    private final String name;
    private final Db db = new Db();
    private PlatformActionListener listener;
    private ShareParams lastShared;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The account signed in on this platform; its fields are null until showUser. */
    public Db getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's own app: there is none here, so either way is the same. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in this platform's one local account (the account argument is not used) and reports it. */
    public void showUser(String account) {
        db.userId = "local-" + name;
        db.userName = name + " user";
        db.userIcon = "https://" + name.toLowerCase() + ".example/icon.png";
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("id", db.userId);
        result.put("nickname", db.userName);
        result.put("icon", db.userIcon);
        complete(ACTION_SHOW_USER, result);
    }

    /** Records what is shared (see getLastShared) and reports it. */
    public void share(ShareParams params) {
        lastShared = params;
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** What was last shared on this platform, null when nothing was. */
    public ShareParams getLastShared() {
        return lastShared;
    }

    /** Reports later on the main looper, to the listener set by then (callers may set it after the call). */
    private void complete(final int action, final HashMap<String, Object> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    /** The account signed in on a platform. */
    public static class Db {
        private String userId;
        private String userName;
        private String userIcon;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        /** The address of the account's picture. */
        public String getUserIcon() {
            return userIcon;
        }
    }

    /** What to share; each platform's ShareParams extends it. */
    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public int shareType;
        public Bitmap imageData;
        public String imageUrl;
        public String siteUrl;
        public String titleUrl;
        public String site;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
