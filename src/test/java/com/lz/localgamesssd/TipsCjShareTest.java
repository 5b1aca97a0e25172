/*
 * Robolectric tests drive the app's tips tab and separate tips screen, the achievements tab with
 * its four inner pages, and the share float on the mine tab. Helpers read what a tap caused:
 * openedPage and answerVip consume the started-activity queue, and answerVip feeds the purchase
 * screen's own result back to the caller. Unlock state lives in SharedPreferencesUtil and is
 * shared between the tab and the tips screen, while VipPayActivity.setAnswerPaid decides whether
 * later purchases succeed. Inner-page visibility is checked through ShadowLog messages, which
 * innerPagesTold clears after each read.
 */
package com.lz.localgamesssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lz.localgamesssd.activity.BaoDianActivity;
import com.google.gson.JsonObject;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.activity.SssdActivity;
import com.lz.localgamesssd.activity.WebViewActivity;
import com.lz.localgamesssd.fragment.FragmentCj;
import com.lz.localgamesssd.fragment.FragmentCj_cjss;
import com.lz.localgamesssd.fragment.FragmentCj_jg;
import com.lz.localgamesssd.fragment.FragmentCj_lg;
import com.lz.localgamesssd.fragment.FragmentCj_sg;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.vippay.VipPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TipsCjShareTest extends AppTest {

    /**
     * Taps the bottom menu item and lets 500 ms pass so the switch settles before callers look at
     * views; it returns the controller's existing activity, not a new one.
     */
    private static IndexActivity tab(ActivityController<IndexActivity> controller, int menu) {
        IndexActivity activity = controller.get();
        tap(activity.findViewById(menu));
        pass(500);
        return activity;
    }

    /** The url of the in-app page the last tap opened, or null when nothing was started. */
    private static String openedPage(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call after one tap returns null;
        // the tests rely on this to assert that a tap opened nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any other started activity fails here instead of returning null, so a purchase intent
        // still queued would break the check.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** Lets the VIP purchase stand-in answer the purchase the activity started. */
    private static void answerVip(Activity activity) {
        // Both the started intent and its for-result record are consumed here; request code 1 is
        // the code the activity is expected to use when starting the purchase.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The purchase activity is run with the same intent so it sets its own result, which
        // receiveResult then hands to the caller as onActivityResult; idling the main looper runs
        // whatever the caller posted in response.
        Activity vip = Robolectric.buildActivity(VipPayActivity.class, intent).setup().get();
        shadowOf(activity).receiveResult(intent, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock icon a tip shows, 0 when it shows open ("go learn"). */
    private static int lock(Activity activity, int goLearn, int lockRow, int icon) {
        // The "go learn" row and the lock row must be mutually exclusive. For a locked tip the
        // drawable's source resource id is returned, R.mipmap.ksp_y for the ad-unlockable tip and
        // R.mipmap.vip_y for the VIP-only one in these tests.
        boolean open = activity.findViewById(goLearn).isShown();
        assertEquals(open, !activity.findViewById(lockRow).isShown());
        return open ? 0 : shadowOf(((ImageView) activity.findViewById(icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The tip that the ad float unlocks; its locked icon is R.mipmap.ksp_y.
     */
    private static int zzgs(Activity a) {
        return lock(a, R.id.ll_zzgsf_go_learn, R.id.ll_zzgsf_lock, R.id.iv_zzgsf_lock);
    }

    /**
     * The VIP-only tip; its locked icon is R.mipmap.vip_y and no ad float appears for it.
     */
    private static int szfj(Activity a) {
        return lock(a, R.id.ll_szfjf_go_learn, R.id.ll_szfjf_lock, R.id.iv_szfjf_lock);
    }

    /** Taps the ad button of the unlock float; the ad stand-in reports it watched. */
    private static void watchAd(Activity activity, View float_) {
        // The leading space is part of the expected text, so a float with other wording fails
        // before the tap.
        assertTrue(visibleTexts(float_).contains(" 看视频解锁"));
        tap(float_.findViewById(R.id.fl_jiesuo));
        pass(100);
    }

    @Test
    public void tipsTabOpensRulePagesAndUnlocksByAd() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = tab(controller, R.id.tv_menu_baodian);
        // rules and cards line up by index: tapping cards[i] must open a url ending in "/解题技巧/" +
        // rules[i] + "/index.html", e.g. fl_21_rule gives ".../解题技巧/21法则/index.html".
        String[] rules = {"10法则", "21法则", "45法则"};
        int[] cards = {R.id.fl_10_rule, R.id.fl_21_rule, R.id.fl_45_rule};
        for (int i = 0; i < cards.length; i++) {
            tap(activity.findViewById(cards[i]));
            assertTrue(openedPage(activity).endsWith("/解题技巧/" + rules[i] + "/index.html"));
        }
        assertEquals(R.mipmap.ksp_y, zzgs(activity));
        assertEquals(R.mipmap.vip_y, szfj(activity));

        // On the tab the float is a container the unlock view is added to; watching the ad removes
        // that view, hence the child count of 0.
        View float_ = activity.getmFrameFloat();
        tap(activity.findViewById(R.id.fl_zzgsf));
        // A locked tip opens nothing on its first tap and shows the float instead.
        assertNull(openedPage(activity));
        watchAd(activity, float_);
        assertEquals(0, ((ViewGroup) float_).getChildCount());
        // The unlock is stored under "help_zzgs"; the tip then shows open and the page is opened,
        // while the VIP-only tip stays locked.
        assertTrue(SharedPreferencesUtil.getInstance(activity).getUnLock("help_zzgs"));
        assertEquals(0, zzgs(activity));
        assertTrue(openedPage(activity).endsWith("/最值估算法/index.html"));
        assertEquals(R.mipmap.vip_y, szfj(activity));
    }

    @Test
    public void tipsTabVipOnlyTipOpensAfterPaidResultOnlyAndStateIsReadOnEachShow() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = tab(controller, R.id.tv_menu_baodian);
        View float_ = activity.getmFrameFloat();

        // VIP only: no ad float, the purchase starts; unpaid leaves it locked and opens nothing
        tap(activity.findViewById(R.id.fl_szfjf));
        // The VIP-only tip never shows the float and goes straight to the purchase; the unpaid
        // answer leaves it locked and opens no page.
        assertFalse(float_.isShown());
        answerVip(activity);
        assertEquals(R.mipmap.vip_y, szfj(activity));
        assertNull(openedPage(activity));
        // the ad float's VIP button goes the same way
        tap(activity.findViewById(R.id.fl_zzgsf));
        // The float's VIP button closes the float and starts the same purchase with request code
        // 1.
        tap(float_.findViewById(R.id.ll_czvip));
        assertFalse(float_.isShown());
        answerVip(activity);
        assertEquals(R.mipmap.ksp_y, zzgs(activity));
        assertNull(openedPage(activity));

        // From here the purchase answers paid: the VIP tip opens its page, yet the ad tip stays
        // locked, so paying does not set its flag.
        VipPayActivity.setAnswerPaid(true);
        tap(activity.findViewById(R.id.fl_szfjf));
        answerVip(activity);
        assertEquals(0, szfj(activity));
        assertTrue(openedPage(activity).endsWith("/数组分解法/index.html"));
        assertEquals(R.mipmap.ksp_y, zzgs(activity));

        // an unlock made on the tips screen shows on the tab when it shows again
        ActivityController<BaoDianActivity> screen = Robolectric.buildActivity(BaoDianActivity.class).setup();
        controller.pause().stop();
        tap(screen.get().findViewById(R.id.fl_zzgsf));
        watchAd(screen.get(), screen.get().findViewById(R.id.fl_float));
        screen.pause().stop().destroy();
        // The stopped tab still shows the old lock; only restart and resume make it read the flag
        // again.
        assertEquals(R.mipmap.ksp_y, zzgs(activity));
        controller.restart().resume();
        pass(100);
        assertEquals(0, zzgs(activity));
    }

    @Test
    public void tipsScreenRuleCardsDoNothingAndLockedTipsUnlock() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BaoDianActivity.class);
        // Fails if BaoDianActivity is not declared so that an intent can resolve it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        ActivityController<BaoDianActivity> controller = Robolectric.buildActivity(BaoDianActivity.class, start).setup();
        BaoDianActivity activity = controller.get();
        // On this screen the rule cards start no activity, unlike the tab where they open rule
        // pages.
        for (int card : new int[]{R.id.fl_10_rule, R.id.fl_21_rule, R.id.fl_45_rule}) {
            tap(activity.findViewById(card));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(R.mipmap.ksp_y, zzgs(activity));
        assertEquals(R.mipmap.vip_y, szfj(activity));

        tap(activity.findViewById(R.id.fl_zzgsf));
        View float_ = activity.findViewById(R.id.fl_float);
        watchAd(activity, float_);
        // Here the float is a view in the screen's own layout, so it is hidden rather than
        // emptied.
        assertFalse(float_.isShown());
        assertEquals(0, zzgs(activity));
        assertTrue(openedPage(activity).endsWith("/最值估算法/index.html"));

        tap(activity.findViewById(R.id.fl_szfjf));
        answerVip(activity);
        assertEquals(R.mipmap.vip_y, szfj(activity));
        assertNull(openedPage(activity));
        VipPayActivity.setAnswerPaid(true);
        tap(activity.findViewById(R.id.fl_szfjf));
        answerVip(activity);
        assertEquals(0, szfj(activity));
        assertTrue(openedPage(activity).endsWith("/数组分解法/index.html"));

        // read again when the screen shows: a sign-out elsewhere clears the unlocks
        SharedPreferencesUtil.getInstance(activity).setUnLock("help_zzgs", false);
        controller.pause().resume();
        assertEquals(R.mipmap.ksp_y, zzgs(activity));
        tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    /**
     * HEADERS and LINES follow pager index order 0 to 3: sg, lg, jg, cjss.
     */
    private static final int[] HEADERS = {R.id.tv_sg, R.id.tv_lg, R.id.tv_jg, R.id.tv_cjss};
    private static final int[] LINES = {R.id.view_line_sg, R.id.view_line_lg, R.id.view_line_jg, R.id.view_line_cjss};

    /**
     * For the selected page the header must be 20 dp in #207a7a with its underline VISIBLE; every
     * other header 14 dp in #515151 with its underline INVISIBLE. Sizes are compared in pixels,
     * e.g. 60 px for 20 dp at density 3.
     */
    private static void assertPage(View cj, int page) {
        assertEquals(page, ((ViewPager) cj.findViewById(R.id.viewpager)).getCurrentItem());
        float dp = cj.getResources().getDisplayMetrics().density;
        for (int i = 0; i < HEADERS.length; i++) {
            TextView header = cj.findViewById(HEADERS[i]);
            assertEquals((i == page ? 20 : 14) * dp, header.getTextSize(), 0.01);
            assertEquals(Color.parseColor(i == page ? "#207a7a" : "#515151"), header.getCurrentTextColor());
            assertEquals(i == page ? View.VISIBLE : View.INVISIBLE, cj.findViewById(LINES[i]).getVisibility());
        }
    }

    /** A finger swipe from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        // All events share down time t; ten moves of 8% of the width take x from 90% to 10% over
        // 100 ms, e.g. 1080 to 120 px on a 1200 px pager, with the up event 110 ms after down,
        // then 1000 ms pass for the page to settle.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.08f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
        pass(1000);
    }

    /**
     * Returns the first FragmentCj among the activity's top-level fragments, or null; it is
     * attached after setup even before its tab is chosen.
     */
    private static FragmentCj cj(ActivityController<IndexActivity> controller) {
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentCj) {
                return (FragmentCj) page;
            }
        }
        return null;
    }

    /**
     * Messages under tag "fewgfewg" lose the prefix "onPageVisible: FragmentCj_", so
     * "onPageVisible: FragmentCj_lg" becomes "lg"; the log is cleared so each call sees only
     * messages since the previous one.
     */
    private static List<String> innerPagesTold() {
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fewgfewg")) {
            told.add(item.msg.replace("onPageVisible: FragmentCj_", ""));
        }
        ShadowLog.clear();
        return told;
    }

    @Test
    public void achievementsTabBuildsItsPagesAndSwitchesByHeaderAndSwipe() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        pass(500);
        FragmentCj cj = cj(controller);
        // Inner pages are built only once the tab is selected, then all four in the order sg, lg,
        // jg, cjss.
        assertTrue(cj.getChildFragmentManager().getFragments().isEmpty());
        tab(controller, R.id.tv_menu_cj);
        List<Class<?>> built = new ArrayList<>();
        for (Fragment inner : cj.getChildFragmentManager().getFragments()) {
            built.add(inner.getClass());
        }
        assertEquals(Arrays.asList(FragmentCj_sg.class, FragmentCj_lg.class, FragmentCj_jg.class, FragmentCj_cjss.class), built);
        View root = cj.getView();
        assertPage(root, 0);
        assertTrue(visibleTexts(root).contains("四宫格"));

        // A swipe moves one page, 0 to 1, while a header tap jumps directly, e.g. fl_cjss to 3
        // past page 2.
        swipeLeft(root.findViewById(R.id.viewpager));
        assertPage(root, 1);
        tap(root.findViewById(R.id.fl_cjss));
        assertPage(root, 3);
        tap(root.findViewById(R.id.fl_jg));
        assertPage(root, 2);
    }

    @Test
    public void innerPagesAreToldTheyShowOnlyWhileAchievementsIsSelected() {
        // Clearing first keeps messages from earlier tests out of the first read.
        ShadowLog.clear();
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        pass(500);
        tab(controller, R.id.tv_menu_cj);
        // Selecting the tab tells only the current inner page, and tapping the lg header tells lg
        // exactly once.
        assertEquals(Arrays.asList("sg"), innerPagesTold());
        tap(cj(controller).getView().findViewById(R.id.fl_lg));
        assertEquals(Arrays.asList("lg"), innerPagesTold());

        // another tab selected: restarting the app tells the inner pages nothing
        tab(controller, R.id.tv_menu_mine);
        // With the mine tab selected, a full restart must log nothing for the inner pages.
        controller.pause().stop().restart().resume();
        pass(500);
        assertEquals(Arrays.asList(), innerPagesTold());
        // back on achievements: the current inner page is told again, and after a restart too
        tab(controller, R.id.tv_menu_cj);
        assertEquals(Arrays.asList("lg"), innerPagesTold());
        controller.pause().stop().restart().resume();
        pass(500);
        // After a restart lg must be among the messages, but others may be too, so equality is not
        // required.
        assertTrue(innerPagesTold().contains("lg"));
    }

    @Test
    public void achievementPagesCountTheLevelsThePlayerPassed() throws Exception {
        // Signs in on the server and stores userid, token and the wx-login flag so the app's
        // requests carry them, then plays sg level 1 by writing each empty cell's answer
        // cells[i][1].
        JsonObject me = post("action", "wxLogin", "code", "cj-player");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid(me.get("userid").getAsString());
        sp.setToken(me.get("token").getAsString());
        sp.setIsWxLogin(true);
        SssdActivity game = PlayModesTest.game(PlayModesTest.level("sg", 1));
        int[][] cells = PlayModesTest.cells(PlayModesTest.levelData("sg", 1));
        for (int i : PlayModesTest.empty(cells)) {
            PlayModesTest.touch(game, 4, i);
            PlayModesTest.fill(game, cells[i][1]);
        }
        View passed = PlayModesTest.floatView(game);
        // A filled best-time text on the pass float is taken as the sign that the result reached
        // the server before the pt2 levels are posted.
        waitFor("the pass sent", () -> !PlayModesTest.text(passed, R.id.tv_all_best_time).isEmpty());
        // Twelve pt2 levels at 60 seconds each are recorded straight on the server, so jg's pt row
        // should read "12关".
        for (int lv = 1; lv <= 12; lv++) {
            post("action", "updateUserLevel", "mtype", "pt2", "level", "" + lv, "timesec", "60",
                    "userid", sp.getUserid(), "token", sp.getToken());
        }

        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        pass(500);
        tab(controller, R.id.tv_menu_cj);
        List<Fragment> inner = cj(controller).getChildFragmentManager().getFragments();
        // inner.get(0) is sg and inner.get(2) is jg, following the build order; the counts arrive
        // asynchronously, hence waitFor.
        TextView sg = inner.get(0).getView().findViewById(R.id.tv_level);
        waitFor("the sg count", () -> sg.getText().toString().equals("1关"));
        tap(cj(controller).getView().findViewById(R.id.fl_jg));
        View jg = inner.get(2).getView();
        TextView pt = jg.findViewById(R.id.tv_level_pt);
        waitFor("the pt2 count", () -> pt.getText().toString().equals("12关"));
        // Only pt2 levels were posted, so the other difficulty rows of jg must stay "0关".
        for (int id : new int[]{R.id.tv_level_jd, R.id.tv_level_kn, R.id.tv_level_ds}) {
            assertEquals("0关", ((TextView) jg.findViewById(id)).getText().toString());
        }
        // The count is styled: the digits "12" carry a size-35 span ending at index 2, and the
        // next character a size-13 span.
        Spanned text = (Spanned) pt.getText();
        AbsoluteSizeSpan number = text.getSpans(0, 1, AbsoluteSizeSpan.class)[0];
        assertEquals(35, number.getSize());
        assertEquals(2, text.getSpanEnd(number));
        assertEquals(13, text.getSpans(2, 3, AbsoluteSizeSpan.class)[0].getSize());
    }

    @Test
    public void shareFloatCopiesTheShareTextAndCloses() {
        // The share icon on the mine tab shows the float with its copy success tip hidden.
        IndexActivity activity = tab(Robolectric.buildActivity(IndexActivity.class).setup(), R.id.tv_menu_mine);
        View float_ = activity.getmFrameFloat();
        tap(activity.findViewById(R.id.iv_share));
        assertTrue(float_.isShown());
        assertTrue(visibleTexts(float_).contains("分享给好友"));
        View tip = float_.findViewById(R.id.ll_success_des);
        assertFalse(tip.isShown());

        // Copy puts getmStringShareInfo on the clipboard and shows the tip; it is still shown at
        // 2400 ms and INVISIBLE, not GONE, by 2600 ms.
        tap(float_.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getmStringShareInfo(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(tip.isShown());
        pass(2400);
        assertTrue(tip.isShown());
        pass(200);
        assertEquals(View.INVISIBLE, tip.getVisibility());

        // Closing removes the float's content and hides the container.
        tap(float_.findViewById(R.id.iv_close));
        assertEquals(0, ((ViewGroup) float_).getChildCount());
        assertFalse(float_.isShown());
    }
}
