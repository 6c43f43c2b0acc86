/*
 * Lets the user bind a phone number or an email address to the account. The integer "type" extra
 * is read once in init and decides three things: the title, the hint and tip text, and which field
 * name the update request sends. The done menu item calls bindData, which posts a user updatefield
 * request through HttpUtil while a loading dialog shows. It then maps the returned status code to
 * a toast. The views must be looked up before init touches them, so initView runs before any
 * type-specific text is set.
 */
package com.melrimex.android.login.binding;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.common.LoadingDialog;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BindingActivity用于绑定手机或者绑定邮箱
 * <p>
 * 此功能Extra中必须传入一个参数"type"作为类型，若Type=1
 * 则为绑定手机，Type=2则为绑定邮箱
 */
public class BindingActivity extends BaseActivity{

    private static final String TAG = BindingActivity.class.getSimpleName();
    /**
     * 1 means phone and 2 means email; any other value, including the default 0 when the extra is
     * missing, keeps the layout's own text and sends no field or value in bindData.
     */
    private int _type;
    private ActionBar _actionBar;
    private EditText _eT;
    private TextView _tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);

        init();
    }

    /**
     * Reads the type first, then configures the action bar through CommonLogic, and only then
     * fills in text for the chosen mode.
     */
    private void init() {
        _type = getIntent().getIntExtra("type", 0);

        _actionBar = getSupportActionBar();
        CommonLogic.initActionBar(_actionBar);
        // Must come before the branches below, because _eT and _tip stay null until they are
        // found.
        initView();
        if (_type == 1) {
            _actionBar.setTitle("绑定手机");
            _eT.setHint("请输入手机号");
            _tip.setText("绑定手机");
        } else if (_type == 2) {
            _actionBar.setTitle("绑定邮箱");
            _eT.setHint("请输入邮箱");
            _tip.setText("绑定邮箱");
        }
        // Looks up the same two views again, so the fields keep pointing at the same widgets.
        initView();

    }

    private void initView() {
        _eT = (EditText) findViewById(R.id.binding_edittext);
        _tip = (TextView) findViewById(R.id.binding_tip);
    }

    /**
     * Only an empty field is rejected; text made only of spaces passes this check and is sent
     * trimmed.
     */
    private void bindData(){
        String phone = _eT.getText().toString();
        if(TextUtils.isEmpty(phone)){
            Tip.show(this, "请输入正确的手机号");
        } else {
            // The dialog opens before the request is built and is dismissed in both callbacks.
            LoadingDialog.create(this);
            RequestParams rp = new RequestParams();
            rp.put("mod", "user");
            rp.put("act", "updatefield");
            rp.put("subact", "user");
            // With type 1 the request carries field=tel and the trimmed input under "tel"; type 2
            // uses "email" as both the field value and the key.
            if (_type == 1) {
                rp.put("field", "tel");
                rp.put("tel", _eT.getText().toString().trim());
            } else if (_type == 2) {
                rp.put("field", "email");
                rp.put("email", _eT.getText().toString().trim());
            }

            HttpUtil.post(this, "", rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.e(TAG, "BIND DATA: " + new String(bytes));
                    LoadingDialog.cancel();
                    String result = new String(bytes);
                    try {
                        // The body must be JSON with an "srcode" object holding a "statuscode"
                        // string; if a key is missing, JSONException is thrown and only printed,
                        // so no toast appears.
                        JSONObject jo = new JSONObject(result);
                        String statuscode = jo.getJSONObject("srcode").getString("statuscode");
                        // Two specific codes get their own messages, and every other code shows
                        // the retry message.
                        if(statuscode.equals("010056")){
                            Tip.show(BindingActivity.this, "绑定手机号成功");
                        } else if(statuscode.equals("010057")){
                            Tip.show(BindingActivity.this, "已存在本手机号");
                        } else {
                            Tip.show(BindingActivity.this, "绑定失败，请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On a network failure only the dialog is dismissed, and the user sees no
                    // message.
                    LoadingDialog.cancel();

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bingding, menu);
        // Forces the done item into the action bar, so bindData can always be reached with one
        // tap.
        MenuItemCompat.setShowAsAction(
                menu.findItem(R.id.action_done),
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the activity and done starts bindData; both cases still return the
        // superclass result.
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                bindData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
