/*
 * Collects a title, brand and style for a composition and uploads them with its preview image and
 * the transform of each bitmap. The preview path and the Gson list of CustomTransform come from
 * the starting Intent. The style and brand lists start empty and are replaced when their two
 * asynchronous posts succeed. The dialogs index into those lists to set the selected ids. publish
 * sends everything in one request and, on success, returns RESULT_OK and finishes.
 */
package com.melrimex.android.fashion.collocation;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollocationPublishActivity extends BaseActivity implements View.OnClickListener{
	private TextView _brandTV;
	private TextView _styleTV;
	private EditText _titleET;
	private String _previewPath;
	private List<CustomTransform> _customBitmapList;
	private List<ReturnStyle.StyleDTO> _styleList;
	private List<ReturnBrand.BrandDTO> _brandList;
	/**
	 * These ids stay null until a dialog pick, and publish sends them as they are.
	 */
	private String _selectedStyleId;
	private String _selectedBrandId;
	private ActionBar _actionBar;
	private static final String TAG = CollocationPublishActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation_publish);
		init();
	}

	private void init(){
		_actionBar = getSupportActionBar();
		_styleList = new ArrayList<ReturnStyle.StyleDTO>();
		_brandList = new ArrayList<ReturnBrand.BrandDTO>();
		CommonLogic.initActionBar(_actionBar);
		initView();
		// Both calls return at once, so the lists stay empty until their responses arrive.
		getStyle();
		getBrand();
		_previewPath = getIntent().getStringExtra("preview");
		// The TypeToken keeps the generic element type, so Gson builds CustomTransform objects
		// rather than maps.
		_customBitmapList = new Gson().fromJson(getIntent().getStringExtra("bitmaps"), new TypeToken<List<CustomTransform>>(){}.getType());
		LogUtil.e(TAG, "GET DATA : " + _previewPath + " ,bitmaps: " + _customBitmapList);
	}
	
	private void initView(){
		_titleET = (EditText) findViewById(R.id.collocation_publish_edittext);
		_styleTV = (TextView) findViewById(R.id.collocation_publish_style);
		_brandTV = (TextView) findViewById(R.id.collocation_publish_brand);
		findViewById(R.id.collocation_publish_add_brand).setOnClickListener(this);
		findViewById(R.id.collocation_publish_add_style).setOnClickListener(this);
	}
	
	private void getStyle(){
		RequestParams params = new RequestParams();
		params.put("mod", "product");
		params.put("act", "getlist_style");
		HttpUtil.post(CollocationPublishActivity.this, "", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				LogUtil.e(TAG, "get style: " + new String(responseBody));
				ReturnStyle rs = new Gson().fromJson(new String(responseBody), ReturnStyle.class);
				// The field gets a new list reference rather than being filled, so showStyle reads
				// whatever list is current at click time.
				_styleList = rs.getResult().getGetlist_style();
			}
			
			@Override
			public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.e(TAG, "get style fail");
			}
		});
	}
	
	private void getBrand(){
		RequestParams params = new RequestParams();
		params.put("mod", "product");
		params.put("act", "getlist_brand");
		HttpUtil.post(CollocationPublishActivity.this, "", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				LogUtil.e(TAG, "get brand: " + new String(responseBody));
				ReturnBrand rb = new Gson().fromJson(new String(responseBody), ReturnBrand.class);
				// Replaces the brand list reference the same way, and showBrand reads it at click
				// time.
				_brandList = rb.getResult().getListBrand();
			}
			
			@Override
			public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.e(TAG, "get style fail");
			}
		});
	}

	/**
	 * Sends mod=pair and act=addpair. Each bitmap i adds three fields: for i=0 these are
	 * products[0][productid], products[0][elements] and products[0][filename]. elements holds the
	 * Elements JSON of the bitmap's matrix. If the preview file is missing, this is logged and the
	 * request is sent without it.
	 */
	private void publish() {
		LogUtil.e(TAG, "start publish");
		RequestParams params = new RequestParams();
		params.put("mod", "pair");
		params.put("act", "addpair");
		params.put("ptype", "android");
		// uid comes from the account currently held by AccountSystem.
		params.put("uid", AccountSystem.instance(CollocationPublishActivity.this).getAccount().getUid());
		params.put("title", _titleET.getText().toString());
		params.put("brandid", _selectedBrandId);
		params.put("styleid", _selectedStyleId);
		try {
			params.put("preview", new File(_previewPath));
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "preview未找到");
			e.printStackTrace();
		}
		for (int i = 0; i < _customBitmapList.size(); i++) {
			CustomTransform ct = _customBitmapList.get(i);
			params.put("products[" + i + "][productid]", ct.getRealId());
			params.put("products[" + i + "][elements]", new Gson().toJson(new Elements(ct.matrix)));
			params.put("products[" + i + "][filename]", ct.getId());
		}
		HttpUtil.post(CollocationPublishActivity.this, "", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				LogUtil.e(TAG, "publish success; " + new String(responseBody));
				Tip.show(CollocationPublishActivity.this, getResources().getString(R.string.title_publish_success));
				// RESULT_OK makes CollocationActivity, which started this screen with code 2,
				// finish as well.
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure only logs, so the screen stays open and publish can be tried again.
				LogUtil.e(TAG, "publish fail; " + status);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_collocation_publish, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_publish),
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Publishing consumes the item. Home finishes the screen and is still passed to super.
		if (id == R.id.action_publish) {
			publish();
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collocation_publish_add_style:
			showStyle();
			break;
		case R.id.collocation_publish_add_brand:
			showBrand();
			break;
		default:
			break;
		}
	}
	
	private void showBrand(){
		new BrandDialog(CollocationPublishActivity.this, "选择品牌", _brandList, 
				new BrandDialog.OnCustomDialogListener(){
			public void back(int indexPosition) {
				// Stores the picked brand's id for publish and shows its name.
				_selectedBrandId = _brandList.get(indexPosition).getId();
				_brandTV.setText(_brandList.get(indexPosition).getIname());
				_brandTV.setVisibility(View.VISIBLE);
			}
		}).show();
	}
	
	private void showStyle(){
		new StyleDialog(CollocationPublishActivity.this, "选择风格", _styleList, 
				new StyleDialog.OnCustomDialogListener(){
			public void back(int indexPosition) {
				// Stores the picked style's id for publish and shows its name.
				_selectedStyleId = _styleList.get(indexPosition).getId();
				_styleTV.setText(_styleList.get(indexPosition).getIname());
				_styleTV.setVisibility(View.VISIBLE);
			}
		}).show();
	}
}
