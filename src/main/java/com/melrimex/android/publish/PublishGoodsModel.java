/*
 * Fetches three lists (area, brand and category) from the server with one request each and hands
 * them over together. get() fires getInfo once per type. Each reply is parsed into
 * ReturnPublishInfo, and a non-empty list is stored in its field before a message with the type's
 * code is posted to mHandler. The Handler marks that type as received and calls CallBack.onSuccess
 * once all three marks are set. An HTTP failure or an empty list calls onFail at once. The static
 * GetInfoWithId makes one filtered request and answers through its own callback, without this
 * shared state.
 */
package com.melrimex.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class PublishGoodsModel {
    /**
     * These values are both the request selector in getInfo and the Handler message codes, and
     * get() loops from TYPE_AREA to TYPE_CATEGORY, so they must stay 1, 2 and 3.
     */
    public static final int TYPE_AREA = 1, TYPE_BRAND = 2, TYPE_CATEGORY = 3;
    private Context _context;
    private CallBack _callBack;
    private static final String TAG = PublishGoodsModel.class.getSimpleName();
    /**
     * One flag per list type, set on the Handler's thread when that list arrives. Nothing in this
     * class clears them, so once all three are set, each further message calls onSuccess again.
     */
    private boolean _isGetArea, _isGetBrand, _isGetCategory;
    /**
     * Filled by the response callbacks. Each list is written before its message is posted, so the
     * Handler reads a stored list.
     */
    private List<PublishInfoData> _areaList, _brandList, _categoryList;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the model. The flag updates and onSuccess run on that thread, and creating the model
     * on a thread without a Looper throws.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_AREA:
                    _isGetArea = true;
                    break;
                case TYPE_BRAND:
                    _isGetBrand = true;
                    break;
                case TYPE_CATEGORY:
                    _isGetCategory = true;
                    break;
            }
            // report success only once all three lists have arrived
            if (_isGetCategory && _isGetBrand && _isGetArea)
                _callBack.onSuccess(_areaList, _brandList, _categoryList);
        }

    };

    /**
     * Only stores references; no request is sent until get() or getInfo() is called.
     */
    public PublishGoodsModel(Context _context, CallBack _callBack) {
        this._context = _context;
        this._callBack = _callBack;
    }

    /**
     * Sends the requests for types 1, 2 and 3 one after another. Replies may arrive in any order,
     * and onSuccess waits for the last of them.
     */
    public void get() {
        for (int type = TYPE_AREA; type <= TYPE_CATEGORY; type++) {
            getInfo(type);
        }
    }

    /**
     * Every request carries mod=product and an act chosen by type. A type outside 1 to 3 sends no
     * act, and its reply matches no case below, so it reports nothing.
     */
    public void getInfo(final int type) {
        RequestParams params = new RequestParams();
        params.put("mod", "product");
        if (type == TYPE_CATEGORY) {
            params.put("act", "getlist_category");
        } else if (type == TYPE_AREA) {
            params.put("act", "getlist_area");
        } else if (type == TYPE_BRAND) {
            params.put("act", "getlist_brand");
        }
        HttpUtil.post(_context, "", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.e(TAG, "get info: " + new String(responseBody));
                ReturnPublishInfo returnPublishInfo = new Gson().fromJson(
                        new String(responseBody), ReturnPublishInfo.class);
                switch (type) {
                    case TYPE_CATEGORY:
                        // Only a non-empty list is stored and marks its type as received. An empty
                        // one leaves that type unmarked and is reported as onFail.
                        if (returnPublishInfo.getResult().getCategory().size() > 0) {
                            _categoryList = returnPublishInfo.getResult().getCategory();
                            // Posting the message instead of setting the flag here keeps every
                            // flag change on the Handler's thread.
                            mHandler.sendEmptyMessage(TYPE_CATEGORY);
                        } else {
                            _callBack.onFail();
                        }
                        break;
                    case TYPE_BRAND:
                        if (returnPublishInfo.getResult().getBrand().size() > 0) {
                            _brandList = returnPublishInfo.getResult().getBrand();
                            mHandler.sendEmptyMessage(TYPE_BRAND);
                        } else {
                            _callBack.onFail();
                        }
                        break;
                    case TYPE_AREA:
                        if (returnPublishInfo.getResult().getArea().size() > 0) {
                            _areaList = returnPublishInfo.getResult().getArea();
                            mHandler.sendEmptyMessage(TYPE_AREA);
                        } else {
                            _callBack.onFail();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.e(TAG, "get info fail: " + statusCode);
                // Reports at once, without retry, while the other requests keep running. Failures
                // and empty lists together can call onFail up to three times for one get().
                _callBack.onFail();
            }
        });
    }

    /**
     * onSuccess receives the lists in area, brand, category order. Each onFail stands for one
     * failed or empty request.
     */
    public interface CallBack {
        public void onSuccess(List<PublishInfoData> areaList, List<PublishInfoData> brandList,
                              List<PublishInfoData> categoryList);
        public void onFail();
    }

    /**
     * In onSuccess exactly one list is non-null: categories when no category id was given, brands
     * otherwise.
     */
    public interface GetInfoWithIdCallBack {
        public void onSuccess(List<PublishInfoData> categoryList,
                              List<PublishInfoData> brandList);
        public void onFail();
    }

    /**
     * A null categoryid asks for the categories of brandid. Any other value asks for the brands of
     * that category and leaves brandid out. For example, categoryid "7" sends act=getlist_brand
     * with categoryid=7 and answers onSuccess(null, brands). The callback is called straight from
     * the response handler, without the instance Handler.
     */
    public static void GetInfoWithId(Context context, final String categoryid, String brandid,
                                     final GetInfoWithIdCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("mod", "product");
        if (categoryid == null) {
            params.put("act", "getlist_category");
            params.put("brandid", brandid);
        } else {
            params.put("act", "getlist_brand");
            params.put("categoryid", categoryid);
        }
        HttpUtil.post(context, "", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                LogUtil.e(TAG, "categoryid: " + categoryid + " ,result: " + result);
                ReturnPublishInfo returnPublishInfo = new Gson().fromJson(
                        result, ReturnPublishInfo.class);
                if (categoryid == null) {
                    if (returnPublishInfo.getResult().getCategory().size() > 0)
                        callBack.onSuccess(returnPublishInfo.getResult().getCategory(), null);
                    else
                        callBack.onFail();
                } else {
                    if (returnPublishInfo.getResult().getBrand().size() > 0)
                        callBack.onSuccess(null, returnPublishInfo.getResult().getBrand());
                    else
                        callBack.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.onFail();
            }
        });
    }
}
