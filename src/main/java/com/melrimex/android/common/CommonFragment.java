/*
 * Shows one web page, chosen by an integer id, inside a WebView and switches to a retry panel when
 * loading fails. newInstance stores the id in the arguments. onCreateView maps the id to a URL
 * under BASEURL, then init binds the views and calls loadUrl. loadUrl builds the WebViewSetting
 * helper, registers the JS bridge, and installs the page clients and the back-key handler. The
 * _isLoadError flag is shared by the error callback, the finish callback and the refresh button.
 * onActivityResult relies on _webViewSetting having been created by loadUrl, and uses it to reload
 * the page after login or payment.
 */
package com.melrimex.android.common;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrimex.android.R;
import com.melrimex.android.pay.SYBPay;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.umeng.analytics.MobclickAgent;

/**
 * 公共的fragment，展示居家、时尚公共部分
 */
public class CommonFragment extends Fragment {
	
	private static String TAG = CommonFragment.class.getSimpleName();
	/**
	 * Page ids accepted by newInstance. Each id maps to a mod value appended to BASEURL in
	 * onCreateView; for example ID_LOOK (2) gives BASEURL + "product".
	 */
	public static final int ID_LIVING = 1;
	public static final int ID_LOOK = 2;
	public static final int ID_FASHION =3;
	public static final int ID_FIND = 4;
	private WebView _webView;
	private WebViewSetting _webViewSetting;
	private LinearLayout _noDataView;
	private Button _refresh;
	/**
	 * Set by onReceivedError and read in onPageFinished, so a page that still finishes after an
	 * error keeps the retry panel shown. The refresh button clears it.
	 */
	private boolean _isLoadError;
	/**
	 * Stays null when the id matches no case in onCreateView, and that null is what WebViewSetting
	 * receives.
	 */
	private String _url = null;
	private final static String BASEURL = "https://shop.example/index.php?mod=";
	
    /**
     * Stores the page id in the arguments bundle under "id", the key onCreateView reads back.
     */
    public static CommonFragment newInstance(int id){
    	CommonFragment mIndexFragment = new CommonFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("id", id);
    	mIndexFragment.setArguments(bundle);
    	return mIndexFragment;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int id = getArguments().getInt("id");
		switch(id){
        case ID_LIVING:
            _url = BASEURL+"live";
            break;
        case ID_LOOK:
            _url = BASEURL+"product";
            break;
        case ID_FASHION:
            _url = BASEURL+"pair";
            break;
        case ID_FIND:
            _url = BASEURL+"want";
            break;
		}
		LogUtil.e(TAG,"load url "+_url);
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_living, null);
		init(view);
		return view;
	}
	
	private void init(View view){
		_webView = (WebView) view.findViewById(R.id.living_webview);
		_noDataView = (LinearLayout) view.findViewById(R.id.living_no_data);//重新刷新view
		_refresh = (Button) view.findViewById(R.id.living_refresh);
		_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared just after the reload starts. The reload's own callbacks
				// then decide which view shows: onReceivedError sets the flag again, otherwise
				// onPageFinished reveals the WebView.
				_webView.reload();
				_isLoadError = false;
			}
		});
		loadUrl();
		
	}
	
	private void loadUrl(){
		// The helper is built with the target URL and is configured further by initWebView below,
		// with LOAD_DEFAULT cache mode.
		_webViewSetting = new WebViewSetting(getActivity(), _webView, _url);
		// Page scripts reach the bridge under the global name "melrimex". The activity is passed
		// as context because the bridge casts it to Activity.
		_webView.addJavascriptInterface(new WebViewJSInterface(getActivity()), "melrimex");
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.e(TAG, "onPageFinished");
				// Reveals the WebView only when no error was reported for this load; otherwise the
				// panel shown by onReceivedError stays visible.
				if (!_isLoadError) {
					_noDataView.setVisibility(View.GONE);
					_webView.setVisibility(View.VISIBLE);
					_isLoadError = false;
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The base WebViewClient cancels the request, so a page with a certificate error
				// does not load; this override only adds a log line.
				super.onReceivedSslError(view, handler, error);
				LogUtil.e(TAG, "onReceivedSslError");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.e(TAG, "errorCode: "+errorCode+" ,"+"description: "+description+" ,"+"failingUrl: "+failingUrl);
				// Swaps to the retry panel and records the error so that a later onPageFinished
				// does not undo the swap.
				_noDataView.setVisibility(View.VISIBLE);
				_webView.setVisibility(View.GONE);
				_isLoadError = true;
			}
		});
		
		_webViewSetting.initWebView(WebSettings.LOAD_DEFAULT);
		_webView.setWebChromeClient(new WebChromeClient(){
			
		});
		
		_webView.setOnKeyListener(new View.OnKeyListener(){

	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Consumes only a back-key press-down, and only while the WebView has history. Any
	            // other case returns false, so the activity handles back as usual.
	            if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)){
	            	if(_webView.canGoBack()){
	            		_webView.goBack();
	                    return true;
	                }
	            }
	            return false;
	        }
	    });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login and a successful payment both reload the WebView's current URL
        // through the helper, so the page reflects the new state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case Constant.REQUEST_CODE_LOGIN:
                LogUtil.e(TAG, "login success");
                _webViewSetting.webViewLoadingData(_webView.getUrl());
                break;
            case SYBPay.REQUEST_CODE_PAYMENT: {
                // 控件显示的结果码
                String result = data.getExtras().getString("pay_result");
                // 显示错误信息(如果有)
                String error_msg = data.getExtras().getString("error_msg");
                // 显示扩展信息(如果有)
                String extra_msg = data.getExtras().getString("extra_msg");
                // 重新加载页面
                _webViewSetting.webViewLoadingData(_webView.getUrl());
                break;
            }
            default:
                break;
            }
        } else if (requestCode == SYBPay.REQUEST_CODE_PAYMENT) {
            // Any non-OK result for the payment request shows a cancelled-payment toast; non-OK
            // login results are ignored.
            Tip.show(getActivity(),"取消支付");
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Reports the activity's resume to MobclickAgent; it pairs with the onPause call below.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
}
