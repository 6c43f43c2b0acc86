package com.melrimex.android.publish;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布商品；Extra 中有 productId 时读取该商品并编辑它
 */
public class PublishGoodsActivity extends PublishBaseActivity implements View.OnClickListener {
    private static final String TAG = PublishGoodsActivity.class.getSimpleName();
    private EditText _nameET, _priceET, _amountET, _descriptionET;
    private TextView _areaTV, _categoryTV, _brandTV;
    private List<PublishInfoData> _areaList, _brandList, _categoryList;
    /**
     * 编辑的商品 id，发布新商品时为 null
     */
    private String _productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_goods);
        _productId = getIntent().getStringExtra("productId");
        CommonLogic.initActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(_productId == null ? R.string.title_publish_goods : R.string.title_edit_goods);
        _nameET = (EditText) findViewById(R.id.publish_goods_name);
        _priceET = (EditText) findViewById(R.id.publish_goods_price);
        _amountET = (EditText) findViewById(R.id.publish_goods_amount);
        _descriptionET = (EditText) findViewById(R.id.publish_goods_description);
        _areaTV = (TextView) findViewById(R.id.publish_goods_area);
        _categoryTV = (TextView) findViewById(R.id.publish_goods_category);
        _brandTV = (TextView) findViewById(R.id.publish_goods_brand);
        _areaTV.setOnClickListener(this);
        _categoryTV.setOnClickListener(this);
        _brandTV.setOnClickListener(this);
        initImgList(5);
        new PublishGoodsModel(this, new PublishGoodsModel.CallBack() {
            @Override
            public void onSuccess(List<PublishInfoData> areaList, List<PublishInfoData> brandList,
                                  List<PublishInfoData> categoryList) {
                _areaList = areaList;
                _brandList = brandList;
                _categoryList = categoryList;
            }

            @Override
            public void onFail() {
                Tip.show(PublishGoodsActivity.this, getString(R.string.tip_publish_list_fail));
            }
        }).get();
        if (_productId != null) {
            loadGoods();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_goods_area:
                choose(_areaTV, _areaList, null);
                break;
            case R.id.publish_goods_category:
                choose(_categoryTV, _categoryList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        narrowBrand((String) _categoryTV.getTag());
                    }
                });
                break;
            case R.id.publish_goods_brand:
                choose(_brandTV, _brandList, null);
                break;
        }
    }

    /**
     * 换了分类后品牌只能从该分类的品牌中重选
     */
    private void narrowBrand(String categoryId) {
        setChoice(_brandTV, null, "");
        _brandList = null;
        PublishGoodsModel.GetInfoWithId(this, categoryId, null, new PublishGoodsModel.GetInfoWithIdCallBack() {
            @Override
            public void onSuccess(List<PublishInfoData> categoryList, List<PublishInfoData> brandList) {
                _brandList = brandList;
            }

            @Override
            public void onFail() {
                _brandList = new ArrayList<PublishInfoData>();
                Tip.show(PublishGoodsActivity.this, getString(R.string.tip_publish_no_brand));
            }
        });
    }

    private void loadGoods() {
        RequestParams params = new RequestParams();
        params.put("mod", "product");
        params.put("act", "detail");
        params.put("productid", _productId);
        HttpUtil.post(this, "", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.e(TAG, "goods detail: " + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("status") == 1) {
                        fill(new Gson().fromJson(jsonObject.getJSONObject("result").toString(),
                                ReturnGoodsInfoDTO.class));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Tip.show(PublishGoodsActivity.this, getString(R.string.tip_publish_load_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tip.show(PublishGoodsActivity.this, getString(R.string.tip_publish_load_fail));
            }
        });
    }

    private void fill(ReturnGoodsInfoDTO goods) {
        _nameET.setText(goods.getPname());
        _priceET.setText(goods.getPrice());
        _amountET.setText(goods.getAmount());
        _descriptionET.setText(goods.getDescription());
        setChoice(_areaTV, goods.getArea().getId(), goods.getArea().getIname());
        setChoice(_categoryTV, goods.getCategoryid(), goods.getCategory().getIname());
        setChoice(_brandTV, goods.getBrandid(), goods.getBrand().getIname());
        // 远程图片，RecyclerViewAdapter 加载后换成本地副本
        String[] imgs = {goods.getImagepath0(), goods.getImagepath1(), goods.getImagepath2(),
                goods.getImagepath3(), goods.getImagepath4()};
        for (String img : imgs) {
            if (!TextUtils.isEmpty(img)) {
                addImg(img);
            }
        }
    }

    @Override
    protected void publish() {
        if (isEmpty(_nameET, _priceET, _amountET, _areaTV, _categoryTV, _brandTV)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mod", "product");
        if (_productId == null) {
            params.put("act", "add");
        } else {
            params.put("act", "edit");
            params.put("productid", _productId);
        }
        params.put("pname", getText(_nameET));
        params.put("price", getText(_priceET));
        params.put("amount", getText(_amountET));
        params.put("description", getText(_descriptionET));
        params.put("areaid", (String) _areaTV.getTag());
        params.put("categoryid", (String) _categoryTV.getTag());
        params.put("brandid", (String) _brandTV.getTag());
        if (putImgs(params)) {
            post(params);
        }
    }
}
