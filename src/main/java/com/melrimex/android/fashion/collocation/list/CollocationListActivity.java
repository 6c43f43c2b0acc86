/*
 * Hosts the category lists in two action bar tabs that share one fragment container and returns a
 * picked item to whoever started it. init adds the all fragment and then builds the tabs, and
 * adding the first tab selects it. On each tab switch the previous fragment is hidden and the
 * selected one is shown, and the mine fragment is created when its tab is first selected. Results
 * for request code COLLOCATION_LIST_ALL are passed on as this activity's own result.
 */
package com.melrimex.android.fashion.collocation.list;

import android.content.Intent;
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

public class CollocationListActivity extends ActionBarActivity implements ActionBar.TabListener {
	
	private static String TAG = CollocationListActivity.class.getSimpleName();
	/**
	 * Request code the fragment uses when it starts CollocationCategoryActivity for a result.
	 */
	public static final int COLLOCATION_LIST_ALL = 1;
	public static final int COLLOCATION_LIST_MINE = 2;
	
	ActionBar.Tab _allTab, _mineTab;
	/**
	 * The fragment shown at the moment; onTabUnselected hides it before onTabSelected switches it
	 * to the new tab's fragment.
	 */
	Fragment _lastFragment;
	CollocationListFragment _allFragment, _mineFragment;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocation_list);
        init();
    }

    private void init() {
    	_allFragment = new CollocationListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("text", "所有分类");
		_allFragment.setArguments(bundle);
    	// Added before initActionBar, so when the first tab is selected _allFragment is not null
    	// and is only shown, not added a second time.
    	getSupportFragmentManager().beginTransaction().add(R.id.collocation_list_fragment, _allFragment, null).commit();
    	initActionBar();
    }
    
    private void initActionBar() {
    	final ActionBar bar = getSupportActionBar();
        CommonLogic.initActionBar(bar);
        
        // Tab mode is what makes the action bar call the TabListener methods below.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        _allTab = bar.newTab();
        _allTab.setText(getString(R.string.title_tab_collocationlist_all));
        _mineTab = bar.newTab();
        _mineTab.setText(getString(R.string.title_tab_collocationlist_all));
        
        _allTab.setTabListener(this);
        _mineTab.setTabListener(this);
        
        // Adding the first tab to an empty bar selects it, which calls onTabSelected for _allTab.
        bar.addTab(_allTab);
        bar.addTab(_mineTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		LogUtil.e(TAG, "ontabselected: " + tab);
		// init has already added the all tab's fragment; the mine tab's is created on its first
		// selection and added through the transaction the action bar supplies. The selected tab's
		// fragment is shown, and onTabUnselected hides it again.
		if(tab.equals(_allTab)){
			if(_allFragment == null) {
				_allFragment = new CollocationListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("text", "草稿箱");
				_allFragment.setArguments(bundle);
				ft.add(R.id.collocation_list_fragment, _allFragment, null);
			} 
			_lastFragment = _allFragment;
		}else{
			if(_mineFragment == null) {
				_mineFragment = new CollocationListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("text", "已发布");
				_mineFragment.setArguments(bundle);
				ft.add(R.id.collocation_list_fragment, _mineFragment, null);
			} 
			_lastFragment = _mineFragment;
		}
		// Both fragments live in the same container, so showing one relies on onTabUnselected
		// having hidden the other in the same transaction.
		ft.show(_lastFragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Runs before onTabSelected for the new tab, so _lastFragment still refers to the tab
		// being left.
		ft.hide(_lastFragment);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code COLLOCATION_LIST_ALL is handled here, and only the "url" extra is copied into the result.
		if(resultCode == RESULT_OK && requestCode == COLLOCATION_LIST_ALL) {
			String result = data.getStringExtra("url");
			LogUtil.e(TAG, "activity url: " + result);
			Intent tempIntent = new Intent();
			tempIntent.putExtra("url", result);
			setResult(RESULT_OK, tempIntent);
			finish();
		}
	}
}
