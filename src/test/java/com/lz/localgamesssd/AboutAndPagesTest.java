/*
 * Drives the about page, the launcher and the in-app web pages against the local game server
 * started in AppTest, checking on-screen texts, dialogs, toasts and the intents the app starts.
 * setUp makes FileDownloader's download service reachable inside this single test process: the
 * service's binder is registered for bindService, message snapshots are routed to a gate, and the
 * root filesystem reports free space. tearDown resets the server's published version to 1.0.0,
 * because the server is static and shared by the whole class. It also releases the download
 * listener singleton. Waits go through AppTest.waitFor, which advances the paused main looper
 * while it polls.
 */
package com.lz.localgamesssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lz.localgamesssd.activity.AboutUsActivity;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.activity.WebViewActivity;
import com.lz.localgamesssd.utils.DialogUtil;
import com.lz.localgamesssd.utils.FileDownLoad.DownloadListenerToWeb;
import com.lz.localgamesssd.utils.FileDownLoad.DownloadListenerToWebInstance;
import com.lz.localgamesssd.utils.FileDownLoad.FileDownLoadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AboutAndPagesTest extends AppTest {

    /**
     * Set again in every setUp, so each test sees the current Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the host's part for FileDownloader: bound services are never created under Robolectric
        Class<FileDownloadService.SeparateProcessService> svc = FileDownloadService.SeparateProcessService.class;
        // The service is built and created here so that its onBind can be called directly, because
        // the app's bind request never starts it under Robolectric.
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(svc).create().get();
        // Maps the service's component name to that binder, so the app's bindService call receives
        // it as if the service were running.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, svc), service.onBind(new Intent(app, svc)));
        // one process here: the service took the snapshot flow that the app's side receives from
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // and the disk reports no free space unless told (FileDownloader checks it before writing)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() {
        // Several tests raise the published version to 1.2.0, and the static server outlives each
        // test, so the default version and note are put back here.
        server.setPublishedVersion("1.0.0", "修复已知问题");
        // downloadReportsToTheRegisteredListener registers a listener on this singleton, so
        // release is called after every test.
        DownloadListenerToWebInstance.getInstance().release();
    }

    private void waitToast(String text) {
        // Only the latest toast is compared, so a matching toast left over from an earlier tap
        // would end the wait at once.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent waitStarted(String what) {
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent from the queue as it returns it.
        Intent[] started = new Intent[1];
        waitFor(what, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that lookup.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The published version starts at 1.0.0, the same as the shown V1.0.0, so the first check must
     * find nothing newer.
     */
    @Test
    public void aboutShowsVersionChecksItAndDownloadsTheUpdate() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> texts = visibleTexts(about.getWindow().getDecorView());
        // texts.toString() is the failure message, so a mismatch prints every visible text.
        assertTrue(texts.toString(), texts.contains("V1.0.0"));
        // nothing stores a company name, so the line starts with the code's own text
        assertTrue(texts.toString(), texts.contains("（版权所有）\nAPP备案号：浙ICP备17039253号-49A"));
        assertTrue(texts.toString(), texts.contains("检查版本"));

        tap(about.findViewById(R.id.fl_check_version));
        waitToast("当前已是最新版本");
        // An up-to-date check leaves DialogUtil holding no dialog.
        assertNull(DialogUtil.getInstance().getMyDialog());

        // Raising the published version to 1.2.0 makes the next check find an update.
        server.setPublishedVersion("1.2.0", "新增每日挑战");
        tap(about.findViewById(R.id.fl_check_version));
        waitFor("update dialog", () -> DialogUtil.getInstance().getMyDialog() != null);
        AlertDialog dialog = DialogUtil.getInstance().getMyDialog();
        assertTrue(dialog.isShowing());
        // The title joins the fixed prefix with the server's version, and the message is the
        // server's note unchanged.
        assertEquals("发现新版本 V1.2.0", text(dialog, getAlertTitleId()));
        assertEquals("新增每日挑战", text(dialog, android.R.id.message));

        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The toast is read right after the tap, without waiting, so it must be shown before the
        // download finishes.
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        // The install intent only arrives after the download completes, hence the polling wait.
        Intent install = waitStarted("install intent");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        // The server's file is 64 × 1024 = 65536 bytes and begins with the zip signature "PK",
        // since an APK is a zip archive.
        assertEquals(64 * 1024, apk.length);
        assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
    }

    private static int getAlertTitleId() {
        // alertTitle is looked up by name because it is not among the public android.R.id
        // constants.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("alertTitle", "id", "android");
    }

    @Test
    public void aboutVersionCheckCanBeRetriedAfterANetworkFailure() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String base = server.getBaseUrl();
        // Port 1 on the loopback address is expected to refuse the connection, making the check
        // fail with the network toast.
        System.setProperty("sssd.server", "http://127.0.0.1:1");
        try {
            tap(about.findViewById(R.id.fl_check_version));
            waitToast("请检查当前网络!");
        } finally {
            // The finally block restores the server address even if the wait times out, so the
            // retry and later tests reach the server again.
            System.setProperty("sssd.server", base);
        }
        // A second tap that gets a normal answer shows the check button works again after a
        // failure.
        tap(about.findViewById(R.id.fl_check_version));
        waitToast("当前已是最新版本");
    }

    @Test
    public void indexChecksTheVersionOncePerStart() {
        // The version is published before the launcher is built, so the launcher's own start-up
        // check finds the update.
        server.setPublishedVersion("1.2.0", "新增每日挑战");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitFor("update dialog", () -> DialogUtil.getInstance().getMyDialog() != null);
        AlertDialog dialog = DialogUtil.getInstance().getMyDialog();
        assertEquals("发现新版本 V1.2.0", text(dialog, getAlertTitleId()));
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        // Each tab is visited, ending on the daily challenge, to show that none of them starts a
        // second version check.
        for (int menu : new int[]{R.id.tv_menu_cj, R.id.tv_menu_baodian, R.id.tv_menu_mine, R.id.tv_menu_mrtz}) {
            tap(index.findViewById(menu));
        }
        // the daily challenge asks the server on showing, after any version check of its own
        TextView best = index.findViewById(R.id.tv_all_best);
        // The best time leaves its "--:--" placeholder only once the daily challenge request has
        // answered.
        waitFor("daily challenge data", () -> !"--:--".contentEquals(best.getText()));
        // The extra half second gives any late check time to raise a dialog before the assertion
        // below.
        pass(500);
        assertNull(DialogUtil.getInstance().getMyDialog());
    }

    @Test
    public void wechatServiceAndFilingNumber() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        tap(about.findViewById(R.id.fl_kefu));
        waitToast("您的设备未安装微信客户端");
        // Without the package, only the toast appears and no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Registering a package under that name with the package manager makes the next tap open
        // the customer-service link instead of the toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        tap(about.findViewById(R.id.fl_kefu));
        Intent kefu = waitStarted("WeChat customer service");
        assertEquals(Intent.ACTION_VIEW, kefu.getAction());
        assertEquals("https://work.weixin.qq.com/kfid/YOUR_KFID", kefu.getDataString());

        // The filing-number text opens the government filing site through an ACTION_VIEW intent.
        tap(about.findViewById(R.id.tv_beian));
        Intent beian = waitStarted("browser");
        assertEquals(Intent.ACTION_VIEW, beian.getAction());
        assertEquals("https://beian.miit.gov.cn/", beian.getDataString());
    }

    @Test
    public void pagesOpenInTheInAppWebView() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The rule button sits on the home page, while the agreement and feedback entries are on
        // the mine tab opened below.
        pass(500);
        tap(index.findViewById(R.id.fl_baodian_rule10));
        Intent rule = waitStarted("rule page");
        tap(index.findViewById(R.id.tv_menu_mine));
        pass(500);
        tap(index.findViewById(R.id.tv_yonghuxieyi));
        Intent agreement = waitStarted("agreement page");
        tap(index.findViewById(R.id.fl_fkyj));
        Intent feedback = waitStarted("feedback page");

        List<String> urls = new ArrayList<>();
        for (Intent intent : new Intent[]{rule, agreement, feedback}) {
            // Every page must go through WebViewActivity. Building that activity from the captured
            // intent makes its WebView load the URL, which the shadow reports.
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            urls.add(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        assertEquals("https://api.example//miniapp/sssd/page/解题技巧/10法则/index.html", urls.get(0));
        // The agreement is loaded from a bundled asset, while the rule and feedback pages come
        // from remote hosts.
        assertEquals("file:///android_asset/yonghuxieyi.html", urls.get(1));
        assertEquals("https://app.example//miniapp/sssd/page/feedback/index.html", urls.get(2));
    }

    @Test
    public void downloadReportsToTheRegisteredListener() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The anonymous listener records each callback as a string, so both the order and the
        // contents of the events can be asserted.
        DownloadListenerToWebInstance.getInstance().setDownloadListenerToWeb(new DownloadListenerToWeb() {
            public void downLoadProgress(String apkid, int progress) {
                events.add("progress " + apkid);
            }

            public void downLoadComplated(String apkid, String path) {
                events.add("done " + apkid + " " + path);
            }

            public void downLoadError(String apkid, String errMsg) {
                events.add("error " + apkid + " " + errMsg);
            }
        });
        String path = new File(activity.getCacheDir(), "game.apk").getAbsolutePath();
        // An empty URL is checked before any download starts, so the error event is already
        // recorded when the assertion runs, with apkid 7 passed through.
        FileDownLoadUtil.startDownLoadFileToWeb(activity, "", path, "7", "0");
        assertEquals("[error 7 下载参数为空]", events.toString());

        events.clear();
        FileDownLoadUtil.startDownLoadFileToWeb(activity, server.getBaseUrl() + "/download/game.apk", path, "7", "0");
        waitFor("download", () -> events.contains("done 7 " + path));
        // The first recorded event must be a progress report that comes before completion.
        assertTrue(events.toString(), events.get(0).equals("progress 7"));
        assertEquals(64 * 1024, new File(path).length());
        // With these arguments the finished download starts no activity.
        assertNull("not installed when not asked", shadowOf(app).getNextStartedActivity());
    }
}
