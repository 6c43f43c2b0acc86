/*
 * Shows the settings screen: cache size, app version, a yes/no choice for receiving push messages,
 * cache clearing and logout. onCreate loads the stored push choice into _isReceiveMsg before
 * initView, so that setReceiveMsgState draws the right check icons. Each click on yes or no
 * updates the field, the "set" preferences file and the icons together. It also registers or
 * unregisters push delivery to match. Logout clears the account and then returns to the main
 * screen.
 */
package com.melrimex.android.mine.setting;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.utils.DataCleanManager;
import com.tencent.android.tpush.XGPushManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    private ActionBar _actionBar;
    private TextView _cacheSizeTV;
    private TextView _versionTV;
    private TextView _newMsgYes;
    private TextView _newMsgNo;

    /**
     * Mirrors the "newMsg" preference. It is read once in onCreate and afterwards changes only
     * alongside saveReceiveMsg, so the field and the stored value stay equal.
     */
    private boolean _isReceiveMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must come before initView, whose last step, setReceiveMsgState, reads this field to
        // choose the icons.
        _isReceiveMsg = isReceiveMsg();
        initView();
    }

    private void initView() {
        initActionBar();

        this.findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        this.findViewById(R.id.setting_update).setOnClickListener(this);
        this.findViewById(R.id.setting_logout).setOnClickListener(this);
        _cacheSizeTV = (TextView) this.findViewById(R.id.setting_cache_size);
        _versionTV = (TextView) this.findViewById(R.id.setting_version);

        _newMsgYes = (TextView) this.findViewById(R.id.setting_yes);
        _newMsgNo = (TextView) this.findViewById(R.id.setting_no);
        _newMsgYes.setOnClickListener(this);
        _newMsgNo.setOnClickListener(this);

        // 设置当前缓存
        try {
            // The size is concatenated with "" to get a String. If computing it throws, the
            // exception is only printed and the view keeps its layout text.
            _cacheSizeTV.setText(DataCleanManager.getTotalCacheSize(this) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置当前版本
        _versionTV.setText("当前版本" + CommonLogic.getVersionName(this));
        // 设置是否接收推送
        setReceiveMsgState();
    }

    /**
     * Exactly one option ever shows the selected icon: true gives yes selected and no unselected,
     * and false gives the reverse.
     */
    private void setReceiveMsgState() {
        if (_isReceiveMsg) {
            setDrawable(_newMsgYes, R.drawable.icon_selected);
            setDrawable(_newMsgNo, R.drawable.icon_unselected);
        } else {
            setDrawable(_newMsgYes, R.drawable.icon_unselected);
            setDrawable(_newMsgNo, R.drawable.icon_selected);
        }
    }

    private void initActionBar() {
        _actionBar = getSupportActionBar();
        CommonLogic.initActionBar(_actionBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }

        // The home button finishes the activity but still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.setting_no:
                // Clicking the option that is already selected does nothing, so the preference is
                // not rewritten and push is not unregistered again.
                if (_isReceiveMsg) {
                    _isReceiveMsg = false;
                    saveReceiveMsg(false);
                    setReceiveMsgState();
                }
                break;
            case R.id.setting_yes:
                if (!_isReceiveMsg) {
                    _isReceiveMsg = true;
                    saveReceiveMsg(true);
                    setReceiveMsgState();
                }
                break;
            case R.id.setting_clear_cache:
                // The label is set to "0K" before clearing and is not recomputed afterwards, so it
                // does not reflect what actually remains.
                _cacheSizeTV.setText("0K");
                DataCleanManager.clearAllCache(this);
                break;
            case R.id.setting_logout:
                AccountSystem.instance(this).logout();
                CommonLogic.jumpToMain(this, 1);
                break;
        }
    }

    private boolean isReceiveMsg() {
        // Defaults to true when the key has never been written, so a fresh install shows "yes"
        // selected.
        return getSharedPreferences("set", MODE_WORLD_READABLE).getBoolean("newMsg", true);
    }

    private void saveReceiveMsg(boolean isReceiveMsg) {
        SharedPreferences.Editor editor  = getSharedPreferences("set", MODE_WORLD_READABLE).edit();
        editor.putBoolean("newMsg", isReceiveMsg);
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        editor.commit();

        if (isReceiveMsg) {
            // Registration needs login info because the push identity is the MD5 of the account
            // uid. Without a login, the choice is saved but nothing is registered.
            if (AccountSystem.instance(this).isHaveLoginInfo()) {
                XGPushManager.registerPush(this, CommonLogic.md5(AccountSystem.instance(this).getAccount().getUid()));
            }
        } else {
            XGPushManager.unregisterPush(this);
        }
    }

    private void setDrawable(TextView targetTV, int drawableID) {
        Drawable dr = getResources().getDrawable(drawableID);
        // setCompoundDrawables draws nothing unless the bounds are set first, so the icon is sized
        // to its minimum width and height.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        targetTV.setCompoundDrawables(dr, null, null, null);
    }
}
