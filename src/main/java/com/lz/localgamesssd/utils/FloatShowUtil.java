/*
 * Builds the game's modal popups inside a container the caller supplies. Each static method
 * inflates one layout into parentViewGroup, fills its views from the arguments and wires its
 * buttons. The container also works as a lock: every method returns at once when the container
 * already has a child, so one popup shows at a time until a close path calls removeAllViews. Most
 * button choices go back to the caller through IOnBtnClick as integer codes, some with a Runnable
 * that switches the popup to its VIP layout. The three success popups also post the result time to
 * the server and keep a view tag that records whether that report succeeded.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamesssd.R;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.PassLevelBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IOnBtnClick;
import com.lz.localgamesssd.interfac.IOnWxLoginOrBind;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields. Per-popup state lives in captured locals, view tags and listener fields created
 * for that call, so separate calls share only the container they are given.
 */
public class FloatShowUtil {

    /**
     * 展示 微信登陆 弹窗
     */
    public static void showWxLoginFloat(Context context, ViewGroup parentViewGroup,
                                        IOnWxLoginOrBind iOnWxLoginOrBind) {
        // A null context or container ends the call. So does a container that already holds a
        // child, which keeps a second popup off screen while one is open.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        // The container is made visible before the layout is added. The close handlers below
        // reverse both steps: they hide it and empty it, so the guard above lets the next popup
        // in.
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_wx_login, null);
        parentViewGroup.addView(contentView);

        // The agreement checkbox uses three views: a frame that takes the clicks, an image for the
        // tick, and a circular background whose size and fill follow the state.
        FrameLayout flCheckBox = contentView.findViewById(R.id.fl_check_box);
        ImageView mImageCheckBox = contentView.findViewById(R.id.iv_check_box);
        View mViewCheckBoxBg = contentView.findViewById(R.id.view_check_box_bg);
        // Starts unticked, with no tick image and a 14dp outlined ring.
        mImageCheckBox.setImageDrawable(null);
        // Two sizes are kept: 14dp for the outlined unticked ring and 16dp for the filled ticked
        // disc, so ticking grows the circle by 2dp in width and height.
        int mIntCheckBoxBgUnSelectSize = ScreenUtils.dp2px(context, 14);
        int mIntCheckBoxBgSelectSize = ScreenUtils.dp2px(context, 16);
        LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgUnSelectSize, null);
        // Unticked look: an oval with a 1dp stroke and no fill. The click handler rebuilds exactly
        // this drawable when the box is unticked again.
        GradientDrawable bg = new GradientDrawable();
        // 指定为圆形
        bg.setShape(GradientDrawable.OVAL);
        // 设置边框的粗细大小和颜色
        bg.setStroke(ScreenUtils.dp2px(context, 1), Color.parseColor("#207a7a"));
        mViewCheckBoxBg.setBackground(bg);
        // The frame's tag holds the agreement state as a Boolean, and the login button reads it.
        // It must be set before any click, because the login listener casts the tag to boolean and
        // a null tag cannot be unboxed.
        flCheckBox.setTag(false);
        flCheckBox.setOnClickListener(new CustClickListener() {

            // A copy of the state that belongs to this listener. It is flipped after the visuals
            // change and then written into the tag, so the two stay equal after each click.
            boolean check = false;

            @Override
            protected void onViewClick(View v) {
                // If the box is currently ticked, a click restores the unticked look: the tick is
                // removed and the ring goes back to 14dp. Otherwise the click shows the tick image
                // over a filled 16dp disc of the same color.
                if (check) {
                    mImageCheckBox.setImageDrawable(null);
                    GradientDrawable bg = new GradientDrawable();
                    // 指定为圆形
                    bg.setShape(GradientDrawable.OVAL);
                    // 设置边框的粗细大小和颜色
                    bg.setStroke(ScreenUtils.dp2px(context, 1), Color.parseColor("#207a7a"));
                    mViewCheckBoxBg.setBackground(bg);
                    LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgUnSelectSize, null);
                } else {
                    mImageCheckBox.setImageResource(R.mipmap.g);
                    GradientDrawable bg = new GradientDrawable();
                    // 指定为圆形
                    bg.setShape(GradientDrawable.OVAL);
                    bg.setColor(Color.parseColor("#207a7a"));
                    mViewCheckBoxBg.setBackground(bg);
                    LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgSelectSize, mIntCheckBoxBgSelectSize, null);
                }
                // The state flips after drawing and is then stored. For example, starting from
                // false, a click draws the ticked look, sets check to true and stores true in the
                // tag for the login button.
                check = !check;
                flCheckBox.setTag(check);
            }
        });

        // Both text links open a bundled HTML page through ClickUtil. It receives a ClickBean
        // holding the method name WebViewWithoutParams and a JSON config string whose url key
        // points at the asset page.
        TextView tvYinsi = contentView.findViewById(R.id.tv_yinsi);
        tvYinsi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // JSONObject.put declares JSONException, so the call is wrapped. A failure only
                // prints the stack trace, and no page opens.
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject js = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    js.put("url", "file:///android_asset/yinsizhengce.html");
                    bean.setConfig(js.toString());
                    ClickUtil.click(context, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Uses the same ClickUtil route as the privacy link above, with a different asset page.
        TextView tvXieyi = contentView.findViewById(R.id.tv_xieyi);
        tvXieyi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject js = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    js.put("url", "file:///android_asset/yonghuxieyi.html");
                    bean.setConfig(js.toString());
                    ClickUtil.click(context, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //登陆按钮
        TextView tvLogin = contentView.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Reads the agreement state stored on the checkbox frame. Login stops with a toast
                // until the box has been ticked.
                boolean check = (boolean) flCheckBox.getTag();
                if (!check) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // Two install checks run: first a package lookup for com.tencent.mm, then the
                // SDK's own isWXAppInstalled after registration. Either one failing shows the same
                // toast and stops the flow before any request is sent.
                boolean installApk = ApkFile.isAPKinstall(context, "com.tencent.mm");
                if (!installApk) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // The callback is stored on the IndexActivity found through AppManager, if there
                // is one. The auth request below is still sent when no such activity is found, in
                // which case the callback is held nowhere.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    ((IndexActivity) activity).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }
                IWXAPI wxapi;
                // A fresh IWXAPI is created and registered with the app id on each login tap,
                // before the install check and sendReq use it.
                wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                wxapi.registerApp("YOUR_WX_APP_ID");
                if (!wxapi.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // An authorization request with the user-info scope and a fixed state string.
                // sendReq hands it to the WeChat client, and no result is read here.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                wxapi.sendReq(req);
            }
        });

        //关闭按钮
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Closing hides and empties the container. Emptying it is what reopens the guard
                // at the top of every show method.
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //点击背景也关闭
        FrameLayout flRoot = contentView.findViewById(R.id.fl_root);
        // A background tap reuses the close button's handler through performClick, so both paths
        // do the same thing.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
            }
        });
    }

    /**
     * 展示 分享弹窗
     */
    public static void showShareFloat(Context context, ViewGroup parentViewGroup, String shareContent) {
        // Besides the shared guard, an empty shareContent also aborts, since there would be
        // nothing to copy.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0 ||
                TextUtils.isEmpty(shareContent)) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_share_float, null);
        parentViewGroup.addView(contentView);

        //关闭按钮
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //点击背景也关闭
        FrameLayout flRoot = contentView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
            }
        });

        //复制成功提示语
        LinearLayout llSuccessDes = contentView.findViewById(R.id.ll_success_des);

        // Tapping the copy area puts the decoded share text on the clipboard and briefly shows a
        // confirmation banner.
        LinearLayout llCopy = contentView.findViewById(R.id.ll_copy);
        llCopy.setOnClickListener(new CustClickListener() {

            // One main-looper Handler per listener, created along with the popup. This lets the
            // hide task be cancelled and posted again across repeated taps.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            protected void onViewClick(View v) {
                try {
                    // getSystemService can return null for the clipboard. In that case the copy is
                    // skipped, but the banner still appears.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // URLDecoder.decode turns percent escapes and plus signs back into
                        // characters: "a%20b+c" becomes "a b c". The one-argument form uses the
                        // platform default charset.
                        ClipData clipData = ClipData.newPlainText(null, URLDecoder.decode(shareContent));
                        clipboard.setPrimaryClip(clipData);
                        //判断剪切板是否有内容
                        if (clipboard.hasPrimaryClip()) {
                            clipboard.getPrimaryClip().getItemAt(0).getText();
                        }
                    }
                    // Pending hide tasks are cancelled first. A second tap within 2500 ms
                    // therefore restarts the countdown, instead of letting the earlier task hide
                    // the new banner early.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // Any running animation is cleared, the banner is made visible, and grid_in
                    // plays again with its duration forced to 50 ms.
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);
                    Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    loadAnimation.setDuration(50);
                    llSuccessDes.startAnimation(loadAnimation);
                    // After 2500 ms the banner becomes INVISIBLE rather than GONE, so it keeps its
                    // space in the layout and the views around it do not shift.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                llSuccessDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示 确认支付 弹窗
     */
    public static void showConfirmPayFloat(Context context, ViewGroup parentViewGroup, String money,
                                           String des, IOnBtnClick iOnBtnClick) {
        // Money and description are required as well; if either is empty, no popup is shown.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0 ||
                TextUtils.isEmpty(money) ||
                TextUtils.isEmpty(des)) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parentViewGroup.addView(contentView);

        //关闭按钮
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //点击背景也关闭
        FrameLayout flRoot = contentView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
            }
        });

        //金额
        TextView tvMoney = contentView.findViewById(R.id.tv_money);
        // Both strings are shown exactly as passed in, with no formatting.
        tvMoney.setText(money);
        //描述
        TextView tvDes = contentView.findViewById(R.id.tv_des);
        tvDes.setText(des);
        //确认
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        // Confirm closes the popup first and then calls the no-argument onClick, so the caller
        // acts with the container already empty. Closing by the icon or background calls nothing.
        tvConfirm.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * 展示解锁弹窗
     */
    public static void showUnLockFloat(Context context, ViewGroup parentViewGroup,
                                       IOnBtnClick iOnBtnClick) {
        // Unlock popup. The ad area reports onClick(0) and the VIP area onClick(1); closing sends
        // nothing to the caller.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_jiesuo, null);
        parentViewGroup.addView(contentView);

        //关闭按钮
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        // The close icon gets a 31 by 37 box, with padding of 9 left and right and 12 top and
        // bottom, all through getFitScreenSizeDp2Px. That leaves a 13 by 13 area for the image (31
        // - 9 - 9 and 37 - 12 - 12) inside a larger tappable view.
        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 31), ScreenUtils.getFitScreenSizeDp2Px(context, 37), null);
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12),
                ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12));
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //点击背景也关闭
        FrameLayout flRoot = contentView.findViewById(R.id.fl_root);
        // Here the background tap repeats the close steps inline instead of calling performClick.
        // The effect is the same: hidden and emptied.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //广告解锁
        FrameLayout flJieSuo = contentView.findViewById(R.id.fl_jiesuo);
        flJieSuo.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        //充值vip
        LinearLayout llCzVip = contentView.findViewById(R.id.ll_czvip);
        llCzVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 今日次数不足弹窗
     */
    public static void showNoTiliFloat(Context context, ViewGroup parentViewGroup, String gameScene,
                                       IOnBtnClick iOnBtnClick) {
        // No-chances popup. gameScene picks the tili key and the message; the two buttons report 0
        // for more chances and 1 for VIP.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_no_tili, null);
        parentViewGroup.addView(contentView);

        //关闭按钮
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //点击背景也关闭
        FrameLayout flRoot = contentView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();
            }
        });

        //体力key
        String tiliKey = "tl_sg";
        if ("sg".equals(gameScene)) {
            tiliKey = "tl_sg";
        } else if ("lg".equals(gameScene)) {
            tiliKey = "tl_lg";
        } else if ("pt1".equals(gameScene)) {
            tiliKey = "tl_pt1";
        } else if ("pt2".equals(gameScene)) {
            tiliKey = "tl_pt2";
        } else if ("pt3".equals(gameScene)) {
            tiliKey = "tl_pt3";
        } else if ("pt4".equals(gameScene)) {
            tiliKey = "tl_pt4";
        } else if ("cjss".equals(gameScene)) {
            tiliKey = "tl_cjss";
        }

        //更多机会
        FrameLayout flMoreChance = contentView.findViewById(R.id.fl_more_chance);
        TextView tvDes = contentView.findViewById(R.id.tv_des);
        // For "cjss" the message is different and the more-chances frame is GONE, so that scene
        // cannot send onClick(0) from this popup.
        if ("cjss".equals(gameScene)) {
            tvDes.setText("体验次数已用完");
            flMoreChance.setVisibility(View.GONE);
        } else {
            tvDes.setText("今日闯关次数已用完");
            flMoreChance.setVisibility(View.VISIBLE);
        }

        // Shows TiLiUtil's default count for the chosen key. For "lg" that is the value for
        // "tl_lg", converted to text by concatenating it with an empty string.
        TextView tvCntOneTime = contentView.findViewById(R.id.tv_cnt_one_time);
        tvCntOneTime.setText("" + TiLiUtil.getDefaultTiliCnt(tiliKey));
        flMoreChance.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        //充值vip
        LinearLayout llCzVip = contentView.findViewById(R.id.ll_czvip);
        llCzVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 暂停弹窗
     */
    public static void showPauseFloat(Context context, ViewGroup parentViewGroup,
                                      IOnBtnClick iOnBtnClick) {
        // Pause popup. Both buttons close it before calling back: 0 for continue and 1 for back.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_pause, null);
        parentViewGroup.addView(contentView);

        //继续
        TextView tvContinue = contentView.findViewById(R.id.tv_continue);
        tvContinue.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Closing first means the callback runs with the container empty, so it can open
                // another popup straight away without hitting the guard.
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();

                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        //返回
        TextView tvBackIndex = contentView.findViewById(R.id.tv_back_index);
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parentViewGroup.setVisibility(View.GONE);
                parentViewGroup.removeAllViews();

                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 失败弹窗
     */
    public static void showFailedFloatSg_Lg_Jd(Context context, ViewGroup parentViewGroup, String gameScene,
                                               String level, int totalErrorCount, String addedTime, IOnBtnClick iOnBtnClick) {
        // An empty gameScene aborts, along with the shared guard. Codes sent: 0 continue by ad, 1
        // replay with chances left or VIP replay, 5 replay without chances, 2 VIP purchase
        // together with a Runnable, 3 back, 4 VIP continue. This popup never closes itself; the
        // caller decides.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0 ||
                TextUtils.isEmpty(gameScene)) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_failed_sd_lg_jd, null);
        parentViewGroup.addView(contentView);

        //level
        TextView tvLevel = contentView.findViewById(R.id.tv_level);
        // level is shown as given and not parsed here, so any text is accepted.
        tvLevel.setText(level);
        //错误次数
        TextView tvErrorCount = contentView.findViewById(R.id.tv_error_cnt);
        TextView tvErrorMaxCount = contentView.findViewById(R.id.tv_error_max_cnt);
        // Both count views show totalErrorCount, so 3 appears as "3" and "/3".
        tvErrorCount.setText("" + totalErrorCount);
        tvErrorMaxCount.setText("/" + totalErrorCount);

        //增加的时间
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        // The time line is shown only when addedTime is non-empty. Otherwise it is GONE and takes
        // no space.
        if (!TextUtils.isEmpty(addedTime)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(addedTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //vip区域
        LinearLayout llNotVipArea = contentView.findViewById(R.id.ll_not_vip_area);
        LinearLayout llHasVipArea = contentView.findViewById(R.id.ll_has_vip_area);
        // Exactly one of the two areas is visible, chosen once here by canUseVip. It changes later
        // only if czSuccessRunnable runs.
        boolean canUseVip = UserAccountUtil.canUseVip(context);
        if (canUseVip) {
            llNotVipArea.setVisibility(View.GONE);
            llHasVipArea.setVisibility(View.VISIBLE);
        } else {
            llNotVipArea.setVisibility(View.VISIBLE);
            llHasVipArea.setVisibility(View.GONE);
        }

        //继续广告
        FrameLayout flContinueAd = contentView.findViewById(R.id.fl_continue_ad);
        flContinueAd.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        //再来一局
        String tiliKey = "tl_sg";
        if ("sg".equals(gameScene)) {
            tiliKey = "tl_sg";
        } else if ("lg".equals(gameScene)) {
            tiliKey = "tl_lg";
        } else if ("pt1".equals(gameScene)) {
            tiliKey = "tl_pt1";
        } else if ("pt2".equals(gameScene)) {
            tiliKey = "tl_pt2";
        } else if ("pt3".equals(gameScene)) {
            tiliKey = "tl_pt3";
        } else if ("pt4".equals(gameScene)) {
            tiliKey = "tl_pt4";
        } else if ("cjss".equals(gameScene)) {
            tiliKey = "tl_cjss";
        }
        ImageView ivAgainAdCon = contentView.findViewById(R.id.iv_again_ad_con);
        // hasTili is read once, when the popup opens. The ad icon on the replay button appears
        // only when no chances remain, and the click handler below uses this same snapshot instead
        // of checking again.
        boolean hasTili = TiLiUtil.hasTili(context, tiliKey);
        if (hasTili) {
            ivAgainAdCon.setVisibility(View.GONE);
        } else {
            ivAgainAdCon.setVisibility(View.VISIBLE);
        }
        FrameLayout flAgain = contentView.findViewById(R.id.fl_again);
        flAgain.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    // With chances left, replay sends 1; without them it sends 5. A player with no
                    // chances sees the ad-marked button and the caller gets 5.
                    if (hasTili) {
                        iOnBtnClick.onClick(1);
                    } else {
                        iOnBtnClick.onClick(5);
                    }
                }
            }
        });

        //充值会员成功后
        Runnable czSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                if (llNotVipArea != null && llHasVipArea != null) {
                    llNotVipArea.setVisibility(View.GONE);
                    llHasVipArea.setVisibility(View.VISIBLE);
                }
            }
        };

        //充值会员
        LinearLayout llVipCz = contentView.findViewById(R.id.ll_czvip);
        llVipCz.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2, czSuccessRunnable);
                }
            }
        });

        //返回
        TextView tvBackIndex = contentView.findViewById(R.id.tv_back_index);
        // The areas have separate buttons, and some share codes: the VIP replay sends 1, the same
        // code as a normal replay with chances left.
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });
        //继续
        TextView tvVipContinue = contentView.findViewById(R.id.tv_vip_continue);
        tvVipContinue.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(4);
                }
            }
        });
        //再来一局
        TextView tvVipAgain = contentView.findViewById(R.id.tv_vip_again);
        tvVipAgain.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 失败弹窗 --- cjss
     */
    public static void showFailedFloatCjss(Context context, ViewGroup parentViewGroup,
                                           String level, int totalErrorCount, String addedTime, IOnBtnClick iOnBtnClick) {
        // The cjss failure popup uses its own code table: 0 VIP purchase with the Runnable, 1 for
        // either back button, 2 VIP continue, 3 VIP replay. These differ from the other failure
        // popups, so a handler written for those would misread them.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_failed_cjss, null);
        parentViewGroup.addView(contentView);

        //level
        TextView tvLevel = contentView.findViewById(R.id.tv_level);
        tvLevel.setText(level);
        //错误次数
        TextView tvErrorCount = contentView.findViewById(R.id.tv_error_cnt);
        TextView tvErrorMaxCount = contentView.findViewById(R.id.tv_error_max_cnt);
        // As in the other failure popups, both count views show totalErrorCount.
        tvErrorCount.setText("" + totalErrorCount);
        tvErrorMaxCount.setText("/" + totalErrorCount);
        //增加的时间
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        if (!TextUtils.isEmpty(addedTime)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(addedTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //vip区域
        LinearLayout llNotVipArea = contentView.findViewById(R.id.ll_not_vip_area);
        LinearLayout llHasVipArea = contentView.findViewById(R.id.ll_has_vip_area);
        boolean canUseVip = UserAccountUtil.canUseVip(context);
        if (canUseVip) {
            llNotVipArea.setVisibility(View.GONE);
            llHasVipArea.setVisibility(View.VISIBLE);
        } else {
            llNotVipArea.setVisibility(View.VISIBLE);
            llHasVipArea.setVisibility(View.GONE);
        }

        //充值会员成功后
        Runnable czSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                if (llNotVipArea != null && llHasVipArea != null) {
                    llNotVipArea.setVisibility(View.GONE);
                    llHasVipArea.setVisibility(View.VISIBLE);
                }
            }
        };
        //充值会员
        LinearLayout llVipCz = contentView.findViewById(R.id.ll_czvip);
        llVipCz.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0, czSuccessRunnable);
                }
            }
        });
        //返回
        TextView tvNotVipBackIndex = contentView.findViewById(R.id.tv_not_vip_back_index);
        // There are two back buttons, one in each area, and both send 1.
        tvNotVipBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
        //返回
        TextView tvVipBackIndex = contentView.findViewById(R.id.tv_vip_back_index);
        tvVipBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
        //继续
        TextView tvVipContinue = contentView.findViewById(R.id.tv_vip_continue);
        tvVipContinue.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2);
                }
            }
        });
        //再来一局
        TextView tvVipAgain = contentView.findViewById(R.id.tv_vip_again);
        tvVipAgain.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });
    }

    /**
     * 展示 失败弹窗 --- mrtz
     */
    public static void showFailedFloatMrtz(Context context, ViewGroup parentViewGroup,
                                           int totalErrorCount, String addedTime, IOnBtnClick iOnBtnClick) {
        // The mrtz failure popup takes no level or scene and reads no chance count. Codes: 0
        // continue by ad, 1 replay from either area, 2 VIP purchase with the Runnable, 3 back, 4
        // VIP continue.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_failed_mrtz, null);
        parentViewGroup.addView(contentView);

        //错误次数
        TextView tvErrorCount = contentView.findViewById(R.id.tv_error_cnt);
        TextView tvErrorMaxCount = contentView.findViewById(R.id.tv_error_max_cnt);
        // Both count views again show totalErrorCount.
        tvErrorCount.setText("" + totalErrorCount);
        tvErrorMaxCount.setText("/" + totalErrorCount);
        //增加的时间
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        if (!TextUtils.isEmpty(addedTime)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(addedTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //vip区域
        LinearLayout llNotVipArea = contentView.findViewById(R.id.ll_not_vip_area);
        LinearLayout llHasVipArea = contentView.findViewById(R.id.ll_has_vip_area);
        boolean canUseVip = UserAccountUtil.canUseVip(context);
        if (canUseVip) {
            llNotVipArea.setVisibility(View.GONE);
            llHasVipArea.setVisibility(View.VISIBLE);
        } else {
            llNotVipArea.setVisibility(View.VISIBLE);
            llHasVipArea.setVisibility(View.GONE);
        }

        //继续广告
        FrameLayout flContinueAd = contentView.findViewById(R.id.fl_continue_ad);
        flContinueAd.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        //再来一局
        TextView tvAgain = contentView.findViewById(R.id.tv_again);
        tvAgain.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

        //充值会员成功后
        Runnable czSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                if (llNotVipArea != null && llHasVipArea != null) {
                    llNotVipArea.setVisibility(View.GONE);
                    llHasVipArea.setVisibility(View.VISIBLE);
                }
            }
        };
        //充值会员
        LinearLayout llVipCz = contentView.findViewById(R.id.ll_czvip);
        llVipCz.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2, czSuccessRunnable);
                }
            }
        });
        //返回
        TextView tvBackIndex = contentView.findViewById(R.id.tv_back_index);
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });
        //继续
        TextView tvVipContinue = contentView.findViewById(R.id.tv_vip_continue);
        tvVipContinue.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(4);
                }
            }
        });
        //再来一局
        TextView tvVipAgain = contentView.findViewById(R.id.tv_vip_again);
        tvVipAgain.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 成功弹窗
     */
    public static void showSuccessFloatSg_Lg_Jd(Context context, ViewGroup parentViewGroup, String gameScene,
                                                String level, int totalCount, int totalErrorCount, int maxErrorCount, String addedTime,
                                                long gameTimeSec, IOnBtnClick iOnBtnClick) {
        // Success popup. It shows the result, reports level and time to the server at once, and
        // sends 0 for next level, 1 for back from either area, 2 for continue by ad, and 3 with
        // the Runnable from both the VIP area and the see-all-best frame.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0 ||
                TextUtils.isEmpty(gameScene)) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_success_sg_lg_jd, null);
        parentViewGroup.addView(contentView);

        //level
        TextView tvLevel = contentView.findViewById(R.id.tv_level);
        tvLevel.setText(level);

        //错误次数
        TextView tvErrorCount = contentView.findViewById(R.id.tv_error_cnt);
        TextView tvErrorMaxCount = contentView.findViewById(R.id.tv_error_max_cnt);
        tvErrorCount.setText("" + totalErrorCount);
        // Unlike the failure popups, the limit view shows maxErrorCount, so 2 errors out of 5
        // appear as "2" and "/5".
        tvErrorMaxCount.setText("/" + maxErrorCount);

        //增加的时间
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        if (!TextUtils.isEmpty(addedTime)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(addedTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //数据显示
        TextView tvCntOneTime = contentView.findViewById(R.id.tv_cnt_one_time);
        // Here the key is built as "tl_" + gameScene, without the fallback table: "lg" gives
        // "tl_lg", and an unlisted scene gives its own key rather than "tl_sg".
        tvCntOneTime.setText("" + TiLiUtil.getDefaultTiliCnt("tl_" + gameScene));
        TextView tvAllBestTime = contentView.findViewById(R.id.tv_all_best_time);
        // The best time starts blank and is filled only by a successful report. Users who cannot
        // use VIP see the see-all-best frame in its place.
        tvAllBestTime.setText("");
        FrameLayout flSeeAllBest = contentView.findViewById(R.id.fl_see_all_best);
        boolean canUseVip = UserAccountUtil.canUseVip(context);
        if (canUseVip) {
            flSeeAllBest.setVisibility(View.GONE);
            tvAllBestTime.setVisibility(View.VISIBLE);
        } else {
            flSeeAllBest.setVisibility(View.VISIBLE);
            tvAllBestTime.setVisibility(View.GONE);
        }

        //更新上报获取用户最佳成绩
        LinearLayout llNoTiliArea = contentView.findViewById(R.id.ll_no_tili_area);
        LinearLayout llHasTiliArea = contentView.findViewById(R.id.ll_has_tili_area);

        TextView tvNextLevel = contentView.findViewById(R.id.tv_next_level);
        // The tag on the next-level button records whether the level report has succeeded. It
        // starts false and becomes true in either success callback.
        tvNextLevel.setTag(false);
        TextView tvHasTiliBackIndex = contentView.findViewById(R.id.tv_has_tili_back_index);

        // Form fields for the report: action, mtype from gameScene, level as given, and timesec as
        // decimal seconds text, so 95 becomes "95".
        HashMap params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("mtype", gameScene);
        params.put("level", level);
        params.put("timesec", gameTimeSec + "");

        // The report is sent as soon as the popup is built, so the best time can arrive after the
        // popup appears. Its result sets the tag that the next-level button checks.
        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/sssd/sssd.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored. The tag stays false, so a later next-level tap sends
                // the report again.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                PassLevelBean passLevelBean = new Gson().fromJson(result, PassLevelBean.class);
                // Status 0 is the success case. The best time, if present, is parsed with
                // Long.parseLong and formatted by Time2StringUtil, so "95" is passed in as 95. Any
                // other status goes to RequestFailStausUtil along with the raw body.
                if (passLevelBean.getStatus() == 0) {
                    //更新获取最佳时间成功
                    String bestTime = passLevelBean.getBest_time();
                    if (!TextUtils.isEmpty(bestTime)) {
                        String second2TimeSecond = Time2StringUtil.second2TimeSecond(Long.parseLong(bestTime));
                        if (!TextUtils.isEmpty(second2TimeSecond)) {
                            tvAllBestTime.setText(second2TimeSecond);
                        }
                    }
                    // Marks the report as done, so a next-level tap goes straight to the callback.
                    tvNextLevel.setTag(true);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure shows a toast and leaves the tag false, so a tap can try
                // again.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
        // Last-level test: level is parsed as an int and compared with totalCount. "10" with 10 is
        // the last level, which hides next-level and shows the has-tili area. "3" with 10 keeps
        // next-level and picks the area by remaining chances. An empty level skips the parse and
        // takes the second branch.
        if (!TextUtils.isEmpty(level) && Integer.parseInt(level) >= totalCount) {
            //最后一关
            llNoTiliArea.setVisibility(View.GONE);
            llHasTiliArea.setVisibility(View.VISIBLE);
            tvNextLevel.setVisibility(View.GONE);
        } else {
            tvNextLevel.setVisibility(View.VISIBLE);
            //是否还有体力
            boolean hasTili = TiLiUtil.hasTili(context, "tl_" + gameScene);
            if (hasTili) {
                llNoTiliArea.setVisibility(View.GONE);
                llHasTiliArea.setVisibility(View.VISIBLE);
            } else {
                llNoTiliArea.setVisibility(View.VISIBLE);
                llHasTiliArea.setVisibility(View.GONE);
            }
        }
        //下一关
        tvNextLevel.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // If the report has not succeeded yet, the tap sends it again and stops there. On
                // success the tag turns true and performClick sends the tap back through this
                // listener, which now passes straight to onClick(0). If the new attempt fails, the
                // tap ends with only the toast.
                if (tvNextLevel.getTag() != null && tvNextLevel.getTag() instanceof Boolean) {
                    if (!(boolean) tvNextLevel.getTag()) {
                        HashMap params = new HashMap<>();
                        params.put("action", "updateUserLevel");
                        params.put("mtype", gameScene);
                        params.put("level", level);
                        params.put("timesec", gameTimeSec + "");
                        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/sssd/sssd.ashx", params, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                PassLevelBean passLevelBean = new Gson().fromJson(result, PassLevelBean.class);
                                if (passLevelBean.getStatus() == 0) {
                                    //更新获取最佳时间成功
                                    String bestTime = passLevelBean.getBest_time();
                                    if (!TextUtils.isEmpty(bestTime)) {
                                        String second2TimeSecond = Time2StringUtil.second2TimeSecond(Long.parseLong(bestTime));
                                        if (!TextUtils.isEmpty(second2TimeSecond)) {
                                            tvAllBestTime.setText(second2TimeSecond);
                                        }
                                    }
                                    // The tag must be set before performClick. In the other order,
                                    // the repeated click would still see false and send the report
                                    // yet again.
                                    tvNextLevel.setTag(true);
                                    tvNextLevel.performClick();
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        return;
                    }
                }
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        //返回
        tvHasTiliBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

        //继续广告
        FrameLayout flContinueAd = contentView.findViewById(R.id.fl_continue_ad);
        // Continue by ad sends 2 in this popup, not 0 as in the failure popups.
        flContinueAd.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2);
                }
            }
        });
        //充值会员成功后
        Runnable czSuccessRunnable = new Runnable() {
            // Running it hides the see-all-best frame and the no-tili area and shows the has-tili
            // area and the best time, whatever the chance count.
            @Override
            public void run() {
                if (llNoTiliArea != null && llHasTiliArea != null && flSeeAllBest != null && tvAllBestTime != null) {
                    flSeeAllBest.setVisibility(View.GONE);
                    llNoTiliArea.setVisibility(View.GONE);
                    llHasTiliArea.setVisibility(View.VISIBLE);
                    tvAllBestTime.setVisibility(View.VISIBLE);
                }
            }
        };
        //充值会员
        LinearLayout llVipCz = contentView.findViewById(R.id.ll_czvip);
        llVipCz.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    // Purchase from the VIP area sends 3 together with the Runnable.
                    iOnBtnClick.onClick(3, czSuccessRunnable);
                }
            }
        });

        //充值会员
        flSeeAllBest.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3, czSuccessRunnable);
                }
            }
        });

        //无体力区域 --- 完成之后返回
        TextView tvNoTiliToIndex = contentView.findViewById(R.id.tv_no_tili_back_index);
        // Back from the no-tili area sends 1, the same code as the has-tili back button.
        tvNoTiliToIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 成功弹窗 --- cjss
     */
    public static void showSuccessFloatCjss(Context context, ViewGroup parentViewGroup, String gameScene,
                                            String level, int totalCount, int totalErrorCount, int maxErrorCount, String addedTime,
                                            long gameTimeSec, IOnBtnClick iOnBtnClick) {
        // Cjss success. It uses the same report, tag and last-level handling as the popup above
        // but no default-count view and no continue-by-ad button. Codes: 0 next level, 1 back from
        // either area, 2 with the Runnable from the VIP area or the see-all-best frame.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0 ||
                TextUtils.isEmpty(gameScene)) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_success_cjss, null);
        parentViewGroup.addView(contentView);

        //level
        TextView tvLevel = contentView.findViewById(R.id.tv_level);
        tvLevel.setText(level);

        //错误次数
        TextView tvErrorCount = contentView.findViewById(R.id.tv_error_cnt);
        TextView tvErrorMaxCount = contentView.findViewById(R.id.tv_error_max_cnt);
        tvErrorCount.setText("" + totalErrorCount);
        // The limit view shows maxErrorCount, as in the other success popups.
        tvErrorMaxCount.setText("/" + maxErrorCount);

        //增加的时间
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        if (!TextUtils.isEmpty(addedTime)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(addedTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //数据显示
        TextView tvAllBestTime = contentView.findViewById(R.id.tv_all_best_time);
        // Starts blank, and only a status-0 report fills it. Visibility follows canUseVip, as in
        // the other success popups.
        tvAllBestTime.setText("");
        FrameLayout flSeeAllBest = contentView.findViewById(R.id.fl_see_all_best);
        boolean canUseVip = UserAccountUtil.canUseVip(context);
        if (canUseVip) {
            flSeeAllBest.setVisibility(View.GONE);
            tvAllBestTime.setVisibility(View.VISIBLE);
        } else {
            flSeeAllBest.setVisibility(View.VISIBLE);
            tvAllBestTime.setVisibility(View.GONE);
        }

        //更新上报获取用户最佳成绩
        LinearLayout llNoTiliArea = contentView.findViewById(R.id.ll_no_tili_area);
        LinearLayout llHasTiliArea = contentView.findViewById(R.id.ll_has_tili_area);

        TextView tvNextLevel = contentView.findViewById(R.id.tv_next_level);
        // Same gate as in the popup above: false until the report succeeds, and then the
        // next-level tap goes straight to onClick(0).
        tvNextLevel.setTag(false);
        TextView tvHasTiliBackIndex = contentView.findViewById(R.id.tv_has_tili_back_index);

        HashMap params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("mtype", gameScene);
        params.put("level", level);
        params.put("timesec", gameTimeSec + "");

        // Sent as soon as the popup is built, with the same fields as the other level report:
        // action, mtype, level and timesec.
        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/sssd/sssd.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                PassLevelBean passLevelBean = new Gson().fromJson(result, PassLevelBean.class);
                if (passLevelBean.getStatus() == 0) {
                    //更新获取最佳时间成功
                    String bestTime = passLevelBean.getBest_time();
                    if (!TextUtils.isEmpty(bestTime)) {
                        String second2TimeSecond = Time2StringUtil.second2TimeSecond(Long.parseLong(bestTime));
                        if (!TextUtils.isEmpty(second2TimeSecond)) {
                            tvAllBestTime.setText(second2TimeSecond);
                        }
                    }
                    tvNextLevel.setTag(true);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
        // "5" with totalCount 5 counts as the last level and hides next-level. "2" with 5 shows it
        // and chooses the area from TiLiUtil.hasTili for the "tl_" key.
        if (!TextUtils.isEmpty(level) && Integer.parseInt(level) >= totalCount) {
            //最后一关
            llNoTiliArea.setVisibility(View.GONE);
            llHasTiliArea.setVisibility(View.VISIBLE);
            tvNextLevel.setVisibility(View.GONE);
        } else {
            tvNextLevel.setVisibility(View.VISIBLE);
            //是否还有体力
            boolean hasTili = TiLiUtil.hasTili(context, "tl_" + gameScene);
            if (hasTili) {
                llNoTiliArea.setVisibility(View.GONE);
                llHasTiliArea.setVisibility(View.VISIBLE);
            } else {
                llNoTiliArea.setVisibility(View.VISIBLE);
                llHasTiliArea.setVisibility(View.GONE);
            }
        }
        //下一关
        tvNextLevel.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // An unreported result is sent again first. After status 0, the tag becomes true
                // and performClick returns here to reach onClick(0).
                if (tvNextLevel.getTag() != null && tvNextLevel.getTag() instanceof Boolean) {
                    if (!(boolean) tvNextLevel.getTag()) {
                        HashMap params = new HashMap<>();
                        params.put("action", "updateUserLevel");
                        params.put("mtype", gameScene);
                        params.put("level", level);
                        params.put("timesec", gameTimeSec + "");
                        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/sssd/sssd.ashx", params, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                PassLevelBean passLevelBean = new Gson().fromJson(result, PassLevelBean.class);
                                if (passLevelBean.getStatus() == 0) {
                                    //更新获取最佳时间成功
                                    String bestTime = passLevelBean.getBest_time();
                                    if (!TextUtils.isEmpty(bestTime)) {
                                        String second2TimeSecond = Time2StringUtil.second2TimeSecond(Long.parseLong(bestTime));
                                        if (!TextUtils.isEmpty(second2TimeSecond)) {
                                            tvAllBestTime.setText(second2TimeSecond);
                                        }
                                    }
                                    // The tag is set before performClick so the repeated click
                                    // does not send a third request.
                                    tvNextLevel.setTag(true);
                                    tvNextLevel.performClick();
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        return;
                    }
                }
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        //返回
        tvHasTiliBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });

        //充值会员成功后
        Runnable czSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                // Reveals the best time and the has-tili area when run. The caller receives it
                // with code 2.
                if (llNoTiliArea != null && llHasTiliArea != null && flSeeAllBest != null && tvAllBestTime != null) {
                    flSeeAllBest.setVisibility(View.GONE);
                    llNoTiliArea.setVisibility(View.GONE);
                    llHasTiliArea.setVisibility(View.VISIBLE);
                    tvAllBestTime.setVisibility(View.VISIBLE);
                }
            }
        };

        //充值会员
        LinearLayout llVipCz = contentView.findViewById(R.id.ll_czvip);
        llVipCz.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2, czSuccessRunnable);
                }
            }
        });

        //查看
        flSeeAllBest.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    // The see-all-best frame shares code 2 and the Runnable with the VIP area.
                    iOnBtnClick.onClick(2, czSuccessRunnable);
                }
            }
        });

        //无体力区域 --- 完成之后返回
        TextView tvNoTiliToIndex = contentView.findViewById(R.id.tv_no_tili_back_index);
        tvNoTiliToIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Back from the no-tili area sends 1, matching the has-tili back button.
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 展示 成功弹窗 --- mrtz
     */
    public static void showSuccessFloatMrtz(Context context, ViewGroup parentViewGroup,
                                            int totalErrorCount, int maxErrorCount, String addedTime,
                                            long gameTimeSec, IOnBtnClick iOnBtnClick) {
        // Mrtz success has no level, chance count or VIP switch. It reports only the time and has
        // a single back button that calls the no-argument onClick.
        if (context == null ||
                parentViewGroup == null ||
                parentViewGroup.getChildCount() > 0) {
            return;
        }
        parentViewGroup.setVisibility(View.VISIBLE);
        View contentView = View.inflate(context, R.layout.view_float_success_mrtz, null);
        parentViewGroup.addView(contentView);

        //错误次数
        TextView tvErrorCount = contentView.findViewById(R.id.tv_error_cnt);
        TextView tvErrorMaxCount = contentView.findViewById(R.id.tv_error_max_cnt);
        tvErrorCount.setText("" + totalErrorCount);
        // As in the other success popups, the limit view shows maxErrorCount, so 1 error out of 3
        // appears as "1" and "/3".
        tvErrorMaxCount.setText("/" + maxErrorCount);

        //增加的时间
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        if (!TextUtils.isEmpty(addedTime)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(addedTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        //数据显示
        TextView tvAllBestTime = contentView.findViewById(R.id.tv_all_best_time);
        tvAllBestTime.setText("");

        //更新上报获取用户最佳成绩
        TextView tvBackIndex = contentView.findViewById(R.id.tv_back_index);
        // Here the tag lives on the back button, since this layout has no next-level button. It
        // stays false until updateMrtzSuccess returns status 0.
        tvBackIndex.setTag(false);

        // Only action and timesec are sent; this request carries no level or scene.
        HashMap params = new HashMap<>();
        params.put("action", "updateMrtzSuccess");
        params.put("timesec", gameTimeSec + "");

        // Sent as soon as the popup is built. A status-0 reply fills the best time and sets the
        // back-button tag.
        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/sssd/sssd.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                PassLevelBean passLevelBean = new Gson().fromJson(result, PassLevelBean.class);
                if (passLevelBean.getStatus() == 0) {
                    //更新获取最佳时间成功
                    String bestTime = passLevelBean.getBest_time();
                    if (!TextUtils.isEmpty(bestTime)) {
                        String second2TimeSecond = Time2StringUtil.second2TimeSecond(Long.parseLong(bestTime));
                        if (!TextUtils.isEmpty(second2TimeSecond)) {
                            tvAllBestTime.setText(second2TimeSecond);
                        }
                    }
                    // Once true, a back tap skips the resend and goes straight to the callback.
                    tvBackIndex.setTag(true);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
        //返回
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Same gate as the next-level buttons: an unreported result is sent again first,
                // and the tap reaches onClick() only once the tag is true, through performClick
                // after a successful reply.
                if (tvBackIndex.getTag() != null && tvBackIndex.getTag() instanceof Boolean) {
                    if (!(boolean) tvBackIndex.getTag()) {
                        HashMap params = new HashMap<>();
                        params.put("action", "updateMrtzSuccess");
                        params.put("timesec", gameTimeSec + "");
                        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/sssd/sssd.ashx", params, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                PassLevelBean passLevelBean = new Gson().fromJson(result, PassLevelBean.class);
                                if (passLevelBean.getStatus() == 0) {
                                    //更新获取最佳时间成功
                                    String bestTime = passLevelBean.getBest_time();
                                    if (!TextUtils.isEmpty(bestTime)) {
                                        String second2TimeSecond = Time2StringUtil.second2TimeSecond(Long.parseLong(bestTime));
                                        if (!TextUtils.isEmpty(second2TimeSecond)) {
                                            tvAllBestTime.setText(second2TimeSecond);
                                        }
                                    }
                                    tvBackIndex.setTag(true);
                                    // The tag is set first so this repeated click passes the gate
                                    // instead of requesting again.
                                    tvBackIndex.performClick();
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        return;
                    }
                }
                if (iOnBtnClick != null) {
                    // Calls the no-argument onClick; this popup passes no code.
                    iOnBtnClick.onClick();
                }
            }
        });
    }

}
