/*
 * Turns beacon signal readings into distances, and three center-distance pairs into a planar
 * position. Both solvers subtract circle 3's equation from those of circles 1 and 2, leaving two
 * linear equations a·x + b·y = c that they solve by Cramer's rule. The solvers differ only in
 * returning an array or a Coordinate. The two distance helpers work independently of the solvers.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trilateration;

import android.content.Context;

import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.Coordinate;

import org.altbeacon.beacon.distance.DistanceCalculator;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;

public class Trilateration {

    /**
     * @param x1 第一个点的经度
     * @param y1 第一个点的纬度
     * @param r1 第一个点到待求点的距离
     * @param x2 第二个点的经度
     * @param y2 第二个点的纬度
     * @param r2 第二个点到待求点的距离
     * @param x3 第三个点的经度
     * @param y3 第三个点的纬度
     * @param r3 第三个点到待求点的距离
     * @return 待求点的经度，纬度
     */
    public static double[] doTrilateration(double x1, double y1, double r1, double x2, double y2, double r2,
                                                                    double x3, double y3, double r3) {

        double[] result = new double[2];



        result[0] = 0.0;//经度
        result[1] = 0.0;//纬度
        double a1 = (x1 - x3) * 2;
        double b1 = (y1 - y3) * 2;
        double c1 = Math.pow(x1, 2) - Math.pow(x3, 2) + Math.pow(y1, 2) - Math.pow(y3, 2) + Math.pow(r3, 2) - Math.pow
                (r1, 2);
        double a2 = (x2 - x3) * 2;
        double b2 = (y2 - y3) * 2;
        double c2 = Math.pow(x2, 2) - Math.pow(x3, 2) + Math.pow(y2, 2) - Math.pow(y3, 2) + Math.pow(r3, 2) - Math.pow
                (r2, 2);
        // The determinant b2·a1 − b1·a2 is zero when the three centers are collinear, and double
        // division then yields infinity or NaN rather than an exception. Example: centers (0,0),
        // (4,0), (0,4) with squared radii 2, 10, 10 give a1=0, b1=−8, c1=−8, a2=8, b2=−8, c2=0,
        // determinant 64 and result (1,1).
        result[0] = (c1 * b2 - b1 * c2) / (b2 * a1 - b1 * a2);

        result[1] = (a1 * c2 - c1 * a2) / (b2 * a1 - b1 * a2);

        return result;
    }

    /**
     * @param x1 第一个点的经度
     * @param y1 第一个点的纬度
     * @param r1 第一个点到待求点的距离
     * @param x2 第二个点的经度
     * @param y2 第二个点的纬度
     * @param r2 第二个点到待求点的距离
     * @param x3 第三个点的经度
     * @param y3 第三个点的纬度
     * @param r3 第三个点到待求点的距离
     * @return 待求点的经度，纬度
     */
    public static Coordinate doTrilateration_toGetCoordinate(double x1, double y1, double r1, double x2, double y2,
                                                                    double r2,
                                                                    double x3, double y3, double r3) {
        Coordinate coordinate = new Coordinate();
        double[] result = new double[2];
        result[0] = 0.0;//经度
        result[1] = 0.0;//纬度
        double a1 = 2 * (x1 - x3);
        double b1 = 2 * (y1 - y3);
        double c1 = Math.pow(x1, 2) - Math.pow(x3, 2) + Math.pow(y1, 2) - Math.pow(y3, 2) + Math.pow(r3, 2) - Math.pow
                (r1, 2);
        double a2 = 2 * (x2 - x3);
        double b2 = 2 * (y2 - y3);
        double c2 = Math.pow(x2, 2) - Math.pow(x3, 2) + Math.pow(y2, 2) - Math.pow(y3, 2) + Math.pow(r3, 2) - Math.pow
                (r2, 2);
        // Same system as doTrilateration; the array is only scratch space before its values are
        // copied into the Coordinate.
        result[0] = (c1 * b2 - b1 * c2) / (b2 * a1 - b1 * a2);

        result[1] = (a1 * c2 - c1 * a2) / (b2 * a1 - b1 * a2);
        coordinate.setX(result[0]);
        coordinate.setY(result[1]);
        return coordinate;
    }

    public static double caculateDistUsingAltbeaconAPI(Context context,int txPower,int rssi) {

        // A new calculator is built on every call, and any exception it throws leaves the returned
        // distance at 0.0.
        DistanceCalculator mCalculator = new ModelSpecificDistanceCalculator(context, null);

        double distance = 0.0;

        try {

            distance = mCalculator.calculateDistance(txPower, rssi);
        } catch (Exception e) {

            System.out.println(e.getStackTrace());
        }
        return distance;

    }

    /**
     * Inverts a log-distance model in which abs makes −59 and 59 equivalent; rssi −59 with
     * rssi_fix −26 gives exponent 33/33 = 1, so the distance is 10.
     */
    public static double caculateDistUsingTrilaterationAPI(int rssi_fix,int rssi){
        double distance = 0.0;
        try{
            // 距离 = 10 ^ ((|rssi| + rssi_fix) / 33)
            distance = Math.pow(10,((double)Math.abs(rssi)+(double)rssi_fix)/33);

        }catch (Exception e){
            System.out.println(e.getStackTrace());
        }

        return distance;
    }

}
