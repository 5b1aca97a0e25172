package com.lz.localgamesssd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.Dot;
import com.lz.localgamesssd.bean.JingDianShuDuLevelBean;
import com.lz.localgamesssd.bean.LevelDataBean;
import com.lz.localgamesssd.bean.Line;
import com.lz.localgamesssd.bean.ResumeLevelBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IOnBtnClick;
import com.lz.localgamesssd.interfac.OnDoubleClickListener;
import com.lz.localgamesssd.utils.AppManager;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.DialogUtil;
import com.lz.localgamesssd.utils.FloatShowUtil;
import com.lz.localgamesssd.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.LayoutParamsUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamesssd.utils.TiLiUtil;
import com.lz.localgamesssd.utils.Time2StringUtil;
import com.lz.localgamesssd.utils.ToastUtils;
import com.lz.localgamesssd.utils.UserAccountUtil;
import com.lz.localgamesssd.view.JingDianShuDuGrid;
import com.lz.localgamesssd.view.XuXianView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * Fields fall into two groups: board geometry and view references, which initView fixes once for
 * the scene, and per-level play state, which clearLevel resets and setLevelData refills whenever a
 * level starts or restarts.
 */
public class SssdActivity extends BaseActivity {

    private ImageView mImageBack;

    private RelativeLayout mRelativeRoot;
    /**
     * Board frame; initView makes it a square of mIntGameBgSize pixels and centres it with equal
     * side margins.
     */
    private FrameLayout mFrameGameBg;
    /**
     * Outline view for the areas. It gets the cell and line sizes once in initView, draws from the
     * area list in setLevelData, receives a cell through selectXuxian and is emptied by
     * clearLevel.
     */
    private XuXianView mViewXuXianManager;
    private TextView mTextLevelNum;
    private TextView mTextErrorCnt;
    private TextView mTextMaxErrorCnt;
    /**
     * Kept INVISIBLE from initView until the first setLevelData call has set the counts.
     */
    private LinearLayout mLinearErrorCntsContainer;
    private TextView mTextSpentTime;
    private ImageView mImagePause;
    /**
     * Digit key labels 1 to 9. Labels above n are hidden on 4 and 6 boards, and their text colour
     * follows whether the matching click target is enabled.
     */
    private TextView mTextFillBtnOne, mTextFillBtnTwo, mTextFillBtnThree, mTextFillBtnFour, mTextFillBtnFive,
            mTextFillBtnSix, mTextFillBtnSeven, mTextFillBtnEight, mTextFillBtnNine;
    /**
     * Badges showing how many cells still need each digit. Their text is read back with
     * Integer.parseInt or compared with "0" to enable or disable keys, so it has to stay a plain
     * non-negative number.
     */
    private TextView mTextFillBtnOneRemain, mTextFillBtnTwoRemain, mTextFillBtnThreeRemain, mTextFillBtnFourRemain,
            mTextFillBtnFiveRemain, mTextFillBtnSixRemain, mTextFillBtnSevenRemain, mTextFillBtnEightRemain,
            mTextFillBtnNineRemain;
    /**
     * Transparent click targets laid over the digit keys. A digit is enabled or disabled through
     * their clickable flag, while the labels only change colour.
     */
    private View mViewClickFillNumOne, mViewClickFillNumTwo, mViewClickFillNumThree, mViewClickFillNumFour,
            mViewClickFillNumFive, mViewClickFillNumSix, mViewClickFillNumSeven, mViewClickFillNumEight,
            mViewClickFillNumNine;
    /**
     * Click targets for the note keys; clearLevel makes them unclickable, and setLevelData and
     * checkShowBiJiBtnStatus turn them back on.
     */
    private View mViewClickFillNumBiJiOne, mViewClickFillNumBiJiTwo, mViewClickFillNumBiJiThree,
            mViewClickFillNumBiJiFour, mViewClickFillNumBiJiFive, mViewClickFillNumBiJiSix, mViewClickFillNumBiJiSeven,
            mViewClickFillNumBiJiEight, mViewClickFillNumBiJiNine;
    private LinearLayout mLinearTiShi, mLinearCaChu, mLinearCheXiao, mLinearBiJi;
    private ImageView mImageTiShiAdIcon, mImageTiShi;
    private TextView mTextTiShiCnt;
    /**
     * Note keypad frame, visible only while mBooleanBiJiOpenSwitch is true.
     */
    private FrameLayout mFrameLayoutBiJiBtns;
    /**
     * Background of the note switch: a drawable when the switch is on and none when it is off.
     * mTextBijiOpen and mTextBijiClose swap visibility together with it.
     */
    private FrameLayout mFrameBijiBg;
    private TextView mTextBijiOpen, mTextBijiClose;

    private TextView mTextBiJiBtnOne, mTextBiJiBtnTwo, mTextBiJiBtnThree, mTextBiJiBtnFour, mTextBiJiBtnFive,
            mTextBiJiBtnSix, mTextBiJiBtnSeven, mTextBiJiBtnEight, mTextBiJiBtnNine;

    /**
     * Frame holding the area total labels, placed with margins measured from the board's top-left
     * corner.
     */
    private FrameLayout mFrameXuXianTextContainer;
    /**
     * Pool of label views reused by area position across levels; clearLevel removes them from the
     * frame but keeps them in this list.
     */
    private List<TextView> mListAllXuXianText;

    /**
     * Host for the pause, failure and success overlays. onResume restarts the timer only while
     * this frame is not VISIBLE and has no children, and the overlay buttons that resume play hide
     * and empty it.
     */
    private FrameLayout mFrameFloat;
    /**
     * Cell count n*n. initView replaces the default with 16, 36 or 81, and onCheXiaoClick does
     * nothing unless mListGrid has exactly this size.
     */
    private int mIntGridNum = 9 * 9;
    /**
     * Selected cell, assigned through setmSelectedGrid and cleared by clearLevel. The fill, note,
     * tip and erase actions act on it, and calculateQiPanData marks it as selected in the
     * snapshot.
     */
    private JingDianShuDuGrid mSelectedGrid;
    /**
     * JSON of the latest board from calculateQiPanData; clearLevel empties it and
     * addCanCheXiaoAction pushes it onto the snapshot stack.
     */
    private String mStringQiPanData;
    /**
     * Callback taken from obj[1] of an overlay button that triggers czVip. onActivityResult runs
     * it once when request code 1 returns RESULT_OK with paysuccess true, then drops it.
     */
    private Runnable mRunnableAfterCzVip;

    /**
     * All cells in row-major order, so the cell at row r and column c is mListGrid.get(r * n + c).
     */
    private List<JingDianShuDuGrid> mListGrid;
    /**
     * Board snapshots, oldest first. onCheXiaoClick treats the last entry as the current board and
     * restores the second to last one.
     */
    private List<String> mListCanCheXiaoString;
    /**
     * Note mode switch; fillBiJi and checkShowBiJiBtnStatus do nothing while it is false.
     */
    private boolean mBooleanBiJiOpenSwitch;
    /**
     * Elapsed play seconds. clearLevel zeroes it, each ADD_TIME message adds one, and a restored
     * save replaces it with the saved value.
     */
    private long mLongGameTime;

    /**
     * Current error limit: the level's maximum, raised by one each time a continue option is
     * taken, and after a restore the larger of the saved and the level value.
     */
    private int mIntMaxErrorCnts;
    /**
     * mIntCurrentErrorCnts is reset by clearLevel and saved in the status entry.
     * mIntLevelTotalErrorCnts is reset only in getLevelData, so restarts from the failure overlay
     * keep adding to it.
     */
    private int mIntCurrentErrorCnts, mIntLevelTotalErrorCnts;
    /**
     * Gate for the board actions. It is false after clearLevel and after fillNum or fillBiJi hand
     * off a tap, and true once setLevelData finishes or a continue option closes the failure
     * overlay.
     */
    private boolean mBooleanGameCanStartClick;

    /**
     * Scene key from the "mtype" extra. It picks the board size, the overlay variant and the tili
     * and tip key names, and together with mStringLevel it keys the saved board, status and tip
     * count.
     */
    private String mStringGameScene;
    /**
     * Level key kept as a string. For scene mrtz it is replaced by the bean's level, and the
     * next-level buttons increment it through Integer.parseInt, which needs it to be numeric.
     */
    private String mStringLevel;
    /**
     * Level data in use; the restart options apply this same bean again with setLevelData instead
     * of sending a new request.
     */
    private JingDianShuDuLevelBean mJingDianShuDuLevelBean;

    private int mIntScreenWidth;
    // 宫格类型（4，6，9）
    private int mIntGongType;
    // 每个格子的边长
    private int mIntGridSize;
    /**
     * Board side in pixels, recomputed in initView from whole cells so that it equals n cells plus
     * every line width.
     */
    private int mIntGameBgSize;
    /**
     * Bold and thin line widths in pixels, both passed through scaleSize. The board size, the
     * cells, the outline view and the label margins all use them.
     */
    private int mIntBoldLine;
    private int mIntSmallLine;
    // 关卡一共能解答的最大的题目数
    private int mIntMaxLevel;
    /**
     * Per-level limit for mIntUseTipsCnt, taken from getLevelMaxTipsTimes. At the limit
     * onTiShiClick refuses, and setTiShiStatusUI shows the disabled icon.
     */
    private int mIntMaxTipsTimes;
    // 已经用了多少次提示
    private int mIntUseTipsCnt;
    // 已经用了多少次的免费提示
    private int mIntUseTipsFreeCnt;

    /**
     * Gson payload of the per-level status entry: error count, error limit and elapsed seconds. It
     * is written on each timer tick, on each error and after a continue, and setLevelData reads it
     * back only when a saved board with text exists.
     */
    class LevelStatusData {
        private int errorTimes;
        private int maxErrorTimes;
        private long spendTime;

        public LevelStatusData() {
        }

        public int getErrorTimes() {
            return errorTimes;
        }

        public void setErrorTimes(int errorTimes) {
            this.errorTimes = errorTimes;
        }

        public int getMaxErrorTimes() {
            return maxErrorTimes;
        }

        public void setMaxErrorTimes(int maxErrorTimes) {
            this.maxErrorTimes = maxErrorTimes;
        }

        public long getSpendTime() {
            return spendTime;
        }

        public void setSpendTime(long spendTime) {
            this.spendTime = spendTime;
        }
    }


    /**
     * Returns the selected cell, or null after clearLevel until a new selection is set.
     */
    public JingDianShuDuGrid getmSelectedGrid() {
        return mSelectedGrid;
    }

    /**
     * Other code sets the selection here; inside this class mSelectedGrid is otherwise set only to
     * null, in clearLevel.
     */
    public void setmSelectedGrid(JingDianShuDuGrid mSelectedGrid) {
        this.mSelectedGrid = mSelectedGrid;
    }

    /**
     * Returns the live list itself, so callers share, and can change, the cells this activity
     * uses.
     */
    public List<JingDianShuDuGrid> getmListGrid() {
        return mListGrid;
    }

    public boolean ismBooleanGameCanStartClick() {
        return mBooleanGameCanStartClick;
    }

    /**
     * Lets other code reopen the action gate. fillNum and fillBiJi set it to false and do not set
     * it back themselves.
     */
    public void setmBooleanGameCanStartClick(boolean mBooleanGameCanStartClick) {
        this.mBooleanGameCanStartClick = mBooleanGameCanStartClick;
    }

    /**
     * One listener shared by every view that initView gives a click listener; it forwards to
     * onPageViewClick, which dispatches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Message code for the one-second timer tick.
     */
    private static final int ADD_TIME = 1;
    /**
     * Main-looper handler that drives the timer. A tick adds one second, shows it, schedules the
     * next tick and saves the status, so counting goes on until cancleAddGameTime removes the
     * pending message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME) {
                // Incremented before formatting, so the first tick after a restore at 59 saved
                // seconds shows the time for 60.
                mLongGameTime++;
                String time = Time2StringUtil.second2TimeSecond(mLongGameTime);
                if (mTextSpentTime != null && !TextUtils.isEmpty(time)) {
                    mTextSpentTime.setText(time);
                }
                // Rescheduled through startAddGameTime, which removes any queued tick first, so at
                // most one ADD_TIME message is pending at a time.
                startAddGameTime();

                // Because the status is saved on every tick, a level that is left resumes with the
                // time of its last full second and with its current error count and limit.
                LevelStatusData levelStatusData = new LevelStatusData();
                levelStatusData.setErrorTimes(mIntCurrentErrorCnts);
                levelStatusData.setMaxErrorTimes(mIntMaxErrorCnts);
                levelStatusData.setSpendTime(mLongGameTime);
                String allJson = mGson.toJson(levelStatusData);
                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, allJson);
            }
        }
    };

    /**
     * initView has to run before getLevelData, because getLevelData starts with clearLevel, which
     * uses the views, the cell list and the snapshot list that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sssd);
        initView();
        getLevelData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores badge visibility and digit key states when the activity returns to the
        // foreground.
        setLeftNumNoticeStatus();
        // Runs the selected cell's single-click callback again when play is allowed.
        if (mBooleanGameCanStartClick && mSelectedGrid != null) {
            mSelectedGrid.getMyClickCallBack().oneClick();
        }
        // The timer restarts only when play is allowed, no DialogUtil dialog is showing, and the
        // overlay frame is hidden and empty. A level left paused or failed therefore does not
        // start counting on return.
        if (mBooleanGameCanStartClick &&
                (DialogUtil.getInstance().getMyDialog() == null || !DialogUtil.getInstance().getMyDialog().isShowing()) &&
                (mFrameFloat != null && mFrameFloat.getVisibility() != View.VISIBLE && mFrameFloat.getChildCount() <= 0)) {
            startAddGameTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the tick here also stops the per-second status saves while the activity is in
        // the background.
        cancleAddGameTime();
    }

    /**
     * Builds everything that depends only on the scene: board size and margins, the dot and line
     * lattice, the cells, both keypads and the post-layout size fixes. It does not touch level
     * content; getLevelData supplies that afterwards.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Reads scene, level and maximum level from the launching intent; a missing "max_level"
        // becomes 0.
        mStringGameScene = getIntent().getStringExtra("mtype");
        mStringLevel = getIntent().getStringExtra("level");
        mIntMaxLevel = getIntent().getIntExtra("max_level", 0);
        // A serialized level bean may come with the intent. getLevelData uses it for scene mrtz
        // and sends a request for the other scenes.
        Serializable mrtz_level_bean = getIntent().getSerializableExtra("mrtz_level_bean");
        if (mrtz_level_bean != null) {
            mJingDianShuDuLevelBean = (JingDianShuDuLevelBean) mrtz_level_bean;
        }
        // For mrtz the bean's level replaces the "level" extra, so the saved-state keys follow the
        // bean.
        if ("mrtz".equals(mStringGameScene) && mJingDianShuDuLevelBean != null) {
            mStringLevel = mJingDianShuDuLevelBean.getLevel() + "";
        }

        // Starts at 4, so any scene key not listed below gets a 4 by 4 board.
        mIntGongType = 4;
        if ("sg".equals(mStringGameScene)) {
            // 四宫格
            mIntGongType = 4;
        } else if ("lg".equals(mStringGameScene)) {
            // 六宫格
            mIntGongType = 6;
        } else if ("cjss".equals(mStringGameScene) || "pt1".equals(mStringGameScene) || "pt2".equals(mStringGameScene)
                || "pt3".equals(mStringGameScene) || "pt4".equals(mStringGameScene) || "mrtz".equals(mStringGameScene)) {
            // 九宫格
            mIntGongType = 9;
        }

        mFrameFloat = findViewById(R.id.fl_float);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // Line widths go through scaleSize, so they scale together with the cell sizes derived
        // from them.
        mIntBoldLine = scaleSize(2.5f);
        mIntSmallLine = scaleSize(0.8f);

        mFrameGameBg = findViewById(R.id.fl_game_bg);
        mFrameXuXianTextContainer = findViewById(R.id.fl_xuxiankuang_text_container);
        mListAllXuXianText = new ArrayList<>();

        // For each size, the cell side is the width left after the lines, divided by n, and the
        // board side is then rebuilt from whole cells so the truncation leaves no gap. The 7-unit
        // margin is taken from both sides first.
        if (mIntGongType == 4) {
            mIntGridNum = 4 * 4;

            mIntGameBgSize = mIntScreenWidth - scaleSize(7f) * 2;
            // 4 by 4 uses 3 bold and 2 thin line widths. Example: 1000 px available, bold 6 and
            // thin 2 give (1000 - 18 - 4) / 4 = 244, and the board becomes 976 + 22 = 998.
            mIntGridSize = (mIntGameBgSize - 3 * mIntBoldLine - 2 * mIntSmallLine) / 4;
            mIntGameBgSize = 4 * mIntGridSize + 3 * mIntBoldLine + 2 * mIntSmallLine;
        } else if (mIntGongType == 6) {
            mIntGridNum = 6 * 6;

            mIntGameBgSize = mIntScreenWidth - scaleSize(7f) * 2;
            // 6 by 6 uses 3 bold and 4 thin line widths. Example: 1000 px, bold 6 and thin 2 give
            // (1000 - 18 - 8) / 6 = 162, and the board becomes 972 + 26 = 998.
            mIntGridSize = (mIntGameBgSize - 3 * mIntBoldLine - 4 * mIntSmallLine) / 6;
            mIntGameBgSize = 6 * mIntGridSize + 3 * mIntBoldLine + 4 * mIntSmallLine;
        } else {
            mIntGridNum = 9 * 9;

            mIntGameBgSize = mIntScreenWidth - scaleSize(7f) * 2;
            // 9 by 9 uses 4 bold and 6 thin line widths. Example: 1000 px, bold 6 and thin 2 give
            // (1000 - 24 - 12) / 9 = 107, and the board becomes 963 + 36 = 999.
            mIntGridSize = (mIntGameBgSize - 4 * mIntBoldLine - 6 * mIntSmallLine) / 9;
            mIntGameBgSize = 9 * mIntGridSize + 4 * mIntBoldLine + 6 * mIntSmallLine;
        }

        // Splits the leftover screen width evenly so the board is centred; a 1080 px screen and a
        // 998 px board give 41 px on each side.
        int margin = (mIntScreenWidth - mIntGameBgSize) / 2;

        // The cast requires the board frame to sit in a LinearLayout.
        LinearLayout.LayoutParams gameBgLayoutParams = (LinearLayout.LayoutParams) mFrameGameBg.getLayoutParams();
        gameBgLayoutParams.leftMargin = margin;
        gameBgLayoutParams.rightMargin = margin;
        gameBgLayoutParams.width = mIntGameBgSize;
        gameBgLayoutParams.height = mIntGameBgSize;
        mFrameGameBg.setLayoutParams(gameBgLayoutParams);


        mViewXuXianManager = findViewById(R.id.view_xuxian_manager);
        // The outline view receives the same cell size, line widths and n that the cells use.
        mViewXuXianManager.setSizeParams(mIntGridSize, mIntBoldLine, mIntSmallLine, mIntGongType);

        mListCanCheXiaoString = new ArrayList<>();

        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mTextLevelNum = findViewById(R.id.tv_level_num);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);
        mTextMaxErrorCnt = findViewById(R.id.tv_error_max_cnt);
        mLinearErrorCntsContainer = findViewById(R.id.ll_error_cnts_container);
        mLinearErrorCntsContainer.setVisibility(View.INVISIBLE);
        mTextSpentTime = findViewById(R.id.tv_spent_time);

        // Creates the (n+1)^2 lattice corners with ids 0 to (n+1)^2 - 1 in row-major order; a 4 by
        // 4 board has 25 dots.
        List<Dot> dotList = new ArrayList<>();
        for (int i = 0; i < (mIntGongType + 1) * (mIntGongType + 1); i++) {
            Dot dot = new Dot();
            dot.setId(i);
            dotList.add(dot);
        }

        // One list per lattice row, n+1 lists in all, each holding n segments that join dot
        // (n+1)*i + j to the dot on its right. On a 4 by 4 board, row 1 segment 2 joins dots 7 and
        // 8.
        List<List<Line>> allHorizontalLineList = new ArrayList<>();
        for (int i = 0; i < mIntGongType + 1; i++) {
            List<Line> lineList = new ArrayList<>();
            for (int j = 0; j < mIntGongType; j++) {
                Line line = new Line();
                line.setOrientation("horizontal");
                int index = (mIntGongType + 1) * i + j;
                line.setDot1(dotList.get(index));
                line.setDot2(dotList.get(index + 1));
                lineList.add(line);
            }
            allHorizontalLineList.add(lineList);
        }

        // One list per lattice column, each holding n segments that join dot (n+1)*i + j to the
        // dot below it, at index + n + 1. On a 4 by 4 board, column 2 segment 1 joins dots 7 and
        // 12.
        List<List<Line>> allVerticalLineList = new ArrayList<>();
        for (int j = 0; j < mIntGongType + 1; j++) {
            List<Line> lineList = new ArrayList<>();
            for (int i = 0; i < mIntGongType; i++) {
                Line line = new Line();
                line.setOrientation("vertical");
                int index = (mIntGongType + 1) * i + j;
                line.setDot1(dotList.get(index));
                line.setDot2(dotList.get(index + mIntGongType + 1));
                lineList.add(line);
            }
            allVerticalLineList.add(lineList);
        }

        LinearLayout gridContainer = findViewById(R.id.ll_grid_container);
        mListGrid = new ArrayList<>();
        // Cells are created in row-major order, which matches the index r * n + c used by
        // setLevelData, by the snapshots and by the label lookup.
        for (int i = 0; i < mIntGridNum; i++) {
            JingDianShuDuGrid grid = new JingDianShuDuGrid(this);
            mListGrid.add(grid);
            // Each cell receives the container, the sizes, its index and n; JingDianShuDuGrid does
            // its own placement.
            grid.setGridParams(gridContainer, mIntGridSize, mIntBoldLine, mIntSmallLine, i, mIntGongType);

            // Cell i sits at (row, col), and its top-left dot is row*(n+1)+col. For n = 9,
            // cell 10 is at row 1, column 1 and uses dots 11, 12, 21 and 22.
            int row = i / mIntGongType;
            int col = i % mIntGongType;
            int index = row * (mIntGongType + 1) + col;
            grid.setLeftTopDot(dotList.get(index));
            grid.setRightTopDot(dotList.get(index + 1));
            grid.setLeftBottomDot(dotList.get(index + mIntGongType + 1));
            grid.setRightBottomDot(dotList.get(index + mIntGongType + 2));

            // Neighbouring cells receive the same Line object for their shared edge. The bottom
            // line of cell (row, col) is the top line of (row+1, col), and the right line of
            // (row, col) is the left line of (row, col+1).
            grid.setTopLine(allHorizontalLineList.get(row).get(col));
            grid.setBottomLine(allHorizontalLineList.get(row + 1).get(col));
            grid.setLeftLine(allVerticalLineList.get(col).get(row));
            grid.setRightLine(allVerticalLineList.get(col + 1).get(row));
        }

        mImagePause = findViewById(R.id.iv_pause);
        mImagePause.setOnClickListener(mClickListener);

        mTextFillBtnOne = findViewById(R.id.tv_fill_num_one);
        mTextFillBtnTwo = findViewById(R.id.tv_fill_num_two);
        mTextFillBtnThree = findViewById(R.id.tv_fill_num_three);
        mTextFillBtnFour = findViewById(R.id.tv_fill_num_four);
        mTextFillBtnFive = findViewById(R.id.tv_fill_num_five);
        mTextFillBtnSix = findViewById(R.id.tv_fill_num_six);
        mTextFillBtnSeven = findViewById(R.id.tv_fill_num_seven);
        mTextFillBtnEight = findViewById(R.id.tv_fill_num_eight);
        mTextFillBtnNine = findViewById(R.id.tv_fill_num_nine);

        mTextFillBtnOneRemain = findViewById(R.id.tv_fill_num_one_remain);
        mTextFillBtnTwoRemain = findViewById(R.id.tv_fill_num_two_remain);
        mTextFillBtnThreeRemain = findViewById(R.id.tv_fill_num_three_remain);
        mTextFillBtnFourRemain = findViewById(R.id.tv_fill_num_four_remain);
        mTextFillBtnFiveRemain = findViewById(R.id.tv_fill_num_five_remain);
        mTextFillBtnSixRemain = findViewById(R.id.tv_fill_num_six_remain);
        mTextFillBtnSevenRemain = findViewById(R.id.tv_fill_num_seven_remain);
        mTextFillBtnEightRemain = findViewById(R.id.tv_fill_num_eight_remain);
        mTextFillBtnNineRemain = findViewById(R.id.tv_fill_num_nine_remain);

        mViewClickFillNumOne = findViewById(R.id.view_click_fill_num_one);
        mViewClickFillNumTwo = findViewById(R.id.view_click_fill_num_two);
        mViewClickFillNumThree = findViewById(R.id.view_click_fill_num_three);
        mViewClickFillNumFour = findViewById(R.id.view_click_fill_num_four);
        mViewClickFillNumFive = findViewById(R.id.view_click_fill_num_five);
        mViewClickFillNumSix = findViewById(R.id.view_click_fill_num_six);
        mViewClickFillNumSeven = findViewById(R.id.view_click_fill_num_seven);
        mViewClickFillNumEight = findViewById(R.id.view_click_fill_num_eight);
        mViewClickFillNumNine = findViewById(R.id.view_click_fill_num_nine);

        mViewClickFillNumBiJiOne = findViewById(R.id.view_click_fill_num_biji_one);
        mViewClickFillNumBiJiTwo = findViewById(R.id.view_click_fill_num_biji_two);
        mViewClickFillNumBiJiThree = findViewById(R.id.view_click_fill_num_biji_three);
        mViewClickFillNumBiJiFour = findViewById(R.id.view_click_fill_num_biji_four);
        mViewClickFillNumBiJiFive = findViewById(R.id.view_click_fill_num_biji_five);
        mViewClickFillNumBiJiSix = findViewById(R.id.view_click_fill_num_biji_six);
        mViewClickFillNumBiJiSeven = findViewById(R.id.view_click_fill_num_biji_seven);
        mViewClickFillNumBiJiEight = findViewById(R.id.view_click_fill_num_biji_eight);
        mViewClickFillNumBiJiNine = findViewById(R.id.view_click_fill_num_biji_nine);

        mTextBiJiBtnOne = findViewById(R.id.tv_fill_num_one_biji);
        mTextBiJiBtnTwo = findViewById(R.id.tv_fill_num_two_biji);
        mTextBiJiBtnThree = findViewById(R.id.tv_fill_num_three_biji);
        mTextBiJiBtnFour = findViewById(R.id.tv_fill_num_four_biji);
        mTextBiJiBtnFive = findViewById(R.id.tv_fill_num_five_biji);
        mTextBiJiBtnSix = findViewById(R.id.tv_fill_num_six_biji);
        mTextBiJiBtnSeven = findViewById(R.id.tv_fill_num_seven_biji);
        mTextBiJiBtnEight = findViewById(R.id.tv_fill_num_eight_biji);
        mTextBiJiBtnNine = findViewById(R.id.tv_fill_num_nine_biji);

        // Spacer views around and between the keys. On 4 and 6 boards the spacers after the last
        // visible key are hidden, and the others get a fixed 20 dp width.
        View leftArea = findViewById(R.id.view_fill_num_left_area);
        View rightArea = findViewById(R.id.view_fill_num_right_area);
        View fillJiange1 = findViewById(R.id.view_fill_num_jiange1);
        View fillJiange2 = findViewById(R.id.view_fill_num_jiange2);
        View fillJiange3 = findViewById(R.id.view_fill_num_jiange3);
        View fillJiange4 = findViewById(R.id.view_fill_num_jiange4);
        View fillJiange5 = findViewById(R.id.view_fill_num_jiange5);
        View fillJiange6 = findViewById(R.id.view_fill_num_jiange6);
        View fillJiange7 = findViewById(R.id.view_fill_num_jiange7);
        View fillJiange8 = findViewById(R.id.view_fill_num_jiange8);
        View bijiJiangeLeft = findViewById(R.id.view_biji_jiange_left);
        View bijiJiangeRight = findViewById(R.id.view_biji_jiange_right);
        View bijiJiange1 = findViewById(R.id.view_biji_jiange_1);
        View bijiJiange2 = findViewById(R.id.view_biji_jiange_2);
        View bijiJiange3 = findViewById(R.id.view_biji_jiange_3);
        View bijiJiange4 = findViewById(R.id.view_biji_jiange_4);
        View bijiJiange5 = findViewById(R.id.view_biji_jiange_5);
        View bijiJiange6 = findViewById(R.id.view_biji_jiange_6);
        View bijiJiange7 = findViewById(R.id.view_biji_jiange_7);
        View bijiJiange8 = findViewById(R.id.view_biji_jiange_8);
        LinearLayout fillNumClickContent = findViewById(R.id.ll_fill_num_click_content);
        LinearLayout bijiClickContent = findViewById(R.id.ll_biji_click_content);

        // On a 4 by 4 board, keys 5 to 9 are hidden together with their badges, note keys, click
        // targets and spacers 4 to 8. This leaves four keys separated by three 20 dp spacers, with
        // 50 dp digits and 18 dp badges.
        if (mIntGongType == 4) {
            mTextFillBtnOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnSix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnSeven.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnEight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnNine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnOneRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnTwoRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnThreeRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnFourRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnFiveRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnSixRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnSevenRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnEightRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnNineRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextBiJiBtnOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnSix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnSeven.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnEight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnNine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);

            mTextFillBtnFive.setVisibility(View.GONE);
            mTextFillBtnSix.setVisibility(View.GONE);
            mTextFillBtnSeven.setVisibility(View.GONE);
            mTextFillBtnEight.setVisibility(View.GONE);
            mTextFillBtnNine.setVisibility(View.GONE);

            mTextFillBtnFiveRemain.setVisibility(View.GONE);
            mTextFillBtnSixRemain.setVisibility(View.GONE);
            mTextFillBtnSevenRemain.setVisibility(View.GONE);
            mTextFillBtnEightRemain.setVisibility(View.GONE);
            mTextFillBtnNineRemain.setVisibility(View.GONE);

            mTextBiJiBtnFive.setVisibility(View.GONE);
            mTextBiJiBtnSix.setVisibility(View.GONE);
            mTextBiJiBtnSeven.setVisibility(View.GONE);
            mTextBiJiBtnEight.setVisibility(View.GONE);
            mTextBiJiBtnNine.setVisibility(View.GONE);

            fillJiange4.setVisibility(View.GONE);
            fillJiange5.setVisibility(View.GONE);
            fillJiange6.setVisibility(View.GONE);
            fillJiange7.setVisibility(View.GONE);
            fillJiange8.setVisibility(View.GONE);
            bijiJiange4.setVisibility(View.GONE);
            bijiJiange5.setVisibility(View.GONE);
            bijiJiange6.setVisibility(View.GONE);
            bijiJiange7.setVisibility(View.GONE);
            bijiJiange8.setVisibility(View.GONE);

            mViewClickFillNumFive.setVisibility(View.GONE);
            mViewClickFillNumSix.setVisibility(View.GONE);
            mViewClickFillNumSeven.setVisibility(View.GONE);
            mViewClickFillNumEight.setVisibility(View.GONE);
            mViewClickFillNumNine.setVisibility(View.GONE);

            mViewClickFillNumBiJiFive.setVisibility(View.GONE);
            mViewClickFillNumBiJiSix.setVisibility(View.GONE);
            mViewClickFillNumBiJiSeven.setVisibility(View.GONE);
            mViewClickFillNumBiJiEight.setVisibility(View.GONE);
            mViewClickFillNumBiJiNine.setVisibility(View.GONE);

            // Badges of the visible keys lose their bottom margin on the smaller boards; the 9 by
            // 9 branch leaves the layout's margins as they are.
            FrameLayout.LayoutParams oneRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnOneRemain.getLayoutParams();
            oneRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnOneRemain.setLayoutParams(oneRemainLayoutParams);
            FrameLayout.LayoutParams twoRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnTwoRemain.getLayoutParams();
            twoRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnTwoRemain.setLayoutParams(twoRemainLayoutParams);
            FrameLayout.LayoutParams threeRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnThreeRemain.getLayoutParams();
            threeRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnThreeRemain.setLayoutParams(threeRemainLayoutParams);
            FrameLayout.LayoutParams fourRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnFourRemain.getLayoutParams();
            fourRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnFourRemain.setLayoutParams(fourRemainLayoutParams);

            // Weight 0 plus a fixed width makes the gap a constant 20 dp instead of a share of the
            // free space.
            LinearLayout.LayoutParams fillJiange1LayoutParams = (LinearLayout.LayoutParams) fillJiange1.getLayoutParams();
            fillJiange1LayoutParams.weight = 0;
            fillJiange1LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange1.setLayoutParams(fillJiange1LayoutParams);
            LinearLayout.LayoutParams fillJiange2LayoutParams = (LinearLayout.LayoutParams) fillJiange2.getLayoutParams();
            fillJiange2LayoutParams.weight = 0;
            fillJiange2LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange2.setLayoutParams(fillJiange2LayoutParams);
            LinearLayout.LayoutParams fillJiange3LayoutParams = (LinearLayout.LayoutParams) fillJiange3.getLayoutParams();
            fillJiange3LayoutParams.weight = 0;
            fillJiange3LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange3.setLayoutParams(fillJiange3LayoutParams);

            LinearLayout.LayoutParams bijiJiange1LayoutParams = (LinearLayout.LayoutParams) bijiJiange1.getLayoutParams();
            bijiJiange1LayoutParams.weight = 0;
            bijiJiange1LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange1.setLayoutParams(bijiJiange1LayoutParams);
            LinearLayout.LayoutParams bijiJiange2LayoutParams = (LinearLayout.LayoutParams) bijiJiange2.getLayoutParams();
            bijiJiange2LayoutParams.weight = 0;
            bijiJiange2LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange2.setLayoutParams(bijiJiange2LayoutParams);
            LinearLayout.LayoutParams bijiJiange3LayoutParams = (LinearLayout.LayoutParams) bijiJiange3.getLayoutParams();
            bijiJiange3LayoutParams.weight = 0;
            bijiJiange3LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange3.setLayoutParams(bijiJiange3LayoutParams);

        } else if (mIntGongType == 6) {
            // On a 6 by 6 board, keys 7 to 9 are hidden together with their badges, note keys,
            // click targets and spacers 6 to 8, and spacers 1 to 5 become fixed 20 dp gaps between
            // the six keys.
            mTextFillBtnOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnSix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnSeven.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnEight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnNine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextFillBtnOneRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnTwoRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnThreeRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnFourRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnFiveRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnSixRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnSevenRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnEightRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mTextFillBtnNineRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

            mTextBiJiBtnOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnSix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnSeven.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnEight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);
            mTextBiJiBtnNine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f);

            mTextFillBtnSeven.setVisibility(View.GONE);
            mTextFillBtnEight.setVisibility(View.GONE);
            mTextFillBtnNine.setVisibility(View.GONE);

            mTextFillBtnSevenRemain.setVisibility(View.GONE);
            mTextFillBtnEightRemain.setVisibility(View.GONE);
            mTextFillBtnNineRemain.setVisibility(View.GONE);

            mTextBiJiBtnSeven.setVisibility(View.GONE);
            mTextBiJiBtnEight.setVisibility(View.GONE);
            mTextBiJiBtnNine.setVisibility(View.GONE);

            fillJiange6.setVisibility(View.GONE);
            fillJiange7.setVisibility(View.GONE);
            fillJiange8.setVisibility(View.GONE);
            bijiJiange6.setVisibility(View.GONE);
            bijiJiange7.setVisibility(View.GONE);
            bijiJiange8.setVisibility(View.GONE);

            mViewClickFillNumSeven.setVisibility(View.GONE);
            mViewClickFillNumEight.setVisibility(View.GONE);
            mViewClickFillNumNine.setVisibility(View.GONE);

            mViewClickFillNumBiJiSeven.setVisibility(View.GONE);
            mViewClickFillNumBiJiEight.setVisibility(View.GONE);
            mViewClickFillNumBiJiNine.setVisibility(View.GONE);

            FrameLayout.LayoutParams oneRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnOneRemain.getLayoutParams();
            oneRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnOneRemain.setLayoutParams(oneRemainLayoutParams);
            FrameLayout.LayoutParams twoRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnTwoRemain.getLayoutParams();
            twoRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnTwoRemain.setLayoutParams(twoRemainLayoutParams);
            FrameLayout.LayoutParams threeRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnThreeRemain.getLayoutParams();
            threeRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnThreeRemain.setLayoutParams(threeRemainLayoutParams);
            FrameLayout.LayoutParams fourRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnFourRemain.getLayoutParams();
            fourRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnFourRemain.setLayoutParams(fourRemainLayoutParams);
            FrameLayout.LayoutParams fiveRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnFiveRemain.getLayoutParams();
            fiveRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnFiveRemain.setLayoutParams(fiveRemainLayoutParams);
            FrameLayout.LayoutParams sixRemainLayoutParams = (FrameLayout.LayoutParams) mTextFillBtnSixRemain.getLayoutParams();
            sixRemainLayoutParams.bottomMargin = 0;
            mTextFillBtnSixRemain.setLayoutParams(sixRemainLayoutParams);

            LinearLayout.LayoutParams fillJiange1LayoutParams = (LinearLayout.LayoutParams) fillJiange1.getLayoutParams();
            fillJiange1LayoutParams.weight = 0;
            fillJiange1LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange1.setLayoutParams(fillJiange1LayoutParams);
            LinearLayout.LayoutParams fillJiange2LayoutParams = (LinearLayout.LayoutParams) fillJiange2.getLayoutParams();
            fillJiange2LayoutParams.weight = 0;
            fillJiange2LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange2.setLayoutParams(fillJiange2LayoutParams);
            LinearLayout.LayoutParams fillJiange3LayoutParams = (LinearLayout.LayoutParams) fillJiange3.getLayoutParams();
            fillJiange3LayoutParams.weight = 0;
            fillJiange3LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange3.setLayoutParams(fillJiange3LayoutParams);
            LinearLayout.LayoutParams fillJiange4LayoutParams = (LinearLayout.LayoutParams) fillJiange4.getLayoutParams();
            fillJiange4LayoutParams.weight = 0;
            fillJiange4LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange4.setLayoutParams(fillJiange4LayoutParams);
            LinearLayout.LayoutParams fillJiange5LayoutParams = (LinearLayout.LayoutParams) fillJiange5.getLayoutParams();
            fillJiange5LayoutParams.weight = 0;
            fillJiange5LayoutParams.width = ScreenUtils.dp2px(this, 20);
            fillJiange5.setLayoutParams(fillJiange5LayoutParams);

            LinearLayout.LayoutParams bijiJiange1LayoutParams = (LinearLayout.LayoutParams) bijiJiange1.getLayoutParams();
            bijiJiange1LayoutParams.weight = 0;
            bijiJiange1LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange1.setLayoutParams(bijiJiange1LayoutParams);
            LinearLayout.LayoutParams bijiJiange2LayoutParams = (LinearLayout.LayoutParams) bijiJiange2.getLayoutParams();
            bijiJiange2LayoutParams.weight = 0;
            bijiJiange2LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange2.setLayoutParams(bijiJiange2LayoutParams);
            LinearLayout.LayoutParams bijiJiange3LayoutParams = (LinearLayout.LayoutParams) bijiJiange3.getLayoutParams();
            bijiJiange3LayoutParams.weight = 0;
            bijiJiange3LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange3.setLayoutParams(bijiJiange3LayoutParams);
            LinearLayout.LayoutParams bijiJiange4LayoutParams = (LinearLayout.LayoutParams) bijiJiange4.getLayoutParams();
            bijiJiange4LayoutParams.weight = 0;
            bijiJiange4LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange4.setLayoutParams(bijiJiange4LayoutParams);
            LinearLayout.LayoutParams bijiJiange5LayoutParams = (LinearLayout.LayoutParams) bijiJiange5.getLayoutParams();
            bijiJiange5LayoutParams.weight = 0;
            bijiJiange5LayoutParams.width = ScreenUtils.dp2px(this, 20);
            bijiJiange5.setLayoutParams(bijiJiange5LayoutParams);

        } else {
            // 9 by 9 keeps all nine keys and the layout's spacers and margins, with smaller text:
            // 37 dp digits and 14 dp badges.
            mTextFillBtnOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnSix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnSeven.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnEight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnNine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextFillBtnOneRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnTwoRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnThreeRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnFourRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnFiveRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnSixRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnSevenRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnEightRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTextFillBtnNineRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

            mTextBiJiBtnOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnSix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnSeven.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnEight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
            mTextBiJiBtnNine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 37f);
        }
        // Each badge is moved to the right edge of its key after the first layout pass; see
        // setRemainParams.
        setRemainParams(mTextFillBtnOne, mTextFillBtnOneRemain);
        setRemainParams(mTextFillBtnTwo, mTextFillBtnTwoRemain);
        setRemainParams(mTextFillBtnThree, mTextFillBtnThreeRemain);
        setRemainParams(mTextFillBtnFour, mTextFillBtnFourRemain);
        setRemainParams(mTextFillBtnFive, mTextFillBtnFiveRemain);
        setRemainParams(mTextFillBtnSix, mTextFillBtnSixRemain);
        setRemainParams(mTextFillBtnSeven, mTextFillBtnSevenRemain);
        setRemainParams(mTextFillBtnEight, mTextFillBtnEightRemain);
        setRemainParams(mTextFillBtnNine, mTextFillBtnNineRemain);

        mViewClickFillNumOne.setOnClickListener(mClickListener);
        mViewClickFillNumTwo.setOnClickListener(mClickListener);
        mViewClickFillNumThree.setOnClickListener(mClickListener);
        mViewClickFillNumFour.setOnClickListener(mClickListener);
        mViewClickFillNumFive.setOnClickListener(mClickListener);
        mViewClickFillNumSix.setOnClickListener(mClickListener);
        mViewClickFillNumSeven.setOnClickListener(mClickListener);
        mViewClickFillNumEight.setOnClickListener(mClickListener);
        mViewClickFillNumNine.setOnClickListener(mClickListener);

        mViewClickFillNumBiJiOne.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiTwo.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiThree.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiFour.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiFive.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiSix.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiSeven.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiEight.setOnClickListener(mClickListener);
        mViewClickFillNumBiJiNine.setOnClickListener(mClickListener);

        mLinearTiShi = findViewById(R.id.ll_tishi_click);
        mLinearCaChu = findViewById(R.id.ll_cachu_click);
        mLinearCheXiao = findViewById(R.id.ll_chexiao_click);
        mLinearBiJi = findViewById(R.id.ll_biji_click);
        mFrameBijiBg = findViewById(R.id.fl_biji_bg);
        mTextBijiOpen = findViewById(R.id.tv_biji_open);
        mTextBijiClose = findViewById(R.id.tv_biji_close);

        // The note switch starts off: no background, the off label visible, and, a little further
        // down, the note keypad made INVISIBLE.
        mBooleanBiJiOpenSwitch = false;
        mFrameBijiBg.setBackground(null);
        mTextBijiOpen.setVisibility(View.GONE);
        mTextBijiClose.setVisibility(View.VISIBLE);
        mLinearTiShi.setOnClickListener(mClickListener);
        mLinearCaChu.setOnClickListener(mClickListener);
        mLinearCheXiao.setOnClickListener(mClickListener);
        mLinearBiJi.setOnClickListener(mClickListener);

        mTextTiShiCnt = findViewById(R.id.tv_tishi_cnt);
        mImageTiShiAdIcon = findViewById(R.id.iv_tishi_ad_icon);
        mImageTiShi = findViewById(R.id.iv_tishi);

        // The tip count and the ad icon stay hidden until setTiShiStatusUI decides which one
        // applies.
        mTextTiShiCnt.setVisibility(View.GONE);
        mImageTiShiAdIcon.setVisibility(View.GONE);

        // After the first layout, leftArea's width sets the width of both keypad rows: screen
        // width minus that width on 9 by 9, and screen width minus twice that width plus 20 dp on
        // 4 and 6. Example with a 1080 px screen, leftArea 90 px and 20 dp = 60 px: 990 px on 9 by
        // 9, 960 px on the smaller boards.
        leftArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the widths are set once and not again on later
                // layout passes.
                leftArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = leftArea.getWidth();

                if (mIntGongType != 4 && mIntGongType != 6) {
                    LayoutParamsUtil.setFrameLayoutParams(bijiClickContent, mIntScreenWidth - width, -1, null);
                    LayoutParamsUtil.setFrameLayoutParams(fillNumClickContent, mIntScreenWidth - width, -1, null);
                } else {
                    LayoutParamsUtil.setFrameLayoutParams(bijiClickContent, mIntScreenWidth - 2 * width + ScreenUtils.dp2px(SssdActivity.this, 20), -1, null);
                    LayoutParamsUtil.setFrameLayoutParams(fillNumClickContent, mIntScreenWidth - 2 * width + ScreenUtils.dp2px(SssdActivity.this, 20), -1, null);
                }
            }
        });

        mFrameLayoutBiJiBtns = findViewById(R.id.fl_biji_btns);
        mFrameLayoutBiJiBtns.setVisibility(View.INVISIBLE);

        FrameLayout flContentArea = findViewById(R.id.fl_content_area);
        LinearLayout llFitScreenArea = findViewById(R.id.ll_fit_screen_area);
        LinearLayout llBottomBtns = findViewById(R.id.ll_bottom_btns);
        // After the first layout, content that runs past the content area keeps its natural height
        // and is shrunk uniformly from the top centre so it fits. Example: the button row ends at
        // 2000 px in a 1600 px area, which gives a scale of 0.8.
        llFitScreenArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llFitScreenArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The bottom edge of the button row is taken as the height the content needs.
                int spaceHeight = llBottomBtns.getBottom();

                // 内容超出区域高度时按比例缩小
                int contentAreaHeight = flContentArea.getHeight();
                if (spaceHeight > contentAreaHeight) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llFitScreenArea.getLayoutParams();
                    // The area is first given its full needed height, and the scale then shrinks
                    // it on screen without changing its measured layout.
                    layoutParams.height = spaceHeight;
                    llFitScreenArea.setLayoutParams(layoutParams);

                    float scale = contentAreaHeight * 1.0f / spaceHeight;
                    // A pivot at the horizontal centre and the top edge keeps the scaled area
                    // centred and attached to the top.
                    llFitScreenArea.setPivotX(llFitScreenArea.getWidth() * 1.0f / 2);
                    llFitScreenArea.setPivotY(0);
                    llFitScreenArea.setScaleX(scale);
                    llFitScreenArea.setScaleY(scale);
                }
            }
        });

    }

    /**
     * Moves a badge beside its key. After the key's first layout, the key's right edge within its
     * parent becomes the badge's left margin, which lines the badge up with the key when both
     * share that parent. The badge must have FrameLayout.LayoutParams, or the cast fails.
     */
    private void setRemainParams(TextView textView, TextView remain) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int realWidth = textView.getRight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remain.getLayoutParams();
                layoutParams.leftMargin = realWidth;
                remain.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Starts a level from scratch by clearing the board, then loading the level bean and applying
     * it. Scene mrtz uses the intent bean at once; the other scenes apply the server reply when it
     * arrives, so the board stays cleared and blocked until then.
     */
    private void getLevelData() {
        mIntLevelTotalErrorCnts = 0;
        clearLevel();
        if ("mrtz".equals(mStringGameScene)) {
            // Without a bean, mrtz stops after clearLevel, which leaves an empty board with the
            // board actions blocked.
            if (mJingDianShuDuLevelBean == null) {
                return;
            }
            // The stored key holds the mrtz level opened last. When it differs from the bean's
            // level, the older level's saved board, status and tip count are wiped before the new
            // key is stored. Example: a stored "12" and bean level 13 wipe the entries for 12,
            // then store "13".
            String dkLevel = SharedPreferencesUtil.getInstance(this).getDkLevel(mStringGameScene);
            int cntsLevel = mJingDianShuDuLevelBean.getLevel();
            if (!TextUtils.isEmpty(dkLevel) && !dkLevel.equals(cntsLevel + "")) {
                // 清空关卡所有状态
                SharedPreferencesUtil.getInstance(this).setResumeLevelData(mStringGameScene, dkLevel, "");
                SharedPreferencesUtil.getInstance(this).setResumeLevelStatusData(mStringGameScene, dkLevel, "");
                SharedPreferencesUtil.getInstance(this).setResumeLevelTishiCnt(mStringGameScene, dkLevel, 0);
            }
            // 保存每日挑战今日打卡的关卡
            SharedPreferencesUtil.getInstance(this).setDkLevel(mStringGameScene, cntsLevel + "");
            setLevelData(mJingDianShuDuLevelBean);
            setTiShiStatusUI();
        } else {
            // 从服务器获取关卡数据
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("action", "queryLevelConfig");
            requestParams.put("mtype", mStringGameScene);
            requestParams.put("level", mStringLevel);
            // Posts a queryLevelConfig form with the scene and level; the results arrive in the
            // two HttpUtil.DataCallBack methods below.
            HttpUtil.getInstance().postFormRequest(this, "https://service.example//miniapp/sssd/sssd.ashx", requestParams, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    // An empty reply leaves the cleared board in place, with actions blocked and
                    // no message shown.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Replaces the stored bean; the restart options in the failure overlay apply
                    // this bean again later.
                    mJingDianShuDuLevelBean = mGson.fromJson(result, JingDianShuDuLevelBean.class);
                    // Status 0 means success: TiLiUtil.cutTili is called with the scene's tili key
                    // and the level is applied. Any other status passes the raw reply to
                    // RequestFailStausUtil.
                    if (mJingDianShuDuLevelBean.getStatus() == 0) {
                        // Maps the scene to its tili key, for example "lg" to "tl_lg"; scenes not
                        // listed keep "tl_sg".
                        String tiliScene = "tl_sg";
                        if ("sg".equals(mStringGameScene)) {
                            tiliScene = "tl_sg";
                        } else if ("lg".equals(mStringGameScene)) {
                            tiliScene = "tl_lg";
                        } else if ("pt1".equals(mStringGameScene)) {
                            tiliScene = "tl_pt1";
                        } else if ("pt2".equals(mStringGameScene)) {
                            tiliScene = "tl_pt2";
                        } else if ("pt3".equals(mStringGameScene)) {
                            tiliScene = "tl_pt3";
                        } else if ("pt4".equals(mStringGameScene)) {
                            tiliScene = "tl_pt4";
                        } else if ("cjss".equals(mStringGameScene)) {
                            tiliScene = "tl_cjss";
                        }
                        TiLiUtil.cutTili(SssdActivity.this, tiliScene);
                        setLevelData(mJingDianShuDuLevelBean);
                        setTiShiStatusUI();
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(SssdActivity.this, result);
                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    // On a network failure only a toast appears, and the board stays cleared.
                    ToastUtils.showShortToast("请检查当前网络!");
                }
            });
        }
    }

    /**
     * Applies a level bean to cells prepared by clearLevel: header, tip and error limits, cell
     * data, area outlines and totals, and per-digit remaining counts. It then either selects the
     * first open cell or restores the saved board, recomputes and saves the snapshot, resets the
     * snapshot stack and starts the timer. Every caller runs clearLevel right before it.
     */
    private void setLevelData(JingDianShuDuLevelBean jingDianShuDuLevelBean) {
        if (!"mrtz".equals(mStringGameScene)) {
            int level = jingDianShuDuLevelBean.getLevel();
            mTextLevelNum.setText("关卡" + level);
        } else {
            mTextLevelNum.setText("每日挑战");
        }
        mIntMaxTipsTimes = jingDianShuDuLevelBean.getLevelMaxTipsTimes();
        // The counter text resets to "0" here; clearLevel already zeroed the field itself.
        mTextErrorCnt.setText("0");
        mIntMaxErrorCnts = jingDianShuDuLevelBean.getMaxWrongTimes();
        mTextMaxErrorCnt.setText("/" + mIntMaxErrorCnts);
        mLinearErrorCntsContainer.setVisibility(View.VISIBLE);

        // 初始化所有格子文本
        LevelDataBean bean = jingDianShuDuLevelBean.getLevelData();
        // One counter per digit 1 to n. A cell adds one to the counter of its getNum() digit when
        // its getShow() is not 1. Example on 4 by 4: three such cells with number 2 make index 1
        // equal 3.
        List<Integer> remainGridList = new ArrayList<>();
        for (int i = 0; i < mIntGongType; i++) {
            remainGridList.add(0);
        }
        if (bean != null) {
            List<List<LevelDataBean.GridsBean>> gridsBeanList = bean.getGrids();
            List<LevelDataBean.AreasBean> areasBeanList = bean.getAreas();
            // Rows are applied only when there are exactly n of them, and each row only when it
            // has exactly n entries. A short row is skipped, so its cells get no data and are not
            // counted.
            if (gridsBeanList != null && gridsBeanList.size() == mIntGongType) {
                for (int i = 0; i < gridsBeanList.size(); i++) {
                    List<LevelDataBean.GridsBean> oneLineGridsBeanList = gridsBeanList.get(i);
                    if (oneLineGridsBeanList == null || oneLineGridsBeanList.size() != mIntGongType) {
                        continue;
                    }
                    for (int j = 0; j < oneLineGridsBeanList.size(); j++) {
                        LevelDataBean.GridsBean gridsBean = oneLineGridsBeanList.get(j);
                        if (gridsBean == null) {
                            continue;
                        }
                        // In scene cjss each cell gets show 0 before it reaches setGridData, so
                        // every cell with data counts toward the remaining totals below.
                        if ("cjss".equals(mStringGameScene)) {
                            gridsBean.setShow(0);
                        }
                        int index = i * mIntGongType + j;
                        mListGrid.get(index).setGridData(gridsBean);
                        int appearNum = gridsBean.getNum();
                        if (gridsBean.getShow() != 1) {
                            // A number outside 1 to n makes set throw. The exception is caught, so
                            // that cell adds nothing to the counts.
                            try {
                                remainGridList.set(appearNum - 1, remainGridList.get(appearNum - 1) + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            // Area outlines and labels are built only when the bean has an area list.
            if (areasBeanList != null) {
                // 绘制虚线
                mViewXuXianManager.drawXuXian(mListGrid, areasBeanList);

                // One label per area, showing its total. Label views are reused by position from
                // mListAllXuXianText, and a new one is created only when there are more areas than
                // pooled labels.
                for (int m = 0; m < areasBeanList.size(); m++) {
                    LevelDataBean.AreasBean areasBean = areasBeanList.get(m);

                    TextView textView;
                    if (m < mListAllXuXianText.size()) {
                        textView = mListAllXuXianText.get(m);
                    } else {
                        textView = new TextView(this);
                        mListAllXuXianText.add(textView);
                    }
                    // A view can have only one parent, so a reused label is detached from its old
                    // parent before it is added again.
                    if (textView.getParent() != null) {
                        ((ViewGroup) textView.getParent()).removeView(textView);
                    }
                    // Label height and text size depend on n: 12 and 10 on 9 by 9, 14 and 12 on 6
                    // by 6, 17 and 15 on 4 by 4, each passed through scaleSize.
                    int hight = scaleSize(12f);
                    if (mIntGongType == 9) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(10f));
                        hight = scaleSize(12f);
                    } else if (mIntGongType == 6) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(12f));
                        hight = scaleSize(14f);
                    } else if (mIntGongType == 4) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(15f));
                        hight = scaleSize(17f);
                    }
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setBackgroundColor(getResources().getColor(R.color.color_game_grid_normal_light));
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(scaleSize(2f), 0, scaleSize(2f), 0);

                    textView.setText(areasBean.getTotal() + "");
                    // The width wraps the total text, and the height is fixed for each board size.
                    FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hight);

                    List<LevelDataBean.AreasBean.GridsBean> areaGridsBeanList = areasBean.getGrids();
                    if (areaGridsBeanList != null && areaGridsBeanList.size() > 0) {
                        LevelDataBean.AreasBean.GridsBean gridsBean = areaGridsBeanList.get(0);
                        // Picks the anchor cell: the smallest row, then the smallest column in it.
                        // The label is placed at that cell's top-left corner, and the cell keeps a
                        // reference to the label.
                        for (LevelDataBean.AreasBean.GridsBean grid : areaGridsBeanList) {
                            int rowNum = grid.getR();
                            int colNum = grid.getC();
                            if (rowNum < gridsBean.getR() || (rowNum == gridsBean.getR() && colNum < gridsBean.getC())) {
                                gridsBean = grid;
                            }
                        }
                        // The label sits at the top-left corner of the anchor cell, measured from
                        // the board's top-left corner by the two margin helpers.
                        textLayoutParams.leftMargin = getAreaTextLeftMargin(gridsBean.getC());
                        textLayoutParams.topMargin = getAreaTextTopMargin(gridsBean.getR());
                        JingDianShuDuGrid grid = mListGrid.get(gridsBean.getR() * mIntGongType + gridsBean.getC());
                        grid.setmTextXuXianTotal(textView);
                    }

                    // An area with no cells still gets its label, at the frame's top-left corner,
                    // because both margins stay 0.
                    mFrameXuXianTextContainer.addView(textView, textLayoutParams);
                }
            }
        }

        // Each cell receives the full cell list only after every cell has its data.
        for (JingDianShuDuGrid grid : mListGrid) {
            if (grid == null) {
                continue;
            }
            grid.setRuleListData(mListGrid);
        }

        // Copies each count into its badge. The list has n entries, so on 4 and 6 boards the
        // badges above n keep whatever text they had.
        for (int i = 0; i < remainGridList.size(); i++) {
            TextView textView;
            switch (i) {
                case 0:
                    textView = mTextFillBtnOneRemain;
                    break;
                case 1:
                    textView = mTextFillBtnTwoRemain;
                    break;
                case 2:
                    textView = mTextFillBtnThreeRemain;
                    break;
                case 3:
                    textView = mTextFillBtnFourRemain;
                    break;
                case 4:
                    textView = mTextFillBtnFiveRemain;
                    break;
                case 5:
                    textView = mTextFillBtnSixRemain;
                    break;
                case 6:
                    textView = mTextFillBtnSevenRemain;
                    break;
                case 7:
                    textView = mTextFillBtnEightRemain;
                    break;
                case 8:
                    textView = mTextFillBtnNineRemain;
                    break;
                default:
                    textView = null;
                    break;
            }
            if (textView == null) {
                continue;
            }
            textView.setText(remainGridList.get(i) + "");
        }

        // The badge text is final at this point, so key colours and clickability can be derived
        // from it.
        setLeftNumNoticeStatus();

        // The note keys are re-enabled with the normal colour after clearLevel disabled them.
        int mIntBiJiBtnColor = getResources().getColor(R.color.color_game_fillbiji_resume_light);
        mTextBiJiBtnOne.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnTwo.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnThree.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnFour.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnFive.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnSix.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnSeven.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnEight.setTextColor(mIntBiJiBtnColor);
        mTextBiJiBtnNine.setTextColor(mIntBiJiBtnColor);
        mViewClickFillNumBiJiOne.setClickable(true);
        mViewClickFillNumBiJiTwo.setClickable(true);
        mViewClickFillNumBiJiThree.setClickable(true);
        mViewClickFillNumBiJiFour.setClickable(true);
        mViewClickFillNumBiJiFive.setClickable(true);
        mViewClickFillNumBiJiSix.setClickable(true);
        mViewClickFillNumBiJiSeven.setClickable(true);
        mViewClickFillNumBiJiEight.setClickable(true);
        mViewClickFillNumBiJiNine.setClickable(true);

        // Play is allowed from here on, before the restore, so the cell clicks below already run
        // with the gate open.
        mBooleanGameCanStartClick = true;

        // 查询是否有存档记录，有则续玩
        String resumeLevelJson = SharedPreferencesUtil.getInstance(this).getResumeLevelData(mStringGameScene, mStringLevel);
        boolean hasSavedBoard = false;
        // A saved board counts only if it parses and at least one cell has text. A save holding
        // only notes, or one that fails to parse, is treated as no save.
        try {
            if (!TextUtils.isEmpty(resumeLevelJson) && mGson.fromJson(resumeLevelJson, ResumeLevelBean.class).getGridlist().stream().map(o -> o.getText()).anyMatch(text -> !TextUtils.isEmpty(text))) {
                hasSavedBoard = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no usable save, the first cell in row-major order whose status is
        // GRID_STATUS_FILLED_CLEAR gets its single-click callback, and the search stops there.
        if (TextUtils.isEmpty(resumeLevelJson) || !hasSavedBoard) {
            for (JingDianShuDuGrid grid : mListGrid) {
                if (grid.getmIntGridStatus() == JingDianShuDuGrid.GRID_STATUS_FILLED_CLEAR) {
                    OnDoubleClickListener.MyClickCallBack myClickCallBack = grid.getMyClickCallBack();
                    if (myClickCallBack != null) {
                        myClickCallBack.oneClick();
                    }
                    break;
                }
            }
        } else {
            // A saved status entry restores time and errors. The timer restarts from the saved
            // seconds, and the error limit becomes the larger of the saved and the level value.
            String allStatusJson = SharedPreferencesUtil.getInstance(this).getResumeLevelStatusData(mStringGameScene, mStringLevel);
            if (!TextUtils.isEmpty(allStatusJson)) {
                LevelStatusData levelStatusData = mGson.fromJson(allStatusJson, LevelStatusData.class);
                long spendTime = levelStatusData.getSpendTime();
                // Cancelling first drops any queued tick before the time is replaced.
                cancleAddGameTime();
                mLongGameTime = spendTime;
                startAddGameTime();
                int errorTimes = levelStatusData.getErrorTimes();
                int maxErrorTimes = levelStatusData.getMaxErrorTimes();
                // Keeps the larger limit, so a limit raised by a continue survives a restore.
                // Example: a saved limit of 4 and a level limit of 3 give 4.
                if (maxErrorTimes <= mIntMaxErrorCnts) {
                    maxErrorTimes = mIntMaxErrorCnts;
                }
                mIntMaxErrorCnts = maxErrorTimes;
                mTextMaxErrorCnt.setText("/" + mIntMaxErrorCnts);
                // A saved count at or above the limit is set back to limit - 1, so a resumed level
                // is not already lost. Example: 4 errors with a limit of 4 resume as 3/4.
                if (errorTimes >= maxErrorTimes) {
                    mIntCurrentErrorCnts = maxErrorTimes - 1;
                    mTextErrorCnt.setText(mIntCurrentErrorCnts + "");
                } else {
                    mIntCurrentErrorCnts = errorTimes;
                    mTextErrorCnt.setText(errorTimes + "");
                }
            }
            // The tip count is restored only together with a saved board; otherwise it stays at
            // the 0 set by clearLevel.
            mIntUseTipsCnt = SharedPreferencesUtil.getInstance(this).getResumeLevelTishiCnt(mStringGameScene, mStringLevel);

            // Parsed again here, outside the try; hasSavedBoard being true means the same JSON
            // already parsed once.
            ResumeLevelBean resumeLevelBean = mGson.fromJson(resumeLevelJson, ResumeLevelBean.class);
            List<ResumeLevelBean.GridData> gridDataList = resumeLevelBean.getGridlist();
            // Two counters per digit, over cells that are not preset: one by the cell's answer and
            // one by the text restored into it. A badge shows answer minus input, floored at 0.
            // Example: four cells need 5 and three of them hold a 5, so badge 5 shows 1.
            List<Integer> answerGridCntList = new ArrayList<>();
            List<Integer> inputGridCntList = new ArrayList<>();
            for (int i = 0; i < mIntGongType; i++) {
                answerGridCntList.add(0);
                inputGridCntList.add(0);
            }

            int mIntBiJiColor = getResources().getColor(R.color.color_game_gridtext_biji_normal_light);
            JingDianShuDuGrid needClickGrid = null;
            // Each cell is first wiped (notes hidden, text empty, status clear), then given its
            // saved status, text or notes. The saved list is read by cell index, so it must list
            // the cells in the same row-major order and have at least as many entries as there are
            // cells.
            for (int i = 0; i < mListGrid.size(); i++) {
                JingDianShuDuGrid grid = mListGrid.get(i);
                List<TextView> biJiTextList = grid.getmListTextBiJi();
                for (TextView textView : biJiTextList) {
                    textView.setTextColor(mIntBiJiColor);
                    textView.setBackgroundColor(Color.parseColor("#00000000"));
                    textView.setVisibility(View.INVISIBLE);
                }
                grid.setGridText("");
                grid.setGridStatus(JingDianShuDuGrid.GRID_STATUS_FILLED_CLEAR);

                ResumeLevelBean.GridData gridData = gridDataList.get(i);
                if (gridData.isSelected()) {
                    needClickGrid = grid;
                }
                String text = gridData.getText();
                int status = gridData.getStatus();
                grid.setGridStatus(status);
                if (!TextUtils.isEmpty(text)) {
                    grid.setGridText(text);
                    grid.getmTextGridNum().setVisibility(View.VISIBLE);

                    // Preset cells are left out of both counters, since they were never part of
                    // the remaining totals.
                    if (status != JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
                        inputGridCntList.set(Integer.parseInt(text) - 1, inputGridCntList.get(Integer.parseInt(text) - 1) + 1);
                    }
                } else {
                    // For a cell with notes, the number view is hidden and each saved note v shows
                    // note view v - 1; values outside the note view list are skipped.
                    List<Integer> biJiList = gridData.getBiJiShowList();
                    if (biJiList != null && biJiList.size() > 0) {
                        grid.getmTextGridNum().setVisibility(View.INVISIBLE);
                        for (Integer biJiText : biJiList) {
                            int index = biJiText - 1;
                            if (index >= 0 && index < biJiTextList.size()) {
                                TextView biJiTextView = biJiTextList.get(index);
                                biJiTextView.setTextColor(mIntBiJiColor);
                                biJiTextView.setBackgroundColor(Color.parseColor("#00000000"));
                                biJiTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // The answer count uses getmIntAnswerNum, so it reflects the cell's answer rather
                // than what the save holds.
                if (status != JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
                    int answerNum = grid.getmIntAnswerNum();
                    answerGridCntList.set(answerNum - 1, answerGridCntList.get(answerNum - 1) + 1);
                }
            }
            for (int i = 0; i < answerGridCntList.size(); i++) {
                TextView textView;
                switch (i) {
                    case 0:
                        textView = mTextFillBtnOneRemain;
                        break;
                    case 1:
                        textView = mTextFillBtnTwoRemain;
                        break;
                    case 2:
                        textView = mTextFillBtnThreeRemain;
                        break;
                    case 3:
                        textView = mTextFillBtnFourRemain;
                        break;
                    case 4:
                        textView = mTextFillBtnFiveRemain;
                        break;
                    case 5:
                        textView = mTextFillBtnSixRemain;
                        break;
                    case 6:
                        textView = mTextFillBtnSevenRemain;
                        break;
                    case 7:
                        textView = mTextFillBtnEightRemain;
                        break;
                    case 8:
                        textView = mTextFillBtnNineRemain;
                        break;
                    default:
                        textView = null;
                        break;
                }
                if (textView == null) {
                    continue;
                }
                int answerCnt = answerGridCntList.get(i);
                int inputCnt = inputGridCntList.get(i);
                int leftCnt = answerCnt - inputCnt;
                if (leftCnt < 0) {
                    leftCnt = 0;
                }
                textView.setText(leftCnt + "");
            }
            setLeftNumNoticeStatus();

            // Refreshes the note key states for the selected cell; it does nothing while notes are
            // off or no cell is selected.
            checkShowBiJiBtnStatus();

            // The saved selected cell gets its click last, after the badges and note keys are
            // updated.
            if (needClickGrid != null) {
                needClickGrid.getMyClickCallBack().oneClick();
            }
        }
        // Recomputing here saves the applied board at once and sets mStringQiPanData, the entry
        // that the stack below starts from.
        calculateQiPanData();
        // 重新构建撤销记录
        if (!isCheXiaoing()) {
            // Unless a roll-back is running, the stack is reset to a single entry, the board just
            // applied, so onCheXiaoClick cannot step back past the start of this level.
            mListCanCheXiaoString.clear();
            addCanCheXiaoAction();
        }

        // Starts the timer. startAddGameTime drops any tick queued by the restore above, so only
        // one tick is pending.
        startAddGameTime();
    }

    // 获取X,Y位置
    private int getAreaTextLeftMargin(int c) {
        // Returns the x offset of column c's left edge inside the board: the outer bold line, then
        // c cells each followed by a thin line, plus the extra width (bold - thin) of each inner
        // bold line crossed. Inner bold lines come before columns 3 and 6 on 9 by 9, before column
        // 3 on 6 by 6 and before column 2 on 4 by 4. Example on 9 by 9 with cell 107, bold 6, thin
        // 2 and c = 4: 6 + 109 * 4 + 4 = 446. Other values of n return 0.
        int result = 0;

        if (mIntGongType == 9) {
            if (c < 3) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c;
            } else if (c < 6) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c + (mIntBoldLine - mIntSmallLine);
            } else {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c + (mIntBoldLine - mIntSmallLine) * 2;
            }
        }

        if (mIntGongType == 6) {
            if (c < 3) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c;
            } else {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c + (mIntBoldLine - mIntSmallLine);
            }
        }

        if (mIntGongType == 4) {
            if (c < 2) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c;
            } else {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * c + (mIntBoldLine - mIntSmallLine);
            }
        }
        return result;
    }

    /**
     * Works like the x helper but for rows; on 6 by 6 the inner bold lines come before rows 2 and
     * 4. Example on 6 by 6 with cell 162, bold 6, thin 2 and r = 5: 6 + 164 * 5 + 8 = 834.
     */
    private int getAreaTextTopMargin(int r) {
        int result = 0;

        if (mIntGongType == 9) {
            if (r < 3) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r;
            } else if (r < 6) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r + (mIntBoldLine - mIntSmallLine);
            } else {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r + (mIntBoldLine - mIntSmallLine) * 2;
            }
        }

        if (mIntGongType == 6) {
            if (r < 2) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r;
            } else if (r < 4) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r + (mIntBoldLine - mIntSmallLine);
            } else {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r + (mIntBoldLine - mIntSmallLine) * 2;
            }
        }

        if (mIntGongType == 4) {
            if (r < 2) {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r;
            } else {
                result = mIntBoldLine + (mIntGridSize + mIntSmallLine) * r + (mIntBoldLine - mIntSmallLine);
            }
        }
        return result;
    }

    // ---------------填充数字按钮管理-----------------
    public void forbiddenFillNum() {
        // Greys out all nine digit keys and badges and makes their click targets unclickable,
        // whatever the remaining counts are; the note keys are left alone.
        int mIntTextColor = getResources().getColor(R.color.color_game_fillnum_forbidden_light);
        int mIntTextRemainColor = getResources().getColor(R.color.color_game_fillnumremain_forbidden_light);

        mTextFillBtnOne.setTextColor(mIntTextColor);
        mTextFillBtnTwo.setTextColor(mIntTextColor);
        mTextFillBtnThree.setTextColor(mIntTextColor);
        mTextFillBtnFour.setTextColor(mIntTextColor);
        mTextFillBtnFive.setTextColor(mIntTextColor);
        mTextFillBtnSix.setTextColor(mIntTextColor);
        mTextFillBtnSeven.setTextColor(mIntTextColor);
        mTextFillBtnEight.setTextColor(mIntTextColor);
        mTextFillBtnNine.setTextColor(mIntTextColor);

        mTextFillBtnOneRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnTwoRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnThreeRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnFourRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnFiveRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnSixRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnSevenRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnEightRemain.setTextColor(mIntTextRemainColor);
        mTextFillBtnNineRemain.setTextColor(mIntTextRemainColor);

        mViewClickFillNumOne.setClickable(false);
        mViewClickFillNumTwo.setClickable(false);
        mViewClickFillNumThree.setClickable(false);
        mViewClickFillNumFour.setClickable(false);
        mViewClickFillNumFive.setClickable(false);
        mViewClickFillNumSix.setClickable(false);
        mViewClickFillNumSeven.setClickable(false);
        mViewClickFillNumEight.setClickable(false);
        mViewClickFillNumNine.setClickable(false);
    }

    /**
     * Re-enables the digit keys from the badges. A key is enabled and coloured normally only when
     * its badge parses to a number above 0, and it is greyed and unclickable when the badge is
     * empty or 0. A badge with non-numeric text makes parseInt throw.
     */
    public void resumeFillNum() {
        int mIntTextColor = getResources().getColor(R.color.color_game_fillnum_resume_light);
        int mIntTextRemainColor = getResources().getColor(R.color.color_game_fillnumremain_resume_light);

        int mIntTextForbiddenColor = getResources().getColor(R.color.color_game_fillnum_forbidden_light);
        int mIntTextRemainForbiddenColor = getResources().getColor(R.color.color_game_fillnumremain_forbidden_light);

        if (!TextUtils.isEmpty(mTextFillBtnOneRemain.getText().toString()) && Integer.parseInt(mTextFillBtnOneRemain.getText().toString()) > 0) {
            mTextFillBtnOne.setTextColor(mIntTextColor);
            mTextFillBtnOneRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumOne.setClickable(true);
        } else {
            mTextFillBtnOne.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnOneRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumOne.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnTwoRemain.getText().toString()) && Integer.parseInt(mTextFillBtnTwoRemain.getText().toString()) > 0) {
            mTextFillBtnTwo.setTextColor(mIntTextColor);
            mTextFillBtnTwoRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumTwo.setClickable(true);
        } else {
            mTextFillBtnTwo.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnTwoRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumTwo.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnThreeRemain.getText().toString()) && Integer.parseInt(mTextFillBtnThreeRemain.getText().toString()) > 0) {
            mTextFillBtnThree.setTextColor(mIntTextColor);
            mTextFillBtnThreeRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumThree.setClickable(true);
        } else {
            mTextFillBtnThree.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnThreeRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumThree.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnFourRemain.getText().toString()) && Integer.parseInt(mTextFillBtnFourRemain.getText().toString()) > 0) {
            mTextFillBtnFour.setTextColor(mIntTextColor);
            mTextFillBtnFourRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumFour.setClickable(true);
        } else {
            mTextFillBtnFour.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnFourRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumFour.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnFiveRemain.getText().toString()) && Integer.parseInt(mTextFillBtnFiveRemain.getText().toString()) > 0) {
            mTextFillBtnFive.setTextColor(mIntTextColor);
            mTextFillBtnFiveRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumFive.setClickable(true);
        } else {
            mTextFillBtnFive.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnFiveRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumFive.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnSixRemain.getText().toString()) && Integer.parseInt(mTextFillBtnSixRemain.getText().toString()) > 0) {
            mTextFillBtnSix.setTextColor(mIntTextColor);
            mTextFillBtnSixRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumSix.setClickable(true);
        } else {
            mTextFillBtnSix.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnSixRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumSix.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnSevenRemain.getText().toString()) && Integer.parseInt(mTextFillBtnSevenRemain.getText().toString()) > 0) {
            mTextFillBtnSeven.setTextColor(mIntTextColor);
            mTextFillBtnSevenRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumSeven.setClickable(true);
        } else {
            mTextFillBtnSeven.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnSevenRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumSeven.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnEightRemain.getText().toString()) && Integer.parseInt(mTextFillBtnEightRemain.getText().toString()) > 0) {
            mTextFillBtnEight.setTextColor(mIntTextColor);
            mTextFillBtnEightRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumEight.setClickable(true);
        } else {
            mTextFillBtnEight.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnEightRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumEight.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnNineRemain.getText().toString()) && Integer.parseInt(mTextFillBtnNineRemain.getText().toString()) > 0) {
            mTextFillBtnNine.setTextColor(mIntTextColor);
            mTextFillBtnNineRemain.setTextColor(mIntTextRemainColor);
            mViewClickFillNumNine.setClickable(true);
        } else {
            mTextFillBtnNine.setTextColor(mIntTextForbiddenColor);
            mTextFillBtnNineRemain.setTextColor(mIntTextRemainForbiddenColor);
            mViewClickFillNumNine.setClickable(false);
        }
    }

    /**
     * Changes one digit's badge by one and updates that key. Reducing a count of 1 or less writes
     * 0 and disables the key; otherwise the count drops by one and the key stays enabled.
     * Increasing always adds one and enables the key. Example: badge "3" with isReduce becomes
     * "2", and badge "1" becomes "0" with a disabled key.
     */
    public void checkShowFillNumBtnStatus(int number, boolean isReduce) {
        // Numbers outside 1 to 9 are ignored; within that range the switch below always finds a
        // key.
        if (number <= 0 || number > 9) {
            return;
        }
        TextView tvNumBtn = null;
        TextView tvNumRemain = null;
        View clickView = null;
        switch (number) {
            case 1:
                tvNumBtn = mTextFillBtnOne;
                tvNumRemain = mTextFillBtnOneRemain;
                clickView = mViewClickFillNumOne;
                break;
            case 2:
                tvNumBtn = mTextFillBtnTwo;
                tvNumRemain = mTextFillBtnTwoRemain;
                clickView = mViewClickFillNumTwo;
                break;
            case 3:
                tvNumBtn = mTextFillBtnThree;
                tvNumRemain = mTextFillBtnThreeRemain;
                clickView = mViewClickFillNumThree;
                break;
            case 4:
                tvNumBtn = mTextFillBtnFour;
                tvNumRemain = mTextFillBtnFourRemain;
                clickView = mViewClickFillNumFour;
                break;
            case 5:
                tvNumBtn = mTextFillBtnFive;
                tvNumRemain = mTextFillBtnFiveRemain;
                clickView = mViewClickFillNumFive;
                break;
            case 6:
                tvNumBtn = mTextFillBtnSix;
                tvNumRemain = mTextFillBtnSixRemain;
                clickView = mViewClickFillNumSix;
                break;
            case 7:
                tvNumBtn = mTextFillBtnSeven;
                tvNumRemain = mTextFillBtnSevenRemain;
                clickView = mViewClickFillNumSeven;
                break;
            case 8:
                tvNumBtn = mTextFillBtnEight;
                tvNumRemain = mTextFillBtnEightRemain;
                clickView = mViewClickFillNumEight;
                break;
            case 9:
                tvNumBtn = mTextFillBtnNine;
                tvNumRemain = mTextFillBtnNineRemain;
                clickView = mViewClickFillNumNine;
                break;
        }
        if (tvNumBtn == null || tvNumRemain == null) {
            return;
        }

        int mIntTextColor = getResources().getColor(R.color.color_game_fillnum_resume_light);
        int mIntTextRemainColor = getResources().getColor(R.color.color_game_fillnumremain_resume_light);
        int mIntTextForbiddenColor = getResources().getColor(R.color.color_game_fillnum_forbidden_light);
        int mIntTextRemainForbiddenColor = getResources().getColor(R.color.color_game_fillnumremain_forbidden_light);

        // The badge must hold a plain integer here, or parseInt throws.
        int tempRemainCnt = Integer.parseInt(tvNumRemain.getText().toString());
        if (isReduce) {
            // 数量减1，同时要判断减1后的数量是否为0
            if (tempRemainCnt <= 1) {
                tvNumBtn.setTextColor(mIntTextForbiddenColor);
                tvNumRemain.setTextColor(mIntTextRemainForbiddenColor);
                tvNumRemain.setText("0");
                if (clickView != null) {
                    clickView.setClickable(false);
                }
            } else {
                tvNumBtn.setTextColor(mIntTextColor);
                tvNumRemain.setTextColor(mIntTextRemainColor);
                tvNumRemain.setText((tempRemainCnt - 1) + "");
                if (clickView != null) {
                    clickView.setClickable(true);
                }
            }
        } else {
            // 数量变大了
            tvNumBtn.setTextColor(mIntTextColor);
            tvNumRemain.setTextColor(mIntTextRemainColor);
            tvNumRemain.setText((tempRemainCnt + 1) + "");
            if (clickView != null) {
                clickView.setClickable(true);
            }
        }
    }

    // ---------------操作撤销管理-----------------
    public boolean isCheXiaoing() {
        // Tells other code whether onCheXiaoClick is restoring a snapshot; the flag stays true
        // through the selected cell's click callback during that restore.
        return isCheXiaoing;
    }

    private boolean isCheXiaoing = false;

    /**
     * Steps the board back one snapshot. It restores the second to last entry of
     * mListCanCheXiaoString in the same way setLevelData restores a saved board, then pops the
     * last entry. Example: with [A, B, C] and C on screen, B is restored and the stack becomes [A,
     * B].
     */
    private void onCheXiaoClick() {
        // Needs a non-empty stack and a complete cell list; with a single entry, the index check
        // below stops it.
        if (mListCanCheXiaoString == null || mListCanCheXiaoString.size() <= 0 || mListGrid == null || mListGrid.size() != mIntGridNum) {
            return;
        }
        if (!mBooleanGameCanStartClick) {
            return;
        }
        // Rejects re-entry while a restore is running.
        if (isCheXiaoing) {
            return;
        }
        isCheXiaoing = true;

        int index = mListCanCheXiaoString.size() - 2;
        if (index < 0) {
            isCheXiaoing = false;
            return;
        }
        String chexiaoData = mListCanCheXiaoString.get(index);
        ResumeLevelBean resumeLevelBean = mGson.fromJson(chexiaoData, ResumeLevelBean.class);
        List<ResumeLevelBean.GridData> gridDataList = resumeLevelBean.getGridlist();
        // A snapshot with a different cell count is refused, and the stack is left unchanged.
        if (gridDataList.size() != mListGrid.size()) {
            isCheXiaoing = false;
            return;
        }
        List<Integer> answerGridCntList = new ArrayList<>();
        List<Integer> inputGridCntList = new ArrayList<>();
        for (int i = 0; i < mIntGongType; i++) {
            answerGridCntList.add(0);
            inputGridCntList.add(0);
        }

        // Wipes and refills each cell from the snapshot, counting answers and entered digits per
        // digit just as the save restore in setLevelData does.
        int mIntBiJiColor = getResources().getColor(R.color.color_game_gridtext_biji_normal_light);
        JingDianShuDuGrid needClickGrid = null;
        for (int i = 0; i < mListGrid.size(); i++) {
            JingDianShuDuGrid grid = mListGrid.get(i);
            List<TextView> biJiTextList = grid.getmListTextBiJi();
            for (TextView textView : biJiTextList) {
                textView.setTextColor(mIntBiJiColor);
                textView.setBackgroundColor(Color.parseColor("#00000000"));
                textView.setVisibility(View.INVISIBLE);
            }
            grid.setGridText("");
            grid.setGridStatus(JingDianShuDuGrid.GRID_STATUS_FILLED_CLEAR);

            ResumeLevelBean.GridData gridData = gridDataList.get(i);
            if (gridData.isSelected()) {
                needClickGrid = grid;
            }
            String text = gridData.getText();
            int status = gridData.getStatus();
            grid.setGridStatus(status);
            if (!TextUtils.isEmpty(text)) {
                grid.setGridText(text);
                grid.getmTextGridNum().setVisibility(View.VISIBLE);

                if (status != JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
                    inputGridCntList.set(Integer.parseInt(text) - 1, inputGridCntList.get(Integer.parseInt(text) - 1) + 1);
                }
            } else {
                List<Integer> biJiList = gridData.getBiJiShowList();
                if (biJiList != null && biJiList.size() > 0) {
                    for (Integer biJiText : biJiList) {
                        int biJiIndex = biJiText - 1;
                        if (biJiIndex >= 0 && biJiIndex < biJiTextList.size()) {
                            TextView biJiTextView = biJiTextList.get(biJiIndex);
                            biJiTextView.setTextColor(mIntBiJiColor);
                            biJiTextView.setBackgroundColor(Color.parseColor("#00000000"));
                            biJiTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            if (status != JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
                int answerNum = grid.getmIntAnswerNum();
                answerGridCntList.set(answerNum - 1, answerGridCntList.get(answerNum - 1) + 1);
            }
        }

        // The snapshot's selected cell gets its single-click callback while isCheXiaoing is still
        // true.
        if (needClickGrid != null) {
            needClickGrid.getMyClickCallBack().oneClick();
        }

        // Each badge becomes the answer count minus the entered count for its digit, floored at 0.
        for (int i = 0; i < answerGridCntList.size(); i++) {
            TextView textView;
            switch (i) {
                case 0:
                    textView = mTextFillBtnOneRemain;
                    break;
                case 1:
                    textView = mTextFillBtnTwoRemain;
                    break;
                case 2:
                    textView = mTextFillBtnThreeRemain;
                    break;
                case 3:
                    textView = mTextFillBtnFourRemain;
                    break;
                case 4:
                    textView = mTextFillBtnFiveRemain;
                    break;
                case 5:
                    textView = mTextFillBtnSixRemain;
                    break;
                case 6:
                    textView = mTextFillBtnSevenRemain;
                    break;
                case 7:
                    textView = mTextFillBtnEightRemain;
                    break;
                case 8:
                    textView = mTextFillBtnNineRemain;
                    break;
                default:
                    textView = null;
                    break;
            }
            if (textView == null) {
                continue;
            }
            int answerCnt = answerGridCntList.get(i);
            int inputCnt = inputGridCntList.get(i);
            int leftCnt = answerCnt - inputCnt;
            if (leftCnt < 0) {
                leftCnt = 0;
            }
            textView.setText(leftCnt + "");
        }
        setLeftNumNoticeStatus();

        checkShowBiJiBtnStatus();

        // The popped entry is the last one, which held the board just replaced; the restored entry
        // becomes the new top.
        mListCanCheXiaoString.remove(mListCanCheXiaoString.size() - 1);
        isCheXiaoing = false;
    }

    /**
     * Pushes the current snapshot unless it is empty or equal to the top entry, so repeated
     * calculations of an unchanged board add only one entry.
     */
    public void addCanCheXiaoAction() {
        if (!TextUtils.isEmpty(mStringQiPanData)) {
            if (mListCanCheXiaoString.size() > 0 &&
                    mStringQiPanData.equals(mListCanCheXiaoString.get(mListCanCheXiaoString.size() - 1))) {
                return;
            }
            mListCanCheXiaoString.add(mStringQiPanData);
        }
    }

    /**
     * Serializes the board to JSON, stores it as mStringQiPanData, saves it under the scene and
     * level, and returns it. Each cell records its status and selection, plus its answer when
     * preset, its entered digit when it has one, or else its visible note digits. Without a level
     * bean or cells it returns an empty string and saves nothing.
     */
    public String calculateQiPanData() {
        String levelData = "";
        if (mJingDianShuDuLevelBean == null || mListGrid == null || mListGrid.size() <= 0) {
            return levelData;
        }
        List<ResumeLevelBean.GridData> gridDataList = new ArrayList<>();
        for (JingDianShuDuGrid grid : mListGrid) {
            ResumeLevelBean.GridData gridData = new ResumeLevelBean.GridData();
            int status = grid.getmIntGridStatus();
            String num = grid.getmStringFilledNum();
            int answerNum = grid.getmIntAnswerNum();
            gridData.setStatus(grid.getmIntGridStatus());
            // Only the cell identical to mSelectedGrid is marked, so at most one entry is
            // selected.
            if (mSelectedGrid == grid) {
                gridData.setSelected(true);
            }
            // Preset cells store their answer as text; the restores check their status to leave
            // them out of the counts.
            if (status == JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
                gridData.setText(answerNum + "");
                gridDataList.add(gridData);
            } else if (!TextUtils.isEmpty(num)) {
                gridData.setText(num);
                gridDataList.add(gridData);
            } else {
                List<TextView> biJiTextViewList = grid.getmListTextBiJi();
                List<Integer> biJiShowList = new ArrayList<>();
                for (TextView textView : biJiTextViewList) {
                    if (textView.getVisibility() == View.VISIBLE) {
                        // Note views must hold digit text, because their text is parsed as the
                        // note value.
                        biJiShowList.add(Integer.parseInt(textView.getText().toString()));
                    }
                }
                if (biJiShowList.size() > 0) {
                    gridData.setBiJiShowList(biJiShowList);
                }
                gridDataList.add(gridData);
            }
        }
        // A failure while building or serializing leaves levelData empty, and that empty string is
        // then stored and saved like any other result.
        try {
            ResumeLevelBean resumeLevelBean = new ResumeLevelBean();
            resumeLevelBean.setAreas(mJingDianShuDuLevelBean.getLevelData().getAreas());
            resumeLevelBean.setGridlist(gridDataList);
            levelData = mGson.toJson(resumeLevelBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mStringQiPanData = levelData;
        // Saving on every calculation keeps the stored board as current as the last calculation;
        // setLevelData reads it when the level is opened again.
        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, mStringQiPanData);
        return levelData;
    }

    /**
     * Collapses the snapshot stack to one entry: the current snapshot if there is one, otherwise
     * the old first entry. An empty stack stays empty. Example: [A, B, C] with current snapshot D
     * becomes [D].
     */
    public void clearErrorCheXiaoAction() {
        // 清空撤销记录，只保留当前棋盘状态
        if (mListCanCheXiaoString.size() > 0) {
            String firstAction = mListCanCheXiaoString.get(0);
            mListCanCheXiaoString.clear();
            if (!TextUtils.isEmpty(mStringQiPanData)) {
                mListCanCheXiaoString.add(mStringQiPanData);
            } else {
                mListCanCheXiaoString.add(firstAction);
            }
        }
    }

    // ----------校验是否通过此关卡---------
    public boolean checkPassLevel() {
        // Counts the level as passed when no cell is in the FILLED_ERROR, FILLED_SELECTED or
        // FILLED_CLEAR status. Null cells are skipped, and an empty list also passes.
        if (mListGrid == null) {
            return false;
        }
        for (JingDianShuDuGrid grid : mListGrid) {
            if (grid == null) {
                continue;
            }
            int status = grid.getmIntGridStatus();
            if (status == JingDianShuDuGrid.GRID_STATUS_FILLED_ERROR || status == JingDianShuDuGrid.GRID_STATUS_FILLED_SELECTED || status == JingDianShuDuGrid.GRID_STATUS_FILLED_CLEAR) {
                return false;
            }
        }
        return true;
    }

    // ---------选中格子所在的虚线区域
    public void selectXuxian(JingDianShuDuGrid grid) {
        // Forwards the cell to the outline view; a null view is ignored.
        if (mViewXuXianManager != null) {
            mViewXuXianManager.select(grid);
        }
    }

    // ---------切换关卡前清空此关卡的所有数据----------------
    private void clearLevel() {
        // Resets the per-level state before a level is applied. It stops the timer; zeroes tips,
        // time and errors; closes the action gate; drops the selection and snapshots; empties the
        // outline view, the cells and the label frame; clears the in-progress flags; and disables
        // every digit and note key. The saved SharedPreferences entries and
        // mIntLevelTotalErrorCnts are left untouched.
        cancleAddGameTime();
        mIntUseTipsCnt = 0;
        mIntUseTipsFreeCnt = 0;
        mBooleanGameCanStartClick = false;
        mLongGameTime = 0;
        // The shown time is reset at once, so the old level's time does not stay on screen until
        // the first tick.
        mTextSpentTime.setText(Time2StringUtil.second2TimeSecond(mLongGameTime));
        mIntMaxErrorCnts = 0;
        mIntCurrentErrorCnts = 0;
        mSelectedGrid = null;
        mListCanCheXiaoString.clear();
        mStringQiPanData = "";
        mViewXuXianManager.clear();
        for (JingDianShuDuGrid grid : mListGrid) {
            if (grid == null) {
                continue;
            }
            grid.clear();
        }
        if (mFrameXuXianTextContainer != null) {
            mFrameXuXianTextContainer.removeAllViews();
        }
        isTishiing = false;
        isCaChuing = false;
        isCheXiaoing = false;
        mViewClickFillNumBiJiOne.setClickable(false);
        mViewClickFillNumBiJiTwo.setClickable(false);
        mViewClickFillNumBiJiThree.setClickable(false);
        mViewClickFillNumBiJiFour.setClickable(false);
        mViewClickFillNumBiJiFive.setClickable(false);
        mViewClickFillNumBiJiSix.setClickable(false);
        mViewClickFillNumBiJiSeven.setClickable(false);
        mViewClickFillNumBiJiEight.setClickable(false);
        mViewClickFillNumBiJiNine.setClickable(false);
        mViewClickFillNumOne.setClickable(false);
        mViewClickFillNumTwo.setClickable(false);
        mViewClickFillNumThree.setClickable(false);
        mViewClickFillNumFour.setClickable(false);
        mViewClickFillNumFive.setClickable(false);
        mViewClickFillNumSix.setClickable(false);
        mViewClickFillNumSeven.setClickable(false);
        mViewClickFillNumEight.setClickable(false);
        mViewClickFillNumNine.setClickable(false);
    }

    /**
     * Shows the badges for digits 1 to n and sets each key from its badge text. Only the exact
     * text "0" disables a key; any other text, including an empty badge, leaves it enabled.
     */
    private void setLeftNumNoticeStatus() {
        if (mIntGongType == 4) {
            mTextFillBtnOneRemain.setVisibility(View.VISIBLE);
            mTextFillBtnTwoRemain.setVisibility(View.VISIBLE);
            mTextFillBtnThreeRemain.setVisibility(View.VISIBLE);
            mTextFillBtnFourRemain.setVisibility(View.VISIBLE);
        } else if (mIntGongType == 6) {
            mTextFillBtnOneRemain.setVisibility(View.VISIBLE);
            mTextFillBtnTwoRemain.setVisibility(View.VISIBLE);
            mTextFillBtnThreeRemain.setVisibility(View.VISIBLE);
            mTextFillBtnFourRemain.setVisibility(View.VISIBLE);
            mTextFillBtnFiveRemain.setVisibility(View.VISIBLE);
            mTextFillBtnSixRemain.setVisibility(View.VISIBLE);
        } else {
            mTextFillBtnOneRemain.setVisibility(View.VISIBLE);
            mTextFillBtnTwoRemain.setVisibility(View.VISIBLE);
            mTextFillBtnThreeRemain.setVisibility(View.VISIBLE);
            mTextFillBtnFourRemain.setVisibility(View.VISIBLE);
            mTextFillBtnFiveRemain.setVisibility(View.VISIBLE);
            mTextFillBtnSixRemain.setVisibility(View.VISIBLE);
            mTextFillBtnSevenRemain.setVisibility(View.VISIBLE);
            mTextFillBtnEightRemain.setVisibility(View.VISIBLE);
            mTextFillBtnNineRemain.setVisibility(View.VISIBLE);
        }

        int mIntTextColor = getResources().getColor(R.color.color_game_fillnum_resume_light);
        int mIntTextRemainColor = getResources().getColor(R.color.color_game_fillnumremain_resume_light);

        int mIntTextForbiddenColor = getResources().getColor(R.color.color_game_fillnum_forbidden_light);
        int mIntTextRemainForbiddenColor = getResources().getColor(R.color.color_game_fillnumremain_forbidden_light);

        if ("0".equals(mTextFillBtnOneRemain.getText().toString())) {
            mTextFillBtnOneRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnOne.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumOne.setClickable(false);
        } else {
            mTextFillBtnOneRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnOne.setTextColor(mIntTextColor);
            mViewClickFillNumOne.setClickable(true);
        }

        if ("0".equals(mTextFillBtnTwoRemain.getText().toString())) {
            mTextFillBtnTwoRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnTwo.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumTwo.setClickable(false);
        } else {
            mTextFillBtnTwoRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnTwo.setTextColor(mIntTextColor);
            mViewClickFillNumTwo.setClickable(true);
        }

        if ("0".equals(mTextFillBtnThreeRemain.getText().toString())) {
            mTextFillBtnThreeRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnThree.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumThree.setClickable(false);
        } else {
            mTextFillBtnThreeRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnThree.setTextColor(mIntTextColor);
            mViewClickFillNumThree.setClickable(true);
        }

        if ("0".equals(mTextFillBtnFourRemain.getText().toString())) {
            mTextFillBtnFourRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnFour.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumFour.setClickable(false);
        } else {
            mTextFillBtnFourRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnFour.setTextColor(mIntTextColor);
            mViewClickFillNumFour.setClickable(true);
        }

        if ("0".equals(mTextFillBtnFiveRemain.getText().toString())) {
            mTextFillBtnFiveRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnFive.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumFive.setClickable(false);
        } else {
            mTextFillBtnFiveRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnFive.setTextColor(mIntTextColor);
            mViewClickFillNumFive.setClickable(true);
        }

        if ("0".equals(mTextFillBtnSixRemain.getText().toString())) {
            mTextFillBtnSixRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnSix.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumSix.setClickable(false);
        } else {
            mTextFillBtnSixRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnSix.setTextColor(mIntTextColor);
            mViewClickFillNumSix.setClickable(true);
        }

        if ("0".equals(mTextFillBtnSevenRemain.getText().toString())) {
            mTextFillBtnSevenRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnSeven.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumSeven.setClickable(false);
        } else {
            mTextFillBtnSevenRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnSeven.setTextColor(mIntTextColor);
            mViewClickFillNumSeven.setClickable(true);
        }

        if ("0".equals(mTextFillBtnEightRemain.getText().toString())) {
            mTextFillBtnEightRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnEight.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumEight.setClickable(false);
        } else {
            mTextFillBtnEightRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnEight.setTextColor(mIntTextColor);
            mViewClickFillNumEight.setClickable(true);
        }

        if ("0".equals(mTextFillBtnNineRemain.getText().toString())) {
            mTextFillBtnNineRemain.setTextColor(mIntTextRemainForbiddenColor);
            mTextFillBtnNine.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumNine.setClickable(false);
        } else {
            mTextFillBtnNineRemain.setTextColor(mIntTextRemainColor);
            mTextFillBtnNine.setTextColor(mIntTextColor);
            mViewClickFillNumNine.setClickable(true);
        }
    }

    // ---------------界面布局管理-----------------
    // 根据设计图规定的宽度，缩放传递进来的宽度
    private int scaleSize(float targetWidthDpi) {
        // Converts a dp value to pixels with the display density and returns what
        // ScreenUtils.getFitScreenSizePx2Px makes of it. Example: 2.5 dp at density 3 is 7.5 px
        // before that call.
        float px = targetWidthDpi * getResources().getDisplayMetrics().density;
        return ScreenUtils.getFitScreenSizePx2Px(this, px);
    }

    /**
     * 游戏中填错了数字
     *
     * @return 是否游戏结束了
     */
    public boolean onFillError() {
        // Counts one wrong entry, saves the status at once, and ends the game when the count
        // reaches the limit. Example: with a limit of 3, the third error calls onGameEnd and
        // returns true; after a continue raises the limit to 4, the fourth error ends it again.
        mIntCurrentErrorCnts++;
        mIntLevelTotalErrorCnts++;
        mTextErrorCnt.setText("" + mIntCurrentErrorCnts);
        LevelStatusData levelStatusData = new LevelStatusData();
        levelStatusData.setErrorTimes(mIntCurrentErrorCnts);
        levelStatusData.setMaxErrorTimes(mIntMaxErrorCnts);
        levelStatusData.setSpendTime(mLongGameTime);
        String allJson = mGson.toJson(levelStatusData);
        SharedPreferencesUtil.getInstance(this).setResumeLevelStatusData(mStringGameScene, mStringLevel, allJson);
        if (mIntCurrentErrorCnts >= mIntMaxErrorCnts) {
            onGameEnd();
            return true;
        }
        return false;
    }

    // 游戏错题超过上限，游戏结束
    private void onGameEnd() {
        // Stops the timer and opens the failure overlay for the scene. Each overlay's buttons
        // report a type code in obj[0], and the codes mean different things in the three overlays.
        cancleAddGameTime();
        // sg, lg and pt1 to pt4 share one overlay: 0 continues after an ad, 4 continues directly,
        // 1 restarts directly, 5 restarts after an ad, 2 starts czVip and 3 exits.
        if ("sg".equals(mStringGameScene) || "lg".equals(mStringGameScene) || "pt1".equals(mStringGameScene) ||
                "pt2".equals(mStringGameScene) || "pt3".equals(mStringGameScene) || "pt4".equals(mStringGameScene)) {
            FloatShowUtil.showFailedFloatSg_Lg_Jd(this, mFrameFloat, mStringGameScene, mStringLevel, mIntMaxErrorCnts, mTextSpentTime.getText().toString(), new IOnBtnClick() {
                // Per-overlay flag that ignores further taps while an ad or action started from
                // this overlay is pending; it is cleared on success and on failure.
                private boolean isShowAd;

                @Override
                public void onClick(Object... obj) {
                    int type = (int) obj[0];
                    if (type == 0 || type == 4) {
                        // 增加一次犯错机会继续
                        if (isShowAd) {
                            return;
                        }
                        isShowAd = true;
                        // Continue: closes the overlay, reopens the gate, raises the error limit
                        // by one, restarts the timer and saves the new status, so a later resume
                        // keeps the raised limit.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                mBooleanGameCanStartClick = true;
                                // 获得增加一次犯错机会
                                mIntMaxErrorCnts += 1;
                                mTextMaxErrorCnt.setText("/" + mIntMaxErrorCnts);
                                startAddGameTime();

                                LevelStatusData levelStatusData = new LevelStatusData();
                                levelStatusData.setErrorTimes(mIntCurrentErrorCnts);
                                levelStatusData.setMaxErrorTimes(mIntMaxErrorCnts);
                                levelStatusData.setSpendTime(mLongGameTime);
                                String allJson = mGson.toJson(levelStatusData);
                                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, allJson);
                            }
                        };
                        // Type 4 runs the continue at once; type 0 runs it only after playJlAd
                        // reports success.
                        if (type == 4) {
                            runnable.run();
                            isShowAd = false;
                        } else {
                            AdPlayUtil.getInstance(SssdActivity.this).playJlAd(SssdActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    runnable.run();
                                    isShowAd = false;

                                    if (adSuccessBean != null) {
                                        String adUnitId = adSuccessBean.getCodeid();
                                        String adPlatform = adSuccessBean.getType();
                                        int clickCount = adSuccessBean.getClickCnt();
                                        // Reports the ad result under "revive_" plus the scene,
                                        // after the continue has run.
                                        GameActionUpLoadUtil.submitAdAction(SssdActivity.this, "revive_" + mStringGameScene, adPlatform, adUnitId, clickCount);

                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    isShowAd = false;
                                    // A null error or error code -1 ends quietly; other failures
                                    // show a toast. The overlay stays open in both cases.
                                    if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                                        return;
                                    }

                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            });
                        }

                    } else if (1 == type || 5 == type) {
                        // 扣除体力重新开始本关
                        if (isShowAd) {
                            return;
                        }
                        isShowAd = true;
                        // Restart: calls TiLiUtil.cutTili with the scene's tili key, clears the
                        // level and all three saved entries, then applies the same bean again
                        // without a new request.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();

                                // 扣除体力
                                String tiliScene = "tl_sg";
                                if ("sg".equals(mStringGameScene)) {
                                    tiliScene = "tl_sg";
                                } else if ("lg".equals(mStringGameScene)) {
                                    tiliScene = "tl_lg";
                                } else if ("pt1".equals(mStringGameScene)) {
                                    tiliScene = "tl_pt1";
                                } else if ("pt2".equals(mStringGameScene)) {
                                    tiliScene = "tl_pt2";
                                } else if ("pt3".equals(mStringGameScene)) {
                                    tiliScene = "tl_pt3";
                                } else if ("pt4".equals(mStringGameScene)) {
                                    tiliScene = "tl_pt4";
                                } else if ("cjss".equals(mStringGameScene)) {
                                    tiliScene = "tl_cjss";
                                }
                                TiLiUtil.cutTili(SssdActivity.this, tiliScene);

                                clearLevel();
                                // The saved status, board and tip count are wiped after clearLevel
                                // and before setLevelData, so setLevelData finds no save and
                                // starts fresh.
                                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
                                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, "");
                                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);
                                setLevelData(mJingDianShuDuLevelBean);
                                setTiShiStatusUI();
                            }
                        };
                        // Type 1 restarts at once; type 5 restarts only after playJlAd reports
                        // success.
                        if (type == 1) {
                            runnable.run();
                            isShowAd = false;
                        } else {
                            AdPlayUtil.getInstance(SssdActivity.this).playJlAd(SssdActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    runnable.run();
                                    isShowAd = false;

                                    if (adSuccessBean != null) {
                                        String adUnitId = adSuccessBean.getCodeid();
                                        String adPlatform = adSuccessBean.getType();
                                        int clickCount = adSuccessBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(SssdActivity.this, "more_chance_" + mStringGameScene, adPlatform, adUnitId, clickCount);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    isShowAd = false;
                                    if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                                        return;
                                    }

                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            });
                        }
                    } else if (2 == type) {
                        // 开通vip
                        if (obj.length > 1) {
                            // An optional Runnable in obj[1] is kept in mRunnableAfterCzVip, and
                            // onActivityResult runs it when the result carries paysuccess true.
                            Object o = obj[1];
                            if (o != null && o instanceof Runnable) {
                                mRunnableAfterCzVip = (Runnable) o;
                            }
                        }
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(SssdActivity.this, clickBean);
                    } else if (3 == type) {
                        // 退出
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
                        // Exit wipes the saved entries for this level, closes this screen, and
                        // also closes SelectLevelActivity if AppManager still holds one.
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);

                        finish();
                        Activity activitySelectLevel = AppManager.getInstance().getActivity(SelectLevelActivity.class);
                        if (activitySelectLevel != null) {
                            activitySelectLevel.finish();
                        }
                    }
                }
            });
        } else if ("cjss".equals(mStringGameScene)) {
            // Scene cjss has its own overlay: 0 starts czVip, 1 exits, 2 continues with one more
            // allowed error and no ad, and 3 restarts.
            FloatShowUtil.showFailedFloatCjss(this, mFrameFloat, mStringLevel, mIntMaxErrorCnts, mTextSpentTime.getText().toString(), new IOnBtnClick() {
                private boolean isShowAd;

                @Override
                public void onClick(Object... obj) {
                    int type = (int) obj[0];
                    if (type == 0) {
                        // 开通vip
                        if (obj.length > 1) {
                            Object o = obj[1];
                            if (o != null && o instanceof Runnable) {
                                mRunnableAfterCzVip = (Runnable) o;
                            }
                        }

                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(SssdActivity.this, clickBean);
                    } else if (1 == type) {
                        // 返回选关
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);

                        finish();
                        Activity activitySelectLevel = AppManager.getInstance().getActivity(SelectLevelActivity.class);
                        if (activitySelectLevel != null) {
                            activitySelectLevel.finish();
                        }
                    } else if (2 == type) {
                        // 继续游戏
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        mBooleanGameCanStartClick = true;
                        // 获得增加一次犯错机会
                        mIntMaxErrorCnts += 1;
                        mTextMaxErrorCnt.setText("/" + mIntMaxErrorCnts);
                        startAddGameTime();

                        LevelStatusData levelStatusData = new LevelStatusData();
                        levelStatusData.setErrorTimes(mIntCurrentErrorCnts);
                        levelStatusData.setMaxErrorTimes(mIntMaxErrorCnts);
                        levelStatusData.setSpendTime(mLongGameTime);
                        String allJson = mGson.toJson(levelStatusData);
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, allJson);

                    } else if (3 == type) {
                        // 重新挑战
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        // Restarting here does not call TiLiUtil.cutTili, unlike the sg, lg and pt
                        // restart.
                        clearLevel();
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);
                        setLevelData(mJingDianShuDuLevelBean);
                        setTiShiStatusUI();
                    }
                }
            });
        } else if ("mrtz".equals(mStringGameScene)) {
            // Scene mrtz: 0 continues after an ad, 4 continues directly, 1 restarts without
            // calling TiLiUtil.cutTili, 2 starts czVip and 3 exits.
            FloatShowUtil.showFailedFloatMrtz(this, mFrameFloat, mIntMaxErrorCnts, mTextSpentTime.getText().toString(), new IOnBtnClick() {
                private boolean isShowAd;

                @Override
                public void onClick(Object... obj) {
                    int type = (int) obj[0];
                    if (type == 0 || type == 4) {
                        // 增加一次犯错机会继续
                        if (isShowAd) {
                            return;
                        }
                        isShowAd = true;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                mBooleanGameCanStartClick = true;
                                // 获得增加一次犯错机会
                                mIntMaxErrorCnts += 1;
                                mTextMaxErrorCnt.setText("/" + mIntMaxErrorCnts);
                                startAddGameTime();

                                LevelStatusData levelStatusData = new LevelStatusData();
                                levelStatusData.setErrorTimes(mIntCurrentErrorCnts);
                                levelStatusData.setMaxErrorTimes(mIntMaxErrorCnts);
                                levelStatusData.setSpendTime(mLongGameTime);
                                String allJson = mGson.toJson(levelStatusData);
                                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, allJson);
                            }
                        };
                        if (type == 4) {
                            runnable.run();
                            isShowAd = false;
                        } else {
                            AdPlayUtil.getInstance(SssdActivity.this).playJlAd(SssdActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    runnable.run();
                                    isShowAd = false;

                                    if (adSuccessBean != null) {
                                        String adUnitId = adSuccessBean.getCodeid();
                                        String adPlatform = adSuccessBean.getType();
                                        int clickCount = adSuccessBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(SssdActivity.this, "revive_" + mStringGameScene, adPlatform, adUnitId, clickCount);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    isShowAd = false;
                                    if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                                        return;
                                    }

                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            });
                        }

                    } else if (1 == type) {
                        // 重新挑战
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        clearLevel();
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);
                        setLevelData(mJingDianShuDuLevelBean);
                        setTiShiStatusUI();

                    } else if (2 == type) {
                        // 开通vip
                        if (obj.length > 1) {
                            Object o = obj[1];
                            if (o != null && o instanceof Runnable) {
                                mRunnableAfterCzVip = (Runnable) o;
                            }
                        }

                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(SssdActivity.this, clickBean);
                    } else if (3 == type) {
                        // 退出
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelData(mStringGameScene, mStringLevel, "");
                        SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);

                        finish();
                        Activity activitySelectLevel = AppManager.getInstance().getActivity(SelectLevelActivity.class);
                        if (activitySelectLevel != null) {
                            activitySelectLevel.finish();
                        }
                    }
                }
            });
        }
    }

    // 通过关卡
    public void passLevel() {
        // Handles a solved board. It stops the timer and wipes this level's saved board, status
        // and tip count before showing the success overlay, so the finished level does not resume
        // from a save. The overlay and its button codes depend on the scene.
        cancleAddGameTime();
        SharedPreferencesUtil.getInstance(this).setResumeLevelData(mStringGameScene, mStringLevel, "");
        SharedPreferencesUtil.getInstance(this).setResumeLevelStatusData(mStringGameScene, mStringLevel, "");
        SharedPreferencesUtil.getInstance(this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, 0);
        // sg, lg and pt1 to pt4: 0 loads the next level, 1 exits, 2 plays an ad and then acts as
        // 0, and 3 starts czVip.
        if ("sg".equals(mStringGameScene) || "lg".equals(mStringGameScene) || "pt1".equals(mStringGameScene) ||
                "pt2".equals(mStringGameScene) || "pt3".equals(mStringGameScene) || "pt4".equals(mStringGameScene)) {
            FloatShowUtil.showSuccessFloatSg_Lg_Jd(this, mFrameFloat, mStringGameScene, mStringLevel, mIntMaxLevel,
                    mIntCurrentErrorCnts, mIntMaxErrorCnts, mTextSpentTime.getText().toString(), mLongGameTime, new IOnBtnClick() {
                        private boolean isShowAd;

                        @Override
                        public void onClick(Object... obj) {
                            int type = (int) obj[0];
                            if (type == 0) {
                                // 下一个
                                mStringLevel = (Integer.parseInt(mStringLevel) + 1) + "";
                                // Next level: the level key is incremented, and getLevelData
                                // clears the board and loads it, calling TiLiUtil.cutTili again
                                // when the request succeeds. Example: level "7" becomes "8".
                                getLevelData();
                                // The overlay is closed right after the load starts; for scenes
                                // that send a request, the new board appears when the reply
                                // arrives.
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            } else if (1 == type) {
                                finish();
                                Activity activitySelectLevel = AppManager.getInstance().getActivity(SelectLevelActivity.class);
                                if (activitySelectLevel != null) {
                                    activitySelectLevel.finish();
                                }
                            } else if (2 == type) {
                                if (isShowAd) {
                                    return;
                                }
                                isShowAd = true;
                                AdPlayUtil.getInstance(SssdActivity.this).playJlAd(SssdActivity.this, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean adShowBean) {
                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean adSuccessBean) {
                                        // After a successful ad, the same handler is entered again
                                        // with type 0, which loads the next level.
                                        onClick(0);
                                        isShowAd = false;

                                        if (adSuccessBean != null) {
                                            String adUnitId = adSuccessBean.getCodeid();
                                            String adPlatform = adSuccessBean.getType();
                                            int clickCount = adSuccessBean.getClickCnt();
                                            GameActionUpLoadUtil.submitAdAction(SssdActivity.this, "more_chance_" + mStringGameScene, adPlatform, adUnitId, clickCount);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean adErrorBean) {
                                        isShowAd = false;
                                        if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                                            return;
                                        }

                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                });
                            }
                            if (3 == type) {
                                if (obj.length > 1) {
                                    Object o = obj[1];
                                    if (o != null && o instanceof Runnable) {
                                        mRunnableAfterCzVip = (Runnable) o;
                                    }
                                }
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(SssdActivity.this, clickBean);
                            }
                        }
                    });
        } else if ("cjss".equals(mStringGameScene)) {
            // cjss: 0 loads the next level, 1 exits and 2 starts czVip.
            FloatShowUtil.showSuccessFloatCjss(this, mFrameFloat, mStringGameScene, mStringLevel, mIntMaxLevel,
                    mIntCurrentErrorCnts, mIntMaxErrorCnts, mTextSpentTime.getText().toString(), mLongGameTime, new IOnBtnClick() {
                        private boolean isShowAd;

                        @Override
                        public void onClick(Object... obj) {
                            int type = (int) obj[0];
                            if (type == 0) {
                                // 下一个
                                mStringLevel = (Integer.parseInt(mStringLevel) + 1) + "";
                                getLevelData();
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            } else if (1 == type) {
                                finish();
                                Activity activitySelectLevel = AppManager.getInstance().getActivity(SelectLevelActivity.class);
                                if (activitySelectLevel != null) {
                                    activitySelectLevel.finish();
                                }
                            } else if (2 == type) {
                                // 开通vip
                                if (obj.length > 1) {
                                    Object o = obj[1];
                                    if (o != null && o instanceof Runnable) {
                                        mRunnableAfterCzVip = (Runnable) o;
                                    }
                                }

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(SssdActivity.this, clickBean);
                            }
                        }
                    });
        } else if ("mrtz".equals(mStringGameScene)) {
            // mrtz: any button closes this screen.
            FloatShowUtil.showSuccessFloatMrtz(this, mFrameFloat, mIntCurrentErrorCnts, mIntMaxErrorCnts, mTextSpentTime.getText().toString(), mLongGameTime, new IOnBtnClick() {
                @Override
                public void onClick(Object... obj) {
                    finish();
                }
            });
        }
    }

    /**
     * 所有事件都在此点击回调
     *
     * @param view
     */
    private void onPageViewClick(View view) {
        // Drops the click when mAntiShake.check reports it, then dispatches on the view id to the
        // key and action handlers.
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();

        // Back only finishes this screen. The saved board and status stay in place, so
        // setLevelData can restore them when this level is opened again.
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.view_click_fill_num_one) {
            fillNum(1);
        } else if (viewId == R.id.view_click_fill_num_two) {
            fillNum(2);
        } else if (viewId == R.id.view_click_fill_num_three) {
            fillNum(3);
        } else if (viewId == R.id.view_click_fill_num_four) {
            fillNum(4);
        } else if (viewId == R.id.view_click_fill_num_five) {
            fillNum(5);
        } else if (viewId == R.id.view_click_fill_num_six) {
            fillNum(6);
        } else if (viewId == R.id.view_click_fill_num_seven) {
            fillNum(7);
        } else if (viewId == R.id.view_click_fill_num_eight) {
            fillNum(8);
        } else if (viewId == R.id.view_click_fill_num_nine) {
            fillNum(9);
        } else if (viewId == R.id.view_click_fill_num_biji_one) {
            fillBiJi(1);
        } else if (viewId == R.id.view_click_fill_num_biji_two) {
            fillBiJi(2);
        } else if (viewId == R.id.view_click_fill_num_biji_three) {
            fillBiJi(3);
        } else if (viewId == R.id.view_click_fill_num_biji_four) {
            fillBiJi(4);
        } else if (viewId == R.id.view_click_fill_num_biji_five) {
            fillBiJi(5);
        } else if (viewId == R.id.view_click_fill_num_biji_six) {
            fillBiJi(6);
        } else if (viewId == R.id.view_click_fill_num_biji_seven) {
            fillBiJi(7);
        } else if (viewId == R.id.view_click_fill_num_biji_eight) {
            fillBiJi(8);
        } else if (viewId == R.id.view_click_fill_num_biji_nine) {
            fillBiJi(9);
        } else if (viewId == R.id.iv_pause) {
            onPauseClick();
        } else if (viewId == R.id.ll_tishi_click) {
            onTiShiClick();
        } else if (viewId == R.id.ll_cachu_click) {
            onCaChuClick();
        } else if (viewId == R.id.ll_chexiao_click) {
            onCheXiaoClick();
        } else if (viewId == R.id.ll_biji_click) {
            onBiJiSwitchClick();
        }
    }

    private void onPauseClick() {
        // Pausing requires the action gate to be open; the timer then stops and the pause overlay
        // opens.
        if (!mBooleanGameCanStartClick) {
            return;
        }
        cancleAddGameTime();
        FloatShowUtil.showPauseFloat(this, mFrameFloat, new IOnBtnClick() {
            @Override
            public void onClick(Object... obj) {
                int type = (int) obj[0];
                // Type 0 resumes the timer. Type 1 exits and also closes SelectLevelActivity,
                // keeping this level's saved entries.
                if (type == 0) {
                    startAddGameTime();
                } else if (type == 1) {
                    // 退出游戏
                    finish();
                    Activity activitySelectLevel = AppManager.getInstance().getActivity(SelectLevelActivity.class);
                    if (activitySelectLevel != null) {
                        activitySelectLevel.finish();
                    }
                }
            }
        });
    }

    private boolean isBiJiSwitching;

    /**
     * Flips note mode. Turning it on shows the note keypad and refreshes its key states from the
     * selected cell; turning it off hides the keypad.
     */
    private void onBiJiSwitchClick() {
        if (!mBooleanGameCanStartClick) {
            return;
        }
        if (isBiJiSwitching) {
            return;
        }
        isBiJiSwitching = true;

        mBooleanBiJiOpenSwitch = !mBooleanBiJiOpenSwitch;

        if (mBooleanBiJiOpenSwitch) {
            mFrameLayoutBiJiBtns.setVisibility(View.VISIBLE);
            mFrameBijiBg.setBackgroundResource(R.drawable.oval_e0e0e0);
            mTextBijiOpen.setVisibility(View.VISIBLE);
            mTextBijiClose.setVisibility(View.GONE);
            checkShowBiJiBtnStatus();
        } else {
            mFrameLayoutBiJiBtns.setVisibility(View.INVISIBLE);
            mFrameBijiBg.setBackground(null);
            mTextBijiOpen.setVisibility(View.GONE);
            mTextBijiClose.setVisibility(View.VISIBLE);
        }

        isBiJiSwitching = false;
    }

    /**
     * Hands a digit to the selected cell after four checks: a cell is selected, it is not in an
     * OK, RIGHT or preset status, it does not already hold that digit, and the gate is open. Only
     * a missing selection shows a toast.
     */
    private void fillNum(int num) {
        if (mSelectedGrid == null) {
            ToastUtils.showShortToast(this, "请选择一个空格");
            return;
        }
        // 不允许操作的格子
        int status = mSelectedGrid.getmIntGridStatus();
        if (status == JingDianShuDuGrid.GRID_STATUS_FILLED_OK || status == JingDianShuDuGrid.GRID_STATUS_FILLED_RIGHT || status == JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
            return;
        }
        String curNum = mSelectedGrid.getmStringFilledNum();
        if (("" + num).equals(curNum)) {
            // 已经填入
            return;
        }
        if (!mBooleanGameCanStartClick) {
            return;
        }
        // The gate is closed before the cell handles the digit, which blocks further board actions
        // until it is set back through setmBooleanGameCanStartClick.
        mBooleanGameCanStartClick = false;
        mSelectedGrid.fillNum(num);
    }

    /**
     * Works like fillNum for notes, but only while note mode is on and without the same-digit
     * check, so tapping a digit that is already noted still reaches fillBiJi on the cell.
     */
    private void fillBiJi(int num) {
        if (!mBooleanBiJiOpenSwitch) {
            // 不开启笔记
            return;
        }
        if (mSelectedGrid == null) {
            ToastUtils.showShortToast(this, "请选择一个空格");
            return;
        }
        // 不允许操作的格子
        int status = mSelectedGrid.getmIntGridStatus();
        if (status == JingDianShuDuGrid.GRID_STATUS_FILLED_OK || status == JingDianShuDuGrid.GRID_STATUS_FILLED_RIGHT || status == JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
            return;
        }
        if (!mBooleanGameCanStartClick) {
            return;
        }
        // Closes the gate before the cell handles the note, as fillNum does.
        mBooleanGameCanStartClick = false;
        mSelectedGrid.fillBiJi(num);
    }

    private boolean isTishiing;

    /**
     * Fills the selected cell with its answer. It needs an open gate, a selected cell that is not
     * locked, no tip already running and tips left for the level. With tili available the tip runs
     * at once; otherwise the timer pauses while an ad plays, and the tip runs only after the ad
     * succeeds.
     */
    private void onTiShiClick() {
        if (!mBooleanGameCanStartClick) {
            return;
        }
        if (mSelectedGrid == null) {
            return;
        }
        // 不允许操作的格子
        int status = mSelectedGrid.getmIntGridStatus();
        if (status == JingDianShuDuGrid.GRID_STATUS_FILLED_OK || status == JingDianShuDuGrid.GRID_STATUS_FILLED_RIGHT || status == JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
            ToastUtils.showShortToast(this, "请选择一个空格");
            return;
        }
        if (isTishiing) {
            return;
        }
        isTishiing = true;
        // The limit check comes after isTishiing is set, so the flag is cleared again before
        // returning.
        if (mIntUseTipsCnt >= mIntMaxTipsTimes) {
            ToastUtils.showShortToast(this, "本关提示次数已使用完！");
            isTishiing = false;
            return;
        }

        // 检测是否需要消耗体力，如果不足，走广告
        String tiliScene = "ts_sg";
        // Maps the scene to its tip key, for example "pt2" to "ts_pt2"; scenes not listed keep
        // "ts_sg".
        if ("mrtz".equals(mStringGameScene)) {
            tiliScene = "ts_mrtz";
        } else if ("sg".equals(mStringGameScene)) {
            tiliScene = "ts_sg";
        } else if ("lg".equals(mStringGameScene)) {
            tiliScene = "ts_lg";
        } else if ("pt1".equals(mStringGameScene)) {
            tiliScene = "ts_pt1";
        } else if ("pt2".equals(mStringGameScene)) {
            tiliScene = "ts_pt2";
        } else if ("pt3".equals(mStringGameScene)) {
            tiliScene = "ts_pt3";
        } else if ("pt4".equals(mStringGameScene)) {
            tiliScene = "ts_pt4";
        } else if ("cjss".equals(mStringGameScene)) {
            tiliScene = "ts_cjss";
        }
        boolean hasTiLi = TiLiUtil.hasTili(this, tiliScene);
        String finalTsScene = tiliScene;
        // The tip itself: counts and saves the tip use, calls TiLiUtil.cutTili with the tip key
        // (also after an ad), fills the answer through fillNum and refreshes the tip button.
        Runnable tishiRunnable = new Runnable() {
            @Override
            public void run() {
                mIntUseTipsCnt++;
                SharedPreferencesUtil.getInstance(SssdActivity.this).setResumeLevelTishiCnt(mStringGameScene, mStringLevel, mIntUseTipsCnt);

                TiLiUtil.cutTili(SssdActivity.this, finalTsScene);

                int answerNum = mSelectedGrid.getmIntAnswerNum();
                // fillNum applies its usual checks here too, including the open gate and the
                // same-digit check.
                fillNum(answerNum);
                setTiShiStatusUI();
                isTishiing = false;
            }
        };
        if (hasTiLi) {
            tishiRunnable.run();
        } else {
            // The timer stops while the ad plays and restarts on both success and failure.
            cancleAddGameTime();
            AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {
                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    startAddGameTime();
                    tishiRunnable.run();
                    if (adSuccessBean != null) {
                        String adUnitId = adSuccessBean.getCodeid();
                        String adPlatform = adSuccessBean.getType();
                        int clickCount = adSuccessBean.getClickCnt();
                        // Reports the ad result under "ts_" prefixed to the tip key.
                        GameActionUpLoadUtil.submitAdAction(SssdActivity.this, "ts_" + finalTsScene, adPlatform, adUnitId, clickCount);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    startAddGameTime();
                    // A failed ad clears isTishiing so the tip can be tried again; no tip is
                    // counted.
                    isTishiing = false;
                    if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                        return;
                    }
                }
            });
        }
    }

    /**
     * Updates the tip button. At the limit it shows the disabled icon and hides both markers.
     * Otherwise it shows the enabled icon and at most one marker: none when canUseVip is true, the
     * remaining tili count when tili is available, or the ad icon when it is not.
     */
    private void setTiShiStatusUI() {
        if (mIntUseTipsCnt >= mIntMaxTipsTimes) {
            mImageTiShiAdIcon.setVisibility(View.GONE);
            mTextTiShiCnt.setVisibility(View.GONE);
            mImageTiShi.setImageResource(R.mipmap.play_btn_unnotice);
            return;
        } else {
            mImageTiShi.setImageResource(R.mipmap.play_btn_notice);
        }
        String tiliScene = "ts_sg";
        if ("mrtz".equals(mStringGameScene)) {
            tiliScene = "ts_mrtz";
        } else if ("sg".equals(mStringGameScene)) {
            tiliScene = "ts_sg";
        } else if ("lg".equals(mStringGameScene)) {
            tiliScene = "ts_lg";
        } else if ("pt1".equals(mStringGameScene)) {
            tiliScene = "ts_pt1";
        } else if ("pt2".equals(mStringGameScene)) {
            tiliScene = "ts_pt2";
        } else if ("pt3".equals(mStringGameScene)) {
            tiliScene = "ts_pt3";
        } else if ("pt4".equals(mStringGameScene)) {
            tiliScene = "ts_pt4";
        } else if ("cjss".equals(mStringGameScene)) {
            tiliScene = "ts_cjss";
        }
        boolean hasTiLi = TiLiUtil.hasTili(this, tiliScene);
        if (UserAccountUtil.canUseVip(this)) {
            mImageTiShiAdIcon.setVisibility(View.GONE);
            mTextTiShiCnt.setVisibility(View.GONE);
        } else if (hasTiLi) {
            mImageTiShiAdIcon.setVisibility(View.GONE);
            mTextTiShiCnt.setVisibility(View.VISIBLE);
            int tiliCnt = TiLiUtil.getHasTiliCnt(this, tiliScene);
            mTextTiShiCnt.setText(tiliCnt + "");
        } else {
            mImageTiShiAdIcon.setVisibility(View.VISIBLE);
            mTextTiShiCnt.setVisibility(View.GONE);
        }
    }

    private boolean isCaChuing;

    /**
     * Erases the selected cell only when it is unlocked and has an entered digit or at least one
     * visible note; otherwise nothing happens. The cell's caChuGrid does the erasing.
     */
    private void onCaChuClick() {
        if (!mBooleanGameCanStartClick) {
            return;
        }
        if (mSelectedGrid == null) {
            return;
        }
        // 不允许操作的格子
        int status = mSelectedGrid.getmIntGridStatus();
        if (status == JingDianShuDuGrid.GRID_STATUS_FILLED_OK || status == JingDianShuDuGrid.GRID_STATUS_FILLED_RIGHT || status == JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
            return;
        }
        boolean canCaChu = false;
        String gridText = mSelectedGrid.getmStringFilledNum();
        if (!TextUtils.isEmpty(gridText)) {
            canCaChu = true;
        }
        if (!canCaChu) {
            List<TextView> gridBiJiTextViewList = mSelectedGrid.getmListTextBiJi();
            for (TextView textView : gridBiJiTextViewList) {
                if (textView.getVisibility() == View.VISIBLE) {
                    canCaChu = true;
                    break;
                }
            }
        }
        if (!canCaChu) {
            return;
        }

        if (isCaChuing) {
            return;
        }
        // isCaChuing is set and cleared around the synchronous call, and clearLevel also resets
        // it.
        isCaChuing = true;
        mSelectedGrid.caChuGrid();
        isCaChuing = false;
    }

    /**
     * Sets the note keys for the selected cell while note mode is on. For a locked cell every note
     * key is disabled. Otherwise a note key is enabled when its digit's badge is above 0, and each
     * note already visible in the cell then enables its key too, so a shown note keeps its key
     * even when that digit's count is 0.
     */
    public void checkShowBiJiBtnStatus() {
        if (!mBooleanBiJiOpenSwitch) {
            return;
        }
        if (mSelectedGrid == null) {
            return;
        }
        int mIntTextForbiddenColor = getResources().getColor(R.color.color_game_fillbiji_forbidden_light);
        int mIntTextColor = getResources().getColor(R.color.color_game_fillbiji_resume_light);

        // 不允许操作的格子
        int status = mSelectedGrid.getmIntGridStatus();
        if (status == JingDianShuDuGrid.GRID_STATUS_FILLED_OK || status == JingDianShuDuGrid.GRID_STATUS_FILLED_RIGHT || status == JingDianShuDuGrid.GRID_STATUS_DEFAULT_FILLED) {
            mTextBiJiBtnOne.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnTwo.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnThree.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnFour.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnFive.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnSix.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnSeven.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnEight.setTextColor(mIntTextForbiddenColor);
            mTextBiJiBtnNine.setTextColor(mIntTextForbiddenColor);

            mViewClickFillNumBiJiOne.setClickable(false);
            mViewClickFillNumBiJiTwo.setClickable(false);
            mViewClickFillNumBiJiThree.setClickable(false);
            mViewClickFillNumBiJiFour.setClickable(false);
            mViewClickFillNumBiJiFive.setClickable(false);
            mViewClickFillNumBiJiSix.setClickable(false);
            mViewClickFillNumBiJiSeven.setClickable(false);
            mViewClickFillNumBiJiEight.setClickable(false);
            mViewClickFillNumBiJiNine.setClickable(false);

            return;
        }

        if (!TextUtils.isEmpty(mTextFillBtnOneRemain.getText().toString()) && Integer.parseInt(mTextFillBtnOneRemain.getText().toString()) > 0) {
            mTextBiJiBtnOne.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiOne.setClickable(true);
        } else {
            mTextBiJiBtnOne.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiOne.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnTwoRemain.getText().toString()) && Integer.parseInt(mTextFillBtnTwoRemain.getText().toString()) > 0) {
            mTextBiJiBtnTwo.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiTwo.setClickable(true);
        } else {
            mTextBiJiBtnTwo.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiTwo.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnThreeRemain.getText().toString()) && Integer.parseInt(mTextFillBtnThreeRemain.getText().toString()) > 0) {
            mTextBiJiBtnThree.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiThree.setClickable(true);
        } else {
            mTextBiJiBtnThree.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiThree.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnFourRemain.getText().toString()) && Integer.parseInt(mTextFillBtnFourRemain.getText().toString()) > 0) {
            mTextBiJiBtnFour.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiFour.setClickable(true);
        } else {
            mTextBiJiBtnFour.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiFour.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnFiveRemain.getText().toString()) && Integer.parseInt(mTextFillBtnFiveRemain.getText().toString()) > 0) {
            mTextBiJiBtnFive.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiFive.setClickable(true);
        } else {
            mTextBiJiBtnFive.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiFive.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnSixRemain.getText().toString()) && Integer.parseInt(mTextFillBtnSixRemain.getText().toString()) > 0) {
            mTextBiJiBtnSix.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiSix.setClickable(true);
        } else {
            mTextBiJiBtnSix.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiSix.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnSevenRemain.getText().toString()) && Integer.parseInt(mTextFillBtnSevenRemain.getText().toString()) > 0) {
            mTextBiJiBtnSeven.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiSeven.setClickable(true);
        } else {
            mTextBiJiBtnSeven.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiSeven.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnEightRemain.getText().toString()) && Integer.parseInt(mTextFillBtnEightRemain.getText().toString()) > 0) {
            mTextBiJiBtnEight.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiEight.setClickable(true);
        } else {
            mTextBiJiBtnEight.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiEight.setClickable(false);
        }

        if (!TextUtils.isEmpty(mTextFillBtnNineRemain.getText().toString()) && Integer.parseInt(mTextFillBtnNineRemain.getText().toString()) > 0) {
            mTextBiJiBtnNine.setTextColor(mIntTextColor);
            mViewClickFillNumBiJiNine.setClickable(true);
        } else {
            mTextBiJiBtnNine.setTextColor(mIntTextForbiddenColor);
            mViewClickFillNumBiJiNine.setClickable(false);
        }

        // This pass runs after the badge checks, so it can only enable keys, never disable them.
        List<TextView> biJiTextViewList = mSelectedGrid.getmListTextBiJi();
        for (TextView textView : biJiTextViewList) {
            String textString = textView.getText().toString();
            if (textView.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A visible note view must hold a digit from 1 to 9 to match a key; other values match
            // no case.
            int biJiNum = Integer.parseInt(textString);
            switch (biJiNum) {
                case 1:
                    mTextBiJiBtnOne.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiOne.setClickable(true);
                    break;
                case 2:
                    mTextBiJiBtnTwo.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiTwo.setClickable(true);
                    break;
                case 3:
                    mTextBiJiBtnThree.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiThree.setClickable(true);
                    break;
                case 4:
                    mTextBiJiBtnFour.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiFour.setClickable(true);
                    break;
                case 5:
                    mTextBiJiBtnFive.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiFive.setClickable(true);
                    break;
                case 6:
                    mTextBiJiBtnSix.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiSix.setClickable(true);
                    break;
                case 7:
                    mTextBiJiBtnSeven.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiSeven.setClickable(true);
                    break;
                case 8:
                    mTextBiJiBtnEight.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiEight.setClickable(true);
                    break;
                case 9:
                    mTextBiJiBtnNine.setTextColor(mIntTextColor);
                    mViewClickFillNumBiJiNine.setClickable(true);
                    break;
            }
        }
    }


    // ---------------计时管理-----------------
    private void startAddGameTime() {
        // Schedules the next tick one second ahead after removing any queued tick, so repeated
        // calls never stack timers.
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME, 1000);
    }

    private void cancleAddGameTime() {
        if (mHandler == null) {
            return;
        }
        // Removing the pending message is enough to stop the timer, because each tick schedules
        // the next one itself.
        mHandler.removeMessages(ADD_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and paysuccess true runs the stored callback, which
        // is then cleared so it runs once.
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean payresult = data.getBooleanExtra("paysuccess", false);
            if (payresult) {
                if (mRunnableAfterCzVip != null) {
                    mRunnableAfterCzVip.run();
                    mRunnableAfterCzVip = null;
                }
            }
        }
    }
}
