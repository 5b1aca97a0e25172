/*
 * Plays the game modes through the real activities under Robolectric's native graphics on a
 * 400x800 dp xxhdpi screen, so views get real sizes and drawn paths can be measured. Level data is
 * fetched with post(queryLevelConfig); cells and empty turn it into reading-order arrays, which
 * tests compare with the board reached through cell, cellText, cellColor and noteShown. touch,
 * fill, note and wrong drive the board as a player would, floatView and tapIn reach whatever float
 * an activity shows, payResult answers a pending VIP purchase, and started takes the next launched
 * activity. Plays ("tl_" scenes) and hints ("ts_" scenes) are consumed directly through TiLiUtil
 * to reach limits quickly.
 */
package com.lz.localgamesssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.activity.PtListActivity;
import com.lz.localgamesssd.activity.SelectLevelActivity;
import com.lz.localgamesssd.activity.SssdActivity;
import com.lz.localgamesssd.activity.WebViewActivity;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.TiLiUtil;
import com.lz.vippay.VipPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The game modes as a player drives them: home and PtList locks, the level list, the board. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xxhdpi")
public class PlayModesTest extends AppTest {

    /**
     * Maps digit d to the id suffix DIGITS[d - 1]; for d = 3 that gives "three", so the button is
     * view_click_fill_num_three.
     */
    private static final String[] DIGITS = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
    private final Context app = RuntimeEnvironment.getApplication();


    /**
     * One server request per call. Tests use both the grids and, for cage levels, the areas of the
     * returned levelData.
     */
    static JsonObject levelData(String mtype, int level) throws Exception {
        return post("action", "queryLevelConfig", "mtype", mtype, "level", "" + level).getAsJsonObject("levelData");
    }

    /** The level's cells in reading order: {show, num}. */
    static int[][] cells(JsonObject data) {
        // grids holds n rows of n cells, and cell i sits at row i / n, column i % n. For n = 4 and
        // i = 6, that is row 1, column 2. Tests treat show 1 as a digit given on the board at
        // start and show 0 as a cell to fill, with num as its answer.
        JsonArray rows = data.getAsJsonArray("grids");
        int n = rows.size();
        int[][] cells = new int[n * n][];
        for (int i = 0; i < n * n; i++) {
            JsonObject cell = rows.get(i / n).getAsJsonArray().get(i % n).getAsJsonObject();
            cells[i] = new int[]{cell.get("show").getAsInt(), cell.get("num").getAsInt()};
        }
        return cells;
    }

    /**
     * Indices are collected in reading order. Tests rely on that order, for example to take two
     * empty cells in the same row.
     */
    static List<Integer> empty(int[][] cells) {
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i][0] == 0) {
                empty.add(i);
            }
        }
        return empty;
    }

    /**
     * The level title appears only once the level has loaded, so callers can read the board right
     * away.
     */
    static SssdActivity game(Intent intent) {
        SssdActivity game = Robolectric.buildActivity(SssdActivity.class, intent).setup().get();
        waitFor("the level", () -> text(game, R.id.tv_level_num).startsWith("关卡"));
        return game;
    }

    /**
     * max_level is set to 100, which the level list also passes on to the game.
     */
    static Intent level(String mtype, int level) {
        return new Intent().putExtra("mtype", mtype).putExtra("level", "" + level).putExtra("max_level", 100);
    }

    static SelectLevelActivity select(String scene) {
        SelectLevelActivity select = Robolectric.buildActivity(SelectLevelActivity.class,
                new Intent().putExtra("game_scene", scene).putExtra("tili_scene", "tl_" + scene)).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerview);
        // Waits for a filled adapter, then lets 500 ms pass so the list can lay out and scroll
        // before items are looked up.
        waitFor("the levels", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        pass(500);
        return select;
    }

    static View levelItem(Activity select, int pos) {
        RecyclerView list = select.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for positions not laid out, so only items
        // currently on screen can be used.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.fl_container);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int seconds(String mmss) {
        // Reads "mm:ss"; substring(3) skips the colon. For example, "01:05" gives 1 * 60 + 5 = 65.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    static View cell(Activity game, int n, int i) {
        // The board container holds one ViewGroup per row. On a 9x9 board, cell 40 is child 4 of
        // row 4.
        ViewGroup rows = game.findViewById(R.id.ll_grid_container);
        return ((ViewGroup) rows.getChildAt(i / n)).getChildAt(i % n);
    }

    static String cellText(Activity game, int n, int i) {
        return text(cell(game, n, i), R.id.tv_grid_num);
    }

    static int cellColor(Activity game, int n, int i) {
        // The cast requires each board cell to have a plain colour background.
        return ((ColorDrawable) cell(game, n, i).getBackground()).getColor();
    }

    static boolean noteShown(Activity game, int n, int i, int d) {
        // Child d - 1 of the note container is the note for digit d.
        return ((ViewGroup) cell(game, n, i).findViewById(R.id.fl_biji_container)).getChildAt(d - 1).getVisibility() == View.VISIBLE;
    }

    /** A finger put down on a board cell. */
    static void touch(Activity game, int n, int i) {
        // Lets a second pass before the press. It then sends a down and an up 50 ms apart at the
        // cell's centre, and lets 100 ms pass so the selection takes effect.
        View v = cell(game, n, i);
        pass(1000);
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        pass(100);
    }

    static View button(Activity game, String row, int d) {
        // The id is looked up by name. A name with no id gives 0, and the lookup then returns
        // null.
        return game.findViewById(game.getResources().getIdentifier(String.format(row, DIGITS[d - 1]), "id", game.getPackageName()));
    }

    /** A digit (row "view_click_fill_num_%s") or note ("view_click_fill_num_biji_%s") button, which must be enabled. */
    static void press(Activity game, String row, int d) {
        // A digit button with none of its digit left is not clickable (checked in the 4x4 test),
        // so pressing one fails here.
        assertTrue("button " + d + " enabled", button(game, row, d).isClickable());
        tap(button(game, row, d));
    }

    static void fill(Activity game, int d) {
        press(game, "view_click_fill_num_%s", d);
    }

    static void note(Activity game, int d) {
        press(game, "view_click_fill_num_biji_%s", d);
    }

    /** The count of digit d still to place. */
    static int remain(Activity game, int d) {
        return Integer.parseInt(((TextView) button(game, "tv_fill_num_%s_remain", d)).getText().toString());
    }

    /** Fills a wrong digit into the selected cell. */
    static void wrong(Activity game, int n, int cell, int answer) {
        int w = 1;
        while (w == answer || cellText(game, n, cell).equals("" + w) || remain(game, w) == 0) {
            w++;
        }
        fill(game, w);
    }

    static View floatView(Activity activity) {
        ViewGroup frame = activity.findViewById(R.id.fl_float);
        // Yields null when the float frame is hidden or empty; tests assert null to show that a
        // float closed.
        return frame.getVisibility() == View.VISIBLE && frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
    }

    static void tapIn(Activity activity, int id) {
        tap(floatView(activity).findViewById(id));
    }

    /** Runs the VIP purchase the host started for result 1 and hands its answer back. */
    static void payResult(Activity host) {
        // The answer is whatever VipPayActivity.setAnswerPaid last chose. Tests that set it to
        // paid reset it, and the tests that never set it expect an unpaid answer.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VipPayActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        // The same launch is also in the host's plain started queue. It is removed here so that
        // started and getNextStartedActivity afterwards see only what the result caused.
        shadowOf(host).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(VipPayActivity.class, request.intent).setup().get();
        shadowOf(host).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Runs work the result handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names with null when nothing started, so the failure message shows null
        // rather than a NullPointerException.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static void assertListStarted(Activity from, String scene) {
        Intent intent = started(from, SelectLevelActivity.class);
        // Level lists take both the scene and its plays key; for "lg", the key is "tl_lg".
        assertEquals(scene, intent.getStringExtra("game_scene"));
        assertEquals("tl_" + scene, intent.getStringExtra("tili_scene"));
    }

    static boolean shows(Activity activity, int view, int res) {
        ImageView icon = activity.findViewById(view);
        // Drawables created from the same resource share a constant state, so equality here means
        // the visible icon was made from res.
        return icon.isShown() && icon.getDrawable().getConstantState().equals(activity.getDrawable(res).getConstantState());
    }

    @Test
    public void homeAndPtListLocksOpenTheLevelLists() {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        pass(500);
        // All three home scenes start with the ad-lock icon.
        for (int id : new int[]{R.id.iv_lock_icon_sg, R.id.iv_lock_icon_lg, R.id.iv_lock_icon_cjss}) {
            assertTrue(shows(home, id, R.mipmap.ksp_y));
        }
        // VIP chosen and answered unpaid: nothing opens, the scene stays locked
        tap(home.findViewById(R.id.fl_sg));
        tapIn(home, R.id.ll_czvip);
        // Choosing VIP closes the float before the purchase answers.
        assertNull(floatView(home));
        payResult(home);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shows(home, R.id.iv_lock_icon_sg, R.mipmap.ksp_y));
        // answered paid: the deferred entry runs
        VipPayActivity.setAnswerPaid(true);
        tap(home.findViewById(R.id.fl_lg));
        tapIn(home, R.id.ll_czvip);
        payResult(home);
        assertListStarted(home, "lg");
        assertFalse(home.findViewById(R.id.iv_lock_icon_lg).isShown());
        // Reset so that later purchases in this test answer unpaid.
        VipPayActivity.setAnswerPaid(false);
        // the ad unlocks at once and for good
        int ads = server.getAdCount(null);
        tap(home.findViewById(R.id.fl_sg));
        tapIn(home, R.id.fl_jiesuo);
        assertListStarted(home, "sg");
        assertNull(floatView(home));
        assertFalse(home.findViewById(R.id.iv_lock_icon_sg).isShown());
        waitFor("the ad report", () -> server.getAdCount(null) == ads + 1);
        // The ad unlock is kept: the next tap opens the list with no float.
        tap(home.findViewById(R.id.fl_sg));
        assertListStarted(home, "sg");
        // Unlocking sg leaves cjss locked.
        assertTrue(shows(home, R.id.iv_lock_icon_cjss, R.mipmap.ksp_y));

        tap(home.findViewById(R.id.fl_jg));
        // The PtList page is built from the intent home started.
        PtListActivity pt = Robolectric.buildActivity(PtListActivity.class, started(home, PtListActivity.class)).setup().get();
        // pt1 is open; pt2 and pt3 carry the ad lock, and pt4 carries the VIP lock.
        assertTrue(pt.findViewById(R.id.ll_pt1_go_learn).isShown() && !pt.findViewById(R.id.ll_pt1_lock).isShown());
        assertTrue(shows(pt, R.id.iv_pt2_lock, R.mipmap.ksp_y) && shows(pt, R.id.iv_pt3_lock, R.mipmap.ksp_y));
        assertTrue(shows(pt, R.id.iv_pt4_lock, R.mipmap.vip_y));
        tap(pt.findViewById(R.id.fl_pt1));
        assertListStarted(pt, "pt1");
        // pt4 is for VIP only: straight to the purchase; unpaid keeps it locked
        tap(pt.findViewById(R.id.fl_pt4));
        assertNull(floatView(pt));
        payResult(pt);
        assertNull(shadowOf(pt).getNextStartedActivity());
        assertTrue(pt.findViewById(R.id.ll_pt4_lock).isShown());
        tap(pt.findViewById(R.id.fl_pt2));
        tapIn(pt, R.id.fl_jiesuo);
        assertListStarted(pt, "pt2");
        // Unlocking pt2 by ad leaves pt3 locked.
        assertTrue(pt.findViewById(R.id.ll_pt2_go_learn).isShown() && pt.findViewById(R.id.ll_pt3_lock).isShown());
    }

    @Test
    public void levelListShowsLocksScrollsAndStartsGamesWhileStaminaLasts() throws Exception {
        // Signs a user in on the server and records levels 1 to 29 as passed, so level 30 is the
        // next to play and level 31 is the first locked one.
        JsonObject user = post("action", "wxLogin", "code", "play-list");
        String userid = user.get("userid").getAsString(), token = user.get("token").getAsString();
        for (int lv = 1; lv <= 29; lv++) {
            post("action", "updateUserLevel", "mtype", "sg", "level", "" + lv, "timesec", "999", "userid", userid, "token", token);
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
        sp.setUserid(userid);
        sp.setToken(token);
        sp.setIsWxLogin(true);

        SelectLevelActivity select = select("sg");
        RecyclerView list = select.findViewById(R.id.recyclerview);
        assertEquals(100, list.getAdapter().getItemCount());
        // five to a row, scrolled so that the first locked level (31) sits two rows below the top
        assertEquals(20, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The parent of each item's container is the list's child. Positions 20 and 24 share a
        // row, and 25 starts the next row in the same column.
        View first = (View) levelItem(select, 20).getParent(), below = (View) levelItem(select, 25).getParent();
        assertEquals(first.getTop(), ((View) levelItem(select, 24).getParent()).getTop());
        assertTrue(below.getTop() >= first.getBottom());
        assertEquals(first.getLeft(), below.getLeft());
        assertEquals("30", text(levelItem(select, 29), R.id.tv_level));
        // Three distinct backgrounds, for positions 28 to 30: a passed level, the next level to
        // play and the first locked level.
        int[] colors = {0xff55aa99, 0xff207a7a, 0xffd3d3d3};
        for (int i = 0; i < 3; i++) {
            assertEquals(colors[i], ((GradientDrawable) levelItem(select, 28 + i).getBackground()).getColor().getDefaultColor());
        }

        // A locked level does nothing: no game starts and no float opens.
        tap(levelItem(select, 30));
        assertNull(shadowOf(select).getNextStartedActivity());
        assertNull(floatView(select));
        tap(levelItem(select, 29));
        Intent game = started(select, SssdActivity.class);
        assertEquals("sg", game.getStringExtra("mtype"));
        assertEquals("30", game.getStringExtra("level"));
        assertEquals(100, game.getIntExtra("max_level", 0));

        // no stamina left today: the float; VIP starts the game only when paid, the ad gives stamina back
        for (int i = 0; i < 3; i++) {
            TiLiUtil.cutTili(app, "tl_sg");
        }
        tap(levelItem(select, 29));
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals("今日闯关次数已用完", text(floatView(select), R.id.tv_des));
        tapIn(select, R.id.ll_czvip);
        payResult(select);
        assertNull(shadowOf(select).getNextStartedActivity());
        VipPayActivity.setAnswerPaid(true);
        // Paid answer: the float closes and level 30 starts.
        tapIn(select, R.id.ll_czvip);
        payResult(select);
        assertNull(floatView(select));
        assertEquals("30", started(select, SssdActivity.class).getStringExtra("level"));
        tap(levelItem(select, 29));
        int ads = server.getAdCount(userid);
        // The ad restores the plays and starts the level; afterwards tl_sg reads 3.
        tapIn(select, R.id.fl_more_chance);
        assertNull(floatView(select));
        assertEquals("30", started(select, SssdActivity.class).getStringExtra("level"));
        assertEquals(3, TiLiUtil.getHasTiliCnt(app, "tl_sg"));
        waitFor("the ad report", () -> server.getAdCount(userid) == ads + 1);

        tap(select.findViewById(R.id.iv_help));
        // The help icon opens the rules page of this mode in WebViewActivity.
        String url = started(select, WebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.contains("规则/四宫"));
    }

    @Test
    public void fourByFourGameReachesThePassFloatAndTheNextLevel() throws Exception {
        SelectLevelActivity select = select("sg");
        tap(levelItem(select, 0));
        SssdActivity game = game(started(select, SssdActivity.class));
        int[][] cells = cells(levelData("sg", 1));
        // the day's plays run out during the game: the pass float offers no next level until VIP
        while (TiLiUtil.hasTili(app, "tl_sg")) {
            TiLiUtil.cutTili(app, "tl_sg");
        }
        assertEquals("关卡1", text(game, R.id.tv_level_num));
        assertEquals("0/3", text(game, R.id.tv_error_cnt) + text(game, R.id.tv_error_max_cnt));
        for (int i = 0; i < 16; i++) {
            assertEquals(cells[i][0] == 1 ? "" + cells[i][1] : "", cellText(game, 4, i));
        }
        for (int i : empty(cells)) {
            // The digit's remaining count must equal the number of still-empty cells at or after i
            // whose answer is d, since earlier cells are already filled. For example, if the empty
            // cells' answers are 3, 1, 3, then remain(3) is 2 at the first cell and 1 at the
            // third.
            int d = cells[i][1], before = remain(game, d), left = 0;
            for (int j : empty(cells)) {
                left += cells[j][1] == d && j >= i ? 1 : 0;
            }
            assertEquals(left, before);
            touch(game, 4, i);
            for (int k = 1; k <= 4; k++) {
                // Each digit button is clickable exactly when copies of it remain.
                assertEquals(remain(game, k) > 0, button(game, "view_click_fill_num_%s", k).isClickable());
            }
            fill(game, d);
            assertEquals("" + d, cellText(game, 4, i));
            assertEquals(before - 1, remain(game, d));
        }
        View pass = floatView(game);
        String time = text(game, R.id.tv_spent_time);
        // Each touch lets over a second pass, so the clock must show at least 10 seconds.
        assertTrue(time, seconds(time) >= 10);
        assertEquals("1", text(pass, R.id.tv_level));
        assertEquals("0", text(pass, R.id.tv_error_cnt));
        assertEquals(time, text(pass, R.id.tv_time));
        assertTrue(pass.findViewById(R.id.ll_no_tili_area).isShown());
        assertEquals("3", text(pass, R.id.tv_cnt_one_time));
        // updateUserLevel answers the best time; a player without VIP sees it after buying VIP
        waitFor("the best time", () -> text(pass, R.id.tv_all_best_time).equals(time));
        assertFalse(pass.findViewById(R.id.tv_all_best_time).isShown());
        VipPayActivity.setAnswerPaid(true);
        tapIn(game, R.id.fl_see_all_best);
        payResult(game);
        assertTrue(pass.findViewById(R.id.tv_all_best_time).isShown());
        // The clock stays stopped while the pass float is up.
        pass(3000);
        assertEquals(time, text(game, R.id.tv_spent_time));

        tapIn(game, R.id.tv_next_level);
        // The next level resets the clock and shows level 2's given digits.
        waitFor("level 2", () -> text(game, R.id.tv_level_num).equals("关卡2"));
        assertNull(floatView(game));
        assertEquals("00:00", text(game, R.id.tv_spent_time));
        int[][] next = cells(levelData("sg", 2));
        for (int i = 0; i < 16; i++) {
            assertEquals(next[i][0] == 1 ? "" + next[i][1] : "", cellText(game, 4, i));
        }
    }

    /** The straight pieces of a path: {x0, y0, x1, y1}. */
    static List<float[]> pieces(Path path) {
        // Records only the start and end of each contour, skipping contours of zero length. The
        // straightness check later therefore compares endpoints only.
        List<float[]> out = new ArrayList<>();
        PathMeasure measure = new PathMeasure(path, false);
        float[] a = new float[2], b = new float[2];
        do {
            if (measure.getLength() > 0) {
                measure.getPosTan(0, a, null);
                measure.getPosTan(measure.getLength(), b, null);
                out.add(new float[]{a[0], a[1], b[0], b[1]});
            }
        } while (measure.nextContour());
        return out;
    }

    /** The cage of the cell holding the point, -1 if none. */
    static int cageAt(int[][] boxes, int[] cageOf, float x, float y) {
        // Inequalities are strict, so a point on a shared cell border belongs to no cell and
        // yields -1. Outline ends must fall strictly inside a cell.
        for (int i = 0; i < boxes.length; i++) {
            if (x > boxes[i][0] && x < boxes[i][2] && y > boxes[i][1] && y < boxes[i][3]) {
                return cageOf[i];
            }
        }
        return -1;
    }

    @Test
    public void nineByNineBoardDrawsCagesTotalsAndTheSelection() throws Exception {
        // A cjss level starts straight on the 9x9 board without going through the level list.
        SssdActivity game = game(level("cjss", 1));
        JsonObject data = levelData("cjss", 1);
        int[][] cells = cells(data);
        JsonArray areas = data.getAsJsonArray("areas");
        int[] cageOf = new int[81];
        int[][] boxes = new int[81][];
        for (int k = 0; k < areas.size(); k++) {
            for (JsonElement rc : areas.get(k).getAsJsonObject().getAsJsonArray("grids")) {
                // Cage membership by cell index r * 9 + c; for example, r = 2, c = 3 is cell 21.
                cageOf[rc.getAsJsonObject().get("r").getAsInt() * 9 + rc.getAsJsonObject().get("c").getAsInt()] = k;
            }
        }
        for (int i = 0; i < 81; i++) {
            View v = cell(game, 9, i);
            int top = ((View) v.getParent()).getTop();
            // Cell bounds are relative to the cell's row, so the row's top is added to get
            // coordinates in the board container.
            boxes[i] = new int[]{v.getLeft(), top + v.getTop(), v.getRight(), top + v.getBottom()};
            assertEquals("cjss shows no digit", "", cellText(game, 9, i));
        }
        // No digit is given, so each of the nine copies of 5 remains to be placed.
        assertEquals(9, remain(game, 5));
        // each cage's total sits at its first cell in reading order
        ViewGroup totals = game.findViewById(R.id.fl_xuxiankuang_text_container);
        assertEquals(areas.size(), totals.getChildCount());
        // anchor is reset for each cage and advanced to the cage's first cell in reading order.
        // Some label must sit at that cell's top-left corner and show the cage's total.
        for (int k = 0, anchor = 0; k < areas.size(); k++, anchor = 0) {
            while (cageOf[anchor] != k) {
                anchor++;
            }
            boolean found = false;
            for (int t = 0; t < totals.getChildCount(); t++) {
                TextView label = (TextView) totals.getChildAt(t);
                found |= label.getLeft() == boxes[anchor][0] && label.getTop() == boxes[anchor][1]
                        && label.getText().toString().equals(areas.get(k).getAsJsonObject().get("total").getAsString());
            }
            assertTrue("total of cage " + k, found);
        }

        // a digit in the centre, then the same digit elsewhere: the first is lit as the same digit
        int picked = 40, d = cells[picked][1], other = 0;
        while (cells[other][1] != d || other / 9 == 4 || other % 9 == 4 || other / 27 == 1 && other % 9 / 3 == 1) {
            other++;
        }
        touch(game, 9, picked);
        fill(game, d);
        touch(game, 9, other);
        fill(game, d);
        // With other selected, the earlier cell with the same digit is lit with the same-digit
        // colour.
        assertEquals(game.getColor(R.color.color_game_grid_similargrid_light), cellColor(game, 9, picked));
        // the centre selected again: its row, column and box lit, the other digit lit, its cage marked
        touch(game, 9, picked);
        for (int i = 0; i < 81; i++) {
            // Peers are the cells sharing row 4, column 4 or the central box; they take the peer
            // colour, while the selected cell keeps its own colour.
            boolean peer = i / 9 == 4 || i % 9 == 4 || (i / 27 == 1 && i % 9 / 3 == 1);
            int color = i == picked ? R.color.color_game_grid_selected_light : peer ? R.color.color_game_grid_hangliegong_light
                    : i == other ? R.color.color_game_grid_similargrid_light : R.color.color_game_grid_normal_light;
            assertEquals("cell " + i, game.getColor(color), cellColor(game, 9, i));
        }
        screenshot(game.getWindow().getDecorView(), "play-9x9.png");

        List<Path> paths = new ArrayList<>();
        List<Paint> paints = new ArrayList<>();
        // Records every drawPath call of the cage view. Copies are kept so that later changes to
        // the same objects do not alter what was recorded.
        game.findViewById(R.id.view_xuxian_manager).draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                paths.add(new Path(path));
                paints.add(new Paint(paint));
            }
        });
        // One dashed outline is drawn per cage.
        assertEquals(areas.size(), paths.size());
        // size is one cell's width. mark is the colour of the last outline drawn, and the check
        // below requires that only the selected cell's cage has it.
        int size = boxes[0][2] - boxes[0][0], mark = paints.get(paints.size() - 1).getColor();
        boolean[] seen = new boolean[areas.size()];
        for (int p = 0; p < paths.size(); p++) {
            assertTrue(paints.get(p).getPathEffect() instanceof DashPathEffect);
            List<float[]> pieces = pieces(paths.get(p));
            // The first point of an outline identifies its cage, and seen ensures no cage is drawn
            // twice.
            int k = cageAt(boxes, cageOf, pieces.get(0)[0], pieces.get(0)[1]);
            assertTrue("the outline lies inside the cells", k >= 0 && !seen[k]);
            seen[k] = true;
            assertEquals("only the selected cell's cage is marked", k == cageOf[picked], paints.get(p).getColor() == mark);
            for (float[] piece : pieces) {
                assertTrue("straight", piece[0] == piece[2] || piece[1] == piece[3]);
                // Each end of a piece must meet the end of exactly one other piece within a pixel.
                // Counting both ends gives 2 joins for every piece of a closed outline.
                int joins = 0;
                for (int e = 0; e < 4; e += 2) {
                    // both ends inside the cage's cells, each meeting one other end: a closed outline
                    assertEquals(k, cageAt(boxes, cageOf, piece[e], piece[e + 1]));
                    for (float[] near : pieces) {
                        for (int f = 0; f < 4; f += 2) {
                            joins += near != piece && Math.abs(near[f] - piece[e]) < 1 && Math.abs(near[f + 1] - piece[e + 1]) < 1 ? 1 : 0;
                        }
                    }
                }
                assertEquals("closed outline", 2, joins);
            }
            // a piece runs just inside every cell side that borders another cage or the board's edge
            for (int i = 0; i < 81; i++) {
                int[] r = boxes[i];
                // Each side is stored as {neighbouring cage, or -1 at the board's edge; 1 for a
                // horizontal side or 0 for a vertical one; that side's y or x}. r is {left, top,
                // right, bottom}.
                int[][] sides = {{i / 9 == 0 ? -1 : cageOf[i - 9], 1, r[1]}, {i / 9 == 8 ? -1 : cageOf[i + 9], 1, r[3]},
                        {i % 9 == 0 ? -1 : cageOf[i - 1], 0, r[0]}, {i % 9 == 8 ? -1 : cageOf[i + 1], 0, r[2]}};
                for (int s = 0; s < 4 && cageOf[i] == k; s++) {
                    // along is the axis the side runs along, and mid is the side's midpoint on
                    // that axis.
                    int along = 1 - sides[s][1];
                    float mid = (r[along] + r[along + 2]) / 2f;
                    boolean covered = false;
                    for (float[] piece : pieces) {
                        float off = Math.abs(piece[1 - along] - sides[s][2]);
                        // A piece covers the side when it runs parallel to it, lies strictly
                        // inside a quarter cell from it and spans its midpoint. For example, with
                        // size 40 and a top side at y 100 spanning x 0 to 40, a piece at y 104
                        // from x 10 to 50 covers it.
                        covered |= piece[1 - along] == piece[3 - along] && off > 0 && off < size / 4f
                                && Math.min(piece[along], piece[along + 2]) < mid && Math.max(piece[along], piece[along + 2]) > mid;
                    }
                    assertEquals("cell " + i + " side " + s, sides[s][0] != k, covered);
                }
            }
        }
    }

    @Test
    public void notesEraseUndoAndHintsFollowTheirRules() throws Exception {
        // Two cuts of ts_sg leave one hint on today's allowance, so the counter reads 1.
        TiLiUtil.cutTili(app, "ts_sg");
        TiLiUtil.cutTili(app, "ts_sg");
        SssdActivity game = game(level("sg", 1));
        int[][] cells = cells(levelData("sg", 1));
        List<Integer> empty = empty(cells);
        int e1 = empty.get(0), e2 = empty.get(1), a = cells[e1][1], b = cells[e2][1];
        // Filling e1 must reach e2's notes, which requires the two cells to share a row.
        assertEquals("two empty cells in one row", e1 / 4, e2 / 4);
        tap(game.findViewById(R.id.ll_biji_click));
        assertTrue(game.findViewById(R.id.fl_biji_btns).isShown());
        touch(game, 4, e2);
        note(game, a);
        note(game, b);
        assertTrue(noteShown(game, 4, e2, a) && noteShown(game, 4, e2, b));
        // Pressing a note a second time removes it.
        note(game, b);
        assertFalse(noteShown(game, 4, e2, b));
        tap(game.findViewById(R.id.ll_biji_click));
        assertFalse(game.findViewById(R.id.fl_biji_btns).isShown());
        // a right digit clears that digit from its peers' notes
        touch(game, 4, e1);
        // A right digit clears the same digit from its peers' notes.
        fill(game, a);
        assertFalse(noteShown(game, 4, e2, a));
        // erase takes notes away
        touch(game, 4, e2);
        tap(game.findViewById(R.id.ll_biji_click));
        note(game, b);
        tap(game.findViewById(R.id.ll_cachu_click));
        assertFalse(noteShown(game, 4, e2, b));
        tap(game.findViewById(R.id.ll_biji_click));
        // a wrong digit counts an error and can be undone; undo never takes back a right one
        int w = 1;
        // The smallest digit other than b that still has copies left, which is wrong for e2.
        while (w == b || remain(game, w) == 0) {
            w++;
        }
        int left = remain(game, w);
        fill(game, w);
        assertEquals("" + w, cellText(game, 4, e2));
        assertEquals("1", text(game, R.id.tv_error_cnt));
        assertEquals(game.getColor(R.color.color_game_grid_error_light), cellColor(game, 4, e2));
        assertEquals(left - 1, remain(game, w));
        // The first undo takes back the wrong digit and its count, but the error count stays at 1.
        // The next two undos leave e1's right digit in place.
        tap(game.findViewById(R.id.ll_chexiao_click));
        assertEquals("", cellText(game, 4, e2));
        assertEquals(left, remain(game, w));
        assertEquals("1", text(game, R.id.tv_error_cnt));
        tap(game.findViewById(R.id.ll_chexiao_click));
        tap(game.findViewById(R.id.ll_chexiao_click));
        assertEquals("" + a, cellText(game, 4, e1));

        // hints: one left on today's stamina, then by ad, up to the level's limit of 3
        assertEquals("1", text(game, R.id.tv_tishi_cnt));
        int ads = server.getAdCount(null);
        // Hint h goes to empty cell h + 1. The first hint uses the allowance, the next two run
        // through an ad, and the fourth gives nothing because the level allows 3. The ad icon
        // shows only while a further ad hint is possible.
        for (int h = 0; h < 4; h++) {
            int c = empty.get(1 + h);
            touch(game, 4, c);
            tap(game.findViewById(R.id.ll_tishi_click));
            assertEquals(h < 3 ? "" + cells[c][1] : "", cellText(game, 4, c));
            assertEquals(h < 2, game.findViewById(R.id.iv_tishi_ad_icon).isShown());
            assertFalse(game.findViewById(R.id.tv_tishi_cnt).isShown());
            assertTrue(shows(game, R.id.iv_tishi, h < 2 ? R.mipmap.play_btn_notice : R.mipmap.play_btn_unnotice));
        }
        // Only the two ad hints are reported.
        waitFor("the ad reports", () -> server.getAdCount(null) == ads + 2);
    }

    @Test
    public void reachingTheErrorLimitOffersReviveRestartVipAndLeave() throws Exception {
        SelectLevelActivity select = select("lg");
        tap(levelItem(select, 0));
        SssdActivity game = game(started(select, SssdActivity.class));
        int[][] cells = cells(levelData("lg", 1));
        int e = empty(cells).get(0), answer = cells[e][1];
        touch(game, 6, e);
        // The float must stay closed until the third wrong digit.
        for (int i = 0; i < 3; i++) {
            assertNull(floatView(game));
            wrong(game, 6, e, answer);
        }
        assertTrue(visibleTexts(floatView(game)).contains("挑战失败"));
        assertEquals("/3", text(floatView(game), R.id.tv_error_max_cnt));
        String time = text(game, R.id.tv_spent_time);
        // The clock stays stopped while the failed float is up.
        pass(3000);
        assertEquals(time, text(game, R.id.tv_spent_time));
        // VIP answered unpaid: still failed
        tapIn(game, R.id.ll_czvip);
        payResult(game);
        assertTrue(floatView(game).findViewById(R.id.ll_not_vip_area).isShown());
        // revive by ad: one more error allowed, the clock runs again
        int ads = server.getAdCount(null);
        // The ad revives the game with one more error allowed, and the clock runs again.
        tapIn(game, R.id.fl_continue_ad);
        assertNull(floatView(game));
        assertEquals("/4", text(game, R.id.tv_error_max_cnt));
        waitFor("the ad report", () -> server.getAdCount(null) == ads + 1);
        pass(2000);
        assertTrue(seconds(text(game, R.id.tv_spent_time)) > seconds(time));
        wrong(game, 6, e, answer);
        assertEquals("/4", text(floatView(game), R.id.tv_error_max_cnt));
        // restart on today's stamina: a fresh board
        int stamina = TiLiUtil.getHasTiliCnt(app, "tl_lg");
        tapIn(game, R.id.fl_again);
        assertNull(floatView(game));
        assertEquals("0/3", text(game, R.id.tv_error_cnt) + text(game, R.id.tv_error_max_cnt));
        assertEquals("", cellText(game, 6, e));
        assertEquals(stamina - 1, TiLiUtil.getHasTiliCnt(app, "tl_lg"));
        // VIP answered paid: the float offers the VIP choices; continue
        touch(game, 6, e);
        for (int i = 0; i < 3; i++) {
            wrong(game, 6, e, answer);
        }
        VipPayActivity.setAnswerPaid(true);
        tapIn(game, R.id.ll_czvip);
        payResult(game);
        assertTrue(floatView(game).findViewById(R.id.ll_has_vip_area).isShown());
        // Continuing as VIP also raises the limit to 4.
        tapIn(game, R.id.tv_vip_continue);
        assertNull(floatView(game));
        assertEquals("/4", text(game, R.id.tv_error_max_cnt));
        // leave: the game and the level list close, the saved game is dropped
        wrong(game, 6, e, answer);
        tapIn(game, R.id.tv_back_index);
        assertTrue(game.isFinishing() && select.isFinishing());
        assertEquals("", SharedPreferencesUtil.getInstance(app).getResumeLevelData("lg", "1"));
        assertEquals("", SharedPreferencesUtil.getInstance(app).getResumeLevelStatusData("lg", "1"));
    }

    @Test
    public void pauseStopsTheClockAndLeavingKeepsTheGameForLater() throws Exception {
        // pt1 level 1 on a 9x9 board, built through a controller so that it can be destroyed
        // before the game is reopened.
        ActivityController<SssdActivity> first = Robolectric.buildActivity(SssdActivity.class, level("pt1", 1)).setup();
        SssdActivity game = first.get();
        waitFor("the level", () -> text(game, R.id.tv_level_num).equals("关卡1"));
        int[][] cells = cells(levelData("pt1", 1));
        List<Integer> empty = empty(cells);
        // Three seconds pass before the pause, so at least 3 are shown; the next 5 seconds must
        // not count.
        pass(3000);
        tap(game.findViewById(R.id.iv_pause));
        String time = text(game, R.id.tv_spent_time);
        assertTrue(time, seconds(time) >= 3);
        pass(5000);
        assertEquals(time, text(game, R.id.tv_spent_time));
        tapIn(game, R.id.tv_continue);
        assertNull(floatView(game));
        pass(2000);
        assertTrue(seconds(text(game, R.id.tv_spent_time)) > seconds(time));

        // a right digit, a wrong one, a note and two hints, then leave through the pause float
        int e1 = empty.get(0), e2 = empty.get(1), e3 = empty.get(2);
        touch(game, 9, e1);
        fill(game, cells[e1][1]);
        touch(game, 9, e2);
        wrong(game, 9, e2, cells[e2][1]);
        String wrongDigit = cellText(game, 9, e2);
        touch(game, 9, e3);
        tap(game.findViewById(R.id.ll_biji_click));
        note(game, cells[e3][1]);
        tap(game.findViewById(R.id.ll_biji_click));
        for (int h = 3; h < 5; h++) {
            touch(game, 9, empty.get(h));
            tap(game.findViewById(R.id.ll_tishi_click));
        }
        // Remaining counts are recorded before leaving and compared after the reopen.
        int[] counts = new int[9];
        for (int d = 1; d <= 9; d++) {
            counts[d - 1] = remain(game, d);
        }
        tap(game.findViewById(R.id.iv_pause));
        time = text(game, R.id.tv_spent_time);
        tapIn(game, R.id.tv_back_index);
        assertTrue(game.isFinishing());
        // The first activity is taken through pause, stop and destroy, so the second game can only
        // see what was saved.
        first.pause().stop().destroy();

        SssdActivity again = game(level("pt1", 1));
        assertEquals("" + cells[e1][1], cellText(again, 9, e1));
        assertEquals(wrongDigit, cellText(again, 9, e2));
        assertEquals(again.getColor(R.color.color_game_grid_error_light), cellColor(again, 9, e2));
        assertTrue(noteShown(again, 9, e3, cells[e3][1]));
        for (int h = 3; h < 5; h++) {
            assertEquals("" + cells[empty.get(h)][1], cellText(again, 9, empty.get(h)));
        }
        for (int d = 1; d <= 9; d++) {
            assertEquals(counts[d - 1], remain(again, d));
        }
        assertEquals("1", text(again, R.id.tv_error_cnt));
        pass(1000);
        // The reopened clock continues from the time saved at the pause. One second has passed
        // since, so 1 or 2 seconds more are allowed.
        int gone = seconds(text(again, R.id.tv_spent_time)) - seconds(time);
        assertTrue("the clock goes on from " + time, gone >= 1 && gone <= 2);
        // two hints were used before leaving: the third is the level's last
        touch(again, 9, empty.get(5));
        tap(again.findViewById(R.id.ll_tishi_click));
        assertEquals("" + cells[empty.get(5)][1], cellText(again, 9, empty.get(5)));
        // The hint count survives the reopen: after this third hint, the icon switches to the
        // used-up one.
        assertTrue(shows(again, R.id.iv_tishi, R.mipmap.play_btn_unnotice));
    }
}
