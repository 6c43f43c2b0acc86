/*
 * Pairs a row view with a cache of its child views. The holder is stored in the row's tag, so a
 * recycled row brings its holder and cache back with it.
 */
package com.melrimex.android.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的控件缓存，随 convertView 复用
 */
public class ViewHolder {
	private final SparseArray<View> _views = new SparseArray<View>();
	private final View _convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		_convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again. Rows not created here carry no holder tag,
		// and the cast in get() would fail on them.
		_convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return _convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = _views.get(viewId);
		if (view == null) {
			view = _convertView.findViewById(viewId);
			_views.put(viewId, view);
		}
		return (T) view;
	}
}
