/*
 * Fetches the category tree and lays it out as one titled list per first-level category, each
 * listing the second-level categories that belong to it. onCreateView sends the request and
 * onSuccess calls initData, which builds the sections from the stored _categoryList. Tapping a
 * second-level category opens CollocationCategoryActivity for a result. When an item comes back,
 * its url, id and image prefix become the host activity's result and the host finishes.
 */
package com.melrimex.android.fashion.collocation.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.adapter.CommonAdapter;
import com.melrimex.android.common.adapter.ViewHolder;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollocationListFragment extends Fragment {

	private static final String TAG = CollocationListFragment.class.getSimpleName();
	
	/**
	 * Set only in onSuccess; initData reads it and must not run before it is set.
	 */
	CollocationListData.CategoryList _categoryList;
	private LinearLayout _rootLayout;
	private LayoutInflater _inflater;
	DisplayImageOptions _options;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_inflater = inflater;
		// A null parent means the root's layout parameters from the XML are not applied until the
		// view is added to a container.
		View view = inflater.inflate(R.layout.fragment_collocation_list_all, null);
		initView(view);
		// Each new view sends a new request, and initData appends its sections to the new
		// _rootLayout.
		getData();
		return view;
	}

	private void initView(View view) {
		_options = CommonLogic.getDefaultOptions();
		_rootLayout = (LinearLayout) view.findViewById(R.id.collocation_list_rootlayout);
	}

	/**
	 * Sections are added in the order of the first-level list, each with its own ListView and
	 * adapter.
	 */
	private void initData() {
		for (final CollocationListData.CategoryData categoryData : _categoryList.getFirst_class_category()) {
			String name = categoryData.getIname();
			final View view = _inflater.inflate(R.layout.include_collocation_list, null);
			((TextView) view.findViewById(R.id.collocation_list_all_text)).setText("" + name);
			ListView listView = (ListView) view.findViewById(R.id.collocation_list_all_listview);
			final List<CollocationListData.CategoryData> categoryDatas = new ArrayList<CollocationListData.CategoryData>();
			String id = categoryData.getId();
			// Linear scan of all second-level entries for each first-level one; each entry needs a
			// non-null grandparentid, because it is the receiver of equals.
			for (CollocationListData.CategoryData tempCategoryData : _categoryList.getSecond_class_category()) {
				if (tempCategoryData.getGrandparentid().equals(id)) {
					categoryDatas.add(tempCategoryData);
				}
			}
			listView.setAdapter(new CommonAdapter<CollocationListData.CategoryData>(getActivity(), categoryDatas, R.layout.item_collocation_list) {
				public void convert(ViewHolder helper, CollocationListData.CategoryData item, int position) {
					LogUtil.e(TAG, "img url: " + item.getImagepath());
					// Null, empty or whitespace-only paths load no image: a recycled row shows the
					// options' picture for an empty address instead, and its earlier load is dropped.
					if(item.getImagepath() != null && !TextUtils.isEmpty(item.getImagepath().trim())) {
						// The address is the shared prefix, a slash and the entry's path, so
						// prefix "p" and path "a.jpg" give "p/a.jpg".
						ImageLoader.getInstance().displayImage(_categoryList.getResource_prefix()+"/" + item.getImagepath(),
								(ImageView)helper.getView(R.id.item_collocation_list_imageview), _options);
					} else {
						ImageLoader.getInstance().displayImage(null, (ImageView)helper.getView(R.id.item_collocation_list_imageview), _options);
					}
					((TextView) helper.getView(R.id.item_collocation_list_text)).setText(item.getIname());
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Always empty, so the category screen builds no extra menu items from "data".
					List<CollocationListData.CategoryData> thirdDatas = new ArrayList<CollocationListData.CategoryData>();
					Intent intent = new Intent(getActivity(), CollocationCategoryActivity.class);
					intent.putExtra("categoryId", categoryDatas.get(position).getId());
					intent.putExtra("title", categoryDatas.get(position).getIname());
					intent.putExtra("data", (Serializable) thirdDatas);
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult.
					startActivityForResult(intent, CollocationListActivity.COLLOCATION_LIST_ALL);
				}
			});
			_rootLayout.addView(view);
		}
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("mod", "product");
		requestParams.put("act", "category");
		HttpUtil.post(getActivity(), "", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Gson reads the whole body; a body without "result" leaves _categoryList null.
				CollocationListData returnData = new Gson().fromJson(new String(responseBody),
						CollocationListData.class);
				_categoryList = returnData.getResult();
				initData();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// No retry is made; the tip is the only response to a failure.
				Tip.show(_rootLayout.getContext(), "获取分类失败");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Unlike the activity's handler, this passes on the id and image prefix as well as the
		// url.
		if (resultCode == Activity.RESULT_OK && requestCode == CollocationListActivity.COLLOCATION_LIST_ALL) {
			final String result = data.getStringExtra("url");
			final String resrc_prefix = data.getStringExtra("resrc_prefix");
			final String id = data.getStringExtra("id");
			LogUtil.e(TAG, "url: " + result);

			Intent tempIntent = new Intent();
			tempIntent.putExtra("url", result);
			tempIntent.putExtra("id", id);
			tempIntent.putExtra("resrc_prefix", resrc_prefix);
			getActivity().setResult(Activity.RESULT_OK, tempIntent);
			getActivity().finish();
		}
	}
}
