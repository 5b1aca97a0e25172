package com.lz.localgamesssd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgamesssd.bean.LevelDataBean;
import com.lz.localgamesssd.bean.Line;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Draws the dashed area (cage) outlines over the board, inset from the cell edges. Cells are
 * placed as in SssdActivity: a bold line at the board edge and between boxes, a thin one between
 * the other cells.
 */
public class XuXianView extends View {

    private int mIntGridSize;
    private int mIntBoldLine;
    private int mIntSmallLine;
    private int mIntGongType;
    /**
     * Box size in cells: 9 is 3 by 3, 6 is 3 wide by 2 tall, 4 is 2 by 2.
     */
    private int mIntBoxWidth = 3;
    private int mIntBoxHeight = 3;
    /**
     * Distance of the outline from the cell edge.
     */
    private int mIntInset;
    private Paint mPaintNormal;
    private Paint mPaintSelected;
    private List<Path> mListAreaPath = new ArrayList<>();
    /**
     * Area index of each cell position, -1 for a cell in no area.
     */
    private int[] mIntAreaOfGrid;
    private int mIntSelectedArea = -1;

    public XuXianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintNormal.setStyle(Paint.Style.STROKE);
        mPaintNormal.setColor(Color.parseColor("#9E9E9E"));
        mPaintSelected = new Paint(mPaintNormal);
        mPaintSelected.setColor(Color.parseColor("#3D7BF7"));
    }

    public void setSizeParams(int gridSize, int boldLine, int smallLine, int gongType) {
        mIntGridSize = gridSize;
        mIntBoldLine = boldLine;
        mIntSmallLine = smallLine;
        mIntGongType = gongType;
        mIntBoxWidth = gongType == 4 ? 2 : 3;
        mIntBoxHeight = gongType == 9 ? 3 : 2;
        mIntInset = gridSize / 14;
        float dash = Math.max(2, gridSize / 14f);
        DashPathEffect effect = new DashPathEffect(new float[]{dash, dash * 0.7f}, 0);
        mPaintNormal.setStrokeWidth(Math.max(1, smallLine));
        mPaintNormal.setPathEffect(effect);
        mPaintSelected.setStrokeWidth(Math.max(2, smallLine * 1.5f));
        mPaintSelected.setPathEffect(effect);
    }

    /**
     * Marks every cell edge that borders another area or the board edge, and builds one outline
     * per area. grids is the board in row-major order.
     */
    public void drawXuXian(List<JingDianShuDuGrid> grids, List<LevelDataBean.AreasBean> areas) {
        int n = mIntGongType;
        mIntAreaOfGrid = new int[n * n];
        Arrays.fill(mIntAreaOfGrid, -1);
        for (int k = 0; k < areas.size(); k++) {
            List<LevelDataBean.AreasBean.GridsBean> cells = areas.get(k).getGrids();
            if (cells == null) {
                continue;
            }
            for (LevelDataBean.AreasBean.GridsBean cell : cells) {
                mIntAreaOfGrid[cell.getR() * n + cell.getC()] = k;
            }
        }
        for (JingDianShuDuGrid grid : grids) {
            for (int side = 0; side < 4; side++) {
                line(grid, side).setShow(false);
            }
        }
        for (int i = 0; i < n * n; i++) {
            int area = mIntAreaOfGrid[i];
            if (area < 0) {
                continue;
            }
            int r = i / n;
            int c = i % n;
            JingDianShuDuGrid grid = grids.get(i);
            grid.getTopLine().setShow(r == 0 || mIntAreaOfGrid[i - n] != area);
            grid.getBottomLine().setShow(r == n - 1 || mIntAreaOfGrid[i + n] != area);
            grid.getLeftLine().setShow(c == 0 || mIntAreaOfGrid[i - 1] != area);
            grid.getRightLine().setShow(c == n - 1 || mIntAreaOfGrid[i + 1] != area);
        }

        mListAreaPath.clear();
        for (int k = 0; k < areas.size(); k++) {
            // Segments keyed by their fixed coordinate, so touching pieces merge into one dash run.
            Map<Integer, List<int[]>> horizontal = new TreeMap<>();
            Map<Integer, List<int[]>> vertical = new TreeMap<>();
            for (int i = 0; i < n * n; i++) {
                if (mIntAreaOfGrid[i] != k) {
                    continue;
                }
                addCellSegments(grids, i, horizontal, vertical);
            }
            Path path = new Path();
            addMerged(path, horizontal, true);
            addMerged(path, vertical, false);
            mListAreaPath.add(path);
        }
        mIntSelectedArea = -1;
        invalidate();
    }

    /**
     * Draws the outline of the area holding this cell in the stronger colour.
     */
    public void select(JingDianShuDuGrid grid) {
        if (mIntAreaOfGrid == null) {
            return;
        }
        mIntSelectedArea = mIntAreaOfGrid[grid.getmIntPositon()];
        invalidate();
    }

    public void clear() {
        mListAreaPath.clear();
        mIntAreaOfGrid = null;
        mIntSelectedArea = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int k = 0; k < mListAreaPath.size(); k++) {
            if (k != mIntSelectedArea) {
                canvas.drawPath(mListAreaPath.get(k), mPaintNormal);
            }
        }
        if (mIntSelectedArea >= 0 && mIntSelectedArea < mListAreaPath.size()) {
            canvas.drawPath(mListAreaPath.get(mIntSelectedArea), mPaintSelected);
        }
    }

    /**
     * Adds the inset pieces of the shown edges of cell i. Each piece ends short of a corner of
     * the outline, runs over the gap to the next cell where the edge goes straight on, and runs
     * a further inset where the outline turns inwards, so the pieces of one area join up.
     */
    private void addCellSegments(List<JingDianShuDuGrid> grids, int i,
                                 Map<Integer, List<int[]>> horizontal, Map<Integer, List<int[]>> vertical) {
        int n = mIntGongType;
        int r = i / n;
        int c = i % n;
        JingDianShuDuGrid grid = grids.get(i);
        int x0 = pos(c, mIntBoxWidth);
        int y0 = pos(r, mIntBoxHeight);
        int x1 = x0 + mIntGridSize;
        int y1 = y0 + mIntGridSize;
        // Sides: 0 top, 1 right, 2 bottom, 3 left.
        for (int side = 0; side < 4; side++) {
            if (!line(grid, side).isShow()) {
                continue;
            }
            if (side == 0 || side == 2) {
                int y = side == 0 ? y0 + mIntInset : y1 - mIntInset;
                int start = x0 - extend(grids, grid, 3, i - 1, side, gap(c, mIntBoxWidth));
                int end = x1 + extend(grids, grid, 1, i + 1, side, gap(c + 1, mIntBoxWidth));
                add(horizontal, y, start, end);
            } else {
                int x = side == 3 ? x0 + mIntInset : x1 - mIntInset;
                int start = y0 - extend(grids, grid, 0, i - n, side, gap(r, mIntBoxHeight));
                int end = y1 + extend(grids, grid, 2, i + n, side, gap(r + 1, mIntBoxHeight));
                add(vertical, x, start, end);
            }
        }
    }

    /**
     * How far an edge piece reaches past its cell at the end facing endSide.
     */
    private int extend(List<JingDianShuDuGrid> grids, JingDianShuDuGrid grid, int endSide, int neighbour,
                       int side, int gap) {
        if (line(grid, endSide).isShow()) {
            return -mIntInset;
        }
        return line(grids.get(neighbour), side).isShow() ? gap : gap + mIntInset;
    }

    private Line line(JingDianShuDuGrid grid, int side) {
        switch (side) {
            case 0:
                return grid.getTopLine();
            case 1:
                return grid.getRightLine();
            case 2:
                return grid.getBottomLine();
            default:
                return grid.getLeftLine();
        }
    }

    /**
     * Offset of cell row or column i, as SssdActivity places the area totals.
     */
    private int pos(int i, int box) {
        return mIntBoldLine + (mIntGridSize + mIntSmallLine) * i + (mIntBoldLine - mIntSmallLine) * (i / box);
    }

    /**
     * Width of the line before cell row or column i.
     */
    private int gap(int i, int box) {
        return i % box == 0 ? mIntBoldLine : mIntSmallLine;
    }

    private void add(Map<Integer, List<int[]>> map, int key, int start, int end) {
        List<int[]> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(new int[]{start, end});
    }

    private void addMerged(Path path, Map<Integer, List<int[]>> map, boolean horizontal) {
        for (Map.Entry<Integer, List<int[]>> entry : map.entrySet()) {
            List<int[]> list = entry.getValue();
            Collections.sort(list, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return Integer.compare(a[0], b[0]);
                }
            });
            int k = entry.getKey();
            int start = list.get(0)[0];
            int end = list.get(0)[1];
            for (int j = 1; j <= list.size(); j++) {
                if (j < list.size() && list.get(j)[0] <= end) {
                    end = Math.max(end, list.get(j)[1]);
                    continue;
                }
                if (horizontal) {
                    path.moveTo(start, k);
                    path.lineTo(end, k);
                } else {
                    path.moveTo(k, start);
                    path.lineTo(k, end);
                }
                if (j < list.size()) {
                    start = list.get(j)[0];
                    end = list.get(j)[1];
                }
            }
        }
    }
}
