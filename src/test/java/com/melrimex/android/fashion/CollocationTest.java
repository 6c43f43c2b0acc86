/*
 * Robolectric tests that drive the collocation editor and its picker, material, save and publish
 * screens against the test server, using native graphics. setUp keeps the server and the resource
 * prefix, so every test can predict picture ids as the prefix, a slash and the picture name. The
 * helpers stand in for the user: pick feeds the editor the result a picker would return, touch and
 * drag dispatch synthetic MotionEvents to the DrawingView, and at and values read a picture's
 * matrix. Activity results are not routed between screens automatically, so tests pass each result
 * back with receiveResult. The publish test checks what the server stored by reading its private
 * list through reflection.
 */
package com.melrimex.android.fashion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melrimex.android.R;
import com.melrimex.android.TestSupport;
import com.melrimex.android.fashion.collocation.CollocationActivity;
import com.melrimex.android.fashion.collocation.CollocationPublishActivity;
import com.melrimex.android.fashion.collocation.CustomBitmap;
import com.melrimex.android.fashion.collocation.DrawingView;
import com.melrimex.android.fashion.collocation.list.CollocationCategoryActivity;
import com.melrimex.android.fashion.collocation.list.CollocationListActivity;
import com.melrimex.android.fashion.collocation.list.CollocationListData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The collocation editor through its own screens, against the replacement server (pictures are 8 x 8).
 * Native graphics as on a device: the publish screen gets the matrices through Gson as native pointers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollocationTest {
    /**
     * POINTER_DOWN puts pointer index 1 into the index bits of ACTION_POINTER_DOWN, so it reports
     * the second finger going down. With the platform's shift of 8 it is 5 | 256 = 261.
     */
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP,
            POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private ShopServer server;
    /**
     * Sent to the editor as the "resrc_prefix" extra. Picking "red.png" gives a picture whose
     * getId() is prefix + "/red.png".
     */
    private String prefix;

    @Before
    public void setUp() {
        server = TestSupport.server();
        prefix = server.baseUrl() + "res";
    }

    private static CollocationActivity editor() {
        // setup() takes the activity through create, start and resume. Each call gives a new
        // editor, which the save test relies on to see what a fresh editor restores.
        return Robolectric.buildActivity(CollocationActivity.class).setup().get();
    }

    private static DrawingView canvas(Activity editor) {
        return (DrawingView) editor.findViewById(R.id.collocation_drawingview);
    }

    private static CustomBitmap top(DrawingView canvas) {
        List<CustomBitmap> bitmaps = canvas.getBitmaps();
        // The last bitmap in the list is the one drawn on top, so a touch on overlapping pictures
        // selects it. The method returns null on an empty canvas, which lets pick compare against
        // "nothing picked yet".
        return bitmaps.isEmpty() ? null : bitmaps.get(bitmaps.size() - 1);
    }

    /** The picker's answer to request 1 (as CollocationCategoryActivity gives it); waits for the picture. */
    private CustomBitmap pick(CollocationActivity editor, String image, String productId) {
        // The current top object is remembered, so the wait ends when any different object is on
        // top. This also covers a replacement, where the count stays at one but the object
        // changes.
        CustomBitmap before = top(canvas(editor));
        // Request code 1 with the "url", "id" and "resrc_prefix" extras is what the editor reads
        // back from its picker.
        editor.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("url", image).putExtra("id", productId).putExtra("resrc_prefix", prefix));
        // The picture loads from the server in the background, so the new top appears only after a
        // wait.
        TestSupport.waitUntil(() -> top(canvas(editor)) != before);
        return top(canvas(editor));
    }

    /** One touch event; xy holds x, y of each finger. */
    private static void touch(View view, long time, int action, float... xy) {
        // Each finger takes two values, so a trailing odd value is ignored. For example, (x0, y0,
        // x1, y1) gives n = 2.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their index (0, 1, ...), so finger i in xy is pointer index i in
            // the event.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is 0, the event time is the one given, and meta, button, device, edge, source
        // and flags are 0 with a precision of 1. Dispatching through the view runs its own touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // The times rise from 0 to 100 to 1000, and the single MOVE jumps straight to the target.
        // Dragging from (4, 4) to (104, 54) therefore shifts the touched picture by (100, 50).
        touch(view, 0, DOWN, fromX, fromY);
        touch(view, 100, MOVE, toX, toY);
        touch(view, 1000, UP, toX, toY);
    }

    /**
     * Maps a point in picture space to canvas space. Under a pure translation of (100, 50), the
     * point (0, 0) maps to (100, 50).
     */
    private static float[] at(Matrix matrix, float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    private static float[] values(Matrix matrix) {
        // Returns the nine matrix entries in row order, which the copy and swap tests compare
        // exactly, with zero tolerance.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private static void menu(Activity editor, int button) {
        // The action_collocation menu item opens a popup window. The button is then looked up in
        // the content of the latest popup and clicked.
        shadowOf(editor).clickMenuItem(R.id.action_collocation);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    @Test
    public void pickingThroughCategoriesAndPagedGridAddsThePicture() {
        CollocationActivity editor = editor();
        // Tapping the title starts the category list. The started Intent is captured, so the list
        // can be built with it and its result later sent back to the editor.
        editor.findViewById(R.id.collocation_title).performClick();
        Intent toList = shadowOf(editor).getNextStartedActivity();
        CollocationListActivity list = Robolectric.buildActivity(CollocationListActivity.class, toList).setup().get();
        LinearLayout firsts = (LinearLayout) list.findViewById(R.id.collocation_list_rootlayout);
        // The list fills in from the server, and the test expects two category groups. The first
        // group's list holds two entries, and its first entry is category "11".
        TestSupport.waitUntil(() -> firsts.getChildCount() == 2);
        ListView dresses = (ListView) firsts.getChildAt(0).findViewById(R.id.collocation_list_all_listview);
        assertEquals(2, dresses.getAdapter().getCount());
        dresses.performItemClick(null, 0, 0);
        Intent toGrid = shadowOf(list).getNextStartedActivity();
        assertEquals("11", toGrid.getStringExtra("categoryId"));

        CollocationCategoryActivity grid = Robolectric.buildActivity(CollocationCategoryActivity.class, toGrid).setup().get();
        RecyclerView products = (RecyclerView) grid.findViewById(R.id.id_recyclerview_horizontal);
        // The first page holds 10 products. Dragging the content up by 300 scrolls toward the end
        // and loads the next page, giving 12. A second drag finds nothing more, and the
        // end-of-list toast shows instead.
        TestSupport.waitUntil(() -> products.getAdapter().getItemCount() == 10);
        drag(products, 100, 300, 100, 0);
        TestSupport.waitUntil(() -> products.getAdapter().getItemCount() == 12);
        drag(products, 100, 300, 100, 0);
        TestSupport.waitUntil(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        // Position 11 is the last of the 12 products. It is the one the editor later shows as
        // "yellow.png" with product id "112".
        products.findViewHolderForAdapterPosition(11).itemView
                .findViewById(R.id.item_collocation_category_content).performClick();

        // The grid's result goes to the list, which finishes. The list's result then goes to the
        // editor, which adds one picture.
        shadowOf(list).receiveResult(toGrid, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(editor).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        TestSupport.waitUntil(() -> canvas(editor).getBitmaps().size() == 1);
        assertEquals(prefix + "/yellow.png", top(canvas(editor)).getId());
        assertEquals("112", top(canvas(editor)).getRealId());
    }

    @Test
    public void aCategoryPickedFromTheGridMenuShowsItsOwnFirstPage() throws Exception {
        // CategoryData is a nested class, so it is looked up by its binary name with '$'. Gson
        // builds an ArrayList of it, with one entry, id "21", which becomes the "data" extra the
        // grid turns into menu items.
        Serializable shirts = new Gson().fromJson("[{\"id\":\"21\",\"iname\":\"衬衫\"}]", TypeToken.getParameterized(
                ArrayList.class, Class.forName(CollocationListData.class.getName() + "$CategoryData")).getType());
        CollocationCategoryActivity grid = Robolectric.buildActivity(CollocationCategoryActivity.class,
                new Intent().putExtra("categoryId", "11").putExtra("data", shirts)).setup().get();
        RecyclerView products = (RecyclerView) grid.findViewById(R.id.id_recyclerview_horizontal);
        TestSupport.waitUntil(() -> products.getAdapter().getItemCount() == 10);
        RoboMenu menu = new RoboMenu(grid);
        // The menu is built by hand on a RoboMenu, so the item can be found by its title and
        // clicked.
        grid.onCreateOptionsMenu(menu);
        menu.findMenuItem("衬衫").click();
        // Choosing the category from the menu reloads the grid with that category's first page,
        // which holds a single product.
        TestSupport.waitUntil(() -> products.getAdapter().getItemCount() == 1);
    }

    @Test
    public void switchingTabsAndBackShowsOneListAtATime() {
        CollocationListActivity list = Robolectric.buildActivity(CollocationListActivity.class).setup().get();
        ViewGroup lists = (ViewGroup) list.findViewById(R.id.collocation_list_fragment);
        ActionBar bar = list.getSupportActionBar();
        // Selecting the second tab adds a second list to the container. Going back to the first
        // tab leaves both lists attached, hides the second with GONE and shows the first again.
        bar.selectTab(bar.getTabAt(1));
        TestSupport.waitUntil(() -> lists.getChildCount() == 2);
        bar.selectTab(bar.getTabAt(0));
        TestSupport.waitUntil(() -> lists.getChildAt(1).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, lists.getChildAt(0).getVisibility());
    }

    @Test
    public void touchSelectsTheTopPictureDragsItAndZoomsAndTurnsItWithTwoFingers() {
        CollocationActivity editor = editor();
        DrawingView canvas = canvas(editor);
        // Both pictures start at the identity matrix, so the two 8 x 8 squares overlap at the
        // origin. Picture point (4, 4) is inside both.
        CustomBitmap under = pick(editor, "red.png", "101");
        CustomBitmap over = pick(editor, "blue.png", "102");
        // The touch at (4, 4) hits both pictures but selects only the top one, "over". Only that
        // picture moves by (100, 50), and the one below keeps the identity matrix.
        drag(canvas, 4, 4, 104, 54);
        assertSame(over, canvas.getCurCustomBitmap());
        assertArrayEquals(new float[] {100, 50}, at(over.matrix, 0, 0), 0.01f);
        assertTrue(under.matrix.isIdentity());

        // After the move, (4, 4) lies only inside "under", so a plain DOWN there selects it. (50,
        // 20) lies inside neither picture, so the selection becomes null.
        touch(canvas, 0, DOWN, 4, 4);
        assertSame(under, canvas.getCurCustomBitmap());
        touch(canvas, 0, DOWN, 50, 20);
        assertNull(canvas.getCurCustomBitmap());

        // fingers on (4, 4) and (8, 4) of the picture move twice as far apart and turn upright
        touch(canvas, 0, DOWN, 104, 54);
        // The POINTER_DOWN event carries both fingers, with the first one still where its DOWN put
        // it.
        touch(canvas, 0, POINTER_DOWN, 104, 54, 108, 54);
        // The finger distance grows from 4 to 8, which is a scale of 2. The finger vector turns
        // from (4, 0) to (0, 8), which is 90 degrees. The midpoint stays at (106, 54), so the two
        // picture points land exactly under the new finger positions.
        touch(canvas, 100, MOVE, 106, 50, 106, 58);
        assertSame(over, canvas.getCurCustomBitmap());
        assertArrayEquals(new float[] {106, 50}, at(over.matrix, 4, 4), 0.01f);
        assertArrayEquals(new float[] {106, 58}, at(over.matrix, 8, 4), 0.01f);
    }

    @Test
    public void buttonsCopyFlipDeleteAndReplaceTheSelection() {
        CollocationActivity editor = editor();
        DrawingView canvas = canvas(editor);
        CustomBitmap original = pick(editor, "red.png", "101");
        drag(canvas, 4, 4, 104, 54);

        // Copy adds a second bitmap and selects it. The copy is a new object with the same matrix,
        // id and product id as the original.
        editor.findViewById(R.id.collocation_copy).performClick();
        CustomBitmap copy = canvas.getCurCustomBitmap();
        assertNotSame(original, copy);
        assertEquals(2, canvas.getBitmaps().size());
        assertArrayEquals(values(original.matrix), values(copy.matrix), 0);
        assertEquals(original.getId(), copy.getId());
        assertEquals("101", copy.getRealId());

        // a flip mirrors the moved copy where it lies
        editor.findViewById(R.id.collocation_turn).performClick();
        // The picture's own 8 x 8 rectangle is mapped, to check that the flip keeps the copy's
        // bounds at (100, 50, 108, 58) while its origin moves to the right edge, (108, 50).
        RectF bounds = new RectF(0, 0, 8, 8);
        copy.matrix.mapRect(bounds);
        assertEquals(new RectF(100, 50, 108, 58), bounds);
        assertArrayEquals(new float[] {108, 50}, at(copy.matrix, 0, 0), 0.01f);
        assertArrayEquals(new float[] {100, 50}, at(original.matrix, 0, 0), 0.01f);

        // Delete removes the selected picture, the copy, and leaves the original as the only
        // bitmap.
        editor.findViewById(R.id.collocation_delete).performClick();
        assertEquals(1, canvas.getBitmaps().size());
        assertSame(original, canvas.getBitmaps().get(0));

        // (104, 54) lies in the original, which now sits at (100, 50) to (108, 58). Touching there
        // selects it for the replace.
        touch(canvas, 0, DOWN, 104, 54);
        editor.findViewById(R.id.collocation_override).performClick();
        assertEquals(CollocationListActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // After the replace button, the next pick takes the selected picture's place instead of
        // adding one. The count stays 1, and the id and product id are the new ones.
        CustomBitmap replacement = pick(editor, "blue.png", "102");
        assertEquals(1, canvas.getBitmaps().size());
        assertEquals(prefix + "/blue.png", replacement.getId());
        assertEquals("102", replacement.getRealId());
    }

    @Test
    public void aPickAfterACancelledReplaceIsAdded() {
        CollocationActivity editor = editor();
        pick(editor, "red.png", "101");
        touch(canvas(editor), 0, DOWN, 4, 4);
        editor.findViewById(R.id.collocation_override).performClick();
        // A cancelled result carries no Intent. The test checks that the replace request does not
        // outlive the cancel, so the next pick is added as a second picture.
        editor.onActivityResult(1, Activity.RESULT_CANCELED, null);
        pick(editor, "blue.png", "102");
        assertEquals(2, canvas(editor).getBitmaps().size());
    }

    @Test
    public void materialSwapKeepsThePlace() {
        CollocationActivity editor = editor();
        DrawingView canvas = canvas(editor);
        CustomBitmap dress = pick(editor, "red.png", "101");
        drag(canvas, 4, 4, 104, 54);
        // The moved matrix is kept, to compare exactly with the swapped picture's matrix.
        float[] place = values(dress.matrix);

        editor.findViewById(R.id.collocation_clip).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView materials = (RecyclerView) pop.getContentView().findViewById(R.id.id_recyclerview_horizontal);
        // The adapter can already report 3 items before the RecyclerView has laid out a row for
        // position 2. findViewHolderForAdapterPosition returns null until then, so the test waits
        // for both.
        TestSupport.waitUntil(() -> materials.getAdapter().getItemCount() == 3
                && materials.findViewHolderForAdapterPosition(2) != null);
        materials.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The material swap puts a new bitmap object in place of the dress. It keeps one bitmap,
        // product id "101" and the same matrix, but shows "yellow.png".
        TestSupport.waitUntil(() -> top(canvas) != dress);
        assertEquals(1, canvas.getBitmaps().size());
        assertEquals(prefix + "/yellow.png", top(canvas).getId());
        assertEquals("101", top(canvas).getRealId());
        assertArrayEquals(place, values(top(canvas).matrix), 0);
    }

    @Test
    public void saveRestoresPicturesInPlaceAndNewStartsAfresh() {
        CollocationActivity editor = editor();
        pick(editor, "red.png", "101");
        drag(canvas(editor), 4, 4, 104, 54);
        pick(editor, "blue.png", "102");
        // Save closes the editor. The next editor built restores what was saved.
        menu(editor, R.id.collocation_save);
        assertTrue(editor.isFinishing());

        CollocationActivity again = editor();
        DrawingView canvas = canvas(again);
        // The restored pictures load in the background. Their order isn't assumed, so each is
        // matched by the end of its id: red was moved to (100, 50), and blue stayed at (0, 0).
        TestSupport.waitUntil(() -> canvas.getBitmaps().size() == 2);
        for (CustomBitmap cb : canvas.getBitmaps()) {
            float[] expected = cb.getId().endsWith("red.png") ? new float[] {100, 50} : new float[] {0, 0};
            assertArrayEquals(expected, at(cb.matrix, 0, 0), 0.01f);
        }

        // "New" clears the canvas at once and opens the category list to pick again.
        menu(again, R.id.collocation_menu_new);
        assertTrue(canvas.getBitmaps().isEmpty());
        assertEquals(CollocationListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishPostsTheCollocationAndClosesBothScreens() throws Exception {
        CollocationActivity editor = editor();
        pick(editor, "red.png", "101");
        // The copy is selected and on top, so the drag from (4, 4) moves the copy to (100, 50)
        // while the original stays at (0, 0).
        editor.findViewById(R.id.collocation_copy).performClick();
        drag(canvas(editor), 4, 4, 104, 54);
        menu(editor, R.id.collocation_menu_publish);
        Intent toPublish = shadowOf(editor).getNextStartedActivity();
        // The "preview" extra is a file path. Its first two bytes, 0xFF and 0xD8, are the JPEG
        // start-of-image marker.
        try (FileInputStream preview = new FileInputStream(toPublish.getStringExtra("preview"))) {
            assertEquals(0xFF, preview.read());
            assertEquals(0xD8, preview.read());
        }

        CollocationPublishActivity publish = Robolectric.buildActivity(CollocationPublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.collocation_publish_edittext)).setText("夏日");
        // Position 1 of the style list and position 2 of the brand list are posted as ids "2" and
        // "3".
        choose(publish, R.id.collocation_publish_add_style, 1);
        choose(publish, R.id.collocation_publish_add_brand, 2);
        assertEquals("正式", ((TextView) publish.findViewById(R.id.collocation_publish_style)).getText().toString());
        assertEquals("蓝海", ((TextView) publish.findViewById(R.id.collocation_publish_brand)).getText().toString());
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // The publish screen finishes only after the post has been answered, so the stored pair is
        // complete once the wait ends.
        TestSupport.waitUntil(publish::isFinishing);

        JsonObject pair = lastPair();
        assertEquals("夏日", pair.get("title").getAsString());
        assertEquals("2", pair.get("styleid").getAsString());
        assertEquals("3", pair.get("brandid").getAsString());
        assertTrue(pair.has("preview"));
        // The two products come in canvas order. The first is the unmoved original at (0, 0), and
        // the second is the moved copy at (100, 50). Both share the original's product id and file
        // name.
        JsonArray products = pair.getAsJsonArray("products");
        assertEquals(2, products.size());
        for (int i = 0; i < 2; i++) {
            JsonObject product = products.get(i).getAsJsonObject();
            assertEquals("101", product.get("productid").getAsString());
            assertEquals(prefix + "/red.png", product.get("filename").getAsString());
            // "elements" is a JSON string nested inside the product, so it is parsed a second
            // time.
            JsonObject elements = JsonParser.parseString(product.get("elements").getAsString()).getAsJsonObject();
            assertEquals(i == 0 ? 0 : 100, elements.get("zuobiaox").getAsFloat(), 0.01f);
            assertEquals(i == 0 ? 0 : 50, elements.get("zuobiaoy").getAsFloat(), 0.01f);
        }

        // Handing the publish result back to the editor makes the editor finish too.
        shadowOf(editor).receiveResult(toPublish, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        assertTrue(editor.isFinishing());
    }

    /** Opens a picker dialog (again until its list has loaded) and picks the item at position. */
    private static void choose(Activity publish, int button, int position) {
        // The whole step repeats until the dialog's list has items. An empty dialog is dismissed
        // before the next try, so only the latest dialog stays open. The item is clicked with its
        // position as its id.
        TestSupport.waitUntil(() -> {
            publish.findViewById(button).performClick();
            ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_brand_listview);
            if (items.getAdapter().getCount() == 0) {
                ShadowDialog.getLatestDialog().dismiss();
                return false;
            }
            items.performItemClick(null, position, position);
            return true;
        });
    }

    /** The replacement keeps the collocations it stored only in its private list. */
    @SuppressWarnings("unchecked")
    private JsonObject lastPair() throws Exception {
        // The server keeps stored collocations in a private field named "pairs", so reflection
        // reads it. The last element is the most recent publish, and an empty list throws from
        // get(-1).
        Field pairs = ShopServer.class.getDeclaredField("pairs");
        pairs.setAccessible(true);
        List<JsonObject> stored = (List<JsonObject>) pairs.get(server);
        return stored.get(stored.size() - 1);
    }
}
