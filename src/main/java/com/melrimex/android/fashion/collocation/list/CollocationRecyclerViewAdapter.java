/*
 * Binds category items into grid cells whose height is a third of the screen width, and loads each
 * cell's image from the image prefix and the item's first image path. The item list is held by
 * reference, so the activity's appends show up after it calls notifyDataSetChanged. A tap on a
 * cell's image reports the bound position through ClickListener, and setImgHost changes the prefix
 * for cells bound from then on.
 */
package com.melrimex.android.fashion.collocation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollocationRecyclerViewAdapter extends RecyclerView.Adapter<CollocationRecyclerViewAdapter.ViewHolder> {

	private static final String TAG = CollocationRecyclerViewAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<ReturnCollocationDetailData.CollocationDetailData> _dataList;
	private ClickListener _callBack;
	private Context _context;
	private String _imgHost;

	DisplayImageOptions _options;

	public CollocationRecyclerViewAdapter(Context context, String imgHost,
			List<ReturnCollocationDetailData.CollocationDetailData> dataList, ClickListener callBack) {
		_context = context;
		mInflater = LayoutInflater.from(context);
		_dataList = dataList;
		_callBack = callBack;
		_imgHost = imgHost;
		_options = CommonLogic.getDefaultOptions();
	}

	/**
	 * Only cells bound after this call use the new prefix; the caller notifies the adapter to
	 * rebind.
	 */
	public void setImgHost(String _imgHost) {
		this._imgHost = _imgHost;
	}

	@Override
	public int getItemCount() {
		return _dataList.size();
	}

	/**
	 * Receives the adapter position of the tapped cell, which the activity uses to index its own
	 * list.
	 */
	public interface ClickListener {
		public void onClick(int position);
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.item_collocation_category, viewGroup, false);
		// Row height is a third of the screen width, matching three columns: a 1080-pixel-wide
		// screen gives cells 360 pixels high.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonLogic.getScreenWidth(_context) / 3);
		view.setLayoutParams(layoutParams);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (ImageView) view.findViewById(R.id.item_collocation_category_content);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final ReturnCollocationDetailData.CollocationDetailData item = _dataList.get(position);
		ViewGroup.LayoutParams lp = viewHolder.mImg.getLayoutParams();
		// Copies the layout width value into height; this gives a square only when that width is a
		// fixed size, as MATCH_PARENT and WRAP_CONTENT are negative constants.
		lp.height = lp.width;
		viewHolder.mImg.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(_imgHost + "/" + item.getImagepath0(), viewHolder.mImg, _options);
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the position this cell was bound at; a rebind attaches a new listener
				// with the new position.
				_callBack.onClick(position);
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Set in onCreateViewHolder right after the holder is created, so it is never null in
		 * onBindViewHolder.
		 */
		ImageView mImg;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
