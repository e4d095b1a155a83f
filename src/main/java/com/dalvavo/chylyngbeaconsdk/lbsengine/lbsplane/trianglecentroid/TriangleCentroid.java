/*
 * Estimates a position from three circles, each given by a center and radius read through a
 * Round's getX, getY and getR. jd intersects one pair of circles by subtracting their equations to
 * get a line and solving that line against the first circle. doTriangleCentroid calls jd for each
 * of the three pairs, filters each pair's points by the remaining circle, and averages the three
 * kept points. Both methods are static and keep no state, and each yields null when the geometry
 * gives no usable point.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trianglecentroid;

import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.Coordinate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 三角质心算法实现
 * 需要3个信标坐标及至用户设备的距离，从而计算出用户在定位步骤中的坐标
 */
public class TriangleCentroid {

    /**
     * Each pair of circles is intersected, and the intersection lying inside or on the third
     * circle is kept; the result is the mean of those three points. Returns null when any pair
     * yields no intersection list, or none of a pair's intersections lies inside the third circle.
     */
    public static Coordinate doTriangleCentroid(Round r1, Round r2, Round r3) {
        Coordinate result = new Coordinate();
        // One chosen intersection per pair: A from circles 1 and 2, B from circles 1 and 3, C from
        // circles 2 and 3.
        Coordinate apointA = null, apointB = null, apointC = null;
        List<Coordinate> abeaconPoints = jd(r1.getX(), r1.getY(), r1.getR(), r2.getX(), r2.getY(), r2.getR());
        if (abeaconPoints == null || abeaconPoints.isEmpty()) {
            return null;
        } else {
            Iterator<Coordinate> it = abeaconPoints.iterator();
            while (it.hasNext()) {
                Coordinate point = it.next();
                // Keeps the first point within circle 3, compared on squared distance, then swaps
                // in any later point that is also within it but farther from its center, so of two
                // qualifying intersections the one nearer its rim wins.
                if (apointA == null && Math.pow(point.getX() - r3.getX(), 2) + Math.pow(point.getY() - r3.getY(), 2) <= Math.pow(r3.getR(), 2)) {
                    apointA = point;
                } else if (apointA != null && Math.pow(point.getX() - r3.getX(), 2) + Math.pow(point.getY() - r3.getY(), 2) <= Math.pow(r3.getR(), 2) && Math.sqrt(Math.pow(point.getX() - r3.getX(), 2) + Math.pow(point.getY() - r3.getY(), 2)) > Math.sqrt(Math.pow(apointA.getX() - r3.getX(), 2) + Math.pow(apointA.getY() - r3.getY(), 2))) {
                    apointA = point;
                }
            }
        }
        // Same filter, with circle 2 judging the intersections of circles 1 and 3.
        abeaconPoints = jd(r1.getX(), r1.getY(), r1.getR(), r3.getX(), r3.getY(), r3.getR());
        if (abeaconPoints == null || abeaconPoints.isEmpty()) {
            return null;
        } else {
            Iterator<Coordinate> it = abeaconPoints.iterator();
            while (it.hasNext()) {
                Coordinate point = it.next();
                if (apointB == null && Math.pow(point.getX() - r2.getX(), 2) + Math.pow(point.getY() - r2.getY(), 2) <= Math.pow(r2.getR(), 2)) {
                    apointB = point;
                } else if (apointB != null && Math.pow(point.getX() - r2.getX(), 2) + Math.pow(point.getY() - r2.getY(), 2) <= Math.pow(r2.getR(), 2) && Math.sqrt(Math.pow(point.getX() - r2.getX(), 2) + Math.pow(point.getY() - r2.getY(), 2)) > Math.sqrt(Math.pow(apointB.getX() - r2.getX(), 2) + Math.pow(apointB.getY() - r2.getY(), 2))) {
                    apointB = point;
                }
            }
        }
        // Same filter again, with circle 1 judging the intersections of circles 2 and 3.
        abeaconPoints = jd(r2.getX(), r2.getY(), r2.getR(), r3.getX(), r3.getY(), r3.getR());
        if (abeaconPoints == null || abeaconPoints.isEmpty()) {
            return null;
        } else {
            Iterator<Coordinate> it = abeaconPoints.iterator();
            while (it.hasNext()) {
                Coordinate point = it.next();
                if (apointC == null && Math.pow(point.getX() - r1.getX(), 2) + Math.pow(point.getY() - r1.getY(), 2) <= Math.pow(r1.getR(), 2)) {
                    apointC = point;
                } else if (apointC != null && Math.pow(point.getX() - r1.getX(), 2) + Math.pow(point.getY() - r1.getY(), 2) <= Math.pow(r1.getR(), 2) && Math.sqrt(Math.pow(point.getX() - r1.getX(), 2) + Math.pow(point.getY() - r1.getY(), 2)) > Math.sqrt(Math.pow(apointC.getX() - r1.getX(), 2) + Math.pow(apointC.getY() - r1.getY(), 2))) {
                    apointC = point;
                }
            }
        }
        if (apointA == null || apointB == null || apointC == null) {
            return null;
        }
        // Example: A(0,0), B(3,0) and C(0,3) give (1,1), the centroid of the triangle they form.
        result.setX((apointA.getX() + apointB.getX() + apointC.getX()) / 3);
        result.setY((apointA.getY() + apointB.getY() + apointC.getY()) / 3);
        return result;
    }

    /**
     * Returns null when the circles are apart, nested or identical, a one-point list when they
     * touch exactly (d equal to r0+r1 or |r0−r1| in double arithmetic), and otherwise two points.
     */
    public static List<Coordinate> jd(double x0, double y0, double r0, double x1, double y1, double r1) {
        double dx, dy, d;

        dx = x0 - x1;
        dy = y0 - y1;

        d = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

        // Check for solvability.
        List<Coordinate> c = new ArrayList<Coordinate>();
        if (d > (r0 + r1)) {
            // no solution. circles do not intersect.
            return null;
        }
        if (d < Math.abs(r0 - r1)) {
            // no solution. one circle is contained in the other
            return null;
        }

        /*
         * Determine the absolute intersection points.
         */

        if (x0 == x1 && y0 == y1) {
            // Reached only by identical circles, since concentric ones with different radii
            // already failed the containment check; they share every point, so no finite list is
            // returned.
            return null;
        } else if (y0 == y1 && x0 != x1) {
            // With equal y values the subtraction cancels y, leaving the vertical line x =
            // (r0²−r1²−x0²+x1²)/(2x1−2x0); centers (0,0) and (6,0), both of radius 5, give x =
            // 36/12 = 3.
            double intersectionX1 = (r0 * r0 - r1 * r1 - (x0 * x0 - x1 * x1)) / (2 * x1 - 2 * x0);
            // When touching, the single point lies on the center line, so its y is y0; this branch
            // skips the inner return and reaches the final return with one point.
            if (d == Math.abs(r0 - r1) || d == r0 + r1) {
                Coordinate c1 = new Coordinate();
                c1.setX(intersectionX1);
                c1.setY(y0);
                c.add(c1);
            } else {
                // Half-chord height from circle 0: sqrt(25−9) = 4 in that example, giving (3,4)
                // and (3,−4).
                double y = Math.sqrt(r0 * r0 - (intersectionX1 - x0) * (intersectionX1 - x0));
                Coordinate c1 = new Coordinate();
                c1.setX(intersectionX1);
                c1.setY(y0 + y);

                c.add(c1);

                Coordinate c2 = new Coordinate();
                c2.setX(intersectionX1);
                c2.setY(y0 - y);
                c.add(c2);
                return c;
            }
        } else if (y0 != y1) {

            // Subtracting the equations gives the radical line y = l·x + m; substituting it into
            // circle 0 yields a·x² + b·x + cc = 0, and each root's y is read back from the line.
            double l = (2 * x0 - 2 * x1) / (2 * y1 - 2 * y0);
            double m = (r0 * r0 - r1 * r1 - (x0 * x0 - x1 * x1) - (y0 * y0 - y1 * y1)) / (2 * y1 - 2 * y0);
            double a = (1 + l * l);
            double b = 2 * (m - y0) * (l) - 2 * (x0);
            double cc = (m - y0) * (m - y0) - r0 * r0 + x0 * x0;
            double delta = b * b - 4 * a * cc;
            // When touching, the double root −b/(2a) is used and delta is not consulted.
            if (d == Math.abs(r0 - r1) || d == r0 + r1) {
                Coordinate c1 = new Coordinate();
                c1.setX(-b / (2 * a));
                c1.setY(c1.getX() * l + m);
                c.add(c1);

            } else {
                Coordinate c1 = new Coordinate();
                c1.setX((-b + Math.sqrt(delta)) / (2 * a));
                c1.setY(c1.getX() * l + m);
                c.add(c1);

                Coordinate c2 = new Coordinate();
                c2.setX((-b - Math.sqrt(delta)) / (2 * a));
                c2.setY(c2.getX() * l + m);
                c.add(c2);
                return c;
            }
        }
        return c;
    }
}
