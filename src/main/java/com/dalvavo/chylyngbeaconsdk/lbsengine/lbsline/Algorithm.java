/*
 * Estimates a position along the y axis from beacon readings. Each sighting goes first to the sma
 * filter. Then every pair among the first four entries whose queues are full yields a twopoint
 * estimate from their queue results, and the estimates are averaged. Device i is always paired
 * with queue i, so arr_ibeacon_device and arr_queue must stay in the same order.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline;

import org.altbeacon.beacon.Beacon;

public class Algorithm {
    int x=0;
    int y=0;
    sma smaFilter;

    public Algorithm(sma sma){
        smaFilter = sma;
    }
    public int getX(){
        return x;
    }
    public int getY(){
        return y;
    }

    /**
     * Only the first four entries of arr_queue are used. If no two are full, pairs stays 0 and the
     * 0/0 result is NaN.
     */
    public double algorithm(Beacon proximityBeacon){
        smaFilter.run(proximityBeacon.getBluetoothAddress(),proximityBeacon.getRssi());
        double sumDistance = 0;
        int pairs=0;
        for (int i=0;i<4;i++){
            if (smaFilter.arr_queue.get(i).full()){
                for (int j=i+1;j<4;j++){
                    if (smaFilter.arr_queue.get(j).full()) {
                        sumDistance+=twopoint(smaFilter.arr_ibeacon_device.get(i),smaFilter.arr_ibeacon_device.get(j),smaFilter.arr_queue.get(i).getResult(),
                                smaFilter.arr_queue.get(j).getResult());
                        pairs++;
                    }
                }
            }

        }
        return sumDistance/pairs;

    }
    /**
     * Places one candidate point per device, offset by that device's distance, and returns their
     * midpoint. With y1=0 and y2=10: distances 3 and 4 fit in the gap, so each point moves toward
     * the other, giving 3 and 6, and the result is 4.5. Distances 6 and 8 exceed the gap, so both
     * points move past device 1, giving -6 and 2, and the result is -2.
     */
    public double twopoint(IbeaconDevice ibeaconDevice1, IbeaconDevice ibeaconDevice2,double d1,double d2) {
        double p1,p2;

        if (d1 + d2 > Math.abs((double) ibeaconDevice1.getY() - (double) ibeaconDevice2.getY())) {
            if (ibeaconDevice1.getY() <= ibeaconDevice2.getY()) {
                p1 = ibeaconDevice1.getY() - d1;
                p2 = ibeaconDevice2.getY() - d2;
            } else {
                p1 = ibeaconDevice1.getY() + d1;
                p2 = ibeaconDevice2.getY() + d2;
            }
        } else {
            if (ibeaconDevice1.getY() <= ibeaconDevice2.getY()) {
                p1 = ibeaconDevice1.getY() + d1;
                p2 = ibeaconDevice2.getY() - d2;
            } else {
                p1 = ibeaconDevice1.getY() - d1;
                p2 = ibeaconDevice2.getY() + d2;
            }
        }
        return (p1 + p2) / 2;
    }



}
