/*
 * Hosts password recovery with two action bar tabs, phone and email. Each tab shows a fragment
 * that is created on first selection inside the fragment_place container of the reused register
 * layout. onTabSelected adds a new fragment through the supplied transaction. It then uses a
 * separate transaction to show that fragment and hide the other one if it exists, so both stay
 * alive and keep their input while the user switches. It also implements RegisterOnClick, which
 * EmailBackFragment1 requires when it casts its host in onAttach.
 */
package com.melrimex.android.login.forgetpwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.login.RegisterOnClick;
import com.melrimex.android.utils.LogUtil;

/**
 * 忘记密码中包含手机找回和邮箱找回
 */
public class ForgetPwdActivity extends ActionBarActivity
        implements ActionBar.TabListener, RegisterOnClick {

    private static String TAG = ForgetPwdActivity.class.getSimpleName();
    /**
     * Match the values for the which argument documented on onClick: 1 for phone and 2 for email.
     */
    public final static int PHONE_FORGET_NEXT = 1;
    public final static int EMAIL_FORGET_NEXT = 2;

    ActionBar.Tab _phoneTab;
    ActionBar.Tab _emailTab;
    MobileBackFragment _mobileBack;
    EmailBackFragment1 _emailBack1;
    EmailBackFragment2 _emailBack2;
    /**
     * The fragment most recently shown by onTabSelected.
     */
    Fragment _lastFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register); // 复用注册界面
        init();
    }

    private void init(){
        initActionBar();
    }

    private void initActionBar(){
        final ActionBar bar = getSupportActionBar();
        CommonLogic.initActionBar(bar);
        // In tabs mode, adding the first tab selects it and triggers onTabSelected, so the phone
        // fragment is created during onCreate.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        _phoneTab = bar.newTab();
        _phoneTab.setText(getString(R.string.forget_pwd_mobile));

        _emailTab = bar.newTab();
        _emailTab.setText(getString(R.string.forget_pwd_email));

        _phoneTab.setTabListener(this);
        _emailTab.setTabListener(this);

        bar.addTab(_phoneTab);
        bar.addTab(_emailTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        LogUtil.e(TAG, "ontabselected: " + tab);
        // Compares against the stored phone tab; any other tab is handled as the email tab.
        if(tab.equals(_phoneTab)){
            if(_mobileBack==null){
                _mobileBack = new MobileBackFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "草稿箱");
                _mobileBack.setArguments(bundle);
                // The add goes through the action bar's transaction, which is committed after this
                // callback returns; the show and hide below use their own transaction.
                ft.add(R.id.fragment_place, _mobileBack, null);
            }
            //first time don't have _emailBack
            if(_emailBack1!=null){
                getSupportFragmentManager().beginTransaction().show(_mobileBack).hide(_emailBack1).commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(_mobileBack).commit();
            }
            _lastFragment = _mobileBack;
        } else {
            if(_emailBack1==null){
                _emailBack1 = new EmailBackFragment1();
                Bundle bundle = new Bundle();
                bundle.putString("text", "已发布");
                _emailBack1.setArguments(bundle);
                ft.add(R.id.fragment_place, _emailBack1, null);
            }
            // Mirrors the phone branch: hides the phone fragment if it has already been created.
            if(_mobileBack!=null){
                getSupportFragmentManager().beginTransaction().show(_emailBack1).hide(_mobileBack).commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(_emailBack1).commit();
            }
            _lastFragment = _emailBack1;
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * 1表示phone，2表示邮箱
     * @param which
     * @param phone
     */
    @Override
    public void onClick(int which, String phone) {
        switch (which){

        }


    }
}
