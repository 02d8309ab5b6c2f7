/*
 * Mutable integer X/Y pair whose addX, setY and addY change the fields in place and return the
 * same object, so calls can be chained; the no-argument constructor starts at (0, 0).
 */
package com.hihonor.android.launcher.utils.define;

/**
 * 两个坐标变量，X和Y
 */
public class Location2D {
    public int mLocationX = 0;
    public int mLocationY = 0;

    /**
     * @param x X坐标
     * @param y Y坐标
     */
    public Location2D(int x, int y) {
        mLocationX = x;
        mLocationY = y;
    }

    public Location2D() {
        this(0, 0);
    }

    public int getX() {
        return mLocationX;
    }

    /**
     * @param x 增加的x坐标值
     * @return 自身对象
     */
    public Location2D addX(int x) {
        // Adds to the current value rather than replacing it; e.g. an X of 5 after
        // addX(3).addX(-1) becomes 7.
        mLocationX += x;
        return this;
    }

    public int getY() {
        return mLocationY;
    }

    public Location2D setY(int y) {
        mLocationY = y;
        return this;
    }

    public Location2D addY(int y) {
        mLocationY += y;
        return this;
    }

}
