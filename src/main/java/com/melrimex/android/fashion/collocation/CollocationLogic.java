/*
 * Two helpers for the collocation feature. The first asks the server for a product's materials and
 * reports asynchronously through GetMaterialCallBack, calling onSuccess with full image paths or
 * onFail. The second renders a laid-out view into a bitmap and writes it as a JPEG through
 * Utils.saveBitmap2file.
 */
package com.melrimex.android.fashion.collocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrimex.android.Utils;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class CollocationLogic {
	private static final String TAG = CollocationLogic.class.getSimpleName();

	public interface GetMaterialCallBack {
		public void onSuccess(List<MaterialEntity> mlist);

		public void onFail();
	}

	/**
	 * 取商品的素材，图片换成完整地址（resource_prefix + "/" + image）后交给 onSuccess。
	 */
	public static void getMaterialResource(Context context, String productId, final GetMaterialCallBack callBack) {
		// The server action is selected by the mod and act parameters; the URL argument passed to
		// HttpUtil is empty.
		RequestParams params = new RequestParams();
		params.put("mod", "product");
		params.put("act", "getmaterial");
		params.put("productid", productId);
		HttpUtil.post(context, "", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LogUtil.e(TAG, "get material: " + new String(responseBody));
				ReturnMaterialEntity rme = new Gson().fromJson(new String(responseBody), ReturnMaterialEntity.class);
				// A response without result counts as failure even though the HTTP request
				// succeeded.
				if (rme.getResult() == null) {
					callBack.onFail();
					return;
				}
				List<MaterialEntity> mlist = rme.getResult().getMlist();
				for (MaterialEntity me : mlist) {
					// Rewrites each image path in place, for example prefix P and image a.png
					// become P/a.png.
					me.setImage(rme.getResource_prefix() + "/" + me.getImage());
				}
				callBack.onSuccess(mlist);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.e(TAG, "get material fail: " + statusCode);
				callBack.onFail();
			}
		});
	}

	/**
	 * 把 view 画成图片，存成 JPEG。
	 */
	public static void convertViewToFile(View view, String path) {
		// Uses the view's laid-out width and height, so the view must be measured first; a zero
		// size makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Utils.saveBitmap2file(bitmap, path);
	}
}
