/*
 * Board snapshot: the cage list plus one GridData per cell. areas has a setter but no getter,
 * while gridlist has both.
 */
package com.lz.localgamesssd.bean;

import java.util.List;

/**
 * 存档/撤销用的棋盘快照，gridlist 与格子同为行优先顺序
 */
public class ResumeLevelBean {
    private List<LevelDataBean.AreasBean> areas;
    /**
     * Index i is row i / n, column i % n on an n-wide board; e.g. index 10 on a 9-wide board is
     * row 1, column 1.
     */
    private List<GridData> gridlist;

    public void setAreas(List<LevelDataBean.AreasBean> areas) {
        this.areas = areas;
    }

    public List<GridData> getGridlist() {
        return gridlist;
    }

    public void setGridlist(List<GridData> gridlist) {
        this.gridlist = gridlist;
    }

    /**
     * One cell's state: an int status code, the entered text, a selection flag and the visible
     * note digits.
     */
    public static class GridData {
        private int status;
        private String text;
        private boolean selected;
        private List<Integer> biJiShowList;   //显示的笔记数字

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<Integer> getBiJiShowList() {
            return biJiShowList;
        }

        public void setBiJiShowList(List<Integer> biJiShowList) {
            this.biJiShowList = biJiShowList;
        }
    }
}
