/*
 * A relay activity. It launches the camera or gallery once and finishes as soon as that returns,
 * so the caller sees the picker's result as its own.
 */
package com.melrimex.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍照（extra isUseCamera 为 true）或从相册选图，把选到的图片原样交回调用者：
 * 相册为 data.getData()，拍照为 extras 里的 "data"（Bitmap）
 */
public class ChoosePhotoActivity extends Activity {

	private static final int REQUEST_CODE_CHOOSE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation. After a recreation the picker is already running and would
		// otherwise be launched a second time.
		if (savedInstanceState == null) {
			Intent intent;
			if (getIntent().getBooleanExtra("isUseCamera", false)) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			} else {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, REQUEST_CODE_CHOOSE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or missing data no result is set, so the caller receives RESULT_CANCELED. In
		// every case this activity finishes.
		if (resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
