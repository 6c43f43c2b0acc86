package com.melrimex.android.fashion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.fashion.collocation.CollocationActivity;
import com.melrimex.android.fashion.collocation.DrawingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollocationTest {
    private String prefix;

    @Before
    public void setUp() {
        prefix = TestSupport.server().baseUrl() + "res";
    }

    @Test
    public void probe() {
        CollocationActivity editor = Robolectric.buildActivity(CollocationActivity.class).setup().get();
        DrawingView view = (DrawingView) editor.findViewById(R.id.collocation_drawingview);
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("url", "red.png").putExtra("id", "101").putExtra("resrc_prefix", prefix));
        TestSupport.waitUntil(() -> view.getBitmaps().size() == 1);
        System.out.println("BITMAP " + view.getBitmaps().get(0).getBitmap().getWidth() + " " + view.getWidth() + "x" + view.getHeight());
    }
}
