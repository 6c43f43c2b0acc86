/*
 * Drives the publish and edit screens for living posts, goods and missions, opened the way the web
 * page's bridge opens them, against the TestSupport server. setUp logs in on the server and builds
 * a bare host activity. open calls a bridge method bound to that host and builds whatever activity
 * it started. The helpers fill fields, choose list items from dialogs, feed pictures back as
 * ChoosePhotoActivity results and press publish. The server's answer is read from the log, then
 * the stored record and its pictures are fetched from the server and compared.
 */
package com.melrimex.android.publish;

import static com.melrimex.android.TestSupport.params;
import static com.melrimex.android.TestSupport.post;
import static com.melrimex.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.common.ChoosePhotoActivity;
import com.melrimex.android.common.WebViewJSInterface;
import com.melrimex.android.utils.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest {

    /**
     * Plain activity the bridge starts pages from; open reads each page it starts from this
     * activity's shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // The login must answer status 1, or every later request in the test would run without a
        // signed-in account.
        assertEquals(1, post(params("mod", "user", "act", "login", "tel", "13800000001", "password", "user123", "ltype", "android")).getInt("status"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void living_publishedWithTwoPictures() throws Exception {
        // Reads the living post count before publishing, so the count after can be required to
        // grow by exactly one.
        int lives = post(params("mod", "user", "act", "getuser")).getJSONObject("update_number").getInt("live_count");
        Activity a = open(b -> b.openLivePublish());
        type(a, R.id.edit_living_description, "今天的搭配");
        pick(a, 2);
        assertEquals(1, publish(a).getInt("status"));
        assertEquals(lives + 1, post(params("mod", "user", "act", "getuser")).getJSONObject("update_number").getInt("live_count"));
        // sent returns the last logged request to the live module; it carrying imagepath1 but not
        // imagepath2 means exactly two pictures went out, numbered from 0.
        assertTrue(sent("mod=live").contains("imagepath1"));
        assertFalse(sent("mod=live").contains("imagepath2"));
    }

    @Test
    public void goods_publishedWithTwoPictures_thenEdited() throws Exception {
        Activity a = open(b -> b.openPublishGoods());
        type(a, R.id.publish_goods_name, "白衬衫");
        type(a, R.id.publish_goods_price, "99");
        type(a, R.id.publish_goods_amount, "7");
        type(a, R.id.publish_goods_description, "纯棉");
        choose(a, R.id.publish_goods_area, 1);
        assertEquals(3, choose(a, R.id.publish_goods_category, 2)); // 衬衫: brands 1 and 3
        // After that category the brand dialog lists only its two brands, so item 1 is brand 3,
        // which the stored record below must hold as brandid.
        assertEquals(2, choose(a, R.id.publish_goods_brand, 1));
        pick(a, 2);
        // The publish answer's result is the id of the new product, used for the detail request
        // and the edit page.
        String id = publish(a).getString("result");
        JSONObject d = post(params("mod", "product", "act", "detail", "productid", id)).getJSONObject("result");
        // Joins the stored fields into one string so a single comparison shows every mismatch:
        // area item 1 is stored as area 2, brand item 1 as 3, category item 2 as 21.
        assertEquals("白衬衫 99 7 纯棉 2 3 21", d.getString("pname") + " " + d.getString("price") + " " + d.getString("amount")
                + " " + d.getString("description") + " " + d.getJSONObject("area").getString("id") + " " + d.getString("brandid") + " " + d.getString("categoryid"));
        // Goods pictures are stored as full addresses, so no prefix is put before them.
        assertTwoPictures(d, "");

        Activity e = open(b -> b.openEditGoods("{\"productid\":\"" + id + "\"}"));
        // The edit page fills its fields only after loading the product, so the test waits for the
        // name before reading the other fields.
        waitUntil(() -> text(e, R.id.publish_goods_name).equals("白衬衫"));
        assertEquals("99 7 上海 衬衫 蓝海", text(e, R.id.publish_goods_price) + " " + text(e, R.id.publish_goods_amount) + " "
                + text(e, R.id.publish_goods_area) + " " + text(e, R.id.publish_goods_category) + " " + text(e, R.id.publish_goods_brand));
        // The edit page swaps its two remote pictures for local copies; publishing only once both
        // are local lets the record keep both pictures after the edit.
        waitForLocalCopies(e, 2);
        type(e, R.id.publish_goods_price, "88");
        assertEquals(1, publish(e).getInt("status"));
        d = post(params("mod", "product", "act", "detail", "productid", id)).getJSONObject("result");
        // Only the price was changed; name and brand must be left as they were by the edit.
        assertEquals("88 白衬衫 3", d.getString("price") + " " + d.getString("pname") + " " + d.getString("brandid"));
        assertTwoPictures(d, "");
    }

    // NATIVE: pictures decode as they are, so the seed's red and yellow stay different
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goods_seedWithTwoDifferentPictures_editedKeepsBoth() throws Exception {
        // Runs this edit under the second account's server login, before the seed product 101 is
        // opened.
        TestSupport.serverLogin("13800000002", "shop123");
        Activity e = open(b -> b.openEditGoods("{\"productid\":\"101\"}"));
        waitForLocalCopies(e, 2);
        type(e, R.id.publish_goods_price, "189");
        assertEquals(1, publish(e).getInt("status"));
        JSONObject d = post(params("mod", "product", "act", "detail", "productid", "101")).getJSONObject("result");
        assertEquals("189", d.getString("price"));
        byte[][] pictures = assertTwoPictures(d, "");
        // The two stored pictures must differ byte for byte, so one was not saved twice in place
        // of the other.
        assertFalse(Arrays.equals(pictures[0], pictures[1]));
    }

    // NATIVE: the local copy keeps the colour of the picture it was made from
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goods_firstPictureRemovedWhileBothLoad_keepsTheSecond() throws Exception {
        ImageLoader.getInstance().pause(); // a slow network: both pictures still loading
        Activity e = open(b -> b.openEditGoods("{\"productid\":\"101\"}"));
        RecyclerView rows = (RecyclerView) e.findViewById(R.id.publish_img_list);
        // Waits until both rows are bound, so row 0 can be removed while both pictures are still
        // held back.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_publish_cancel).performClick();
        ImageLoader.getInstance().resume();
        // After loading resumes the list must settle at one local copy; a copy made from the
        // removed picture would fail the colour check below.
        waitForLocalCopies(e, 1);
        assertTrue(Color.green(BitmapFactory.decodeFile(imgs(e).get(0)).getPixel(0, 0)) > 128); // yellow, not red
    }

    @Test
    public void goods_emptyAreaList_isToldAsAFailure() throws Exception {
        // Empties the server's area list in place through reflection; kept is a deep copy, and the
        // finally block puts it back even if the wait fails.
        JsonArray areas = ReflectionHelpers.getField(TestSupport.server(), "areas"), kept = areas.deepCopy();
        areas.asList().clear();
        try {
            open(b -> b.openPublishGoods());
            // With no areas the goods page must show the list failure toast; waitUntil polls until
            // that is the latest toast.
            waitUntil(() -> "获取列表失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            areas.addAll(kept);
        }
    }

    @Test
    public void mission_publishedWithTwoPictures_thenEdited() throws Exception {
        Activity a = open(b -> b.openCreateMission());
        type(a, R.id.publish_mission_name, "找一双红鞋");
        type(a, R.id.publish_mission_description, "37码");
        choose(a, R.id.publish_mission_category, 1);
        choose(a, R.id.publish_mission_brand, 2);
        type(a, R.id.publish_mission_rewardmin, "10");
        type(a, R.id.publish_mission_rewardmax, "30");
        type(a, R.id.publish_mission_begintime, "2016-05-01");
        type(a, R.id.publish_mission_endtime, "2016-05-31");
        pick(a, 2);
        // The answer's result is the new mission id.
        String id = publish(a).getString("result");
        JSONObject d = post(params("mod", "want", "act", "detail", "wantid", id)).getJSONObject("result");
        // Category item 1 is stored as 12 and brand item 2 as 3; the rest must come back exactly
        // as typed.
        assertEquals("找一双红鞋 37码 3 12 10 30 2016-05-01 2016-05-31", d.getString("wname") + " " + d.getString("description") + " "
                + d.getString("brandid") + " " + d.getString("categoryid") + " " + d.getString("rewardmin") + " "
                + d.getString("rewardmax") + " " + d.getString("begintime") + " " + d.getString("endtime"));
        // Mission pictures are stored as paths under reprefix, so the prefix and a slash are put
        // before each one before fetching.
        assertTwoPictures(d, d.getString("reprefix") + "/");

        Activity e = open(b -> b.editMission("{\"wantid\":\"" + id + "\"}"));
        // As with goods, the mission edit page fills in after loading, so the name is awaited
        // first.
        waitUntil(() -> text(e, R.id.publish_mission_name).equals("找一双红鞋"));
        assertEquals("外套 蓝海 10 30 2016-05-31", text(e, R.id.publish_mission_category) + " " + text(e, R.id.publish_mission_brand) + " "
                + text(e, R.id.publish_mission_rewardmin) + " " + text(e, R.id.publish_mission_rewardmax) + " " + text(e, R.id.publish_mission_endtime));
        waitForLocalCopies(e, 2);
        type(e, R.id.publish_mission_rewardmax, "50");
        assertEquals(1, publish(e).getInt("status"));
        d = post(params("mod", "want", "act", "detail", "wantid", id)).getJSONObject("result");
        // Only rewardmax was changed; the name must be left as it was.
        assertEquals("50 找一双红鞋", d.getString("rewardmax") + " " + d.getString("wname"));
        assertTwoPictures(d, d.getString("reprefix") + "/");
    }

    @Test
    public void goods_brandClearedByANewCategory_isToldAndNothingSent() throws Exception {
        Activity a = open(b -> b.openPublishGoods());
        type(a, R.id.publish_goods_name, "外套");
        type(a, R.id.publish_goods_price, "1");
        type(a, R.id.publish_goods_amount, "1");
        choose(a, R.id.publish_goods_area, 0);
        choose(a, R.id.publish_goods_brand, 0);
        // Choosing a category after the brand clears the brand field, as the next check requires.
        choose(a, R.id.publish_goods_category, 1);
        assertEquals("", text(a, R.id.publish_goods_brand));
        shadowOf(a).clickMenuItem(R.id.action_publish);
        // Runs the queued work of the menu click, so the toast and any request are done before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
        // No logged request contains act=add, so nothing was sent, and the page stays open for the
        // user to choose a brand.
        assertEquals("", sent("act=add"));
        assertFalse(a.isFinishing());
    }

    /** 像网页里的桥那样打开页面 */
    private Activity open(Consumer<WebViewJSInterface> bridge) throws Exception {
        bridge.accept(new WebViewJSInterface(host));
        // The bridge may start the page through a task on the main looper, so the queue is run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Builds the class named in the intent with that same intent, so the page gets the extras
        // the bridge set.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 点开选择列表(等它加载完)，选第 item 项；返回列表项数 */
    private static int choose(Activity a, int id, int item) {
        // Clicks the field again on each try until a dialog exists, because the list may still be
        // loading when the first click comes.
        waitUntil(() -> {
            a.findViewById(id).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        int count = ShadowAlertDialog.getLatestAlertDialog().getListView().getCount();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Clearing the recorded dialog makes the next choose wait for its own dialog instead of
        // finding this one.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }

    private static void pick(Activity a, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            a.findViewById(R.id.publish_add_img).performClick();
            // Each tap must ask ChoosePhotoActivity for a result; the default true for isUseCamera
            // makes a missing extra fail the check.
            Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(ChoosePhotoActivity.class.getName(), request.getComponent().getClassName());
            assertFalse(request.getBooleanExtra("isUseCamera", true));
            File file = new File(a.getCacheDir(), "pick" + i + ".png");
            // Writes a different small PNG each time, 4x4 then 5x4, so two picked files are never
            // the same.
            ImageIO.write(new BufferedImage(4 + i, 4, BufferedImage.TYPE_INT_RGB), "png", file);
            // Hands the file back as if picked, with its address as the result data.
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each returned picture must have been added to the page's list, giving exactly n entries.
        assertEquals(n, imgs(a).size());
    }

    /** 点发布，等页面关闭，返回服务器的回答(PublishBaseActivity 记在日志里) */
    private static JSONObject publish(Activity a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_publish);
        // The page finishes only after the server answers, so the test polls until it is
        // finishing.
        waitUntil(a::isFinishing);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PublishBaseActivity");
        // Takes the last line logged under that tag and cuts off the "publish: " prefix, leaving
        // the answer as JSON; with no such line, logs.get throws.
        return new JSONObject(logs.get(logs.size() - 1).msg.substring("publish: ".length()));
    }

    /** 发出的请求里含 part 的那一个(HttpUtil 记的日志)，没有时为 "" */
    private static String sent(String part) {
        String found = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtil")) {
            // found is overwritten on every match, so the last matching request wins and "" stays
            // when none matches.
            found = item.msg.contains(part) ? item.msg : found;
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static List<String> imgs(Activity a) throws Exception {
        // Reads the private _imgList declared on PublishBaseActivity, which each publish screen
        // extends; the list returned is the page's own list, so later waits see it change.
        Field f = PublishBaseActivity.class.getDeclaredField("_imgList");
        f.setAccessible(true);
        return (List<String>) f.get(a);
    }

    /** 编辑页的远程图片被 RecyclerViewAdapter 换成本地副本 */
    private static void waitForLocalCopies(Activity a, int n) throws Exception {
        List<String> list = imgs(a);
        // The list is read once and polled as it changes; it is settled when it has n entries and
        // none still contains http.
        waitUntil(() -> list.size() == n && list.stream().noneMatch(p -> p.contains("http")));
    }

    /** 两张图都在(返回它们)，没有第三张 */
    private static byte[][] assertTwoPictures(JSONObject d, String prefix) throws Exception {
        byte[][] pictures = new byte[2][];
        for (int i = 0; i < 2; i++) {
            // Fetches imagepath0 and imagepath1 with the prefix in front; an empty prefix means
            // each stored path is already a full address.
            try (InputStream in = new URL(prefix + d.getString("imagepath" + i)).openStream()) {
                pictures[i] = in.readAllBytes();
                assertTrue(pictures[i].length > 0);
            }
        }
        // No imagepath2 means the record holds exactly two pictures.
        assertFalse(d.has("imagepath2"));
        return pictures;
    }
}
