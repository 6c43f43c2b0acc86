package com.melrimex.android;

import android.support.v7.app.ActionBarActivity;

/**
 * 各页面的基类
 */
public class BaseActivity extends ActionBarActivity {
}
