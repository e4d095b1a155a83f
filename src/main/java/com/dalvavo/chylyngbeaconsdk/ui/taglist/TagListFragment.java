/*
 * Shows a live list of tag beacons that arrive as broadcasts, with one row per Bluetooth address
 * and each tag's request-button state worked out from its raw identifier. onCreateView builds the
 * list and a new adapter and registers MyReceiver for broadcast_ACTION. It then either warns that
 * the OS is older than Android 7.0 or shows a loading dialog that mHandler closes after five
 * seconds. MyReceiver takes the Beacon from each broadcast and hands it to addDevice, which adds
 * it or replaces the entry with the same address, then redraws the list. getView picks a
 * TagProcess parser by the beacon's Bluetooth name and sets the request text and background colour
 * from the status that parser returns.
 */
package com.dalvavo.chylyngbeaconsdk.ui.taglist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.dalvavo.chylyngbeaconsdk.bandparser.TagProcess_CB07C;
import com.dalvavo.chylyngbeaconsdk.bandparser.TagProcess_CB08A;
import com.dalvavo.chylyngbeaconsdk.bandparser.TagProcess_CB09D;
import com.dalvavo.chylyngbeaconsdk.mapping.DeviceNameMapping;
import com.dalvavo.chylyngbeaconsdk.util.loadDialogUtils;

import java.util.ArrayList;

import org.altbeacon.beacon.Beacon;

public class TagListFragment extends Fragment {

    private static final String TAG = "TagListFragment";

    private TagListViewModel tagViewModel;
    private TextView tvLocationMsg;
    private MyReceiver receiver;

    /**
     * Extra key under which the sender must put a serializable Beacon; MyReceiver casts what it
     * reads here to Beacon.
     */
    public static String broadcast_DATA_TAG = "com.dalvavo.passdata.onfindtag";
    /**
     * Intent action the receiver listens for; the receiver is registered as not exported, so
     * broadcasts from other apps do not reach it.
     */
    public static String broadcast_ACTION = "com.dalvavo.action.onfindtag";

    private BeaconDeviceListAdapter mBeaconDeviceListAdapter;
    private ListView listBeacons;

    private Dialog mDialog;
    /**
     * A Handler made with no Looper uses the Looper of the thread that creates the fragment; only
     * message code 1 is acted on, and it closes the loading dialog.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1)
                loadDialogUtils.closeDialog(mDialog);
        }
    };

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same ViewModel comes back when the view is rebuilt.
        tagViewModel =
                ViewModelProviders.of(this).get(TagListViewModel.class);
        View root = inflater.inflate(R.layout.fragment_taglist, container, false);

        tvLocationMsg = root.findViewById(R.id.text_taglist);
        listBeacons = root.findViewById(R.id.myListview);

        tagViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The observed string is not used; any change only triggers setting the heading
                // from the string resource.
                tvLocationMsg.setText(getResources().getString(R.string.menu_taglist));
            }
        });

        // Each new view gets a new, empty adapter, and the receiver feeds whichever adapter this
        // field holds at that moment.
        mBeaconDeviceListAdapter = new BeaconDeviceListAdapter();
        listBeacons.setAdapter(mBeaconDeviceListAdapter);

        // To receive the broadcast value deliverment. A view made again replaces the earlier receiver.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(broadcast_ACTION);
        // The receiver is registered on the activity, so onDestroy and the code just above must
        // unregister it on that same activity.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Below Android 7.0 (API 24) the screen still works, but a warning dialog is shown instead
        // of the loading dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("手機版本過低");
            builder.setMessage("此功能建議運行在Android 7.0以上的手機，才能有最佳的展示效果");
            //了解
            builder.setNegativeButton("了解", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            });
            builder.show();
        } else {
            // Only on Android 7.0 and above: the dialog stays up for a fixed 5000 ms, then message
            // 1 closes it. On older versions mDialog stays null and no message is posted.
            mDialog = loadDialogUtils.createLoadingDialog(getActivity(), "Loading...");
            mHandler.sendEmptyMessageDelayed(1,5000);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        System.out.println("=============TagListFragment onDestroy=============>");
        super.onDestroy();

        // Any exception from unregistering, such as one for a receiver already removed, is printed
        // and swallowed so that destruction still finishes.
        try {
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each byte into two upper-case hex digits, high nibble first; {0x0A, (byte) 0xFF} gives
     * "0AFF", and an empty array gives "".
     */
    public String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending: (byte) 0xFF becomes 255,
            // not -1, so both nibble indexes stay in 0 to 15.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Keeps tag beacons in arrival order with one entry per Bluetooth address; the list index is
     * the row position that ListView asks for.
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

            // On an empty list the device was just added above, so the loop finds it at index 0
            // and clears isNew, and the list ends with one entry.
            boolean isNew = true;

            // Addresses are compared ignoring case, and every matching entry is replaced in place,
            // so the row keeps its position and shows the latest advert.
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
         * Only empties the list; notifyDataSetChanged must follow for the ListView to show it.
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
         * The id is the position; since entries are only appended or replaced in place, a position
         * keeps the same address.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Runs for each visible row on every redraw, so the parser is built again from the raw
         * identifier each time the row is drawn.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_taglist, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = view.findViewById(R.id.device_name);
                viewHolder.deviceRssi = view.findViewById(R.id.device_rssi);
                viewHolder.deviceAddress = view.findViewById(R.id.device_address);
                viewHolder.deviceRaw = view.findViewById(R.id.device_raw);
                viewHolder.textView_service = view.findViewById(R.id.textView_service);
                viewHolder.textView_servicestatus = view.findViewById(R.id.textView_servicestatus);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every row, new or recycled, starts with the idle colour; a branch below may set another.
            viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_notthing);

            Beacon device = mLeDevices.get(i);

            String deviceName;
            String deviceAddress;
            int deviceRssi = 0;
            String service = "";
            String raw = "";

            //定義需要用的元件
            TagProcess_CB07C tagProcess_CB07C;
            TagProcess_CB08A tagProcess_CB08A;
            TagProcess_CB09D tagProcess_CB09D;

            if (device != null) {
                deviceName = device.getBluetoothName();
                deviceAddress = device.getBluetoothAddress();
                deviceRssi = device.getRssi();
                // The parser identifier is both shown as the row's raw text and handed to the
                // chosen TagProcess parser.
                raw = device.getParserIdentifier();

                // A null name skips every parser, and the label below then reads "null(Tag)",
                // because Java turns a null into "null" in string concatenation.
                if(deviceName != null) {
                    // Names are matched against DeviceNameMapping ignoring case; a name matching
                    // none of the three leaves the request text empty and the colour idle.
                    if (deviceName.equalsIgnoreCase(DeviceNameMapping.strShowName_CB07c)) {
                        try {
                            // CB07C
                            tagProcess_CB07C = new TagProcess_CB07C(raw);
                            // Any status containing AA is shown as a request. A null status leaves
                            // the text empty and the colour idle.
                            final String serviceStatus = tagProcess_CB07C.processServiceCall();
                            if (serviceStatus != null) {
                                if (serviceStatus.contains("AA")) {
                                    service = "已按下請求按鍵(將持續發佈90秒)";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_call);
                                } else {
                                    service = "無按下請求按鍵";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_notthing);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is printed, and the request text and colour stay as
                            // they were set before the failure.
                            System.out.println(e.getStackTrace());
                        }
                    } else if(deviceName.equalsIgnoreCase(DeviceNameMapping.strShowName_CB08a)) {
                        try {
                            // CB08A
                            tagProcess_CB08A = new TagProcess_CB08A(raw);
                            final String serviceStatus = tagProcess_CB08A.processServiceCall();
                            // An unrecognised status is shown as it was returned
                            service = serviceStatus;
                            if (serviceStatus != null) {
                                // The checks run in this order and use contains, so a status
                                // holding several codes takes the first match; for example
                                // "1E012200" shows the single-short-press text.
                                if (serviceStatus.contains("1E01")) {
                                    service = "已按下請求按鍵(短按1次)";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_call);
                                } else if (serviceStatus.contains("1E00")) {
                                    service = "已按下請求按鍵(短按2次)";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_call);
                                } else if (serviceStatus.contains("2201")) {
                                    service = "已按下請求按鍵(長按)";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_call);
                                } else if (serviceStatus.contains("2200") || serviceStatus.contains("2100")) {
                                    service = "無按下請求按鍵";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_notthing);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e.getStackTrace());
                        }
                    } else if(deviceName.equalsIgnoreCase(DeviceNameMapping.strShowName_CB09d)) {
                        try {
                            // CB09D
                            tagProcess_CB09D = new TagProcess_CB09D(raw);
                            final String serviceStatus = tagProcess_CB09D.processServiceCall();
                            if (serviceStatus != null) {
                                // Any status containing "01" counts as a request, wherever it
                                // appears; "0100" and "1001" both match.
                                if (serviceStatus.contains("01")) {
                                    service = "已按下請求按鍵(將持續發佈10秒)";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_call);
                                } else {
                                    service = "無按下請求按鍵";
                                    viewHolder.textView_servicestatus.setBackgroundResource(R.color.status_notthing);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e.getStackTrace());
                        }
                    }
                }
            } else {
                deviceName = "";
                deviceAddress = "";
            }
            // Every row is marked with a "(Tag)" suffix after the Bluetooth name.
            viewHolder.deviceName.setText(deviceName + "(Tag)");
            viewHolder.deviceRssi.setText("(Rssi: " + deviceRssi + ")");
            viewHolder.deviceAddress.setText(deviceAddress);
            // Concatenating with "" shows a null identifier as the text "null" rather than
            // failing.
            viewHolder.deviceRaw.setText("" + raw);
            // The service text is empty when no parser ran, when the parser returned null, or when
            // parsing failed before any text was set.
            viewHolder.textView_service.setText("請求： " + service);

            return view;
        }
    }

    // ViewHolder pattern. Cache the value to prevrent symbok or
    // findViewById lookups repeately that cost CPU.
    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        TextView deviceRssi;
        TextView deviceRaw;
        TextView textView_service;
        TextView textView_servicestatus;
    }

    /**
     * Without a Handler argument, onReceive runs on the main thread, so it can change the adapter
     * and redraw the list directly.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("==========TagListFragment on BroadcastReceiver================");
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
