/*
 * Holds one circle for triangle-centroid positioning: a beacon's x and y with its distance r as
 * radius, set once at construction and only read afterward.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trianglecentroid;

/**
 * 圓：信標座標 (x, y) 與至用戶設備的距離 r
 */
public class Round {
    private double x;
    private double y;
    private double r;

    public Round(double x, double y, double r) {
        this.x = x;
        this.y = y;
        this.r = r;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getR() {
        return r;
    }
}
