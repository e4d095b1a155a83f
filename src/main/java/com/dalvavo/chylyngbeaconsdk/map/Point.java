/*
 * Stores one unchanging pixel position for the point view; every point reports the same radius of
 * 10 from the shared constant.
 */
package com.dalvavo.chylyngbeaconsdk.map;

/**
 * 定位點：PointImageView 上的像素座標，以固定半徑畫出圓點
 */
public class Point {
    private static final int RADIUS = 10;

    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRadius() {
        return RADIUS;
    }
}
