/*
 * Plays the daily challenge end to end. Players are created with form posts straight to the
 * server, and the app is signed in by writing a player's userid and token into preferences. The
 * launcher tab, SssdActivity and RankActivity are then driven by taps. The helpers chain: openTab
 * waits for today's data, and startGame taps start until an intent appears, then builds the game
 * from it while the launcher is paused and stopped. fill, fillAll and failOnce enter digits, using
 * the solution carried in the game's intent as the answer key. backToTab resumes the same launcher
 * controller once the game has finished.
 */
package com.lz.localgamesssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.activity.RankActivity;
import com.lz.localgamesssd.activity.SssdActivity;
import com.lz.localgamesssd.bean.JingDianShuDuLevelBean;
import com.lz.localgamesssd.bean.LevelDataBean;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DailyChallengeTest extends AppTest {

    /**
     * Indexed by digit minus one, so digit 1 maps to the first button and digit 9 to the last.
     */
    private static final int[] NUM_BUTTONS = {R.id.view_click_fill_num_one, R.id.view_click_fill_num_two,
            R.id.view_click_fill_num_three, R.id.view_click_fill_num_four, R.id.view_click_fill_num_five,
            R.id.view_click_fill_num_six, R.id.view_click_fill_num_seven, R.id.view_click_fill_num_eight,
            R.id.view_click_fill_num_nine};
    /**
     * BASIC_ISO_DATE gives eight digits (year, month, day), the same form the game's level extra
     * and the save keys use.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    /**
     * The controller is kept so that startGame can pause and stop the same launcher and backToTab
     * can restart and resume it.
     */
    private ActivityController<IndexActivity> mIndex;

    /** Each test meets a server stand-in of its own and a signed-out app without saves. */
    @Before
    public void freshServerAndApp() {
        // startServer builds a new server and points sssd.server at its URL, which matters because
        // port 0 can bind a different port each time. Passes and rankings from earlier tests are
        // gone.
        server.stop();
        startServer();
    }

    private static SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }


    /** A player who signs in with the code and, if seconds >= 0, passes today's challenge in that time. */
    private static JsonObject player(String code, int seconds) throws Exception {
        // Signing in with the code returns the userid and token that the pass report and signIn
        // both need.
        JsonObject user = post("action", "wxLogin", "code", code);
        // A negative seconds value skips the pass report, giving a signed-up player with no time
        // today.
        if (seconds >= 0) {
            post("action", "updateMrtzSuccess", "timesec", String.valueOf(seconds),
                    "userid", user.get("userid").getAsString(), "token", user.get("token").getAsString());
        }
        return user;
    }

    /** Signs the app in as that player. */
    private static void signIn(JsonObject user) {
        sp().setUserid(user.get("userid").getAsString());
        sp().setToken(user.get("token").getAsString());
        // All three preferences are written, because the app reads signed-in state from them
        // rather than from a login flow.
        sp().setIsWxLogin(true);
    }

    /** Starts the launcher and opens the daily-challenge tab until today's answer has arrived. */
    private IndexActivity openTab() {
        mIndex = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = mIndex.get();
        tap(index.findViewById(R.id.tv_menu_mrtz));
        // "--:--" is the tab's placeholder before today's challenge data has arrived.
        waitFor("today's challenge", () -> !"--:--".equals(text(index, R.id.tv_all_best)));
        return index;
    }

    /**
     * Taps 开始挑战 (again while the tab, back in front, still waits for today's answer) and starts
     * the game it asks for, the launcher going to the background.
     */
    private SssdActivity startGame(IndexActivity index) {
        Intent[] started = new Intent[1];
        waitFor("the game to start", () -> {
            // Tapping inside the polled condition repeats the tap on every poll, and each tap
            // first advances the looper by 1000 ms. The start button is thus retried until today's
            // data lets it start the game.
            tap(index.findViewById(R.id.tv_start_tz));
            return (started[0] = shadowOf(index).getNextStartedActivity()) != null;
        });
        Intent intent = started[0];
        assertEquals(SssdActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the launcher mirrors the game covering it, so that backToTab can
        // later restart and resume it.
        mIndex.pause().stop();
        SssdActivity game = Robolectric.buildActivity(SssdActivity.class, intent).setup().get();
        pass(500);
        return game;
    }

    /** Brings the launcher back after the game closed. */
    private void backToTab(Activity game) {
        // The game must have finished itself before the launcher is brought back.
        assertTrue(game.isFinishing());
        mIndex.restart().resume();
        pass(500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LevelDataBean board(Activity game) {
        // The level bean in the intent holds the full solution, including the numbers of hidden
        // cells, so it serves as the answer key.
        return ((JingDianShuDuLevelBean) game.getIntent().getSerializableExtra("mrtz_level_bean")).getLevelData();
    }

    /** Touches the cell as a finger does and taps the number button. */
    private static void fill(SssdActivity game, int cell, int digit) {
        pass(1000);
        // The touch goes to the parent of the cell's number text. A DOWN and UP at (5, 5) with the
        // same timestamp act as a tap, and the assertion checks that it selected the cell.
        View view = (View) game.getmListGrid().get(cell).getmTextGridNum().getParent();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(game.getmListGrid().get(cell), game.getmSelectedGrid());
        tap(game.findViewById(NUM_BUTTONS[digit - 1]));
    }

    private static String filled(SssdActivity game, int cell) {
        return game.getmListGrid().get(cell).getmTextGridNum().getText().toString();
    }

    private static int answer(Activity game, int cell) {
        // Cells are numbered row by row, so cell 40 is grid row 40 / 9 = 4 and column 40 % 9 = 4.
        return board(game).getGrids().get(cell / 9).get(cell % 9).getNum();
    }

    private static int firstOpenCell(SssdActivity game) {
        for (int cell = 0; cell < 81; cell++) {
            // A cell is open when it is not a given (show != 1) and nothing is shown in it yet.
            // The method returns -1 once every cell is filled, which ends fillAll.
            if (board(game).getGrids().get(cell / 9).get(cell % 9).getShow() != 1 && filled(game, cell).isEmpty()) {
                return cell;
            }
        }
        return -1;
    }

    private static void fillAll(SssdActivity game) {
        // The board is re-scanned after each correct entry, so the loop walks the open cells in
        // order until none remain.
        for (int cell; (cell = firstOpenCell(game)) >= 0; ) {
            fill(game, cell, answer(game, cell));
        }
    }

    /** Wrong digits, one after another, in the first open cell. */
    private static void failOnce(SssdActivity game, int wrongs) {
        int cell = firstOpenCell(game);
        for (int i = 1; i <= wrongs; i++) {
            // (answer + i - 1) % 9 + 1 is the answer plus i, wrapped into 1..9. For answer 8: i =
            // 1 gives 9 and i = 2 gives 1. This never equals the answer for i from 1 to 8.
            fill(game, cell, (answer(game, cell) + i - 1) % 9 + 1);
        }
    }

    @Test
    public void tabShowsTodaysChallengeAndStartOpensItsBoard() throws Exception {
        player("fast", 75);
        IndexActivity index = openTab();
        assertEquals("开始挑战", text(index, R.id.tv_start_tz));
        assertFalse(index.findViewById(R.id.tv_tomorrow_des).isShown());
        // A 75-second pass shows as 01:15, since 75 = 1 × 60 + 15.
        assertEquals("01:15", text(index, R.id.tv_all_best));

        SssdActivity game = startGame(index);
        assertEquals("mrtz", game.getIntent().getStringExtra("mtype"));
        assertEquals(TODAY, game.getIntent().getStringExtra("level"));
        JsonObject today = post("action", "queryMrtzToday");
        // The board is compared with the server's levelData as JSON trees, so it is today's level
        // exactly as the server sent it.
        assertEquals(today.get("levelData"), new Gson().toJsonTree(board(game)));
        // the board is today's: the givens show their digits, the others are empty
        for (int cell = 0; cell < 81; cell++) {
            LevelDataBean.GridsBean grid = board(game).getGrids().get(cell / 9).get(cell % 9);
            assertEquals(grid.getShow() == 1 ? String.valueOf(grid.getNum()) : "", filled(game, cell));
        }
        assertEquals("每日挑战", text(game, R.id.tv_level_num));
        // "/3" shows a maximum of three errors before the fail float appears.
        assertEquals("/3", text(game, R.id.tv_error_max_cnt));
    }

    @Test
    public void playingFailsRestartsThenPassesAndTheDayIsDone() throws Exception {
        JsonObject me = player("me", -1);
        player("slow", 5000);
        signIn(me);
        IndexActivity index = openTab();
        SssdActivity game = startGame(index);

        // Three wrong digits reach that maximum, so the fail float shows its retry button and an
        // error count of 3.
        failOnce(game, 3);
        View fail = game.findViewById(R.id.tv_again);
        assertTrue(fail.isShown());
        assertEquals("3", ((TextView) game.findViewById(R.id.fl_float).findViewById(R.id.tv_error_cnt)).getText().toString());
        tap(fail);
        // Retrying removes the float, resets the error count, and leaves the first open cell empty
        // again.
        assertEquals(0, ((android.view.ViewGroup) game.findViewById(R.id.fl_float)).getChildCount());
        assertEquals("0", text(game, R.id.tv_error_cnt));
        assertEquals("", filled(game, firstOpenCell(game)));

        fillAll(game);
        TextView best = game.findViewById(R.id.tv_all_best_time);
        waitFor("the reported time", () -> best.getText().length() > 0);
        JsonObject today = post("action", "queryMrtzToday", "userid", sp().getUserid(), "token", sp().getToken());
        assertEquals("1", today.get("tz_success").getAsString());
        String time = best.getText().toString();
        // best_time is in seconds and is formatted as minutes:seconds, for example 83 → "01:23",
        // matching the game's display.
        assertEquals(time, String.format("%02d:%02d", today.get("best_time").getAsLong() / 60, today.get("best_time").getAsLong() % 60));
        assertTrue(today.get("best_time").getAsLong() > 0);
        tap(game.findViewById(R.id.tv_back_index));

        backToTab(game);
        // After a pass, the tab shows the passed state. Another tap only toasts and starts no
        // activity.
        waitFor("the passed day", () -> "挑战成功".equals(text(index, R.id.tv_start_tz)));
        assertTrue(index.findViewById(R.id.tv_tomorrow_des).isShown());
        assertEquals(time, text(index, R.id.tv_all_best));
        tap(index.findViewById(R.id.tv_start_tz));
        assertEquals("请明日再来", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void onlyTodaysSaveIsKeptAndBackKeepsIt() {
        // A save stored under an old level key must be discarded once today's game starts.
        sp().setDkLevel("mrtz", "20000101");
        sp().setResumeLevelData("mrtz", "20000101", "{\"gridlist\":[]}");
        sp().setResumeLevelStatusData("mrtz", "20000101", "{\"errorTimes\":1}");
        sp().setResumeLevelTishiCnt("mrtz", "20000101", 2);
        IndexActivity index = openTab();
        SssdActivity game = startGame(index);
        assertEquals(TODAY, sp().getDkLevel("mrtz"));
        // A missing save reads back as "" for data and status and 0 for the hint count.
        assertEquals("", sp().getResumeLevelData("mrtz", "20000101"));
        assertEquals("", sp().getResumeLevelStatusData("mrtz", "20000101"));
        assertEquals(0, sp().getResumeLevelTishiCnt("mrtz", "20000101"));

        int cell = firstOpenCell(game);
        // One right digit and one wrong digit, then the back arrow. Reopening the game must
        // restore both.
        fill(game, cell, answer(game, cell));
        failOnce(game, 1);
        tap(game.findViewById(R.id.iv_back));
        backToTab(game);
        game = startGame(index);
        assertEquals(String.valueOf(answer(game, cell)), filled(game, cell));
        assertEquals("1", text(game, R.id.tv_error_cnt));
    }

    @Test
    public void failFloatContinuesAfterAnAdOrGoesBackWithoutTheSave() throws Exception {
        JsonObject me = player("me", -1);
        signIn(me);
        SssdActivity game = startGame(openTab());
        failOnce(game, 3);
        assertTrue(game.findViewById(R.id.ll_not_vip_area).isShown());
        // Continuing after the ad removes the float, raises the maximum from 3 to 4, and reports
        // one ad view for this user to the server.
        tap(game.findViewById(R.id.fl_continue_ad));
        assertEquals(0, ((android.view.ViewGroup) game.findViewById(R.id.fl_float)).getChildCount());
        assertEquals("/4", text(game, R.id.tv_error_max_cnt));
        waitFor("the ad report", () -> server.getAdCount(me.get("userid").getAsString()) == 1);

        // One more wrong digit reaches the new maximum of 4. Going back from that float finishes
        // the game and deletes today's save.
        failOnce(game, 1);
        tap(game.findViewById(R.id.fl_float).findViewById(R.id.tv_back_index));
        assertTrue(game.isFinishing());
        assertEquals("", sp().getResumeLevelData("mrtz", TODAY));
        assertEquals("", sp().getResumeLevelStatusData("mrtz", TODAY));
    }

    @Test
    public void rankListsTodaysPlayersWithMedalsAndTheUsersOwnRow() throws Exception {
        // Times of 50, 40 and 30 seconds plus 61 for the signed-in player. The ranking is
        // ascending by time, so the best time shown is 00:30 and the signed-in player is fourth at
        // 01:01.
        player("p1", 50);
        player("p2", 40);
        player("p3", 30);
        JsonObject me = player("p4", 61);
        signIn(me);
        IndexActivity index = openTab();
        assertEquals("00:30", text(index, R.id.tv_all_best));
        RankActivity rank = openRank(index);
        assertEquals("00:30", text(rank, R.id.tv_all_best));
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        String[][] rows = {{"1", "玩家3", "00:30"}, {"2", "玩家2", "00:40"}, {"3", "玩家1", "00:50"}, {"4", "玩家4", "01:01"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_rank)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
            // Only the first three rows show a medal.
            assertEquals("medal of row " + i, i < 3, row.findViewById(R.id.iv_rank).isShown());
        }
        assertTrue(rank.findViewById(R.id.ll_my_info_content).isShown());
        assertEquals("4", text(rank, R.id.tv_my_rank));
        assertEquals("玩家4", text(rank, R.id.tv_my_nickname));
        assertEquals("01:01", text(rank, R.id.tv_my_time));

        // a user without a time today has no own row
        signIn(player("p5", -1));
        rank = openRank(index);
        assertFalse(rank.findViewById(R.id.ll_my_info_content).isShown());
    }

    private RankActivity openRank(IndexActivity index) {
        tap(index.findViewById(R.id.iv_rank));
        // The intent is taken right after the tap without waiting, so the rank screen must be
        // started synchronously.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        // Four rows are expected because only four players have a time today.
        waitFor("the ranking", () -> list.getChildCount() == 4);
        return rank;
    }
}
