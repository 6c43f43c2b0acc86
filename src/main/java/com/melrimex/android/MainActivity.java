/*
 * Hosts the app's main tabbed screen, where a radio group of five tab buttons picks which page
 * fragment fills a single container. Checking a button runs the listener, which maps the button to
 * a tag and calls change. change either shows an existing fragment with that tag or adds a new
 * one, hides the fragment under mLastFragmentTag, and then records the new tag. mLastFragmentTag
 * is the shared state: correctTabStatus re-checks its button when the mine tab is refused for lack
 * of login, and onActivityResult forwards results to its fragment.
 */
package com.melrimex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.CommonFragment;
import com.melrimex.android.common.Constant;
import com.melrimex.android.login.LoginActivity;
import com.melrimex.android.mine.MineBusinessFragment;
import com.melrimex.android.mine.MineFragment;
import com.melrimex.android.utils.LogUtil;

public class MainActivity extends BaseActivity {

    //fragment 的tag
    public static final String TAG_LIVING = "living";
    public static final String TAG_LOOK = "look";
    public static final String TAG_FASHION = "fashion";
    public static final String TAG_FIND = "find";
    public static final String TAG_MINE_USER = "mine_user";
    public static final String TAG_MINE_BUSINESS = "mine_business";
    private static String TAG = MainActivity.class.getSimpleName();
    RadioGroup _tabMenu;
    /**
     * Holds the tag of the fragment now shown; change hides the fragment found under it, and
     * onActivityResult and correctTabStatus read it.
     */
    String mLastFragmentTag = TAG_LIVING; //初始化值不能为null，否则出错
    private RadioButton _findBtn, _livingBtn, _lookBtn, _mineBtn,  _fashionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    //code 为 1 时切回生活瞬间
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checking the living button after change fires the listener, which calls change with the
        // same tag again; that second call does nothing because the tag already matches.
        if (intent.getIntExtra("code", 0) == 1) {
            change(TAG_LIVING);
            _livingBtn.setChecked(true);
        }
    }

    private void init() {
        initView();
    }

    private void initView() {
        _tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        _findBtn = (RadioButton) findViewById(R.id.main_find);
        _livingBtn = (RadioButton) findViewById(R.id.main_living);
        _lookBtn = (RadioButton) findViewById(R.id.main_look);
        _mineBtn = (RadioButton) findViewById(R.id.main_mine);
        _fashionBtn = (RadioButton) findViewById(R.id.main_fashion);

        //启动默认界面
        // After a recreation the fragments come back restored, and restoring the checked tab button
        // switches to that tab, so nothing is added then.
        if (findViewById(R.id.fragment_container) != null && getSupportFragmentManager().findFragmentByTag(TAG_LIVING) == null) {
            CommonFragment liveFragment = CommonFragment.newInstance(CommonFragment.ID_LIVING);

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, liveFragment, TAG_LIVING).commit();
            mLastFragmentTag = TAG_LIVING; //初始化值，不能为null，否则出错
            // The listener is only attached below, so this check does not call change; the living
            // fragment was already added just above.
            _livingBtn.setChecked(true);//将 生活瞬间置为true
        }

        // Attached after the default tab is set up; from here on every checked change, including
        // ones made by setChecked in code, goes through change.
        _tabMenu.setOnCheckedChangeListener(checkedChangeListener);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {

                //直接切换
                case R.id.main_living:
                    change(TAG_LIVING);
                    break;
                case R.id.main_look:
                    change(TAG_LOOK);
                    break;
                case R.id.main_fashion:
                    change(TAG_FASHION);
                    break;
                case R.id.main_find:
                    change(TAG_FIND);
                    break;

                //判断是否已经登录，已经登录，直接切换，否则，恢复选中状态并显示登陆页面
                case R.id.main_mine:
                    Account account = AccountSystem.instance(MainActivity.this).getAccount();
                    if (AccountSystem.instance(MainActivity.this).isHaveLoginInfo()) {
                        // A usertype of "0" (Account.TYPE_USER) opens the personal page; any other
                        // value, including an empty one, opens the business page.
                        if(account.getUsertype().equals("0")){
                            change(TAG_MINE_USER);
                        }else{
                            change(TAG_MINE_BUSINESS);
                        }

                    } else {
                        // Re-checks the button of the page still shown, so the mine tab does not
                        // stay selected. For example, with look shown, look is checked again and
                        // the resulting change(TAG_LOOK) does nothing.
                        correctTabStatus();
                        // onActivityResult hands the result to the tab shown, so a finished login
                        // reloads its page but does not switch tabs by itself.
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), Constant.REQUEST_CODE_LOGIN);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 此方法是切换fragment的核心
     *
     * @param nowTag 要显示的fragment的tag
     */
    private void change(String nowTag) {
        LogUtil.e(TAG, "change tag: " + nowTag);
        // Only a differing tag triggers work; because mLastFragmentTag is updated at the end, a
        // repeated call with the shown tag does nothing.
        if (nowTag != mLastFragmentTag) {

            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(mLastFragmentTag);

            // Fragments are hidden, never removed, so each tab page is created once and keeps its
            // state while the activity lives.
            if (getSupportFragmentManager().findFragmentByTag(nowTag) != null) { //已存在，显示，并隐藏上一个fragment
                Fragment fragmentNow = getSupportFragmentManager().findFragmentByTag(nowTag);
                getSupportFragmentManager().beginTransaction().show(fragmentNow).hide(lastFragment)
                        .commit();
            } else {// 不存在，新建，并隐藏上一个fragment
                Fragment fragment = null;

                // Each tag maps to its page: the four content tabs share CommonFragment with a
                // different ID, and the two mine tags get separate fragment classes.
                if (nowTag.equals(TAG_LIVING)) {
                    fragment = CommonFragment.newInstance(CommonFragment.ID_LIVING);
                } else if (nowTag.equals(TAG_FASHION)) {
                    fragment = CommonFragment.newInstance(CommonFragment.ID_FASHION);
                } else if (nowTag.equals(TAG_FIND)) {
                    fragment = CommonFragment.newInstance(CommonFragment.ID_FIND);
                } else if (nowTag.equals(TAG_MINE_USER)) {
                    fragment = MineFragment.newInstance();
                } else if(nowTag.equals(TAG_MINE_BUSINESS)){
                    fragment = MineBusinessFragment.newInstance();
                } else if (nowTag.equals(TAG_LOOK)) {
                    fragment = CommonFragment.newInstance(CommonFragment.ID_LOOK);
                }

                // The new fragment is added under nowTag so later switches find it by
                // findFragmentByTag instead of creating another.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, nowTag)
                        .hide(lastFragment).commit();
            }
            mLastFragmentTag = nowTag;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tab pages start login and payment through this Activity: hand the result on.
        getSupportFragmentManager().findFragmentByTag(mLastFragmentTag).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears all five buttons, then checks the one matching mLastFragmentTag; both mine tags map
     * to the single mine button.
     */
    private void correctTabStatus() {
        _livingBtn.setChecked(false);
        _lookBtn.setChecked(false);
        _fashionBtn.setChecked(false);
        _findBtn.setChecked(false);
        _mineBtn.setChecked(false);
        LogUtil.e(TAG, "mainactivity onresume------------------" + mLastFragmentTag);
        if (mLastFragmentTag.equals(TAG_LIVING)) {
            LogUtil.e(TAG, "set living btn true");
            _livingBtn.setChecked(true);
        } else if (mLastFragmentTag.equals(TAG_LOOK)) {
            _lookBtn.setChecked(true);
        } else if (mLastFragmentTag.equals(TAG_FASHION)) {
            _fashionBtn.setChecked(true);
        } else if (mLastFragmentTag.equals(TAG_FIND)) {
            _findBtn.setChecked(true);
        } else if (mLastFragmentTag.equals(TAG_MINE_BUSINESS)||mLastFragmentTag.equals(TAG_MINE_USER)) {
            _mineBtn.setChecked(true);
        }
    }
}
