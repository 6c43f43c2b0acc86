/*
 * Shows a bottom popup listing share targets and sends the ShareData to the one picked. show
 * builds the popup with a grid backed by PlatformAdapter. A tap goes to getImage, which may first
 * download the picture, and then to share, which either fills that platform's ShareSDK parameters
 * or copies the link. Share results arrive through the PlatformActionListener callbacks, which
 * forward a message code to handler so that toasts and dismissal run on the handler's thread.
 * _isShowing is set true by show and cleared by the popup's dismiss listener.
 */
package com.melrimex.android.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrimex.android.R;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

/**
 * 分享列表
 */
public class SharePopWindow implements OnClickListener, PlatformActionListener {
  /**
   * True from show until the popup's dismiss listener clears it, which covers dismiss() and any
   * other way the popup closes.
   */
  public boolean _isShowing;

  private static final String TAG = SharePopWindow.class.getSimpleName();
  private Context _context;
  private PopupWindow _pop;
  private ShareData _data;

  /**
   * These indices must equal the order of PlatformAdapter's icon and name arrays, because share
   * dispatches directly on the tapped grid position.
   */
  private static final int SHARE_POSITION_WECHAT = 0;
  private static final int SHARE_POSITION_WECHAT_MOMENTS = 1;
  private static final int SHARE_POSITION_SINA = 2;
  private static final int SHARE_POSITION_QZONE = 3;
  private static final int SHARE_POSITION_QQ = 4;
  private static final int SHARE_POSITION_TWITTER = 5;
  private static final int SHARE_POSITION_FB = 6;
  private static final int SHARE_POSITION_COPY = 7;

  public SharePopWindow(Context context, ShareData data) {
    this._context = context;
    this._data = data;
  }

  /**
   * Builds and displays a new popup on every call, full width at the bottom of the screen, with
   * the cancel button wired to onClick. _pop then refers to the newest popup, so dismiss closes
   * only that one.
   */
  private void initPopWindow() {
    View popView = LayoutInflater.from(_context).inflate(R.layout.popwindow_share, null);

    GridView gridView = (GridView) popView.findViewById(R.id.share_gridview);
    gridView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getImage(position);
      }
    });
    gridView.setAdapter(new PlatformAdapter(_context));
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    popView.findViewById(R.id.share_cancel).setOnClickListener(this);

    // The popup is created unfocusable, and setFocusable(true) is applied before showAtLocation so
    // the displayed window takes focus.
    _pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    _pop.setAnimationStyle(R.style.popupwindow_up_down_fast);
    _pop.setFocusable(true);
    _pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    _pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				_isShowing = false;
			}
		});
  }

  public void show() {
    // initPopWindow both builds and displays the popup, so the flag is raised only once it is on
    // screen.
    initPopWindow();
    _isShowing = true;
  }

  public void dismiss() {
    // Does nothing until show has built _pop.
    if (_pop != null) {
      _pop.dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.share_cancel:
        dismiss();
        break;

      default:
        break;
    }
  }

  /**
   * Built without a Looper argument, so it is bound to the thread that constructs this object. The
   * ShareSDK callbacks post code 1 for success, 2 for failure and 3 for cancel, and the toasts
   * then run on that thread. Only success closes the popup; failure and cancel leave it open so
   * another target can be chosen.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1: // 成功
          Tip.show(_context, "分享成功~");
          dismiss();
          LogUtil.e(TAG, "onComplete");
          break;

        case 2: // 失败
          Tip.show(_context, "分享失败~");
          LogUtil.e(TAG, "onError");
          break;

        case 3: // 取消
          Tip.show(_context, "分享取消~");
          LogUtil.e(TAG, "onCancel");
          break;
      }
    }
  };

  @Override
  public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
    Message msg = new Message();
    msg.what = 1;
    handler.sendMessage(msg);
  }

  @Override
  public void onError(Platform platform, int i, Throwable throwable) {
    Message msg = new Message();
    msg.what = 2;
    handler.sendMessage(msg);
    throwable.printStackTrace();
  }

  @Override
  public void onCancel(Platform platform, int i) {
    Message msg = new Message();
    msg.what = 3;
    handler.sendMessage(msg);
  }

  /**
   * Fills the platform's ShareParams from _data and passes them to ShareSDK. The two WeChat
   * targets send the bitmap as image data, QQ and QZone send the image URL, and Twitter and
   * Facebook send the bitmap together with the site. A position outside 0 to 7 matches no case and
   * does nothing.
   */
  private void share(int position) {
    Platform pf;
    switch (position) {
      case SHARE_POSITION_WECHAT: // 微信好友
        pf = ShareSDK.getPlatform(_context, Wechat.NAME);
        Wechat.ShareParams wechatSP = new Wechat.ShareParams();
        wechatSP.title = _data.getTitle();
        wechatSP.text = _data.getText();
        wechatSP.url = _data.getUrl();
        wechatSP.shareType = _data.getShareType();
        wechatSP.imageData = _data.getBitmap();

        pf.share(wechatSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        break;

      case SHARE_POSITION_WECHAT_MOMENTS: // 微信朋友圈
        pf = ShareSDK.getPlatform(_context, WechatMoments.NAME);
        WechatMoments.ShareParams wechatMomentsSP = new WechatMoments.ShareParams();
        wechatMomentsSP.title = _data.getTitle();
        wechatMomentsSP.text = _data.getText();
        wechatMomentsSP.url = _data.getUrl();
        wechatMomentsSP.shareType = _data.getShareType();
        wechatMomentsSP.imageData = _data.getBitmap();

        pf.share(wechatMomentsSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        break;

      case SHARE_POSITION_SINA: // 新浪微博
    	pf = ShareSDK.getPlatform(_context, SinaWeibo.NAME);
        SinaWeibo.ShareParams sinaWeiboSP = new SinaWeibo.ShareParams();

        // Weibo takes a single text field, so text, title and URL are joined with no separator;
        // for example, text "A", title "B" and url "C" give "ABC".
        sinaWeiboSP.text = _data.getText() + _data.getTitle() + _data.getUrl();
        String imgUrl = _data.getImageUrl();
        LogUtil.e(TAG, "image url: " + imgUrl);
        // Only a .cn server name becomes .com; the path is kept, and there may be no picture.
        if (imgUrl != null) {
          // $1 keeps the scheme and the host up to ".cn", and \b requires a non-word character or
          // the end of the string after "cn", so a host part such as ".cnx" is left unchanged.
          imgUrl = imgUrl.replaceFirst("^(\\w+://[^/]*)\\.cn\\b", "$1.com");
        }
        sinaWeiboSP.imageUrl = imgUrl;

        pf.share(sinaWeiboSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        LogUtil.e(TAG, "image url: " + imgUrl);
        break;

      case SHARE_POSITION_QZONE: // QQ空间
    	pf = ShareSDK.getPlatform(_context, QZone.NAME);
        QZone.ShareParams qzoneSP = new QZone.ShareParams();
        qzoneSP.title = _data.getTitle();
        qzoneSP.text = _data.getText();
        // QZone receives the same share URL both as the site link and as the title link.
        qzoneSP.siteUrl = _data.getUrl();
        qzoneSP.titleUrl = _data.getUrl();
        qzoneSP.imageUrl = _data.getImageUrl();

        pf.share(qzoneSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        break;

      case SHARE_POSITION_QQ: // QQ
    	pf = ShareSDK.getPlatform(_context, QQ.NAME);
        QQ.ShareParams qqSP = new QQ.ShareParams();
        qqSP.title = _data.getTitle();
        qqSP.text = _data.getText();
        qqSP.titleUrl = _data.getUrl();
        qqSP.imageUrl = _data.getImageUrl();

        pf.share(qqSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        break;

      case SHARE_POSITION_TWITTER: // Twitter
    	pf = ShareSDK.getPlatform(_context, Twitter.NAME);
        Twitter.ShareParams twitterSP = new Twitter.ShareParams();
        twitterSP.text = _data.getText();
        twitterSP.setSite(_data.getSite());
        twitterSP.setImageData(_data.getBitmap());
        twitterSP.setTitle(_data.getTitle());

        pf.share(twitterSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        break;

      case SHARE_POSITION_FB: // FaceBook
    	pf = ShareSDK.getPlatform(_context, Facebook.NAME);
        Facebook.ShareParams fbSP = new Facebook.ShareParams();
        fbSP.text = _data.getText();
        fbSP.setTitle(_data.getTitle());
        fbSP.setImageData(_data.getBitmap());
        fbSP.setSite(_data.getSite());

        pf.share(fbSP);
        pf.setPlatformActionListener(this); // 设置分享事件回调
        break;

      case SHARE_POSITION_COPY: // 复制链接
        // Uses the older android.text.ClipboardManager, whose setText takes plain text directly.
        ClipboardManager clip = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This copies the link, then closes the popup before showing the confirmation.
        clip.setText(_data.getUrl());
        dismiss();
        Tip.show(_context, "已复制到剪贴板");
        break;
    }
  }

  /**
   * Downloads the picture first only when WeChat or Moments is chosen, an image URL exists and no
   * bitmap is cached, because those two targets send image bytes. On success the bitmap is stored
   * in _data, so later shares skip the download. On failure only a toast appears and nothing is
   * shared, and a cancelled load does nothing. Every other case shares at once.
   */
  public void getImage(final int position){

    if(_data.getImageUrl()!=null&&_data.getBitmap()==null&&(position==SHARE_POSITION_WECHAT||position==SHARE_POSITION_WECHAT_MOMENTS)) {
      ImageLoader.getInstance().loadImage(_data.getImageUrl(), new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
          Tip.show(_context, "分享失败，请稍后再试~");
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
          _data.setBitmap(bitmap);
          share(position);
          LogUtil.e(TAG, "get pic success, share it!");
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
      });
    }else{
      share(position);
    }
  }
}
