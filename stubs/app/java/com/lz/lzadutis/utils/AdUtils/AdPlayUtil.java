// Stand-in for the maker's ad library (com.lz.lzadutis): the rewarded ad is shown and reported
// watched at once, on the main thread.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

/**
 * No video plays. playShow and playSuccess follow on the next main-looper turn, and playFailed is
 * never called, unlike a real rewarded ad, which may fail or be closed early.
 */
public class AdPlayUtil {

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }

    private static final String CODEID = "jl_standin";
    private static final String TYPE = "standin";

    private static AdPlayUtil mInstance;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdPlayUtil();
        }
        return mInstance;
    }

    /**
     * 激励视频
     */
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        if (adPlayStatus == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playShow(new AdShowBean(CODEID, TYPE));
                adPlayStatus.playSuccess(new AdSuccessBean(CODEID, TYPE, 0));
            }
        });
    }
}
