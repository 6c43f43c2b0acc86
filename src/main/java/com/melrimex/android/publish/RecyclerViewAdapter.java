/*
 * Shows a list of image locations, remote URLs or local file paths, as removable thumbnails in a
 * RecyclerView. Each bind attaches a remove listener, shows the image through Universal Image
 * Loader, and also loads it with a listener. Once a remote image has loaded, the listener saves it
 * to external storage and replaces that entry with the local path. The list passed in is kept, not
 * copied, so the caller's list changes in place with both removals and this caching.
 */
package com.melrimex.android.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrimex.android.R;
import com.melrimex.android.Utils;
import com.melrimex.android.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context _context;
    private LayoutInflater mInflater;
    /**
     * The caller's own list, changed here by removals and by the local-path swaps.
     */
    private List<String> _dataList;
    private static final String TAG = RecyclerViewAdapter.class.getSimpleName();

    /**
     * Its two image views are looked up once in onCreateViewHolder, not at each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg, mCancel;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RecyclerViewAdapter(Context context, List<String> dataList) {
        _context = context;
        mInflater = LayoutInflater.from(context);
        _dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return _dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_publish_img, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.item_publish_img);
        viewHolder.mCancel = (ImageView) view.findViewById(R.id.item_publish_cancel);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        LogUtil.e(TAG, "image path: " + _dataList.get(position));
        String imgUrl;
        if (_dataList.get(position).contains("http"))
            imgUrl = _dataList.get(position);
        else
            imgUrl = "file://" + _dataList.get(position);
        // The listener keeps the position from bind time. notifyDataSetChanged rebinds every row
        // after a removal, so each listener gets the shifted position.
        viewHolder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dataList.remove(position);
                notifyDataSetChanged();
            }
        });
        // Used only for the completion hook that swaps in the cached copy; the view itself is
        // filled by displayImage below.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtil.e(TAG, "LOAD IMAGE success: " + imageUri);
                // Rows may have been removed since this bind, and the holder may show another row
                // by now: the entry is looked up again by its URL (-1 once removed or replaced).
                int index = _dataList.indexOf(imageUri);
                if (index == viewHolder.getLayoutPosition())
                    viewHolder.mImg.setImageBitmap(loadedImage);
                // cache remote images locally and point the entry at the local copy
                if (index >= 0 && imageUri.contains("http")) {
                    // The file name is the current thread's CPU time in milliseconds and the row's
                    // position, a file of its own for each picture, placed under the external
                    // storage "data/<package name>/" folder.
                    String filePath = Environment.getExternalStorageDirectory() + "/data/" +
                            _context.getPackageName() + "/" + SystemClock.currentThreadTimeMillis() +
                            "_" + index + ".jpg";
                    Utils.saveBitmap2file(loadedImage, filePath);
                    _dataList.set(index, filePath);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Runs alongside the loadImage call above, so a remote image is fetched by both calls.
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.mImg);
    }

}
