/*
 * Represents one cell of a square puzzle board whose side length is gongType (4, 6 and 9 get
 * special sizing). It inflates the cell view, places it in a row of the board layout, sizes the
 * large digit and the nine small TextViews, and stores the cell's answer, shown text and display
 * status. Once every cell has its params and data, setRuleListData links each cell to the cells
 * that share its row, its column or its gong value. A touch reaches the cell through an
 * OnDoubleClickListener callback, which restores the previously selected cell with
 * resumeLastSelectedGrid and then highlights the new selection with selectGrid. fillNum, fillBiJi
 * and caChuGrid change the cell's content and report back to SssdActivity, which holds the
 * selected cell, the full cell list and a click gate that every cell shares.
 */
package com.lz.localgamesssd.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.activity.SssdActivity;
import com.lz.localgamesssd.bean.Dot;
import com.lz.localgamesssd.bean.LevelDataBean;
import com.lz.localgamesssd.bean.Line;
import com.lz.localgamesssd.interfac.OnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class JingDianShuDuGrid {

    /**
     * Display states; setGridStatus maps each one to text and background colors. RIGHT and
     * SELECTED are the selected forms of OK and CLEAR: selectGrid turns OK into RIGHT and CLEAR
     * into SELECTED, and resumeLastSelectedGrid turns them back when another cell is picked. ERROR
     * is kept through both transitions.
     */
    public static final int GRID_STATUS_DEFAULT_FILLED = 0;
    public static final int GRID_STATUS_FILLED_RIGHT = 1;
    public static final int GRID_STATUS_FILLED_ERROR = 2;
    public static final int GRID_STATUS_FILLED_OK = 3;
    public static final int GRID_STATUS_FILLED_SELECTED = 4;
    public static final int GRID_STATUS_FILLED_CLEAR = 5;
    /**
     * Owning activity. It supplies resources, the selected cell, the full cell list and the click
     * gate that every cell reads and writes.
     */
    private SssdActivity mJingDianShuDuLevelActivity;
    private View mViewGrid;
    private RelativeLayout mRelativeGrid;
    private TextView mTextGridNum;
    private FrameLayout mFrameBijiContainer;
    private List<TextView> mListTextBiJi;
    /**
     * Current display state, one of the GRID_STATUS_* values; starts as GRID_STATUS_FILLED_CLEAR.
     */
    private int mIntGridStatus;
    /**
     * Optional view set from outside; setBgColor paints it with the cell's background while it is
     * non-null.
     */
    private TextView mTextXuXianTotal;
    /**
     * True when the level data has show == 1; set only by setGridData.
     */
    private boolean mBooleanIsDefaultFilled;
    /**
     * Index in row-major order across the board, from 0 to gongType * gongType - 1.
     */
    private int mIntPositon;
    /**
     * Group id from the level data; the cells that share this value form mListGongGrids.
     */
    private int mIntGong;
    private int mIntAnswerNum;
    private int mIntGongType;
    /**
     * Text of the big digit. An empty value means no digit, and the highlight and button code
     * checks this with TextUtils.isEmpty before parsing it.
     */
    private String mStringFilledNum;
    /**
     * Peer lists filled by setRuleListData. Each list includes this cell itself, so loops that
     * must skip it compare against this.
     */
    private List<JingDianShuDuGrid> mListRowGrids;
    private List<JingDianShuDuGrid> mListColGrids;
    private List<JingDianShuDuGrid> mListGongGrids;
    /**
     * Other cells that show the same digit, and the tinted small TextViews of other cells. Both
     * are recorded while highlighting so that a later call can undo the highlight.
     */
    private List<JingDianShuDuGrid> mListSimilarGrids;
    private List<TextView> mListSimilarBijiText;
    /**
     * Border pieces attached from outside; clear hides any that are set.
     */
    private Line leftLine, topLine, rightLine, bottomLine;
    private Dot leftTopDot,rightTopDot,leftBottomDot,rightBottomDot;

    public Line getLeftLine() {
        return leftLine;
    }

    public void setLeftLine(Line leftLine) {
        this.leftLine = leftLine;
    }

    public Line getTopLine() {
        return topLine;
    }

    public void setTopLine(Line topLine) {
        this.topLine = topLine;
    }

    public Line getRightLine() {
        return rightLine;
    }

    public void setRightLine(Line rightLine) {
        this.rightLine = rightLine;
    }

    public Line getBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(Line bottomLine) {
        this.bottomLine = bottomLine;
    }

    public Dot getLeftTopDot() {
        return leftTopDot;
    }

    public void setLeftTopDot(Dot leftTopDot) {
        this.leftTopDot = leftTopDot;
    }

    public Dot getRightTopDot() {
        return rightTopDot;
    }

    public void setRightTopDot(Dot rightTopDot) {
        this.rightTopDot = rightTopDot;
    }

    public Dot getLeftBottomDot() {
        return leftBottomDot;
    }

    public void setLeftBottomDot(Dot leftBottomDot) {
        this.leftBottomDot = leftBottomDot;
    }

    public Dot getRightBottomDot() {
        return rightBottomDot;
    }

    public void setRightBottomDot(Dot rightBottomDot) {
        this.rightBottomDot = rightBottomDot;
    }

    public int getmIntPositon() {
        return mIntPositon;
    }

    public int getmIntGong() {
        return mIntGong;
    }

    public int getmIntAnswerNum() {
        return mIntAnswerNum;
    }

    public int getmIntGridStatus() {
        return mIntGridStatus;
    }

    public String getmStringFilledNum() {
        return mStringFilledNum;
    }

    public TextView getmTextGridNum() {
        return mTextGridNum;
    }

    public void setmTextXuXianTotal(TextView mTextXuXianTotal) {
        this.mTextXuXianTotal = mTextXuXianTotal;
    }

    public List<JingDianShuDuGrid> getmListRowGrids() {
        return mListRowGrids;
    }

    public List<JingDianShuDuGrid> getmListColGrids() {
        return mListColGrids;
    }

    public List<JingDianShuDuGrid> getmListGongGrids() {
        return mListGongGrids;
    }

    public List<JingDianShuDuGrid> getmListSimilarGrids() {
        return mListSimilarGrids;
    }

    public List<TextView> getmListTextBiJi() {
        return mListTextBiJi;
    }

    public List<TextView> getmListSimilarBijiText() {
        return mListSimilarBijiText;
    }

    public OnDoubleClickListener.MyClickCallBack getMyClickCallBack() {
        return myClickCallBack;
    }

    /**
     * Built in setGridParams, so it is null until that call; getMyClickCallBack returns it.
     */
    private OnDoubleClickListener.MyClickCallBack myClickCallBack;

    /**
     * Starts in the CLEAR state and collects the nine small TextViews in order one to nine, so the
     * view at index i is the one the rest of the class uses for digit i + 1. The row, column, gong
     * and highlight lists start empty and are filled later.
     */
    public JingDianShuDuGrid(SssdActivity jingDianShuDuActivity) {
        this.mJingDianShuDuLevelActivity = jingDianShuDuActivity;
        mIntGridStatus = GRID_STATUS_FILLED_CLEAR;
        // Inflated with a null parent; setGridParams later attaches it to a row of the board.
        mViewGrid = View.inflate(jingDianShuDuActivity, R.layout.view_jingdianshudu_grid, null);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        mTextGridNum = mViewGrid.findViewById(R.id.tv_grid_num);
        mFrameBijiContainer = mViewGrid.findViewById(R.id.fl_biji_container);
        mListTextBiJi = new ArrayList<>();
        TextView tvBijiOne = mViewGrid.findViewById(R.id.tv_biji_one);
        TextView tvBijiTwo = mViewGrid.findViewById(R.id.tv_biji_two);
        TextView tvBijiThree = mViewGrid.findViewById(R.id.tv_biji_three);
        TextView tvBijiFour = mViewGrid.findViewById(R.id.tv_biji_four);
        TextView tvBijiFive = mViewGrid.findViewById(R.id.tv_biji_five);
        TextView tvBijiSix = mViewGrid.findViewById(R.id.tv_biji_six);
        TextView tvBijiSeven = mViewGrid.findViewById(R.id.tv_biji_seven);
        TextView tvBijiEight = mViewGrid.findViewById(R.id.tv_biji_eight);
        TextView tvBijiNine = mViewGrid.findViewById(R.id.tv_biji_nine);
        mListTextBiJi.add(tvBijiOne);
        mListTextBiJi.add(tvBijiTwo);
        mListTextBiJi.add(tvBijiThree);
        mListTextBiJi.add(tvBijiFour);
        mListTextBiJi.add(tvBijiFive);
        mListTextBiJi.add(tvBijiSix);
        mListTextBiJi.add(tvBijiSeven);
        mListTextBiJi.add(tvBijiEight);
        mListTextBiJi.add(tvBijiNine);
        mListRowGrids = new ArrayList<>();
        mListColGrids = new ArrayList<>();
        mListGongGrids = new ArrayList<>();
        mListSimilarGrids = new ArrayList<>();
        mListSimilarBijiText = new ArrayList<>();
    }

    /**
     * Must run before setRuleListData, which reads the position and gongType stored here. The row
     * index is positon / gongType and the column index is positon % gongType; with gongType 9 and
     * positon 40 that is row 4, column 4.
     */
    public void setGridParams(LinearLayout qipanLayout, int gridWidth, int gridMarginBold, int gridMarginNormal, int positon, int gongType) {
        this.mIntGongType = gongType;
        mIntPositon = positon;
        int top = positon / gongType;
        int left = positon % gongType;
        LinearLayout topLayout;
        // A new row layout is added only when the board has no child at index top, so cells must
        // be added in ascending position order for each row to receive the right cells.
        if (qipanLayout.getChildCount() <= top) {
            topLayout = new LinearLayout(mJingDianShuDuLevelActivity);
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            qipanLayout.addView(topLayout);
        } else
            topLayout = (LinearLayout) qipanLayout.getChildAt(top);
        // Square cell of gridWidth pixels. A bold margin marks the start of each block. Blocks are
        // 3 by 3 cells by default, 2 by 2 for gongType 4, and 3 wide by 2 tall for gongType 6.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(gridWidth, gridWidth);
        int leftGridCount = 3;
        int topGridCount = 3;
        if (gongType == 4) {
            leftGridCount = 2;
            topGridCount = 2;
        } else if (gongType == 6) {
            leftGridCount = 3;
            topGridCount = 2;
        }
        // Example for gongType 6 and positon 14: top is 2 and left is 2, so the top margin is bold
        // (2 % 2 == 0) and the left margin is normal (2 % 3 == 2).
        if (left % leftGridCount == 0)
            lp.leftMargin = gridMarginBold;
        else
            lp.leftMargin = gridMarginNormal;
        if (top % topGridCount == 0)
            lp.topMargin = gridMarginBold;
        else
            lp.topMargin = gridMarginNormal;
        mViewGrid.setLayoutParams(lp);
        topLayout.addView(mViewGrid);
        // Scales the big digit to the cell width: gridWidth 76 with gongType 9 gives 76 * 30 / 38
        // = 60 px. Any other gongType keeps the text size from the layout.
        if (gongType == 9)
            mTextGridNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) gridWidth * 30 / 38);
        else if (gongType == 4)
            mTextGridNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) gridWidth * 41 / 86);
        else if (gongType == 6)
            mTextGridNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) gridWidth * 61 / 86);
        // oneClick closes the shared click gate while it restores the previous selection and
        // selects this cell, then reopens it. A click that arrives while the gate is closed does
        // nothing.
        myClickCallBack = new OnDoubleClickListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                if (mJingDianShuDuLevelActivity != null && mJingDianShuDuLevelActivity.ismBooleanGameCanStartClick()) {
                    mJingDianShuDuLevelActivity.setmBooleanGameCanStartClick(false);
                    // The previous selection must be restored before selectGrid, because
                    // selectGrid replaces the activity's selected cell and this cell's highlight
                    // lists. If this cell was already selected, it is restored and then selected
                    // again.
                    JingDianShuDuGrid lastSelectedGrid = mJingDianShuDuLevelActivity.getmSelectedGrid();
                    if (lastSelectedGrid != null)
                        resumeLastSelectedGrid(lastSelectedGrid);
                    selectGrid();
                    mJingDianShuDuLevelActivity.setmBooleanGameCanStartClick(true);
                }
            }

            @Override
            public void doubleClick() {
                if (mJingDianShuDuLevelActivity != null && mJingDianShuDuLevelActivity.ismBooleanGameCanStartClick()) {
                    // A double click on a given cell, a correct cell, or a correct cell that is
                    // selected acts as a single click.
                    if (mIntGridStatus == GRID_STATUS_FILLED_RIGHT || mIntGridStatus == GRID_STATUS_FILLED_OK || mIntGridStatus == GRID_STATUS_DEFAULT_FILLED){
                        oneClick();
                        return;
                    }
                    // Counts the visible small TextViews. If exactly one is visible, its text is
                    // filled in as the digit; for example, a cell that shows only the small 7 gets
                    // 7. With zero or several visible, the double click only selects the cell.
                    int visibleBijiHints = 0;
                    TextView visibleHint = null;
                    if (mListTextBiJi != null) {
                        for (TextView textBiJi:mListTextBiJi) {
                            if (textBiJi.getVisibility() == View.VISIBLE) {
                                visibleBijiHints++;
                                visibleHint = textBiJi;
                            }
                        }
                    }
                    if (visibleBijiHints == 1 && visibleHint != null) {
                        oneClick();
                        // oneClick reopened the gate, so it is closed again for fillNum. fillNum
                        // reopens it unless onFillError returns true or the level is passed.
                        mJingDianShuDuLevelActivity.setmBooleanGameCanStartClick(false);
                        String bijiNum = visibleHint.getText().toString();
                        fillNum(Integer.parseInt(bijiNum));
                    } else {
                        oneClick();
                    }
                }
            }
        };
        mRelativeGrid.setOnTouchListener(new OnDoubleClickListener(myClickCallBack));


        //设置笔记布局大小及间距
        if (gongType == 9) {
            // Nine small views in a 3 by 3 layout. With gridWidth 78: bijiWidth is 20, textSize is
            // 16 and the side margin is (78 - 60) / 2 = 9. So column 0 gets rightMargin 2 * 20 + 9
            // = 49 and column 2 gets 9. Row 0 gets a bottom margin and row 2 a top margin of one
            // bijiWidth; row 1 gets neither.
            int bijiWidth = 10 * gridWidth / 39;
            int textSize = 8 * gridWidth / 39;
            int margin = (gridWidth - bijiWidth * 3) / 2;
            for (int i = 0; i < mListTextBiJi.size(); i++) {
                TextView textView = mListTextBiJi.get(i);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // The existing layout params are cast to FrameLayout params, so the small views
                // must stay direct children of a FrameLayout in the layout.
                FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                lparams.width = bijiWidth;
                lparams.height = bijiWidth;
                int biJiRow = i / 3;
                int biJiCol = i % 3;
                if (biJiRow == 0) {
                    lparams.bottomMargin = bijiWidth;
                } else if (biJiRow == 2) {
                    lparams.topMargin = bijiWidth;
                }
                lparams.rightMargin = (3 - 1 - biJiCol) * bijiWidth + margin;
                textView.setLayoutParams(lparams);
            }
        } else if (gongType == 4) {
            // Only the first four views are sized, in a 2 by 2 layout; views 4 to 8 keep their
            // layout sizes. With gridWidth 78: bijiWidth is 30, textSize is 20 and the margin is
            // (78 - 60) / 2 = 9. Rows are offset by half a bijiWidth.
            int bijiWidth = 15 * gridWidth / 39;
            int textSize = 10 * gridWidth / 39;
            int margin = (gridWidth - bijiWidth * 2) / 2;
            for (int i = 0; (i < mListTextBiJi.size() && i <= 3); i++) {//去除多余笔记
                TextView textView = mListTextBiJi.get(i);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                lparams.width = bijiWidth;
                lparams.height = bijiWidth;
                int biJiRow = i / 2;
                int biJiCol = i % 2;
                if (biJiRow == 0) {
                    lparams.bottomMargin = bijiWidth / 2;
                } else if (biJiRow == 1) {
                    lparams.topMargin = bijiWidth / 2;
                }
                lparams.rightMargin = (2 - 1 - biJiCol) * bijiWidth + margin;
                textView.setLayoutParams(lparams);
            }
        } else if (gongType == 6) {
            // Only the first six views are sized, three per row in two rows. With gridWidth 78:
            // bijiWidth is 24, textSize is 18 and the margin is (78 - 72) / 2 = 3, giving right
            // margins of 51, 27 and 3 for columns 0 to 2.
            int bijiWidth = 12 * gridWidth / 39;
            int textSize = 9 * gridWidth / 39;
            int margin = (gridWidth - bijiWidth * 3) / 2;
            for (int i = 0; (i < mListTextBiJi.size() && i <= 5); i++) {//去除多余笔记
                TextView textView = mListTextBiJi.get(i);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                lparams.width = bijiWidth;
                lparams.height = bijiWidth;
                int biJiRow = i / 3;
                int biJiCol = i % 3;
                if (biJiRow == 0) {
                    lparams.bottomMargin = bijiWidth / 2;
                } else if (biJiRow == 1) {
                    lparams.topMargin = bijiWidth / 2;
                }
                lparams.rightMargin = (3 - 1 - biJiCol) * bijiWidth + margin;
                textView.setLayoutParams(lparams);
            }
        }
        // For gongType 9 the small-view container is drawn at 80% scale around the point
        // (gridWidth / 2, gridWidth).
        if(gongType==9){
            mFrameBijiContainer.setPivotX(gridWidth/2);
            mFrameBijiContainer.setPivotY(gridWidth);
            mFrameBijiContainer.setScaleX(0.8f);
            mFrameBijiContainer.setScaleY(0.8f);
        }
    }

    /**
     * show == 1 makes the cell a given: it is set to DEFAULT_FILLED and shows its answer. Any
     * other cell keeps its current status and text, so a fresh cell stays CLEAR with no text.
     */
    public void setGridData(LevelDataBean.GridsBean gridBean) {
        mBooleanIsDefaultFilled = gridBean.getShow() == 1;
        mIntGong = gridBean.getGong();
        mIntAnswerNum = gridBean.getNum();
        if (mBooleanIsDefaultFilled) {
            setGridStatus(GRID_STATUS_DEFAULT_FILLED);
            setGridText(mIntAnswerNum + "");
        }
    }

    /**
     * Keeps the stored text and the shown digit in step; every digit change in this class goes
     * through here.
     */
    public void setGridText(String gridText) {
        mStringFilledNum = gridText;
        mTextGridNum.setText(gridText);
    }

    /**
     * Calling this with the cell's own current status re-applies that status's colors.
     * resumeLastSelectedGrid, fillNum, fillBiJi and caChuGrid use this to remove highlights. RIGHT
     * and SELECTED share the same colors. CLEAR sets only the background and leaves the text color
     * as it was.
     */
    public void setGridStatus(int status) {
        mIntGridStatus = status;
        int colorBgNormal = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_normal_light);
        int colorBgSelected = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_selected_light);
        int colorBgError = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_error_light);
        int colorTextNormal = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_normal_light);
        int colorTextOk = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_ok_light);
        int colorTextRight = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_right_light);
        int colorTextError = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_error_light);

        switch (mIntGridStatus) {
            case GRID_STATUS_DEFAULT_FILLED:
                setTextColor(colorTextNormal);
                setBgColor(colorBgNormal);
                break;
            case GRID_STATUS_FILLED_RIGHT:
            case GRID_STATUS_FILLED_SELECTED:
                setTextColor(colorTextRight);
                setBgColor(colorBgSelected);
                break;
            case GRID_STATUS_FILLED_ERROR:
                setTextColor(colorTextError);
                setBgColor(colorBgError);
                break;
            case GRID_STATUS_FILLED_OK:
                setTextColor(colorTextOk);
                setBgColor(colorBgNormal);
                break;
            case GRID_STATUS_FILLED_CLEAR:
                setBgColor(colorBgNormal);
                break;
        }
    }

    /**
     * Also paints mTextXuXianTotal when it is set, so that view follows every background change of
     * this cell.
     */
    public void setBgColor(int color) {
        mRelativeGrid.setBackgroundColor(color);
        if (mTextXuXianTotal != null)
            mTextXuXianTotal.setBackgroundColor(color);
    }


    public void setTextColor(int color) {
        mTextGridNum.setTextColor(color);
    }

    /**
     * Requires setGridParams on this cell and setGridData on every cell first, because it reads
     * positon, gongType and each cell's gong. allGrids must hold exactly gongType * gongType cells
     * in position order, or nothing is added. With gongType 9 and positon 40, the row cells are
     * indices 36 to 44 and the column cells are 4, 13, 22 and so on up to 76. Each call appends to
     * the lists, so clear must empty them before they are rebuilt.
     */
    public void setRuleListData(List<JingDianShuDuGrid> allGrids) {
        if (allGrids != null && allGrids.size() == mIntGongType * mIntGongType) {
            int topGridCountUp = mIntPositon / mIntGongType;
            int leftGridCountUp = mIntPositon % mIntGongType;
            for (int i = 0; i < mIntGongType; i++) {
                //横向相同数字对比
                mListRowGrids.add(allGrids.get((topGridCountUp) * mIntGongType + i));
                //纵向相同数字对比
                mListColGrids.add(allGrids.get(i * mIntGongType + (leftGridCountUp)));
            }
            //宫数据组装
            for (JingDianShuDuGrid grid : allGrids) {
                if (mIntGong == grid.getmIntGong())
                    mListGongGrids.add(grid);
            }
        }
    }

    /**
     * Sets this cell as the activity's selection and lets the activity update its own state first.
     * It then paints the row, column and gong peers with the shared peer color, skipping ERROR
     * cells so their error color stays visible. Peers are painted before the same-digit pass, so a
     * peer that shows the same digit ends with the same-digit colors.
     */
    private void selectGrid() {
        mJingDianShuDuLevelActivity.setmSelectedGrid(this);
        mJingDianShuDuLevelActivity.selectXuxian(this);
        mJingDianShuDuLevelActivity.calculateQiPanData();
        if (mListColGrids == null || mListGongGrids == null || mListRowGrids == null)
            return;
        int colorBgSelected = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_selected_light);
        int colorTextRight = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_right_light);
        int colorBgHangLieGong = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_hangliegong_light);
        int colorBgSimilarGrid = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_similargrid_light);
        int colorTextSimilarGrid = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_similargrid_light);
        int colorTextSimilarBiji = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_similarbiji_light);
        int colorBgSimilarBiji = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_similarbiji_light);

        for (JingDianShuDuGrid grid : mListColGrids) {
            if (grid.getmIntGridStatus() != GRID_STATUS_FILLED_ERROR)
                grid.setBgColor(colorBgHangLieGong);
        }
        for (JingDianShuDuGrid grid : mListRowGrids) {
            if (grid.getmIntGridStatus() != GRID_STATUS_FILLED_ERROR)
                grid.setBgColor(colorBgHangLieGong);
            else Log.e("fregg", "resumeLastSelectedGrid: ....");
        }
        for (JingDianShuDuGrid grid : mListGongGrids) {
            if (grid.getmIntGridStatus() != GRID_STATUS_FILLED_ERROR)
                grid.setBgColor(colorBgHangLieGong);
        }
        //选中的格子相同的数字上色
        List<JingDianShuDuGrid> allGrids = mJingDianShuDuLevelActivity.getmListGrid();
        // Runs only when this cell has a digit. Cells with the same digit and no ERROR state get
        // the same-digit colors. In each other cell, the small TextView at index digit - 1 is
        // bolded and tinted if it is visible. Both kinds are recorded so the next restore can undo
        // them.
        if (allGrids != null) {
            // Cleared first so the lists describe only the current highlight.
            mListSimilarGrids.clear();
            mListSimilarBijiText.clear();
            for (JingDianShuDuGrid grid : allGrids) {
                if (grid == null || grid == this)
                    continue;
                String gridNum = grid.getmStringFilledNum();
                if (!TextUtils.isEmpty(gridNum) && !TextUtils.isEmpty(mStringFilledNum) && gridNum.equals(mStringFilledNum) && grid.getmIntGridStatus() != GRID_STATUS_FILLED_ERROR) {
                    grid.setTextColor(colorTextSimilarGrid);
                    grid.setBgColor(colorBgSimilarGrid);
                    mListSimilarGrids.add(grid);
                }
                List<TextView> bijiList = grid.getmListTextBiJi();
                if (!TextUtils.isEmpty(mStringFilledNum)) {
                    TextView biJi = bijiList.get(Integer.parseInt(mStringFilledNum) - 1);
                    if (biJi.getVisibility() == View.VISIBLE) {
                        biJi.setTextColor(colorTextSimilarBiji);
                        biJi.setBackgroundColor(colorBgSimilarBiji);
                        biJi.getPaint().setFakeBoldText(true);
                        mListSimilarBijiText.add(biJi);
                    }
                }
            }
        }
        // A correct cell, selected or not, is shown as RIGHT. Both correct and given cells block
        // digit entry through forbiddenFillNum.
        if (mIntGridStatus == GRID_STATUS_FILLED_RIGHT || mIntGridStatus == GRID_STATUS_FILLED_OK) {
            setGridStatus(GRID_STATUS_FILLED_RIGHT);
            mJingDianShuDuLevelActivity.forbiddenFillNum();
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
            return;
        }
        // A given cell keeps DEFAULT_FILLED and is painted with the selected colors directly, so
        // resumeLastSelectedGrid can still recognise it.
        if (mIntGridStatus == GRID_STATUS_DEFAULT_FILLED) {
            setTextColor(colorTextRight);
            setBgColor(colorBgSelected);
            mJingDianShuDuLevelActivity.forbiddenFillNum();
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
            return;
        }
        // Only cells that are neither given nor correct get here, and they re-enable digit entry.
        // CLEAR becomes SELECTED; an ERROR cell keeps its status and colors.
        mJingDianShuDuLevelActivity.resumeFillNum();
        if (mIntGridStatus != GRID_STATUS_FILLED_ERROR) {
            setGridStatus(GRID_STATUS_FILLED_SELECTED);
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
        }
    }

    //恢复上一个选中格子
    private void resumeLastSelectedGrid(JingDianShuDuGrid gridOld) {
        // Undoes what selectGrid painted for gridOld: re-applying each peer's own status brings
        // back its normal colors. gridOld is skipped in these loops and handled last, because its
        // status must change rather than just be re-applied.
        List<JingDianShuDuGrid> listColGridsOld = gridOld.getmListColGrids();
        List<JingDianShuDuGrid> listRowGridsOld = gridOld.getmListRowGrids();
        List<JingDianShuDuGrid> listGongGridsOld = gridOld.getmListGongGrids();
        if (listColGridsOld != null && listRowGridsOld != null && listGongGridsOld != null) {
            for (JingDianShuDuGrid grid : listColGridsOld) {
                int oldStatus = grid.getmIntGridStatus();
                if (gridOld != grid)
                    grid.setGridStatus(oldStatus);
            }
            for (JingDianShuDuGrid grid : listRowGridsOld) {
                int oldStatus = grid.getmIntGridStatus();
                if (gridOld != grid)
                    grid.setGridStatus(oldStatus);
            }
            for (JingDianShuDuGrid grid : listGongGridsOld) {
                int oldStatus = grid.getmIntGridStatus();
                if (gridOld != grid)
                    grid.setGridStatus(oldStatus);
            }
            // Same-digit cells get their own colors back, and the list is emptied so the same
            // highlight is not undone twice.
            List<JingDianShuDuGrid> listSimilarGridsOld = gridOld.getmListSimilarGrids();
            if (listSimilarGridsOld != null && listSimilarGridsOld.size() > 0) {
                for (JingDianShuDuGrid grid : listSimilarGridsOld) {
                    if (grid == null)
                        continue;
                    int oldStatus = grid.getmIntGridStatus();
                    grid.setGridStatus(oldStatus);
                }
                listSimilarGridsOld.clear();
            }
            // Tinted small TextViews are reset to the default text color, normal weight and a
            // fully transparent background.
            int colorDefault = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_biji_normal_light);
            List<TextView> listSimilarBijiText = gridOld.getmListSimilarBijiText();
            if (listSimilarBijiText != null && listSimilarBijiText.size() > 0) {
                for (TextView biJi : listSimilarBijiText) {
                    if (biJi == null)
                        continue;
                    biJi.setTextColor(colorDefault);
                    biJi.getPaint().setFakeBoldText(false);
                    biJi.setBackgroundColor(Color.parseColor("#00000000"));
                }
                listSimilarBijiText.clear();
            }
            // Final step for the old selection: RIGHT becomes OK, SELECTED becomes CLEAR,
            // DEFAULT_FILLED re-applies its colors, and ERROR is left as it is. Any other status
            // is left unchanged.
            int oldStatus = gridOld.getmIntGridStatus();
            if (oldStatus == GRID_STATUS_FILLED_ERROR)
                return;
            if (oldStatus == GRID_STATUS_FILLED_RIGHT) {
                gridOld.setGridStatus(GRID_STATUS_FILLED_OK);
                return;
            }
            if (oldStatus == GRID_STATUS_FILLED_SELECTED) {
                gridOld.setGridStatus(GRID_STATUS_FILLED_CLEAR);
                return;
            }
            if (oldStatus == GRID_STATUS_DEFAULT_FILLED) {
                gridOld.setGridStatus(GRID_STATUS_DEFAULT_FILLED);
                return;
            }
        }
    }

    /**
     * Shows the big digit and hides every small view. If a digit was shown before, it is passed to
     * checkShowFillNumBtnStatus with false before it is replaced. Then the old same-digit
     * highlight is dropped, the one for the new digit is built, and the digit is compared with the
     * answer: answer 5 with number 5 gives RIGHT, number 3 gives ERROR.
     */
    public void fillNum(int number) {
        mTextGridNum.setVisibility(View.VISIBLE);
        for (TextView biJi : mListTextBiJi) {
            biJi.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(mStringFilledNum))
            mJingDianShuDuLevelActivity.checkShowFillNumBtnStatus(Integer.parseInt(mStringFilledNum), false);
        setGridText(number + "");
        int colorBgHangLieGong = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_hangliegong_light);
        int colorTextDefault = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_biji_normal_light);
        int colorTextSimilarGrid = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_similargrid_light);
        int colorBgSimilarGrid = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_similargrid_light);
        int colorTextSimilarBiji = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_similarbiji_light);
        int colorBgSimilarBiji = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_similarbiji_light);
        //处理上一个相同数格子再次恢复成可填状态【慎用setGridStatus(oldStatus)方法】
        if (mListSimilarGrids != null && mListSimilarGrids.size() > 0) {
            for (JingDianShuDuGrid grid : mListSimilarGrids) {
                if (grid == null)
                    continue;
                int oldStatus = grid.getmIntGridStatus();
                if (mListRowGrids.contains(grid) || mListColGrids.contains(grid) || mListGongGrids.contains(grid)) {
                    grid.setGridStatus(oldStatus);
                    if (oldStatus != GRID_STATUS_FILLED_ERROR)
                        grid.setBgColor(colorBgHangLieGong);
                } else {
                    grid.setGridStatus(oldStatus);
                }
            }
            mListSimilarGrids.clear();
        }
        //处理上一个相同数字笔记再次恢复默认色
        if (mListSimilarBijiText != null && mListSimilarBijiText.size() > 0) {
            for (TextView biJi : mListSimilarBijiText) {
                if (biJi == null)
                    continue;
                biJi.setTextColor(colorTextDefault);
                biJi.getPaint().setFakeBoldText(false);
                biJi.setBackgroundColor(Color.parseColor("#00000000"));
            }
            mListSimilarBijiText.clear();
        }
        //选定的格子相同的数字上色
        List<JingDianShuDuGrid> allGrids = mJingDianShuDuLevelActivity.getmListGrid();
        // The same-digit highlight is rebuilt for the new number, with the same rules as
        // selectGrid.
        if (allGrids != null) {
            for (JingDianShuDuGrid grid : allGrids) {
                if (grid == null || grid == this)
                    continue;
                String gridNum = grid.getmStringFilledNum();
                if (!TextUtils.isEmpty(gridNum) && !TextUtils.isEmpty(mStringFilledNum) && gridNum.equals(mStringFilledNum) && grid.getmIntGridStatus() != GRID_STATUS_FILLED_ERROR) {
                    grid.setTextColor(colorTextSimilarGrid);
                    grid.setBgColor(colorBgSimilarGrid);
                    mListSimilarGrids.add(grid);
                }
                List<TextView> bijiList = grid.getmListTextBiJi();
                if (!TextUtils.isEmpty(mStringFilledNum)) {
                    TextView biJi = bijiList.get(Integer.parseInt(mStringFilledNum) - 1);
                    if (biJi.getVisibility() == View.VISIBLE) {
                        biJi.setTextColor(colorTextSimilarBiji);
                        biJi.setBackgroundColor(colorBgSimilarBiji);
                        biJi.getPaint().setFakeBoldText(true);
                        mListSimilarBijiText.add(biJi);
                    }
                }
            }
        }
        boolean isOnError = false;
        // On a correct digit the cell becomes RIGHT, digit entry is blocked, and the digit is
        // removed from the small views of every other cell in its gong, row and column. For number
        // 7, each visible view whose text is "7" is hidden.
        if (mIntAnswerNum == number) {
            setGridStatus(GRID_STATUS_FILLED_RIGHT);
            mJingDianShuDuLevelActivity.checkShowFillNumBtnStatus(number, true);
            mJingDianShuDuLevelActivity.forbiddenFillNum();
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
            //删除相关格子的笔记
            for (JingDianShuDuGrid gridGong : mListGongGrids) {
                if (gridGong == this)
                    continue;
                List<TextView> listBiJi = gridGong.getmListTextBiJi();
                for (TextView biJi : listBiJi) {
                    if (biJi.getVisibility() == View.VISIBLE && (number + "").equals(biJi.getText().toString())) {
                        biJi.setVisibility(View.INVISIBLE);
                    }
                }
            }
            for (JingDianShuDuGrid gridHeng : mListRowGrids) {
                if (gridHeng == this)
                    continue;
                List<TextView> listBiJi = gridHeng.getmListTextBiJi();
                for (TextView biJi : listBiJi) {
                    if (biJi.getVisibility() == View.VISIBLE && (number + "").equals(biJi.getText().toString())) {
                        biJi.setVisibility(View.INVISIBLE);
                    }
                }
            }
            for (JingDianShuDuGrid gridShu : mListColGrids) {
                if (gridShu == this)
                    continue;
                List<TextView> listBiJi = gridShu.getmListTextBiJi();
                for (TextView biJi : listBiJi) {
                    if (biJi.getVisibility() == View.VISIBLE && (number + "").equals(biJi.getText().toString())) {
                        biJi.setVisibility(View.INVISIBLE);
                    }
                }
            }
            //对可填数字格子进行重新计算(更新)
            mJingDianShuDuLevelActivity.calculateQiPanData();
            mJingDianShuDuLevelActivity.clearErrorCheXiaoAction();
            //判断是否完成
            if (mJingDianShuDuLevelActivity.checkPassLevel()) {
                mJingDianShuDuLevelActivity.passLevel();
                return;
            }
        } else {
            // A wrong digit stays on the board as ERROR. While isCheXiaoing is true, no undo
            // action is added and onFillError is not called, so isOnError stays false.
            setGridStatus(GRID_STATUS_FILLED_ERROR);
            mJingDianShuDuLevelActivity.calculateQiPanData();
            if(!mJingDianShuDuLevelActivity.isCheXiaoing()){
                mJingDianShuDuLevelActivity.addCanCheXiaoAction();
                isOnError = mJingDianShuDuLevelActivity.onFillError();
            }
            mJingDianShuDuLevelActivity.checkShowFillNumBtnStatus(number, true);
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
        }
        // The gate is reopened unless onFillError returned true.
        if(!isOnError)
            mJingDianShuDuLevelActivity.setmBooleanGameCanStartClick(true);
    }

    /**
     * Toggles the small view for number, which must be 1 to 9 because it indexes the nine views as
     * number - 1. A shown big digit is removed first and passed to checkShowFillNumBtnStatus, and
     * the cell becomes SELECTED. Both toggle paths refresh the board data, add an undo action
     * unless isCheXiaoing is true, and reopen the click gate.
     */
    public void fillBiJi(int number) {
        if (!TextUtils.isEmpty(mStringFilledNum))
            mJingDianShuDuLevelActivity.checkShowFillNumBtnStatus(Integer.parseInt(mStringFilledNum), false);
        setGridText("");
        mTextGridNum.setVisibility(View.INVISIBLE);
        setGridStatus(GRID_STATUS_FILLED_SELECTED);
        int colorBgHangLieGong = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_hangliegong_light);
        int colorTextDefault = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_biji_normal_light);
        //处理上一个相同数格子再次恢复成可填状态【慎用setGridStatus(oldStatus)方法】
        if (mListSimilarGrids != null && mListSimilarGrids.size() > 0) {
            for (JingDianShuDuGrid grid : mListSimilarGrids) {
                if (grid == null)
                    continue;
                int oldStatus = grid.getmIntGridStatus();
                if (mListRowGrids.contains(grid) || mListColGrids.contains(grid) || mListGongGrids.contains(grid)) {
                    grid.setGridStatus(oldStatus);
                    if (oldStatus != GRID_STATUS_FILLED_ERROR)
                        grid.setBgColor(colorBgHangLieGong);
                } else {
                    grid.setGridStatus(oldStatus);
                }
            }
            mListSimilarGrids.clear();
        }
        // Example: number 4 toggles the fourth view, at index 3; a visible view is hidden, a
        // hidden one is shown.
        TextView bijiSelected = mListTextBiJi.get(number - 1);
        if (bijiSelected.getVisibility() == View.VISIBLE) {
            bijiSelected.setVisibility(View.INVISIBLE);
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
            mJingDianShuDuLevelActivity.calculateQiPanData();
            if(!mJingDianShuDuLevelActivity.isCheXiaoing())
                mJingDianShuDuLevelActivity.addCanCheXiaoAction();
            mJingDianShuDuLevelActivity.setmBooleanGameCanStartClick(true);
            return;
        }
        // Bold and color are reset, so a newly shown view starts plain whatever it was painted
        // before.
        bijiSelected.getPaint().setFakeBoldText(false);
        bijiSelected.setVisibility(View.VISIBLE);
        bijiSelected.setTextColor(colorTextDefault);
        mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
        mJingDianShuDuLevelActivity.calculateQiPanData();
        if(!mJingDianShuDuLevelActivity.isCheXiaoing())
            mJingDianShuDuLevelActivity.addCanCheXiaoAction();
        mJingDianShuDuLevelActivity.setmBooleanGameCanStartClick(true);
    }

    /**
     * Hides the big digit and every small view, empties the text and sets SELECTED, then removes
     * both kinds of same-digit highlight the same way fillNum does. The old text is saved before
     * setGridText clears it. Only a cell that had a digit reports it to checkShowFillNumBtnStatus
     * and records an undo action, so erasing a cell that had only small views records none.
     */
    public void caChuGrid() {
        for (TextView biJi : mListTextBiJi) {
            biJi.setVisibility(View.INVISIBLE);
        }
        mTextGridNum.setVisibility(View.INVISIBLE);
        String oldGridText = mStringFilledNum;
        setGridText("");
        setGridStatus(GRID_STATUS_FILLED_SELECTED);
        int colorBgHangLieGong = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_grid_hangliegong_light);
        int colorTextDefault = mJingDianShuDuLevelActivity.getResources().getColor(R.color.color_game_gridtext_biji_normal_light);
        //处理上一个相同数格子再次恢复成可填状态【慎用setGridStatus(oldStatus)方法】
        if (mListSimilarGrids != null && mListSimilarGrids.size() > 0) {
            for (JingDianShuDuGrid grid : mListSimilarGrids) {
                if (grid == null)
                    continue;
                int oldStatus = grid.getmIntGridStatus();
                if (mListRowGrids.contains(grid) || mListColGrids.contains(grid) || mListGongGrids.contains(grid)) {
                    grid.setGridStatus(oldStatus);
                    if (oldStatus != GRID_STATUS_FILLED_ERROR)
                        grid.setBgColor(colorBgHangLieGong);
                } else {
                    grid.setGridStatus(oldStatus);
                }
            }
            mListSimilarGrids.clear();
        }
        //处理上一个相同数字笔记再次恢复默认色
        if (mListSimilarBijiText != null && mListSimilarBijiText.size() > 0) {
            for (TextView biJi : mListSimilarBijiText) {
                if (biJi == null)
                    continue;
                biJi.setTextColor(colorTextDefault);
                biJi.getPaint().setFakeBoldText(false);
                biJi.setBackgroundColor(Color.parseColor("#00000000"));
            }
            mListSimilarBijiText.clear();
        }
        // The board data is recomputed in both cases, before the steps that depend on the old
        // digit.
        mJingDianShuDuLevelActivity.calculateQiPanData();
        if (!TextUtils.isEmpty(oldGridText)) {
            mJingDianShuDuLevelActivity.checkShowFillNumBtnStatus(Integer.parseInt(oldGridText), false);
            mJingDianShuDuLevelActivity.checkShowBiJiBtnStatus();
            if(!mJingDianShuDuLevelActivity.isCheXiaoing())
                mJingDianShuDuLevelActivity.addCanCheXiaoAction();
        }
    }

    /**
     * Resets the grid for reuse: text, digit view, status, peer lists, notes and its four border
     * lines. setRuleListData must run again afterwards to rebuild the peers.
     */
    public void clear(){
        // Detached before setGridStatus, so the reset background is not painted onto the external
        // view.
        mTextXuXianTotal = null;
        setGridText("");
        setGridStatus(JingDianShuDuGrid.GRID_STATUS_FILLED_CLEAR);
        mListRowGrids.clear();
        mListColGrids.clear();
        mListGongGrids.clear();
        mListSimilarGrids.clear();
        mListSimilarBijiText.clear();
        // Shown again because fillBiJi and caChuGrid hide it, and setGridData only sets its text.
        mTextGridNum.setVisibility(View.VISIBLE);
        for (TextView biJi : mListTextBiJi){
            biJi.setVisibility(View.INVISIBLE);
        }
        if(leftLine!=null){
            leftLine.setShow(false);
        }
        if(topLine!=null){
            topLine.setShow(false);
        }
        if(rightLine!=null){
            rightLine.setShow(false);
        }
        if(bottomLine!=null){
            bottomLine.setShow(false);
        }
    }
}
