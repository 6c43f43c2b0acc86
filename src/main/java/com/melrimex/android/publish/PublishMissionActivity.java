package com.melrimex.android.publish;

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

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布任务；Extra 中有 wantid 时读取该任务并编辑它
 */
public class PublishMissionActivity extends PublishBaseActivity implements View.OnClickListener {
    private static final String TAG = PublishMissionActivity.class.getSimpleName();
    private EditText _nameET, _descriptionET, _rewardMinET, _rewardMaxET, _beginTimeET, _endTimeET;
    private TextView _brandTV, _categoryTV;
    private List<PublishInfoData> _brandList, _categoryList;
    /**
     * 编辑的任务 id，发布新任务时为 null
     */
    private String _wantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission);
        _wantId = getIntent().getStringExtra("wantid");
        CommonLogic.initActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(_wantId == null ? R.string.title_publish_mission : R.string.title_edit_mission);
        _nameET = (EditText) findViewById(R.id.publish_mission_name);
        _descriptionET = (EditText) findViewById(R.id.publish_mission_description);
        _brandTV = (TextView) findViewById(R.id.publish_mission_brand);
        _categoryTV = (TextView) findViewById(R.id.publish_mission_category);
        _rewardMinET = (EditText) findViewById(R.id.publish_mission_rewardmin);
        _rewardMaxET = (EditText) findViewById(R.id.publish_mission_rewardmax);
        _beginTimeET = (EditText) findViewById(R.id.publish_mission_begintime);
        _endTimeET = (EditText) findViewById(R.id.publish_mission_endtime);
        _brandTV.setOnClickListener(this);
        _categoryTV.setOnClickListener(this);
        initImgList(3);
        new PublishGoodsModel(this, new PublishGoodsModel.CallBack() {
            @Override
            public void onSuccess(List<PublishInfoData> areaList, List<PublishInfoData> brandList,
                                  List<PublishInfoData> categoryList) {
                _brandList = brandList;
                _categoryList = categoryList;
                // 任务只存品牌和分类的 id，名称要从列表里找，所以列表到了再读任务
                if (_wantId != null) {
                    loadMission();
                }
            }

            @Override
            public void onFail() {
                Tip.show(PublishMissionActivity.this, getString(R.string.tip_publish_list_fail));
            }
        }).get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_mission_brand:
                choose(_brandTV, _brandList, null);
                break;
            case R.id.publish_mission_category:
                choose(_categoryTV, _categoryList, null);
                break;
        }
    }

    private void loadMission() {
        RequestParams params = new RequestParams();
        params.put("mod", "want");
        params.put("act", "detail");
        params.put("wantid", _wantId);
        HttpUtil.post(this, "", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.e(TAG, "mission detail: " + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("status") == 1) {
                        fill(new Gson().fromJson(jsonObject.getJSONObject("result").toString(),
                                ReturnMissionInfoDTO.class));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Tip.show(PublishMissionActivity.this, getString(R.string.tip_publish_load_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tip.show(PublishMissionActivity.this, getString(R.string.tip_publish_load_fail));
            }
        });
    }

    private void fill(ReturnMissionInfoDTO mission) {
        _nameET.setText(mission.getWname());
        _descriptionET.setText(mission.getDescription());
        setChoice(_brandTV, _brandList, mission.getBrandid());
        setChoice(_categoryTV, _categoryList, mission.getCategoryid());
        _rewardMinET.setText(mission.getRewardmin());
        _rewardMaxET.setText(mission.getRewardmax());
        _beginTimeET.setText(mission.getBegintime());
        _endTimeET.setText(mission.getEndtime());
        // 远程图片，RecyclerViewAdapter 加载后换成本地副本
        String[] imgs = {mission.getImagepath0(), mission.getImagepath1(), mission.getImagepath2()};
        for (String img : imgs) {
            if (!TextUtils.isEmpty(img)) {
                addImg(mission.getReprefix() + "/" + img);
            }
        }
    }

    private static void setChoice(TextView view, List<PublishInfoData> list, String id) {
        for (PublishInfoData data : list) {
            if (data.getId().equals(id)) {
                setChoice(view, id, data.getIname());
            }
        }
    }

    @Override
    protected void publish() {
        if (isEmpty(_nameET, _brandTV, _categoryTV, _rewardMinET, _rewardMaxET, _beginTimeET, _endTimeET)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mod", "want");
        if (_wantId == null) {
            params.put("act", "add");
        } else {
            params.put("act", "edit");
            params.put("wantid", _wantId);
        }
        params.put("wname", getText(_nameET));
        params.put("description", getText(_descriptionET));
        params.put("brandid", (String) _brandTV.getTag());
        params.put("categoryid", (String) _categoryTV.getTag());
        params.put("rewardmin", getText(_rewardMinET));
        params.put("rewardmax", getText(_rewardMaxET));
        params.put("begintime", getText(_beginTimeET));
        params.put("endtime", getText(_endTimeET));
        if (putImgs(params)) {
            post(params);
        }
    }
}
