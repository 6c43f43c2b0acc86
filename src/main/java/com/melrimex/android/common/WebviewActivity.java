/*
 * Shows the page named by the launching intent's "url" extra in a WebView and connects it to
 * native features. Loading goes through WebViewSetting, and a JavaScript interface object is
 * registered on the view. A WebViewClient switches between the web view and a no-data view with a
 * retry button, and the _isLoadError flag is shared between its callbacks. Payment, camera or
 * gallery, and login results arrive in onActivityResult, which reloads the current page or an
 * after-payment page through WebViewSetting.
 */
package com.melrimex.android.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.mine.UploadAvatar;
import com.melrimex.android.pay.SYBPay;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;

import java.io.IOException;

public class WebviewActivity extends BaseActivity {
	private WebView _webView;
	private WebViewSetting _webViewSetting;
	private String _url;

	private static final String TAG = WebviewActivity.class.getSimpleName();

	private Button _refresh;
	private LinearLayout _noDataView;
	/**
	 * Set by onReceivedError and cleared by the retry button, so that onPageFinished, which also
	 * fires after a failed load, does not show the web view over the error view.
	 */
	private boolean _isLoadError;
	private UploadAvatar _upload;
	private WebViewJSInterface webViewJSInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_living);

		init();
	}

	private void init() {
		_url = getIntent().getStringExtra("url");

		_webView = (WebView) findViewById(R.id.living_webview);

		// 点击刷新
		_noDataView = (LinearLayout) findViewById(R.id.living_no_data);
		_refresh = (Button) findViewById(R.id.living_refresh);
		_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_webView.reload();
				// Cleared so that a successful reload lets onPageFinished hide the no-data view
				// again.
				_isLoadError = false;
			}
		});
		
		loadUrl();
		
		// 上传图片类初始化
		_upload = new UploadAvatar();
	}

	private void loadUrl() {
		_webViewSetting = new WebViewSetting(this, _webView, _url);

		// The interface is registered before initWebView starts the first load, so the page's
		// scripts can reach it on that load.
		webViewJSInterface = new WebViewJSInterface(this);
		webViewJSInterface.setUpload(_upload);
		// 客户端与web页面交互
		_webView.addJavascriptInterface(webViewJSInterface, "melrimex");

		// 缓存模式
		_webViewSetting.initWebView(WebSettings.LOAD_DEFAULT);

		// 点击返回按钮时回到前一个网页
		_webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A back press is consumed only when the WebView has history; returning false lets
				// the activity handle back itself.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (_webView.canGoBack()) {
						_webView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
				}
				return false;
			}
		});

		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.e(TAG, "onPageFinished");
				// Runs after both successful and failed loads, so the flag decides whether the web
				// view is brought back.
				if (!_isLoadError) {
					_noDataView.setVisibility(View.GONE);
					_webView.setVisibility(View.VISIBLE);
					_isLoadError = false;
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// The default implementation cancels the load, so a page with a certificate error
				// is not shown.
				super.onReceivedSslError(view, handler, error);
				LogUtil.e(TAG, "onReceivedSslError");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.e(TAG, "errorCode: " + errorCode + " ,description: "
						+ description + " ,failingUrl: " + failingUrl);
				// Swaps in the no-data view with the retry button and records the error for
				// onPageFinished.
				_noDataView.setVisibility(View.VISIBLE);
				_webView.setVisibility(View.GONE);
				_isLoadError = true;
			}

		});
	}
   
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every case below needs RESULT_OK; any other result only shows a message, and only for
		// the payment request.
		if (resultCode == RESULT_OK) {
			String result = "";
			String error_msg = "";
			String extra_msg = "";
			String result_url = "";

			switch (requestCode) {
			// 支付结果
			case SYBPay.REQUEST_CODE_PAYMENT:
				result = data.getExtras().getString("pay_result");
				result_url = webViewJSInterface.order_no;
				LogUtil.e(TAG, "pay result: " + result + " ,result_url: " + result_url);

				// Only "success" leads to a page load; the fail, cancel and invalid branches do
				// nothing.
				if (result.equals("success")) {
				   Tip.show(this, "支付成功");
				   // For example, order 123 with success loads ...orderid=123&pay_return=success,
				   // and webViewLoadingData then appends its own suffix.
				   _webViewSetting.webViewLoadingData("https://www.shop.example/index.php?&mod=pay&act=afterpay&orderid="+ webViewJSInterface.order_no+"&pay_return="+result);
				} else if (result.equals("fail")) {

				} else if (result.equals("cancel")) {

				} else if (result.equals("invalid")) {

				}
				// ???这些返回值没用到.
				error_msg = data.getExtras().getString("error_msg");
				extra_msg = data.getExtras().getString("extra_msg");

				break;
				
			// 相机拍照 / 相册选图
			case UploadAvatar.REQUEST_CODE_CAMERA:
			case UploadAvatar.REQUEST_CODE_LOCAL:
				String iconPath = null;
				Bitmap bitmap = null;
				
				// A camera capture without an output URI returns a thumbnail bitmap in the "data"
				// extra, while a gallery pick returns a content URI that is decoded through the
				// content resolver.
				if (data.getData() == null) {// 相机拍照图片返回bitmap
					bitmap = (Bitmap) data.getExtras().get("data");
				} else { // 获取到的图片路径,要获取到bitmap
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), data.getData());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				LoadingDialog.create(this);

				// The file name is SystemClock.currentThreadTimeMillis(), the current thread's
				// running time in milliseconds, under data/<package> on external storage.
				iconPath = Environment.getExternalStorageDirectory() + "/data/"
						+ getPackageName() + "/"
						+ SystemClock.currentThreadTimeMillis() + ".jpg";
				UploadAvatar.saveImage(bitmap, iconPath);
				// The upload's outcome comes through the listener: success reloads the current
				// URL, and both outcomes close the loading dialog opened above.
				_upload.uploadAvatar(this, iconPath,
						new UploadAvatar.UploadListener() {

							@Override
							public void onSuccess() {
								_webViewSetting.webViewLoadingData(_webView
										.getUrl());
								LoadingDialog.cancel();
							}

							@Override
							public void onFail() {
								Tip.show(WebviewActivity.this, "上传失败，请重试");
								LoadingDialog.cancel();
							}
						});

				// This reload is requested right after the upload starts, independent of the
				// listener's callbacks.
				_webViewSetting.webViewLoadingData(_webView.getUrl());
				break;
			case Constant.REQUEST_CODE_LOGIN: // 登录成功，刷新页面，加载个人数据
				LogUtil.e(TAG, "login success");
				// Reloading the current URL lets the page pick up the new login cookies during
				// webViewLoadingData.
				_webViewSetting.webViewLoadingData(_webView.getUrl());
				break;
			}// switch
		}else{
			if(requestCode == SYBPay.REQUEST_CODE_PAYMENT){
				Tip.show(this, "取消支付");
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
