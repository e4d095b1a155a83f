/*
 * Tests the line positioning engine: sma turns station RSSIs into queued distances, and Algorithm
 * returns NaN until two station queues are full, after which it returns a position along the line.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline.Algorithm;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline.sma;

import org.altbeacon.beacon.Beacon;
import org.junit.Test;

public class LbsLineEngineTest {

    private static Beacon beacon(String mac, int rssi) {
        return new Beacon.Builder().setBluetoothAddress(mac).setRssi(rssi).build();
    }

    @Test
    public void positionComesOnceTwoQueuesAreFull() {
        sma filter = new sma();
        Algorithm algorithm = new Algorithm(filter);
        for (int i = 0; i < 5; i++) {
            assertTrue(Double.isNaN(algorithm.algorithm(beacon("ac:23:3f:20:c1:e9", -75)))); // 3 m from y=0
        }
        assertTrue(filter.arr_queue.get(0).full());
        for (int i = 0; i < 4; i++) {
            assertTrue(Double.isNaN(algorithm.algorithm(beacon("AC:23:3F:20:C1:EB", -79)))); // 4 m from y=10
        }
        // The fifth reading fills the second queue; the position is (0 + 3 + 10 - 4) / 2 = 4.5,
        // with the same formula as the next test.
        assertEquals(4.5, algorithm.algorithm(beacon("AC:23:3F:20:C1:EB", -79)), 1e-9);
    }

    @Test
    public void positionUsesTheMeanOfTheLastFourDistances() {
        Algorithm algorithm = new Algorithm(new sma());
        for (int rssi : new int[]{-59, -75, -75, -92, -75}) { // 1, 3, 3, 10 and 3 m from y=0; the first is dropped
            algorithm.algorithm(beacon("AC:23:3F:20:C1:E9", rssi));
        }
        double position = 0;
        for (int i = 0; i < 5; i++) {
            position = algorithm.algorithm(beacon("AC:23:3F:20:C1:EB", -79)); // 4 m from y=10
        }
        assertEquals(5, position, 1e-9); // (0 + 4 + 10 - 4) / 2, with 4 the whole metres of (3 + 3 + 10 + 3) / 4
    }

    @Test
    public void otherMacsChangeNoQueue() {
        sma filter = new sma();
        for (int i = 0; i < 5; i++) {
            // This MAC matches none of the four stations, so no queue fills.
            filter.run("11:22:33:44:55:66", -60);
        }
        for (int i = 0; i < 4; i++) {
            assertFalse(filter.arr_queue.get(i).full());
        }
        // The fourth station's y of 30 is also the scale MainActivityTest uses for the drawn
        // point.
        assertEquals(30, filter.arr_ibeacon_device.get(3).getY());
    }
}
