/*
 * Base list adapter that shares its data list with the caller. getView gets a recycled or new row
 * through ViewHolder, then hands that holder and the item to the subclass's convert.
 */
package com.melrimex.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每项用 layoutId 布局，子类在 convert 里填数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context _context;
	/**
	 * Held by reference, not copied: callers change this list and then call notifyDataSetChanged
	 * to refresh the view.
	 */
	protected List<T> _dataList;
	protected final int _layoutId;

	public CommonAdapter(Context context, List<T> dataList, int layoutId) {
		this._context = context;
		this._dataList = dataList;
		this._layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return _dataList.size();
	}

	@Override
	public T getItem(int position) {
		return _dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView inflates a new row; otherwise the row's tagged holder is reused.
		// convert must therefore set every field it uses, or the old item's values remain.
		ViewHolder holder = ViewHolder.get(_context, convertView, parent, _layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
