/*
 * Checks the plane positioning math: trilateration of three circles, RSSI-to-distance conversion,
 * the triangle centroid of circle intersections, and that Kalman keeps state between calls. It
 * runs under Robolectric because the AltBeacon distance call needs an application context.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline.Kalman;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.Coordinate;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trianglecentroid.Round;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trianglecentroid.TriangleCentroid;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trilateration.Trilateration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    @Test
    public void trilaterationFindsThePointOfThreeCircles() {
        // All three circles pass through (3, 4): 3²+4² = 25, 7²+4² = 65 and 3²+6² = 45.
        double[] point = Trilateration.doTrilateration(0, 0, 5, 10, 0, Math.sqrt(65), 0, 10, Math.sqrt(45));
        assertEquals(3, point[0], 1e-9);
        assertEquals(4, point[1], 1e-9);
        Coordinate coordinate = Trilateration.doTrilateration_toGetCoordinate(0, 0, 5, 10, 0, Math.sqrt(65), 0, 10, Math.sqrt(45));
        assertEquals(3, coordinate.getX(), 1e-9);
        assertEquals(4, coordinate.getY(), 1e-9);
    }

    @Test
    public void rssiBecomesDistance() {
        assertEquals(10, Trilateration.caculateDistUsingTrilaterationAPI(-37, -70), 1e-9);
        // When the measured RSSI equals the reference, the distance is 1.
        assertEquals(1, Trilateration.caculateDistUsingTrilaterationAPI(-59, -59), 1e-9);
        double oneMeter = Trilateration.caculateDistUsingAltbeaconAPI(RuntimeEnvironment.getApplication(), -59, -59);
        double farther = Trilateration.caculateDistUsingAltbeaconAPI(RuntimeEnvironment.getApplication(), -59, -80);
        // The AltBeacon model is checked loosely: near 1 at the reference RSSI, and more than
        // twice as far at 21 dB weaker.
        assertEquals(1, oneMeter, 0.2);
        assertTrue(farther > 2 * oneMeter);
    }

    @Test
    public void triangleCentroidAveragesTheInnerIntersections() {
        // The intersections of each pair that lie inside the third circle are (1, √3), (√3, 1) and
        // (0, 0); their mean is (1 + √3) / 3 on each axis.
        Coordinate c = TriangleCentroid.doTriangleCentroid(new Round(0, 0, 2), new Round(2, 0, 2), new Round(0, 2, 2));
        assertEquals((1 + Math.sqrt(3)) / 3, c.getX(), 1e-9);
        assertEquals((1 + Math.sqrt(3)) / 3, c.getY(), 1e-9);
    }

    @Test
    public void triangleCentroidOfCirclesThroughOnePointIsThatPoint() {
        // Both points (±√3.75, 0.5) lie on all three circles and the result is the one with
        // positive x; the second set of circles meets only at (0, 4): 16, 9 and 9 + 16 = 25.
        Coordinate c = TriangleCentroid.doTriangleCentroid(new Round(0, 0, 2), new Round(0, 1, 2), new Round(0, 4, 4));
        assertEquals(Math.sqrt(3.75), c.getX(), 1e-9);
        assertEquals(0.5, c.getY(), 1e-9);
        c = TriangleCentroid.doTriangleCentroid(new Round(0, 0, 4), new Round(0, 1, 3), new Round(3, 0, 5));
        assertEquals(0, c.getX(), 1e-9);
        assertEquals(4, c.getY(), 1e-9);
    }

    @Test
    public void triangleCentroidIsNullWhenCirclesDoNotMeet() {
        // The first three circles are too far apart to meet; in the second set, the circle at (1,
        // 0) lies inside the one of radius 10, so that pair has no intersection.
        assertNull(TriangleCentroid.doTriangleCentroid(new Round(0, 0, 1), new Round(10, 0, 1), new Round(0, 10, 1)));
        assertNull(TriangleCentroid.doTriangleCentroid(new Round(0, 0, 10), new Round(1, 0, 1), new Round(0, 5, 5)));
        // Each pair meets, but neither point of the first pair, (4,3) and (4,-3), lies in the third circle.
        assertNull(TriangleCentroid.doTriangleCentroid(new Round(0, 0, 5), new Round(8, 0, 5), new Round(4, 10, 6)));
    }

    @Test
    public void kalmanKeepsItsEstimateBetweenCalls() {
        Kalman kalman = new Kalman(0, 10);
        // The first call moves the estimate from 0 toward 70, and the second call starts from that
        // 60.
        assertEquals(60, kalman.KalmanFilter(70), 1e-9);
        assertEquals(60 + 10.0 / 3, kalman.KalmanFilter(70), 1e-9);
    }
}
