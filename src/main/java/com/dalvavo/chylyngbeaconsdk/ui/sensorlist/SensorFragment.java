/*
 * Shows a live list of sensor beacons that arrive as broadcasts, with one row per Bluetooth
 * address, a decoded temperature and the device's counters. onCreateView builds the list and a new
 * adapter, registers MyReceiver for broadcast_ACTION, opens a loading dialog that mHandler closes
 * five seconds later, and sets the static checkSensor flag. Each broadcast carries a Beacon under
 * broadcast_DATA_TAG; MyReceiver passes it to addDevice, which adds it or replaces the entry with
 * the same address, then asks the list to redraw. getView decodes the beacon's extra data fields
 * every time a row is drawn. onDestroy clears checkSensor and unregisters the receiver.
 */
package com.dalvavo.chylyngbeaconsdk.ui.sensorlist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavo.chylyngbeaconsdk.R;
import com.dalvavo.chylyngbeaconsdk.util.loadDialogUtils;

import java.util.ArrayList;

import org.altbeacon.beacon.Beacon;

public class SensorFragment extends Fragment {
    private static final String TAG = "SensorFragment";

    private SensorViewModel sensorViewModel;
    private TextView tvLocationMsg;
    private MyReceiver receiver;

    /**
     * Extra key under which the sender must put a serializable Beacon; MyReceiver reads it with
     * getSerializable and casts the result to Beacon.
     */
    public static String broadcast_DATA_TAG = "com.dalvavo.passdata.onfind_sensor";
    /**
     * Intent action the receiver is registered for; because the receiver is registered as not
     * exported, broadcasts from other apps do not reach it.
     */
    public static String broadcast_ACTION = "com.dalvavo.action.onfind_sensor";
    /**
     * Public and static, so code outside this class can read it; it turns true once a view has
     * been built and false only when the fragment itself is destroyed.
     */
    public static boolean checkSensor = false;

    private BeaconDeviceListAdapter mBeaconDeviceListAdapter;
    private ListView listSensors;

    private Dialog mDialog;
    /**
     * A Handler made with no Looper uses the Looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only code 1, the delayed message posted in onCreateView, is acted on; any other code
            // is ignored.
            if(msg.what == 1)
                loadDialogUtils.closeDialog(mDialog);
        }
    };

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so the same instance
        // is returned when the view is rebuilt.
        sensorViewModel =
                ViewModelProviders.of(this).get(SensorViewModel.class);
        View root = inflater.inflate(R.layout.fragment_sensorlist, container, false);

        tvLocationMsg = root.findViewById(R.id.text_sensorlist);
        listSensors = root.findViewById(R.id.myListview);

        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // does not run against a dead TextView.
        sensorViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The observed value s is not used: each change only triggers setting the heading
                // from the string resource.
                tvLocationMsg.setText(getResources().getString(R.string.menu_sensorlist));
            }
        });

        // A new adapter is made each time the view is built, so earlier rows are dropped; the
        // receiver writes to whatever adapter this field holds.
        mBeaconDeviceListAdapter = new BeaconDeviceListAdapter();
        listSensors.setAdapter(mBeaconDeviceListAdapter);

        // To receive the broadcast value deliverment. A view made again replaces the earlier receiver.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(broadcast_ACTION);
        // The receiver is registered on the activity, not the fragment, so it must be unregistered
        // on that same activity.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        mDialog = loadDialogUtils.createLoadingDialog(getActivity(), "Loading...");
        // The dialog stays up for a fixed 5000 ms, whether or not any beacon has arrived, and then
        // message 1 closes it.
        mHandler.sendEmptyMessageDelayed(1,5000);
        checkSensor = true;

        return root;
    }

    @Override
    public void onDestroy() {
        System.out.println("=============SensorFragment onDestroy=============>");
        super.onDestroy();
        checkSensor = false;

        // Any exception from unregistering, for example one for a receiver no longer registered,
        // is printed and swallowed so that destruction still finishes.
        try {
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps beacons in arrival order with one entry per Bluetooth address; the list index is the
     * row position that ListView asks for.
     */
    private class BeaconDeviceListAdapter extends BaseAdapter {
        private ArrayList<Beacon> mLeDevices;
        private LayoutInflater mInflator;

        public BeaconDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<Beacon>();
            mInflator = getActivity().getLayoutInflater();
        }

        public void addDevice(Beacon device) {
            String mac = device.getBluetoothAddress();

            //先塞一個會比較快
            if(mLeDevices.size() <= 0)
                mLeDevices.add(device);

            // On an empty list the device has just been added, so the loop below finds it at index
            // 0 and clears isNew; the list ends with one entry, not two.
            boolean isNew = true;

            // The loop does not stop at the first match; each entry whose address matches,
            // ignoring case, is replaced in place, so the row keeps its position and shows the
            // newest reading.
            for(int i=0; i<mLeDevices.size(); i++) {
                Beacon mDeviceCache = mLeDevices.get(i);
                if( mDeviceCache.getBluetoothAddress().equalsIgnoreCase(mac)) {
                    mLeDevices.set(i, device);
                    isNew = false;
                }
            }

            if(isNew)
                mLeDevices.add(device);
        }

        public Beacon getDevice(int position) {
            return mLeDevices.get(position);
        }

        /**
         * Only empties the list; the caller must call notifyDataSetChanged for the ListView to
         * show the change.
         */
        public void clear() {
            mLeDevices.clear();
        }

        public int getCount() {
            return mLeDevices.size();
        }

        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        /**
         * The id is just the position; entries here are only appended or replaced in place, so a
         * position keeps the same address.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Runs for each visible row on every redraw, so decoding is repeated each time; every text
         * field is set below, so a recycled view shows nothing left over from its earlier row.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_sensorlist, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = view.findViewById(R.id.device_name);
                viewHolder.deviceRssi = view.findViewById(R.id.device_rssi);
                viewHolder.deviceAddress = view.findViewById(R.id.device_address);
                viewHolder.device_otherinfo = view.findViewById(R.id.device_otherinfo);
                viewHolder.textView_sensorvalue1 = view.findViewById(R.id.textView_sensorvalue1);
                viewHolder.textView_sensorvalue2 = view.findViewById(R.id.textView_sensorvalue2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Beacon device = mLeDevices.get(i);
            final String deviceName;
            final String deviceAddress;
            // Defaults used when the beacon is null or has fewer than five extra fields: Rssi 0
            // and empty temperature and info text.
            int deviceRssi = 0;
            double temperature = 0;
            String deviceOtherInfo = "";
            String sensorValue = "";

            if (device != null) {
                deviceName = device.getBluetoothName();
                deviceAddress = device.getBluetoothAddress();
                deviceRssi = device.getRssi();

                try{
                    // Extra fields by index: 0 version, 1 battery in mV, 2 packed temperature, 3
                    // broadcast count, 4 uptime in seconds, as the info text below labels them.
                    if(device.getExtraDataFields().size() >= 5) {
                        long verCode = device.getExtraDataFields().get(0);
                        long battery = device.getExtraDataFields().get(1);
                        long countNum = device.getExtraDataFields().get(3);
                        long duration = device.getExtraDataFields().get(4);
                        // Field 2 is a 16-bit fixed-point value: the high byte is whole degrees
                        // and the low byte is 1/256ths of a degree.
                        long tempHighByte = device.getExtraDataFields().get(2) >> 8;
                        long tempLowByte = device.getExtraDataFields().get(2) & 0xFF;
                        // High byte above 128 is read as a negative whole-degree value
                        if(tempHighByte > 128) {
                            // Example: 0xFF80 gives 255 - 256 + 128/256 = -0.5. A high byte of
                            // exactly 128 takes the other branch instead.
                            temperature = (tempHighByte - 256) + (double) tempLowByte / 256;
                        } else {
                            // Example: 0x1980 gives 25 + 128/256 = 25.5.
                            temperature = tempHighByte + (double) tempLowByte / 256;
                        }
                        sensorValue = String.valueOf(temperature);
                        deviceOtherInfo = "測量版本 " + verCode +", 累計開機: " + duration + " 秒, " +
                                "電池剩餘: " + battery + " mV, " + "廣播共計: " + countNum + " 次";
                    }
                }catch (Exception e){
                    // A failure here leaves each value not yet set at its default, and the row is
                    // still drawn.
                    System.out.println(e.getStackTrace());
                }
            } else {
                // With no beacon, the name and address are blank and the defaults above fill the
                // rest.
                deviceName = "";
                deviceAddress = "";
            }
            viewHolder.deviceName.setText(deviceName);
            viewHolder.deviceRssi.setText("(Rssi: " + deviceRssi + ")");
            viewHolder.deviceAddress.setText(deviceAddress);
            viewHolder.textView_sensorvalue1.setText("溫度： " + sensorValue + " °C");
            // The second sensor line is always set to a single space.
            viewHolder.textView_sensorvalue2.setText(" ");
            viewHolder.device_otherinfo.setText("其他資訊: " + deviceOtherInfo);

            return view;
        }
    }

    // ViewHolder pattern. Cache the value to prevrent symbok or
    // findViewById lookups repeately that cost CPU.
    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        TextView deviceRssi;
        TextView device_otherinfo;
        TextView textView_sensorvalue1, textView_sensorvalue2;
    }

    /**
     * Without a Handler argument, onReceive runs on the main thread, so it can change the adapter
     * and redraw the list directly.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("==========SensorFragment on BroadcastReceiver================");
            // Get the put extra data.
            Bundle bundlePackage = intent.getExtras();
            // Expects the extras to hold a Beacon under broadcast_DATA_TAG.
            Beacon device = (Beacon) bundlePackage.getSerializable(broadcast_DATA_TAG);

            // The adapter is null only before the first view has been built.
            if(mBeaconDeviceListAdapter != null) {
                mBeaconDeviceListAdapter.addDevice(device);
                mBeaconDeviceListAdapter.notifyDataSetChanged();
            }
        }
    }
}
