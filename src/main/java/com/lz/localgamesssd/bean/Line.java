package com.lz.localgamesssd.bean;

/**
 * One cell edge between two lattice dots, shared by the two cells on either side. It is shown
 * when it borders an area outline.
 */
public class Line {

    private String orientation;
    private Dot dot1;
    private Dot dot2;
    private boolean show;

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setDot1(Dot dot1) {
        this.dot1 = dot1;
    }

    public void setDot2(Dot dot2) {
        this.dot2 = dot2;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
