/*
 * Holds a board as parsed data: grids is a list of rows of cells, and areas lists each dashed cage
 * with its total and the r and c values of its cells. The two nested classes both named GridsBean
 * are distinct types: LevelDataBean.GridsBean is a cell with show, num and gong, while
 * AreasBean.GridsBean holds only r and c.
 */
package com.lz.localgamesssd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 棋盘数据：grids 为 n 行 n 列的格子，areas 为虚线框区域
 */
public class LevelDataBean implements Serializable {
    private List<List<GridsBean>> grids;
    private List<AreasBean> areas;

    public List<List<GridsBean>> getGrids() {
        return grids;
    }

    public List<AreasBean> getAreas() {
        return areas;
    }

    public static class GridsBean implements Serializable {
        private int show;   //1 = 默认显示
        private int num;    //答案
        private int gong;   //所在宫

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getNum() {
            return num;
        }

        public int getGong() {
            return gong;
        }
    }

    public static class AreasBean implements Serializable {
        /**
         * The sum that the cage's cells listed in grids must add up to.
         */
        private int total;
        private List<GridsBean> grids;

        public int getTotal() {
            return total;
        }

        public List<GridsBean> getGrids() {
            return grids;
        }

        public static class GridsBean implements Serializable {
            private int r;
            private int c;

            public int getR() {
                return r;
            }

            public int getC() {
                return c;
            }
        }
    }
}
