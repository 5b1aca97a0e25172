/*
 * Exercises the Mine tab, the WeChat login float, the account and deregistration pages and VIP
 * purchases through Robolectric, against the server helper and the tap, pass, waitFor and post
 * helpers that the AppTest base provides. Each test builds IndexActivity or another page and taps
 * its views. It also plays the outside parties itself: installWeChat makes WeChat visible to the
 * package manager, weChatAnswers builds the WXEntryActivity that login started, and vipAnswers
 * builds VipPayActivity and returns its result to the activity that asked for it. Outcomes are
 * read from SharedPreferencesUtil, from view text and from the resource an ImageView's drawable
 * was created from.
 */
package com.lz.localgamesssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lz.localgamesssd.activity.AccountActivity;
import com.lz.localgamesssd.activity.BaoDianActivity;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.activity.PtListActivity;
import com.lz.localgamesssd.activity.SelectLevelActivity;
import com.lz.localgamesssd.activity.SssdActivity;
import com.lz.localgamesssd.activity.WebViewActivity;
import com.lz.localgamesssd.activity.ZhuXiaoActivity;
import com.lz.localgamesssd.bean.UserAccountBean;
import com.lz.localgamesssd.fragment.FragmentIndex;
import com.lz.localgamesssd.fragment.FragmentMine;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.DialogUtil;
import com.lz.localgamesssd.utils.FloatShowUtil;
import com.lz.localgamesssd.utils.LockUtil;
import com.lz.localgamesssd.utils.TiLiUtil;
import com.lz.localgamesssd.wxapi.WXEntryActivity;
import com.lz.vippay.VipPayActivity;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Issue #5: the Mine tab, WeChat login, account page and deregistration, VIP purchase. */
public class MineAccountTest extends AppTest {

    /**
     * Preferences of the test application. Tests read the stored userid, token and WeChat-login
     * flag from it, and write to it to plant a stale login.
     */
    private SharedPreferencesUtil sp;

    @Before
    public void signedOut() {
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers a package under WeChat's package name with the shadowed package manager. Until a
     * test calls this, tapping login only shows the not-installed toast and starts nothing, as the
     * first test checks.
     */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Taps the Mine tab in the bottom menu, then lets 500 ms pass before looking the fragment up,
     * so the tab switch has been applied.
     */
    private static View openMine(IndexActivity index) {
        tap(index.findViewById(R.id.tv_menu_mine));
        pass(500);
        return page(index, FragmentMine.class);
    }

    /** The view of a tab page (ids such as iv_user_head occur on more than one page). */
    private static View page(IndexActivity index, Class<?> pageClass) {
        // Searches every fragment the activity's support manager holds and returns the first of
        // the wanted class. If that tab has not been created yet, the search fails with an
        // AssertionError named after the class.
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(pageClass.getSimpleName());
    }

    /**
     * The decor view covers the whole window, so findViewById through it reaches any view of the
     * activity.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Yields 0 when the image has no drawable; otherwise yields the resource id Robolectric
     * recorded when the drawable was made. An avatar decoded from downloaded data therefore never
     * equals R.mipmap.mrtx, which is how the tests tell a loaded avatar from the default one.
     */
    private static int imageRes(View root, int id) {
        ImageView image = root.findViewById(id);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Plays WeChat's side: the started WXEntryActivity is created with the stand-in's answer. */
    private static WXEntryActivity weChatAnswers() {
        // The application-wide queue of started activities is consulted, and the entry is removed
        // by this call. setup() then drives WXEntryActivity through create, start and resume with
        // that intent.
        Intent intent = nextStarted();
        assertNotNull("no sign-in request reached WeChat", intent);
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * The agreement box is tapped first because login without it only shows a toast. WeChat must
     * already be installed. Login counts as finished once the nickname reads 玩家 followed by
     * digits.
     */
    private static void signIn(View mine) {
        tap(mine.findViewById(R.id.fl_yinsi_check_box));
        tap(mine.findViewById(R.id.tv_login_logout_btn));
        weChatAnswers();
        waitFor("nickname", () -> text(mine, R.id.tv_nick_name).matches("玩家\\d+"));
    }

    /** Plays the billing side: the purchase started for result 1 answers, and the answer goes back. */
    private static IntentForResult vipAnswers(Activity activity, boolean paid) {
        // The request must use code 1 and target VipPayActivity. The same intent also sits in the
        // application's started queue and is taken off here, so a later nextStarted sees only what
        // the purchase result triggers. setAnswerPaid chooses VipPayActivity's answer before it is
        // built. Its result code and intent are then delivered to the requesting activity, and 100
        // ms pass so that follow-up work runs. The request is returned so that a test can answer
        // it a second time.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no VIP purchase started", started);
        assertEquals(1, started.requestCode);
        assertEquals(VipPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(started.intent, nextStarted());
        VipPayActivity.setAnswerPaid(paid);
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        pass(100);
        return started;
    }

    /**
     * Each call removes one entry; null means nothing more was started since the last call.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mineTabSignsInWithWeChatAndOut() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View mine = openMine(index);
        View button = mine.findViewById(R.id.tv_login_logout_btn);
        // Signed out: default avatar and the login label.
        assertEquals(R.mipmap.mrtx, imageRes(mine, R.id.iv_user_head));
        assertEquals("立即登录", text(mine, R.id.tv_login_logout_btn));
        // Agreement not ticked: only the toast, no login attempt.
        tap(button);
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tap(mine.findViewById(R.id.fl_yinsi_check_box));
        tap(button);
        // Ticked but WeChat absent: a toast and no activity started.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        installWeChat();
        tap(button);
        weChatAnswers();
        waitFor("signed in", () -> text(mine, R.id.tv_nick_name).matches("玩家\\d+"));
        assertTrue(sp.getIsWxLogin());
        // Both the userid and the token must be non-empty after login.
        assertFalse(sp.getUserid().isEmpty() || sp.getToken().isEmpty());
        assertEquals("退出登录", text(mine, R.id.tv_login_logout_btn));
        waitFor("VIP line", () -> imageRes(mine, R.id.iv_vip_icon) == R.mipmap.vip_g);
        assertEquals("还未开通VIP", text(mine, R.id.tv_vip_info));
        waitFor("avatar", () -> imageRes(mine, R.id.iv_user_head) != R.mipmap.mrtx);

        // The account is marked VIP on the test server. Switching to the home tab and back makes
        // Mine reload, which shows the validity line and the VIP icon.
        server.setVip(sp.getUserid(), true);
        tap(index.findViewById(R.id.tv_menu_index));
        openMine(index);
        waitFor("VIP until", () -> text(mine, R.id.tv_vip_info).startsWith("有效期"));
        assertEquals(R.mipmap.vip_y, imageRes(mine, R.id.iv_vip_icon));

        // While signed in, the same button signs out, and this happens without any WeChat round
        // trip.
        tap(button);
        assertFalse(sp.getIsWxLogin());
        assertEquals("立即登录", text(mine, R.id.tv_login_logout_btn));
        assertEquals(R.mipmap.mrtx, imageRes(mine, R.id.iv_user_head));
        assertTrue(mine.findViewById(R.id.ll_top_not_login_area).isShown());
    }

    @Test
    public void signingInAgainReachesTheSameAccount() throws Exception {
        installWeChat();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View mine = openMine(index);
        signIn(mine);
        String userid = sp.getUserid(), nickname = text(mine, R.id.tv_nick_name);
        // Records today's challenge as done for this user (50 seconds). The check at the end
        // proves the second login reaches the same server account.
        post("action", "updateMrtzSuccess", "timesec", "50", "userid", userid, "token", sp.getToken());
        tap(mine.findViewById(R.id.tv_login_logout_btn));
        assertFalse(sp.getIsWxLogin());
        signIn(mine);
        assertEquals(userid, sp.getUserid());
        assertEquals(nickname, text(mine, R.id.tv_nick_name));
        assertEquals("1", post("action", "queryMrtzToday", "userid", userid, "token", sp.getToken()).get("tz_success").getAsString());
    }

    @Test
    public void wxLoginFloatRunsTheSameLogin() {
        installWeChat();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // A one-element array lets the lambda store the bean it is handed, since a lambda may only
        // capture effectively final locals.
        UserAccountBean[] answered = new UserAccountBean[1];
        FloatShowUtil.showWxLoginFloat(index, index.getmFrameFloat(), bean -> answered[0] = bean);
        View login = index.getmFrameFloat().findViewById(R.id.tv_login);
        tap(login);
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        // The float has its own agreement box and enforces the same rule as Mine.
        tap(index.getmFrameFloat().findViewById(R.id.fl_check_box));
        tap(login);
        weChatAnswers();
        waitFor("login answer", () -> answered[0] != null);
        assertEquals(answered[0].getUserid(), sp.getUserid());
        assertEquals(answered[0].getToken(), sp.getToken());
    }

    @Test
    public void accountPageDeregistersAndMineSignsOut() {
        installWeChat();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View mine = openMine(index);
        signIn(mine);
        String userid = sp.getUserid();

        // The signed-in header opens AccountActivity for result with request code 0.
        tap(mine.findViewById(R.id.ll_top_has_login_area));
        IntentForResult toAccount = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(0, toAccount.requestCode);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, toAccount.intent).setup().get();
        waitFor("account", () -> userid.equals(text(root(account), R.id.tv_userid)));
        assertEquals(text(mine, R.id.tv_nick_name), text(root(account), R.id.et_nickname));
        waitFor("avatar", () -> imageRes(root(account), R.id.iv_head) != R.mipmap.mrtx);

        tap(account.findViewById(R.id.ll_zhuxiao));
        IntentForResult toZhuXiao = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ZhuXiaoActivity.class.getName(), toZhuXiao.intent.getComponent().getClassName());
        ZhuXiaoActivity zhuXiao = Robolectric.buildActivity(ZhuXiaoActivity.class, toZhuXiao.intent).setup().get();
        tap(zhuXiao.findViewById(R.id.tv_start_zhuxiao));
        // DialogUtil keeps the dialog it showed last. The first one is the warning; confirming it
        // sends the deregistration, and a second dialog replaces it.
        AlertDialog warning = DialogUtil.getInstance().getMyDialog();
        tap(warning.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("done dialog", () -> DialogUtil.getInstance().getMyDialog() != null
                && DialogUtil.getInstance().getMyDialog() != warning);
        // The login is still stored until the second dialog is confirmed.
        assertTrue(sp.getIsWxLogin());
        tap(DialogUtil.getInstance().getMyDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(sp.getIsWxLogin());
        assertTrue(zhuXiao.isFinishing());

        // Results are handed back by hand along the chain: from ZhuXiao to the account page, then
        // from the account page to IndexActivity. Mine's signed-out state is what the chain of
        // results produces.
        shadowOf(account).receiveResult(toZhuXiao.intent, shadowOf(zhuXiao).getResultCode(), shadowOf(zhuXiao).getResultIntent());
        assertTrue(account.isFinishing());
        shadowOf(index).receiveResult(toAccount.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("立即登录", text(mine, R.id.tv_login_logout_btn));
        assertEquals("", text(mine, R.id.tv_nick_name));
        assertTrue(mine.findViewById(R.id.ll_top_not_login_area).isShown());
        // the next sign-in makes a new user
        signIn(mine);
        // After deregistration, login with WeChat yields a different userid.
        assertFalse(userid.equals(sp.getUserid()));
    }

    @Test
    public void buyingVipUnlocksOnlyWhenPaidAndOnce() {
        // Runs signed out; the sg scene on home starts locked.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        pass(500);
        View home = page(index, FragmentIndex.class);
        View sg = home.findViewById(R.id.fl_sg);
        // sg is locked: the unlock float's VIP button starts the purchase; unpaid, nothing opens
        tap(sg);
        tap(index.getmFrameFloat().findViewById(R.id.ll_czvip));
        // Unpaid answer: nothing starts, and the scene stays locked.
        vipAnswers(index, false);
        assertNull(nextStarted());
        assertFalse(LockUtil.checkUnLockStatus("sg").isUnlock());
        // home "充值VIP" drops the pending unlock
        tap(sg);
        tap(index.getmFrameFloat().findViewById(R.id.ll_czvip));
        vipAnswers(index, false);
        tap(home.findViewById(R.id.fl_czvip));
        vipAnswers(index, true);
        assertNull(nextStarted());
        // paid: the pending unlock runs, once
        tap(sg);
        tap(index.getmFrameFloat().findViewById(R.id.ll_czvip));
        // Paid answer to the float's own purchase: the deferred entry opens the sg level list, and
        // the scene is unlocked.
        IntentForResult purchase = vipAnswers(index, true);
        assertEquals("sg", nextStarted().getStringExtra("game_scene"));
        assertTrue(LockUtil.checkUnLockStatus("sg").isUnlock());
        // The same paid result delivered again starts nothing, so the pending action is dropped
        // once it has run.
        shadowOf(index).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        assertNull(nextStarted());
        // Mine's VIP row starts the same purchase
        tap(openMine(index).findViewById(R.id.fl_vip_content));
        vipAnswers(index, true);
        assertNull(nextStarted());
    }

    /** A second paid answer to the same purchase, as if bought again without a new pending action. */
    private static void paidAgain(Activity activity, IntentForResult purchase) {
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        assertNull(nextStarted());
    }

    @Test
    public void paidPurchaseRunsThePendingActionOfEachPageOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // PtList: pt4 opens for VIP only
        PtListActivity ptList = Robolectric.buildActivity(PtListActivity.class).setup().get();
        tap(ptList.findViewById(R.id.fl_pt4));
        // pt4 goes straight to the purchase; a paid answer starts its level list and shows its
        // learn row.
        IntentForResult purchase = vipAnswers(ptList, true);
        assertEquals("pt4", nextStarted().getStringExtra("game_scene"));
        assertTrue(ptList.findViewById(R.id.ll_pt4_go_learn).isShown());
        paidAgain(ptList, purchase);
        // BaoDian: the number-split page opens for VIP only
        BaoDianActivity baoDian = Robolectric.buildActivity(BaoDianActivity.class).setup().get();
        tap(baoDian.findViewById(R.id.fl_szfjf));
        purchase = vipAnswers(baoDian, true);
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        paidAgain(baoDian, purchase);
        // SelectLevel: no plays left today, the float's VIP button
        for (int i = 0; i < TiLiUtil.getDefaultTiliCnt("tl_sg"); i++) {
            TiLiUtil.cutTili(app, "tl_sg");
        }
        // Level 1 of sg with a maximum of 10 levels; the board's selected cell is read once the
        // board is ready.
        SelectLevelActivity select = Robolectric.buildActivity(SelectLevelActivity.class, new Intent(app, SelectLevelActivity.class)
                .putExtra("game_scene", "sg").putExtra("tili_scene", "tl_sg")).setup().get();
        RecyclerView levels = select.findViewById(R.id.recyclerview);
        waitFor("levels", () -> levels.getChildCount() > 0);
        tap(levels.getChildAt(0).findViewById(R.id.fl_container));
        tap(select.findViewById(R.id.fl_float).findViewById(R.id.ll_czvip));
        purchase = vipAnswers(select, true);
        assertEquals(SssdActivity.class.getName(), nextStarted().getComponent().getClassName());
        paidAgain(select, purchase);
        // Sssd: the failed-level float's VIP button turns the float to its VIP choices
        SssdActivity game = Robolectric.buildActivity(SssdActivity.class, new Intent(app, SssdActivity.class)
                .putExtra("mtype", "sg").putExtra("level", "1").putExtra("max_level", 10)).setup().get();
        waitFor("board", () -> game.getmSelectedGrid() != null);
        // Every digit from 1 to 4 except the answer is filled into the selected cell, giving three
        // wrong entries. For example, an answer of 2 taps 1, 3 and 4. The resulting failed-level
        // float starts without the VIP choices.
        int answer = game.getmSelectedGrid().getmIntAnswerNum();
        int[] digits = {R.id.view_click_fill_num_one, R.id.view_click_fill_num_two, R.id.view_click_fill_num_three, R.id.view_click_fill_num_four};
        for (int digit = 1; digit <= 4; digit++) {
            if (digit != answer) {
                tap(game.findViewById(digits[digit - 1]));
            }
        }
        View failed = game.findViewById(R.id.fl_float);
        assertFalse(failed.findViewById(R.id.ll_has_vip_area).isShown());
        tap(failed.findViewById(R.id.ll_czvip));
        vipAnswers(game, true);
        assertTrue(failed.findViewById(R.id.ll_has_vip_area).isShown());
    }

    @Test
    public void requestErrorsShowTheServersMessageOrTheNetworkToast() throws Exception {
        installWeChat();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View mine = openMine(index);
        tap(mine.findViewById(R.id.fl_yinsi_check_box));
        // the auth code cannot reach the server: the network toast, nothing stored
        String serverUrl = System.getProperty("sssd.server");
        int closedPort;
        // Binding port 0 gets a free port from the system; try-with-resources closes the socket at
        // once, so nothing should be listening there when the app connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The app is pointed at that port through the sssd.server system property. The finally
        // block restores the property even if the wait fails, so later tests reach the server
        // again.
        System.setProperty("sssd.server", "http://127.0.0.1:" + closedPort);
        WXEntryActivity entry;
        try {
            tap(mine.findViewById(R.id.tv_login_logout_btn));
            entry = weChatAnswers();
            waitFor("network toast", () -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("sssd.server", serverUrl);
        }
        // The login entry activity finishes even when the request fails, and no userid is stored.
        assertTrue(entry.isFinishing());
        assertEquals("", sp.getUserid());
        assertEquals("立即登录", text(mine, R.id.tv_login_logout_btn));
        // a stored login the server does not know: its message is shown, no user data
        sp.setUserid("1");
        sp.setToken("stale");
        sp.setIsWxLogin(true);
        tap(index.findViewById(R.id.tv_menu_index));
        openMine(index);
        waitFor("server message", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(mine, R.id.tv_nick_name));
    }
}
