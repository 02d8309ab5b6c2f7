/*
 * Holds a page index and x and y values, set in the constructor and read through getters.
 */
package com.hihonor.android.launcher;

public class Position {
    public int mPage;
    public int mX;
    public int mY;

    public Position(int page, int x, int y) {
        this.mPage = page;
        this.mX = x;
        this.mY = y;
    }

    public int getPage() {
        return mPage;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
