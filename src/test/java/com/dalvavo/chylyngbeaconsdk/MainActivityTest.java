package com.dalvavo.chylyngbeaconsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private void range(String region, Beacon... beacons) {
        for (RangeNotifier n : BeaconManager.getInstanceForApplication(activity).getRangingNotifiers()) {
            n.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region(region, null, null, null));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iBeaconListShowsOneRowPerMac() {
        range("dalvavo_all_matchuuid_ibeacon",
                new Beacon.Builder().setId1("fda50693-a4e2-4fb1-afcf-c6eb07647825").setId2("10035").setId3("56497")
                        .setBluetoothAddress("AA:BB:CC:00:00:01").setRssi(-60).build());
        ListView list = activity.findViewById(R.id.myListview);
        assertEquals(1, list.getAdapter().getCount());
    }
}
