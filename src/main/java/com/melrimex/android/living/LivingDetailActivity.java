/*
 * Shows a live page in a WebView above a group chat panel. The same panel view goes both to
 * ChatPanel, bound to the group id, and to the JavaScript bridge. The page can then hide or show
 * the chat, while messages still go through ChatPanel.
 */
package com.melrimex.android.living;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.easemob.chat.EMMessage;
import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.WebViewJSInterface;
import com.melrimex.android.common.WebViewSetting;
import com.melrimex.android.hx.chat.ChatPanel;
import com.melrimex.android.utils.LogUtil;

/**
 * 直播详情：网页 + 群聊面板。extras url, groupId, groupName, chatType 2
 */
public class LivingDetailActivity extends BaseActivity {
    private static final String TAG = LivingDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_detail);

        String url = getIntent().getStringExtra("url");
        String groupId = getIntent().getStringExtra("groupId");
        LogUtil.e(TAG, "url: " + url + " ,groupId: " + groupId);
        ActionBar bar = getSupportActionBar();
        CommonLogic.initActionBar(bar);
        bar.setTitle(getIntent().getStringExtra("groupName"));

        // 群聊面板，网页通过 hideGroupChat/showGroupChat 控制显示
        RelativeLayout chatLayout = (RelativeLayout) findViewById(R.id.chat_panel);
        new ChatPanel(this, chatLayout, groupId, EMMessage.ChatType.GroupChat);

        WebView webView = (WebView) findViewById(R.id.living_detail_webview);
        WebViewSetting webViewSetting = new WebViewSetting(this, webView, url);
        WebViewJSInterface webViewJSInterface = new WebViewJSInterface(this);
        webViewJSInterface.setGroupChatUI(chatLayout);
        // 客户端与web页面交互
        webView.addJavascriptInterface(webViewJSInterface, "melrimex");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Called after the bridge and client are attached. addJavascriptInterface affects pages
        // loaded after it, so with this order any page loaded from here on sees the melrimex
        // object.
        webViewSetting.initWebView(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the result of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
