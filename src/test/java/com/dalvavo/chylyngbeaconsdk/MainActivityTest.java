/*
 * Drives MainActivity end to end under Robolectric. Each test starts a fresh activity, switches
 * screens through the options menu and feeds beacons by calling the RangeNotifier and
 * NonBeaconLeScanCallback that the activity registered with the shared BeaconManager, so no real
 * scanning takes place. After each feed the main looper is idled, so fragment transactions and
 * in-package broadcasts are delivered before the screens are checked. Assertions read text, list
 * rows, backgrounds and the private point of PointImageView.
 */
package com.dalvavo.chylyngbeaconsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dalvavo.chylyngbeaconsdk.map.Point;
import com.dalvavo.chylyngbeaconsdk.map.PointImageView;
import com.dalvavo.chylyngbeaconsdk.ui.ibeaconlist.iBeaconListFragment;
import com.dalvavo.chylyngbeaconsdk.ui.lbsline.LbsLineFragment;
import com.dalvavo.chylyngbeaconsdk.ui.range.RangeFragment;
import com.dalvavo.chylyngbeaconsdk.ui.sensorlist.SensorFragment;
import com.dalvavo.chylyngbeaconsdk.ui.taglist.TagListFragment;
import com.dalvavo.chylyngbeaconsdk.ui.xyposition.XYpositionFragment;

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

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Starts the app as it runs and hands beacons to what MainActivity registered with its BeaconManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tests use this id as the region MainActivity treats as UUID-matched; any other id, such
     * as ALL_REGION, takes the sensor branch.
     */
    private static final String UUID_REGION = "dalvavo_all_matchuuid_ibeacon";
    /**
     * Serves both as the first identifier of every iBeacon built here and as a region id outside
     * the UUID-matched one.
     */
    private static final String ALL_REGION = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs create, start and resume, so the notifier and the scan callback are
        // registered before any test feeds beacons.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Runs onDestroy, which removes this activity's registrations from the shared
        // BeaconManager so they do not outlive the test.
        controller.destroy();
    }

    private void show(int screen) {
        // The item id is the SCREENS index: 0 iBeacon list, 1 tags, 2 sensors, 3 range, 4 XY, 5
        // line.
        shadowOf(activity).clickMenuItem(screen);
        idle();
    }

    private static void idle() {
        // Fragment commits and broadcast deliveries wait on the main looper; without idling,
        // assertions would still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void range(String region, Beacon... beacons) {
        // The Region carries only the id, which is all that MainActivity's dispatch reads.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(activity).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region(region, null, null, null));
        }
        idle();
    }

    private static Beacon iBeacon(String mac, String major, String minor, int rssi) {
        return new Beacon.Builder().setId1(ALL_REGION).setId2(major).setId3(minor)
                .setBluetoothAddress(mac).setBluetoothName("beacon").setRssi(rssi).build();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int index) {
        ListView list = activity.findViewById(R.id.myListview);
        // Builds a fresh row view from the adapter instead of reading what the ListView laid out.
        return list.getAdapter().getView(index, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int rows() {
        return ((ListView) activity.findViewById(R.id.myListview)).getAdapter().getCount();
    }

    @Test
    public void iBeaconListShowsOneRowPerMac() {
        // The second cycle repeats the first MAC in lower case with a new RSSI; the list keeps two
        // rows and the first row shows -55, so the row is updated, not added.
        range(UUID_REGION, iBeacon("AA:BB:CC:00:00:01", "10035", "56497", -60),
                iBeacon("AA:BB:CC:00:00:02", "10036", "56499", -70));
        range(UUID_REGION, iBeacon("aa:bb:cc:00:00:01", "10035", "56497", -55));

        assertEquals(2, rows());
        View first = row(0);
        assertEquals("(Rssi: -55)", text(first, R.id.device_rssi));
        assertEquals("uuid: " + ALL_REGION, text(first, R.id.device_uuid));
        assertEquals("Major： 10035", text(first, R.id.textView_Major));
        assertEquals("Minor： 56499", text(row(1), R.id.textView_Minor));
    }

    @Test
    public void recreatingTheActivityKeepsOneParserPerLayout() {
        // A second onCreate must not grow the shared parser list.
        int parsers = BeaconManager.getInstanceForApplication(activity).getBeaconParsers().size();
        controller.recreate();
        activity = controller.get();
        assertEquals(parsers, BeaconManager.getInstanceForApplication(activity).getBeaconParsers().size());
    }

    @Test
    public void screensKeepOneReceiverWhenTheirViewReturnsFromTheBackStack() {
        // Screen 2 is left out because the sensor screen is the one pushed on top; popping the
        // back stack rebuilds the covered screen's view, after which exactly one receiver per
        // action must remain.
        int[] screens = {0, 1, 3, 4, 5};
        String[] actions = {iBeaconListFragment.broadcast_ACTION, TagListFragment.broadcast_ACTION,
                RangeFragment.broadcast_ACTION, XYpositionFragment.broadcast_ACTION, LbsLineFragment.broadcast_ACTION};
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (int i = 0; i < screens.length; i++) {
            show(screens[i]);
            fragments.beginTransaction().replace(android.R.id.content, new SensorFragment()).addToBackStack(null).commit();
            idle();
            fragments.popBackStack();
            idle();
            assertEquals(actions[i], 1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(actions[i])).size());
        }
    }

    @Test
    public void rangeShowsPlaceAfterSameStrongestBeaconForThreeCycles() {
        show(3);
        Beacon areaA = iBeacon("AA:BB:CC:00:00:01", "10035", "56497", -60);
        Beacon weak = iBeacon("AA:BB:CC:00:00:03", "10036", "56499", -90);
        // Two cycles give a streak of 2, below the switch count, so no place text is shown yet.
        range(UUID_REGION, areaA, weak);
        range(UUID_REGION, areaA, weak);
        assertEquals("", text(R.id.textView_info));

        range(UUID_REGION, areaA, weak);
        assertTrue(text(R.id.textView_info).startsWith("您所在位置:A區-Tag標籤旁  (RSSI: -60)"));
        assertEquals(R.drawable.range_icon1, shadowOf(activity.findViewById(R.id.textView_areaA).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.range_icon0, shadowOf(activity.findViewById(R.id.textView_areaB).getBackground()).getCreatedFromResId());

        // The unknown beacon is stronger and starts a new streak; area A stays shown for two
        // cycles, and the third shows the no-location text with the unknown beacon's RSSI.
        Beacon unknown = iBeacon("AA:BB:CC:00:00:02", "10099", "1", -50);
        range(UUID_REGION, areaA, unknown);
        range(UUID_REGION, areaA, unknown);
        assertTrue(text(R.id.textView_info).startsWith("您所在位置:A區"));
        range(UUID_REGION, areaA, unknown);
        assertTrue(text(R.id.textView_info).startsWith("您所在位置:暫時無位置資訊  (RSSI: -50)"));
    }

    @Test
    public void xyPositionNeedsThreeKnownStations() throws Exception {
        show(4);
        Beacon b1 = iBeacon("AC:23:3F:20:C1:E9", "1", "1", -70);
        Beacon b2 = iBeacon("AC:23:3F:20:C1:EB", "1", "2", -71);
        Beacon b3 = iBeacon("AC:23:3F:A1:0F:3D", "1", "3", -72);
        // The third station at -90 is not counted, leaving only two, so no XY broadcast is sent
        // and the coordinate stays empty.
        range(UUID_REGION, b1, b2, iBeacon("AC:23:3F:A1:0F:3D", "1", "3", -90));
        assertEquals("", text(R.id.textView_nowCoordinate));

        // Given in reverse order; MainActivity's sort puts -70 first, which the Bean0 line of the
        // log confirms.
        range(UUID_REGION, b3, b2, b1);
        assertTrue(text(R.id.textView_nowCoordinate).startsWith("三點定位所在座標: (242,191)"));
        assertTrue(text(R.id.textview_xypositionlog).startsWith("\n\nBean0(RSSI: -70)"));
        View view = activity.findViewById(R.id.myPointImageView);
        // The tolerance of 1 allows for rounding when the coordinate is scaled to the view.
        assertEquals(view.getWidth() / 2, drawnPoint().getX(), 1);
        assertEquals(view.getHeight() / 2, drawnPoint().getY(), 1);
    }

    private void sendXY(int rssi0, int rssi1, int rssi2) {
        // Broadcasts straight to the XY screen, bypassing MainActivity's filtering, so any RSSI
        // values can be tried.
        activity.sendBroadcast(new Intent(XYpositionFragment.broadcast_ACTION).setPackage(activity.getPackageName())
                .putExtra(XYpositionFragment.broadcast_DATA_BEAN0_TAG, (Serializable) iBeacon("AC:23:3F:20:C1:E9", "1", "1", rssi0))
                .putExtra(XYpositionFragment.broadcast_DATA_BEAN1_TAG, (Serializable) iBeacon("AC:23:3F:20:C1:EB", "1", "2", rssi1))
                .putExtra(XYpositionFragment.broadcast_DATA_BEAN2_TAG, (Serializable) iBeacon("AC:23:3F:A1:0F:3D", "1", "3", rssi2)));
        idle();
    }

    @Test
    public void xyPositionShowsCentroidOnlyWhenCirclesMeet() {
        show(4);
        sendXY(-148, -149, -148);
        // Near -148 the three circles meet and both results appear; at -70 they do not, so the
        // centroid part is left as empty parentheses while trilateration still gives a value.
        assertEquals("三點定位所在座標: (242,191)\n質心定位所在座標: (256.8,172)", text(R.id.textView_nowCoordinate));

        sendXY(-70, -71, -70);
        assertTrue(text(R.id.textView_nowCoordinate).endsWith("\n質心定位所在座標: ()"));
        assertTrue(text(R.id.textView_nowCoordinate).startsWith("三點定位所在座標: (2"));
    }

    @Test
    public void lbsLineLogsBeaconAndDrawsPositionOnceTwoQueuesAreFull() throws Exception {
        show(5);
        // Five cycles for each of two stations fill both queues, the condition LbsLineEngineTest
        // shows for a position.
        for (int i = 0; i < 5; i++) {
            range(UUID_REGION, iBeacon("AC:23:3F:20:C1:E9", "1", "1", -75));
        }
        for (int i = 0; i < 5; i++) {
            range(UUID_REGION, iBeacon("AC:23:3F:20:C1:EB", "1", "2", -79));
        }
        assertTrue(text(R.id.textview_lbslog).startsWith("Mac: AC:23:3F:20:C1:EB\nibeacon約略距離: "));
        View view = activity.findViewById(R.id.myPointImageView);
        Point drawn = drawnPoint();
        assertEquals(view.getWidth() / 2, drawn.getX());
        // 4.5 is the position LbsLineEngineTest derives from these RSSIs and 30 is the fourth
        // station's y, with y drawn up from the bottom: a view 600 high gives 600 × 0.85 = 510.
        assertEquals((int) (view.getHeight() * (1 - 4.5 / 30)), drawn.getY());
    }

    private Point drawnPoint() throws Exception {
        // mPoint is private, so reflection reads the point last drawn.
        Field point = PointImageView.class.getDeclaredField("mPoint");
        point.setAccessible(true);
        return (Point) point.get(activity.findViewById(R.id.myPointImageView));
    }

    @Test
    public void sensorListShowsTelemetryOfBeaconsWithFiveFields() {
        show(2);
        // The assertions match reading the third field as signed 8.8 fixed point: 0x1980 is
        // 6528/256 = 25.5, and 0xFF80 as signed 16 bits is -128/256 = -0.5.
        Beacon sensor = new Beacon.Builder().setId1("0x00112233445566778899").setId2("0x000000000001")
                .setBluetoothAddress("AA:BB:CC:00:00:09").setRssi(-65)
                .setExtraDataFields(Arrays.asList(0L, 3000L, 0x1980L, 1234L, 5678L)).build();
        Beacon noTelemetry = new Beacon.Builder().setId1("0x00112233445566778899").setId2("0x000000000002")
                .setBluetoothAddress("AA:BB:CC:00:00:0A").setRssi(-65).build();
        Beacon belowZero = new Beacon.Builder().setId1("0x00112233445566778899").setId2("0x000000000003")
                .setBluetoothAddress("AA:BB:CC:00:00:0B").setRssi(-65)
                .setExtraDataFields(Arrays.asList(0L, 3000L, 0xFF80L, 1234L, 5678L)).build();
        // ALL_REGION is not the UUID-matched id, so the sensor branch runs and drops noTelemetry.
        range(ALL_REGION, sensor, noTelemetry, belowZero);

        assertEquals(2, rows());
        assertEquals("溫度： 25.5 °C", text(row(0), R.id.textView_sensorvalue1));
        assertEquals("溫度： -0.5 °C", text(row(1), R.id.textView_sensorvalue1));
        assertEquals("其他資訊: 測量版本 0, 累計開機: 5678 秒, 電池剩餘: 3000 mV, 廣播共計: 1234 次",
                text(row(0), R.id.device_otherinfo));
    }

    private void scanTag(String mac, String name, byte[] record) {
        // The device comes from the adapter so its shadow can be given a name, and the callback is
        // then called directly with RSSI -66.
        BluetoothDevice device = activity.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        BeaconManager.getInstanceForApplication(activity).getNonBeaconLeScanCallback().onNonBeaconLeScan(device, -66, record);
        idle();
    }

    @Test
    public void tagListShowsRequestOfTags() {
        // Granted because reading the device name may need it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        byte[] record = new byte[20];
        record[5] = (byte) 0xAA;
        record[16] = 0x1E;
        record[17] = 0x01;
        scanTag("AA:BB:CC:00:00:07", "CB07c", record);
        // The iBeacon list is the shown screen, so the tag scan is ignored and that list is empty.
        assertEquals(0, rows()); // not the shown screen yet

        show(1);
        scanTag("AA:BB:CC:00:00:07", "CB07c", record);
        // The lower-case name still matches, while "Phone" matches none of the three names and is
        // dropped.
        scanTag("AA:BB:CC:00:00:08", "cb08a", record);
        scanTag("AA:BB:CC:00:00:09", "Phone", record);

        assertEquals(2, rows());
        View cb07c = row(0);
        assertEquals("請求： 已按下請求按鍵(將持續發佈90秒)", text(cb07c, R.id.textView_service));
        assertEquals(activity.getColor(R.color.status_call),
                ((ColorDrawable) cb07c.findViewById(R.id.textView_servicestatus).getBackground()).getColor());
        assertEquals("請求： 已按下請求按鍵(短按1次)", text(row(1), R.id.textView_service));
        // The 20-byte record appears as 40 upper-case hex digits in byte order, with 0xAA at byte
        // 5 and 0x1E, 0x01 at bytes 16 and 17.
        assertEquals("0000000000AA" + "00000000000000000000" + "1E010000", text(cb07c, R.id.device_raw));
    }
}
