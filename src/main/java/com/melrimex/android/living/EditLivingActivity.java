/*
 * Screen for publishing a live post. It supplies the description field, an image limit of 5 and
 * the request parameters. The base class's helpers check the text, attach the images and send the
 * request.
 */
package com.melrimex.android.living;

import android.os.Bundle;
import android.widget.EditText;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;
import com.melrimex.android.publish.PublishBaseActivity;
import com.loopj.android.http.RequestParams;

/**
 * 发布动态：文字和最多五张图片
 */
public class EditLivingActivity extends PublishBaseActivity {
    private EditText _descriptionET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_living);
        CommonLogic.initActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(R.string.title_edit_living);
        _descriptionET = (EditText) findViewById(R.id.edit_living_description);
        initImgList(5);
    }

    @Override
    protected void publish() {
        // An empty description stops publishing before any request is built.
        if (isEmpty(_descriptionET)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mod", "live");
        params.put("act", "add");
        params.put("description", getText(_descriptionET));
        // post is reached only when putImgs returns true.
        if (putImgs(params)) {
            post(params);
        }
    }
}
