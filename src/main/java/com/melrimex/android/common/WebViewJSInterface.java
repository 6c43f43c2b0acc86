/*
 * Bridge object whose @JavascriptInterface methods let page scripts open native screens, start
 * payment, share, pick an avatar and toggle a chat panel. Each method posts a Runnable to
 * mHandler, so the work runs on the thread that built the bridge rather than the WebView's bridge
 * thread. Methods that take a string parse it as a JSON object; when a key is missing they return
 * early, only log, or show a toast. Several methods check the login state in AccountSystem first
 * and route to LoginActivity with REQUEST_CODE_LOGIN, whose result the hosting fragment uses to
 * reload. _context must be an Activity for every method that casts it.
 */
package com.melrimex.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.fashion.collocation.CollocationActivity;
import com.melrimex.android.hx.chat.ChatActivity;
import com.melrimex.android.living.EditLivingActivity;
import com.melrimex.android.living.LivingDetailActivity;
import com.melrimex.android.login.LoginActivity;
import com.melrimex.android.login.binding.BindingActivity;
import com.melrimex.android.mine.UploadAvatar;
import com.melrimex.android.pay.SYBPay;
import com.melrimex.android.publish.PublishGoodsActivity;
import com.melrimex.android.publish.PublishMissionActivity;
import com.melrimex.android.share.ShareData;
import com.melrimex.android.share.SharePopWindow;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSInterface {
    /**
     * Used to start activities and, cast to Activity, for startActivityForResult and finish.
     * CommonFragment passes its activity here.
     */
    private Context _context;
    private UploadAvatar _upload;
    private static final String TAG = WebViewJSInterface.class.getSimpleName();
    /**
     * Optional panel toggled by hideGroupChat and showGroupChat; both do nothing while it is
     * unset.
     */
    private RelativeLayout _chatLayout;
    /**
     * Bound to the Looper of the thread that constructs the bridge; every bridge call is posted
     * here.
     */
    private Handler mHandler = new Handler();
    public WebViewJSInterface(Context context) {
        this._context = context;
    }

    public void setGroupChatUI(RelativeLayout layout) {
        _chatLayout = layout;
    }

    public void setUpload(UploadAvatar u) {
        LogUtil.e(TAG, "upload'");
        _upload = u;
    }

    @JavascriptInterface
    public void login() {
        // Started for a result so that the login outcome returns with REQUEST_CODE_LOGIN to the
        // host's onActivityResult.
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "click login");
                ((Activity) _context).startActivityForResult(new Intent(_context, LoginActivity.class), Constant.REQUEST_CODE_LOGIN);
            }
        });
    }

    /**
     * Overwritten by each pay call as soon as its JSON is parsed, before the remaining keys are
     * read, so it changes even when a later key is missing.
     */
    public String order_no;
    @JavascriptInterface
    public void openLiveDetail(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call live detail, json: " + json);
                String groupId = null;
                String url = null;
                String groupName = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    groupId = jsonObject.getString("chatCgId");
                    groupName = jsonObject.getString("chatTitle");
                    String host = jsonObject.getString("host");
                    url = host + jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Without login info, only the login screen is started; the detail screen opens
                // only when login info already exists.
                if (!AccountSystem.instance(_context).isHaveLoginInfo()) {
                    ((Activity) _context).startActivityForResult(new Intent(_context, LoginActivity.class), Constant.REQUEST_CODE_LOGIN);
                } else {
                    // im 聊天 1点对点 2 点对
                    Intent intent = new Intent(_context, LivingDetailActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("url", url);
                    // chatType 2 here and 1 in openChatSingle tell apart the two chat kinds named
                    // in the comment above.
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupName", groupName);
                   _context.startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void openPublishGoods() {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "click openPublishGoods: ");
                ((Activity) _context).startActivity(new Intent(_context, PublishGoodsActivity.class));
            }
        });
    }

    @JavascriptInterface
    public void openChatSingle(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call openChatSingle, userId: " + json);
                if (!AccountSystem.instance(_context).isHaveLoginInfo()) {
                    ((Activity) _context).startActivityForResult(new Intent(_context, LoginActivity.class), Constant.REQUEST_CODE_LOGIN);
                } else {
                    String userId = null;
                    String userName = null;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        userId = jsonObject.getString("chatter");
                        userName = jsonObject.getString("chatterName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // im 聊天 1点对点 2 点对
                    if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                        Intent intent = new Intent(_context, ChatActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("chatType", 1);
                        _context.startActivity(intent);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void closeContext() {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call goback");
                ((Activity) _context).finish();
            }
        });
    }

    @JavascriptInterface
    public void goback() {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call goback");
                ((Activity) _context).finish();
            }
        });
    }

    @JavascriptInterface
    public void hideGroupChat() {
        mHandler.post(new Runnable() {
            public void run() {
                if (_chatLayout != null) {
                    _chatLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showGroupChat() {
        mHandler.post(new Runnable() {
            public void run() {
                if (_chatLayout != null) {
                    _chatLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void share(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call share: " + json);
                String title = null;
                String text = null;
                String imgUrl = null;
                String siteUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    title = jsonObject.getString("title");
                    text = jsonObject.getString("text");
                    imgUrl = jsonObject.getString("imgUrl");
                    siteUrl = jsonObject.getString("siteUrl");
                    String rePrefix = jsonObject.getString("rePrefix");
                    String host = jsonObject.getString("host");
                    siteUrl = host + siteUrl;
                    imgUrl = rePrefix + "/" + imgUrl;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                ShareData shareData = new ShareData();
                shareData.setImageUrl(imgUrl);
                shareData.setShareType(4);//图文分享
                shareData.setSite(siteUrl);
                shareData.setText(text);
                shareData.setTitle(title);
                // The same combined site URL fills both the site and url fields of the share.
                shareData.setUrl(siteUrl);
                new SharePopWindow(_context, shareData).show();
            }
        });
    }

    @JavascriptInterface
    public void openPair(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call pair,json : " + json);
                if (AccountSystem.instance(_context).isHaveLoginInfo()) {
                    _context.startActivity(new Intent(_context, CollocationActivity.class));
                } else {
                    _context.startActivity(new Intent(_context, LoginActivity.class));
                }
            }
        });
    }

    @JavascriptInterface
    public void openCreateMission() {
        mHandler.post(new Runnable() {
            public void run() {
                _context.startActivity(new Intent(_context, PublishMissionActivity.class));
            }
        });
    }

    @JavascriptInterface
    public void pay(final String chargeJson) {

        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call pay: " + chargeJson);
                try {
                    JSONObject jsonObject = new JSONObject(chargeJson);
                    order_no = jsonObject.getString("order_no");
                    String amount = jsonObject.getString("amount");
                    String channel = jsonObject.getString("channel");
                    String subject = jsonObject.getString("subject");
                    String body = jsonObject.getString("body");
                    String result_url = jsonObject.getString("result_url");
                    SYBPay.pay(_context, order_no, amount, channel, subject, body, result_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tip.show(_context, "支付失败，请重试");
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadAvatar(final String typeJson) {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "call upload avatar: " + typeJson);
                String temp = typeJson.trim();
                LogUtil.e(TAG, "call upload avatar: " + temp);
                UploadAvatar upload = new UploadAvatar();
                try {
                    int type = new JSONObject(typeJson.trim()).getInt("type");
                    LogUtil.e(TAG, "TYPE: " + type);
                    if (type == 1) {
                        //从本地选择
                        LogUtil.e(TAG, "selectPicFromLocal");
                        upload.selectPicFromLocal(_context);
                    } else {
                        //拍照
                        upload.selectPicFromCamera(_context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void editMission(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                LogUtil.e(TAG, "openCreatMission: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null && jsonObject.getString("wantid") != null) {
                        Intent intent = new Intent(_context, PublishMissionActivity.class);
                        intent.putExtra("wantid", jsonObject.getString("wantid"));
                        _context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openLivePublish() {
        mHandler.post(new Runnable() {
            public void run() {
                _context.startActivity(new Intent(_context, EditLivingActivity.class));
            }
        });
    }

    @JavascriptInterface
    public void openEditGoods(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    LogUtil.e(TAG, "call open edit goods: " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String productId = jsonObject.getString("productid");
                    Intent intent = new Intent(_context, PublishGoodsActivity.class);
                    intent.putExtra("productId",productId);
                    _context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String json) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    LogUtil.e(TAG, "call openBrowser: " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String url = jsonObject.getString("url");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    _context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @JavascriptInterface
    public void updateTel(){
        mHandler.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(_context, BindingActivity.class);
                intent.putExtra("type",1);
                _context.startActivity(intent);
            }
        });
    }
}
