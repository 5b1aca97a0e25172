package com.lz.localgamesssd.bean;

/**
 * A corner of the cell lattice. For n cells across, id = row * (n + 1) + column.
 */
public class Dot {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
