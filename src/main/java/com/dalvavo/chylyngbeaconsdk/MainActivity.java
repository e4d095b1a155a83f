/*
 * Runs the app's single activity: it swaps six screen fragments into the content container from an
 * options menu and registers itself with the app-wide AltBeacon BeaconManager for ranging results
 * and non-beacon scan results. Each result becomes an in-package broadcast that the screens
 * receive. Results of the UUID-matched region feed the list and line screens every cycle, and feed
 * the range and XY screens after filtering when their flags are set. Results of any other region
 * feed the sensor screen. The strongest-beacon fields carry a streak count from one ranging cycle
 * to the next, and onDestroy removes what onCreate registered.
 */
package com.dalvavo.chylyngbeaconsdk;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalvavo.chylyngbeaconsdk.mapping.DeviceNameMapping;
import com.dalvavo.chylyngbeaconsdk.setting.BeaconServiceSetting;
import com.dalvavo.chylyngbeaconsdk.setting.PlaneSetting;
import com.dalvavo.chylyngbeaconsdk.setting.RangeInfoSetting;
import com.dalvavo.chylyngbeaconsdk.setting.XYpositionSetting;
import com.dalvavo.chylyngbeaconsdk.ui.ibeaconlist.iBeaconListFragment;
import com.dalvavo.chylyngbeaconsdk.ui.lbsline.LbsLineFragment;
import com.dalvavo.chylyngbeaconsdk.ui.range.RangeFragment;
import com.dalvavo.chylyngbeaconsdk.ui.sensorlist.SensorFragment;
import com.dalvavo.chylyngbeaconsdk.ui.taglist.TagListFragment;
import com.dalvavo.chylyngbeaconsdk.ui.xyposition.XYpositionFragment;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.scanner.NonBeaconLeScanCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * 主畫面：以選單切換六個畫面，掃描 Beacon 後以廣播交給目前畫面
 */
public class MainActivity extends AppCompatActivity implements RangeNotifier, NonBeaconLeScanCallback {

    /**
     * Index-aligned with SCREENS: onCreateOptionsMenu gives item i the id i, and
     * onOptionsItemSelected passes that id to showScreen as the SCREENS index, so both arrays must
     * keep the same length and order.
     */
    private static final int[] MENU_TITLES = {R.string.menu_ibeaconlist, R.string.menu_taglist,
            R.string.menu_sensorlist, R.string.menu_range, R.string.menu_xyposition, R.string.menu_lbsline};
    private static final List<Class<? extends Fragment>> SCREENS = List.of(iBeaconListFragment.class,
            TagListFragment.class, SensorFragment.class, RangeFragment.class, XYpositionFragment.class,
            LbsLineFragment.class);

    private BeaconManager beaconManager;
    /**
     * Matches only beacons whose first identifier is the configured UUID, while regionAll leaves
     * every identifier null and so matches any beacon the parsers decode.
     */
    private final Region regionMatchUuid = new Region(BeaconServiceSetting.FILTER_Name_matchuuid_ibeacon,
            Identifier.parse(BeaconServiceSetting.FILTER_UUID_Dalvavo), null, null);
    private final Region regionAll = new Region(BeaconServiceSetting.FILTER_Name_All, null, null, null);
    private final PlaneSetting myPlaneSetting = new PlaneSetting();

    /**
     * The MAC that was strongest last cycle and how many cycles in a row it has been; both outlive
     * a single callback and the count restarts at 1 when the MAC changes.
     */
    private String strStrongestMac = null; //Range: 連續最強的 Beacon
    private int intStrongestTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown screen itself, so adding the first
        // screen again would stack a second one on top.
        if (savedInstanceState == null) {
            showScreen(0);
        }

        //要求 BLE 掃描所需的權限
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(this, permissions, 1);

        beaconManager = BeaconManager.getInstanceForApplication(this);
        //BeaconManager 為整個 App 共用，重新建立畫面時不重複加入 parser (以名稱與 layout 比對)
        for (BeaconParser parser : new BeaconParser[]{
                new BeaconParser("ibeacon").setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"),
                new BeaconParser("eddystone_uid").setBeaconLayout(BeaconParser.EDDYSTONE_UID_LAYOUT),
                new BeaconParser("eddystone_tlm").setBeaconLayout(BeaconParser.EDDYSTONE_TLM_LAYOUT)}) {
            // Without this check each recreation of the activity would add three more parsers to
            // the shared list, which the recreate test counts.
            if (!beaconManager.getBeaconParsers().contains(parser)) {
                beaconManager.getBeaconParsers().add(parser);
            }
        }
        // Both listeners are attached before ranging starts, so results of the first cycle have a
        // receiver.
        beaconManager.addRangeNotifier(this);
        beaconManager.setNonBeaconLeScanCallback(this);
        beaconManager.startRangingBeacons(regionMatchUuid);
        beaconManager.startRangingBeacons(regionAll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes every registration made in onCreate; since the manager is shared app-wide, a
        // destroyed activity left registered would keep being called and a recreated one would be
        // notified twice.
        beaconManager.stopRangingBeacons(regionMatchUuid);
        beaconManager.stopRangingBeacons(regionAll);
        beaconManager.removeRangeNotifier(this);
        beaconManager.setNonBeaconLeScanCallback(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showScreen(item.getItemId());
        return true;
    }

    /**
     * Passing the class lets the fragment manager create the screen with no arguments; replace
     * keeps a single screen in the container, which onNonBeaconLeScan relies on to find the shown
     * one.
     */
    private void showScreen(int index) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SCREENS.get(index), null).commit();
    }

    private void send(String action, String tag, Beacon beacon) {
        // setPackage keeps the broadcast inside this app, and the cast picks the Serializable
        // overload of putExtra for the beacon.
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra(tag, (Serializable) beacon));
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Dispatch reads only the region id, so a result for any other id, including regionAll,
        // goes to the sensor branch.
        if (region.getUniqueId().equals(BeaconServiceSetting.FILTER_Name_matchuuid_ibeacon)) {
            Beacon strongest = null;
            List<Beacon> baseStations = new ArrayList<>();
            for (Beacon beacon : beacons) {
                // Every beacon goes to the list and line screens, whatever screen is shown.
                send(iBeaconListFragment.broadcast_ACTION, iBeaconListFragment.broadcast_DATA_TAG, beacon);
                send(LbsLineFragment.broadcast_ACTION, LbsLineFragment.broadcast_DATA_TAG, beacon);
                // A candidate must reach intRangeRssi, and the strict greater-than keeps the
                // earlier beacon on a tie, so of two beacons at -60 the first listed stays
                // strongest.
                if (beacon.getRssi() >= RangeInfoSetting.intRangeRssi
                        && (strongest == null || beacon.getRssi() > strongest.getRssi())) {
                    strongest = beacon;
                }
                // Only known base stations stronger than intCheckRssi count; in the XY test a
                // station at -90 is left out, leaving two, so nothing is sent.
                if (myPlaneSetting.containBaseStation(beacon.getBluetoothAddress())
                        && beacon.getRssi() > XYpositionSetting.intCheckRssi) {
                    baseStations.add(beacon);
                }
            }
            //Range: 同一個 Beacon 連續 intSwitchCheckTime 次最強才切換
            String strMac = strongest == null ? null : strongest.getBluetoothAddress();
            // The streak is counted even while the range screen is off, and cycles with no
            // candidate count up under a null MAC, which Objects.equals accepts. Example: A
            // strongest in cycles 1, 2 and 3 gives counts 1, 2 and 3; B strongest next resets the
            // count to 1.
            intStrongestTimes = Objects.equals(strMac, strStrongestMac) ? intStrongestTimes + 1 : 1;
            strStrongestMac = strMac;
            // Once the streak reaches intSwitchCheckTime the strongest is sent every cycle until
            // another MAC takes over; the range test sees the place on the third cycle and keeps
            // it two more cycles after a stronger beacon appears.
            if (RangeFragment.checkRange && strongest != null && intStrongestTimes >= RangeInfoSetting.intSwitchCheckTime) {
                send(RangeFragment.broadcast_ACTION, RangeFragment.broadcast_DATA_TAG, strongest);
            }
            //XY: 最強的三個基站
            if (XYpositionFragment.checkXYposition && baseStations.size() >= 3) {
                // Sorts by descending RSSI: input -72, -71, -70 becomes -70, -71, -72, so BEAN0
                // carries the strongest station.
                baseStations.sort((a, b) -> b.getRssi() - a.getRssi());
                sendBroadcast(new Intent(XYpositionFragment.broadcast_ACTION).setPackage(getPackageName())
                        .putExtra(XYpositionFragment.broadcast_DATA_BEAN0_TAG, (Serializable) baseStations.get(0))
                        .putExtra(XYpositionFragment.broadcast_DATA_BEAN1_TAG, (Serializable) baseStations.get(1))
                        .putExtra(XYpositionFragment.broadcast_DATA_BEAN2_TAG, (Serializable) baseStations.get(2)));
            }
        } else if (SensorFragment.checkSensor) {
            // Only beacons with at least five extra data fields reach the sensor screen; a beacon
            // built without telemetry is dropped.
            for (Beacon beacon : beacons) {
                if (beacon.getExtraDataFields().size() >= 5) {
                    send(SensorFragment.broadcast_ACTION, SensorFragment.broadcast_DATA_TAG, beacon);
                }
            }
        }
    }

    @Override
    public void onNonBeaconLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Tags are reported only while the tag list is the shown screen, whose bytesToHex is used
        // below.
        Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // On newer Android versions reading the name needs the BLUETOOTH_CONNECT permission, which
        // the tag test grants first.
        String name = device.getName();
        if (!(shown instanceof TagListFragment) || name == null) {
            return;
        }
        // Names match ignoring case, so "cb08a" passes, and any other device name is dropped.
        if (name.equalsIgnoreCase(DeviceNameMapping.strShowName_CB07c) || name.equalsIgnoreCase(DeviceNameMapping.strShowName_CB08a)
                || name.equalsIgnoreCase(DeviceNameMapping.strShowName_CB09d)) {
            // The tag travels as a Beacon so it can use the same broadcast path, with the raw scan
            // record carried as a hex string in the parser identifier field.
            Beacon tag = new Beacon.Builder().setBluetoothName(name).setBluetoothAddress(device.getAddress())
                    .setRssi(rssi).setParserIdentifier(((TagListFragment) shown).bytesToHex(scanRecord)).build();
            send(TagListFragment.broadcast_ACTION, TagListFragment.broadcast_DATA_TAG, tag);
        }
    }
}
