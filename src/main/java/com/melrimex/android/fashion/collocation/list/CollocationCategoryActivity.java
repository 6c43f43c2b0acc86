/*
 * Shows the items of one category in a three-column grid, one page at a time, and returns the
 * tapped item to the caller. init reads the category id and a list of other categories from the
 * intent, builds the grid and asks for page 1. Scrolling to the last cell asks for the next page,
 * and each menu item switches category and starts again from page 1. getData runs one request at a
 * time through _isLoading, appends each non-empty page to _dataList, which the adapter shares, and
 * refreshes the image prefix. A tap puts the item's image path, the prefix and the id in the
 * result and finishes.
 */
package com.melrimex.android.fashion.collocation.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollocationCategoryActivity extends BaseActivity {

	private static final String TAG = CollocationCategoryActivity.class.getSimpleName();
	private ActionBar _actionBar;
	private RecyclerView _recyclerView;
	private CollocationRecyclerViewAdapter _adapter;
	/**
	 * Passed to the adapter by reference, so appending here and calling notifyDataSetChanged is
	 * all that updates the grid.
	 */
	private List<ReturnCollocationDetailData.CollocationDetailData> _dataList;
	private String _categoryId;
	private List<CollocationListData.CategoryData> _categoryDatas;
	/**
	 * Next page to request. Starts at 1 and advances only when a response brings a non-empty list;
	 * a category picked from the menu starts again at 1.
	 */
	private int _page = 1;
	/**
	 * Adapter position of the last visible cell, updated on every scroll and read when scrolling
	 * stops.
	 */
	private int lastVisibleItem;
	private String _imgHost;
	
	private boolean _isLike;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation_category);
		init();
	}

	private void init() {
		_categoryId = this.getIntent().getStringExtra("categoryId");
		// Entries of this list become the options menu items in onCreateOptionsMenu.
		_categoryDatas = (List<CollocationListData.CategoryData>) getIntent().getSerializableExtra("data");
		LogUtil.e(TAG, "categoryId: " + _categoryId);
		initView();
		getData(_categoryId);
	}

	private void initView() {
		String title = this.getIntent().getStringExtra("title");
		_actionBar = getSupportActionBar();
		CommonLogic.initActionBar(_actionBar);
		_actionBar.setTitle("" + title);
		_recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		_dataList = new ArrayList<ReturnCollocationDetailData.CollocationDetailData>();
		final GridLayoutManager layoutManager = new GridLayoutManager(CollocationCategoryActivity.this, 3);
		// _imgHost is still null here; each successful response sets it through setImgHost before
		// items are added.
		_adapter = new CollocationRecyclerViewAdapter(CollocationCategoryActivity.this, _imgHost, _dataList,
				new CollocationRecyclerViewAdapter.ClickListener() {

					@Override
					public void onClick(int position) {
						ReturnCollocationDetailData.CollocationDetailData item = _dataList.get(position);
						Intent intent = new Intent();
						intent.putExtra("url", item.getImagepath0());
						intent.putExtra("resrc_prefix", _imgHost);
						intent.putExtra("id", item.getId());
						// The caller receives the image path, the image prefix and the item id
						// through these extras.
						setResult(RESULT_OK, intent);
						CollocationCategoryActivity.this.finish();
					}
				});
		_recyclerView.setLayoutManager(layoutManager);
		_recyclerView.setAdapter(_adapter);
		_recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only when scrolling has stopped with the last cell visible: with 9
				// items, lastVisibleItem 8 gives 8 + 1 == 9, so page 2 is requested.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == _adapter.getItemCount()) {
					LogUtil.e(TAG, "上拉刷新-----------------");
					getData(_categoryId);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
	}
	
	/**
	 * True while a request is in flight; set before posting and cleared in both onSuccess and
	 * onFailure, so scroll and menu triggers cannot send overlapping requests.
	 */
	boolean _isLoading;

	private void getData(String categoryId) {
		if(_isLoading) {
			return;
		}
		_isLoading = true;
		LogUtil.e(TAG, "get data , categoryId: " + categoryId);
		RequestParams requestParams = new RequestParams();
		requestParams.put("mod", "product");
		requestParams.put("act", "list");
		requestParams.put("category_id", categoryId);
		requestParams.put("categorylevel", 2);
		// Sends the current page number; _page itself only moves forward in onSuccess.
		requestParams.put("pnpn", _page);

		HttpUtil.post(this, "", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				_isLoading = false;
				LogUtil.e(TAG, "get category detail data: " + new String(responseBody));
				ReturnCollocationDetailData returnCollocationDetailData = new Gson().fromJson(new String(responseBody),
						ReturnCollocationDetailData.class);
				// A missing result and an empty list both show the same tip and leave _page
				// unchanged, so the next scroll asks for the same page again.
				if (returnCollocationDetailData.getResult() != null) {
					_imgHost = returnCollocationDetailData.getResource_prefix();
					_adapter.setImgHost(_imgHost);
					if (returnCollocationDetailData.getResult().getList().size() > 0) {
						_dataList.addAll(returnCollocationDetailData.getResult().getList());
						// Advances only after items were added, so a page that returned nothing is
						// requested again on the next scroll.
						_page = _page + 1;
						_adapter.notifyDataSetChanged();
					} else {
						Tip.show(CollocationCategoryActivity.this, "没有更多");
					}
				} else {
					Tip.show(CollocationCategoryActivity.this, "没有更多");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				_isLoading = false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_collocation_category, menu);

		// 动态添加menuitem
		for (final CollocationListData.CategoryData categoryData : _categoryDatas) {

			// Each category from the "data" extra becomes a menu item. Tapping it shows that
			// category in place of the current one, from page 1, and later scrolls page on in it.
			menu.add(categoryData.getIname()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					_categoryId = categoryData.getId();
					_page = 1;
					// Clearing the list before the request keeps items of the previous category
					// out of the new results, and the notify empties the grid at once.
					_dataList.clear();
					_adapter.notifyDataSetChanged();
					getData(_categoryId);
					return true;
				}
			});
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity and still passes the item on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
