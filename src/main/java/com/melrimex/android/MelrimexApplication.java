/*
 * Initializes the global ImageLoader singleton with its default configuration. This runs once per
 * process, before any activity starts, so every screen that shows images can use it.
 */
package com.melrimex.android;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MelrimexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 图片加载初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
