/*
 * Binds each ImageEntity to an ImageView that loads its material's image URL through Universal
 * Image Loader, and highlights the selected ones. The list is the one MaterialPopWindow holds, so
 * the selection flags written here are what the popup keeps. A click first passes the tapped
 * entity to the callback. It then marks as selected every entity with the same URL, clears the
 * rest and rebinds all rows.
 */
package com.melrimex.android.fashion.collocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrimex.android.R;
import com.melrimex.android.fashion.ImageEntity;
import com.melrimex.android.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MaterialRecyclerViewAdapter extends RecyclerView.Adapter<MaterialRecyclerViewAdapter.ViewHolder> {
	private static final String TAG = MaterialRecyclerViewAdapter.class.getSimpleName();

	private List<ImageEntity> _dataList;
	private LayoutInflater mInflater;

	DisplayImageOptions _options;
	private Context _context;
	private MaterialPopWindow.CallBack _callBack;

	public MaterialRecyclerViewAdapter(Context context, List<ImageEntity> dataList, MaterialPopWindow.CallBack callBack) {
		_context = context;
		mInflater = LayoutInflater.from(context);
		_dataList = dataList;
		_callBack = callBack;

		// Images are cached in memory and on disk, and icon_default is drawn while one is loading.
		_options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_default)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

	}

	@Override
	public int getItemCount() {
		return _dataList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.item_imageview, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (ImageView) view.findViewById(R.id.imageview);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		ImageLoader.getInstance().displayImage(_dataList.get(position).getMaterialEntity().getImage(), viewHolder.mImg, _options);
		if (_dataList.get(position).isSelected()) {
			LogUtil.e(TAG, "slected: " + position);
			viewHolder.mImg.setBackgroundResource(R.drawable.btn_blue_bg_selected);
		} else viewHolder.mImg.setBackgroundResource(0);
		// Each bind replaces the listener, so the captured position is refreshed when
		// notifyDataSetChanged rebinds the rows.
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e(TAG, "click position: " + position);
				_callBack.onSelected(_dataList.get(position));
				for (ImageEntity ie : _dataList) {
					LogUtil.e(TAG, "url: " + ie.getMaterialEntity().getImage());
					// Matching is by URL string, so duplicates all light up: with URLs a, b, a,
					// tapping position 2 selects positions 0 and 2.
					if (ie.getMaterialEntity().getImage().equals(_dataList.get(position).getMaterialEntity().getImage()))
						ie.setIsSelected(true);
					else ie.setIsSelected(false);
				}
				MaterialRecyclerViewAdapter.this.notifyDataSetChanged();
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView mImg;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

}
