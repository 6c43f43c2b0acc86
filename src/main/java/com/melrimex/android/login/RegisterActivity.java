/*
 * Hosts registration under two action-bar tabs, phone and email. Each tab's fragment is created
 * the first time the tab is selected, and switching tabs toggles visibility between the fragments
 * inside fragment_place. Through RegisterOnClick it receives the verified phone number from
 * PhoneRegisterFragment1 and swaps in PhoneRegisterFragment2. After that, _phoneRegister refers to
 * the second step, so later tab switches show and hide the second step. The home button finishes
 * the activity.
 */
package com.melrimex.android.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.utils.LogUtil;

public class RegisterActivity extends ActionBarActivity implements ActionBar.TabListener ,RegisterOnClick{
	private static String TAG = RegisterActivity.class.getSimpleName();


	/**
	 * Id passed to onClick when phone verification passes; onClick handles only this id.
	 */
	public final static int PHONE_REGISTER_NEXT = 1;

	public final static int  EMAIL_REGISTER_DONE = 2;
	ActionBar.Tab _phoneTab, _emailTab;
	Fragment _lastFragment;
	/** 手机注册页：第一步，进入第二步后为第二步 */
	Fragment _phoneRegister;
	PhoneRegisterFragment2 _phoneRegister2;
	EmailRegisterFragment1 _emailRegister;
	EmailRegisterFragment2 _emailRegister2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}


	private void init() {
		initActionBar();
		Bundle bundle = new Bundle();
		bundle.putInt("tag", PhoneRegisterFragment1.TAG_REGISTER);
		_phoneRegister.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_place, _phoneRegister, null);
	}


	private void initActionBar()
	{
		ActionBar bar = getSupportActionBar();
		CommonLogic.initActionBar(bar);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		_phoneTab = bar.newTab();
		_phoneTab.setText(getString(R.string.register_phone));

		_emailTab = bar.newTab();
		_emailTab.setText(getString(R.string.register_email));
		_phoneTab.setTabListener(this);
		_emailTab.setTabListener(this);
		// Adding the first tab makes it the selected tab, which calls onTabSelected for the phone
		// tab.
		bar.addTab(_phoneTab);
		bar.addTab(_emailTab);


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

		//显示fragment
		LogUtil.e(TAG, "ontabselected: "+tab);

		if (tab.equals(_phoneTab)) {
			if (_phoneRegister == null) {
				_phoneRegister = new PhoneRegisterFragment1();
				Bundle bundle = new Bundle();
				bundle.putInt("tag", PhoneRegisterFragment1.TAG_REGISTER);
				_phoneRegister.setArguments(bundle);
				
				// The fragment is added through the transaction the action bar supplies and
				// commits for the tab switch; the show and hide below run in a separate
				// transaction.
				fragmentTransaction.add(R.id.fragment_place, _phoneRegister, null);
			}
			if (_emailRegister != null) {
				getSupportFragmentManager().beginTransaction().show(_phoneRegister).hide(_emailRegister).commit();
			}else {
				getSupportFragmentManager().beginTransaction().show(_phoneRegister).commit();
			}
			_lastFragment = _phoneRegister;

		}else {
			if (_emailRegister == null) {
				_emailRegister = new EmailRegisterFragment1();
				Bundle bundle = new Bundle();
				bundle.putString("text", "已发布");
				_emailRegister.setArguments(bundle);
				
				// The email fragment's arguments carry only a "text" string.
				fragmentTransaction.add(R.id.fragment_place, _emailRegister, null);
			}
			if (_phoneRegister != null) {
				getSupportFragmentManager().beginTransaction().show(_emailRegister).hide(_phoneRegister).commit();
			}else {
				getSupportFragmentManager().beginTransaction().show(_emailRegister).commit();
			}
			_lastFragment = _emailRegister;

		}
	}


	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {



	}


	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}


	@Override
	public void onClick(int id, String phoneNum) {
		switch (id) {
		case PHONE_REGISTER_NEXT:
			// Created once; arguments are set only at creation, so later calls pass the number
			// through set_phoneNum instead.
			if (_phoneRegister2 == null) {
				_phoneRegister2 = new PhoneRegisterFragment2();
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum", phoneNum);
				_phoneRegister2.setArguments(bundle);
			}
			LogUtil.e(TAG, "phone Num" + phoneNum);
			_phoneRegister2.set_phoneNum(phoneNum);
			// Hides whichever fragment _phoneRegister currently refers to, then adds the second
			// step into the same container.
			getSupportFragmentManager().beginTransaction().hide(_phoneRegister).add(R.id.fragment_place, _phoneRegister2).commit();
			// From here on, the phone tab shows and hides the second step in place of the first.
			_phoneRegister = _phoneRegister2;
			break;
		
		default:
			break;
		}
		
	}

}
