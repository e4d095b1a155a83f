/*
 * Shows a live list of scanned iBeacons. Each beacon arrives as a broadcast carrying a serialized
 * Beacon under broadcast_DATA_TAG. MyReceiver passes it to the adapter, which keeps one row per
 * Bluetooth address and redraws the ListView. onCreateView sets up the view model, then the
 * adapter, then the receiver, and finally shows a loading dialog that mHandler closes after a
 * delay. onDestroy unregisters the receiver. Broadcasts that arrive while the adapter is null are
 * dropped.
 */
package com.dalvavo.chylyngbeaconsdk.ui.ibeaconlist;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavo.chylyngbeaconsdk.R;
import com.dalvavo.chylyngbeaconsdk.util.loadDialogUtils;

import java.util.ArrayList;

import org.altbeacon.beacon.Beacon;

public class iBeaconListFragment extends Fragment {
    private static final String TAG = "BandListFragment" ;

    /**
     * A sender must use this exact action string, because it is the only action the receiver's
     * filter accepts.
     */
    public static String broadcast_ACTION = "com.dalvavo.action.onfind_iBeacon";
    /**
     * Extra key the sender must use for the Beacon. The receiver reads it with getSerializable and
     * casts the result to Beacon.
     */
    public static String broadcast_DATA_TAG = "com.dalvavo.passdata.onfind_iBeacon";
    private iBeaconListViewModel ibeaconViewModel;
    private MyReceiver receiver;
    private BeaconDeviceListAdapter mBeaconDeviceListAdapter;
    private Dialog mDialog;
    private TextView tvLocationMsg;
    private ListView listBeacons;

    //----------------------------------------------------------------------------------------------
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // 1 is the only message code this handler acts on, matching the delayed message sent
            // in onCreateView. Any other code is ignored.
            if(msg.what == 1){
                loadDialogUtils.closeDialog(mDialog);// 关闭正在显示的对话框
            }

        }
    };
    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Scoped to this fragment, so the same view model instance is returned when the view is
        // recreated while the fragment lives on.
        ibeaconViewModel =
                ViewModelProviders.of(this).get(iBeaconListViewModel.class);
        View root = inflater.inflate(R.layout.fragment_ibeaconlist, container, false);
        tvLocationMsg = root.findViewById(R.id.text_ibeaconlist);
        listBeacons = root.findViewById(R.id.myListview);


        // The observed value is ignored. Every change sets the same menu string resource on the
        // label.
        ibeaconViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvLocationMsg.setText(getResources().getString(R.string.menu_ibeaconlist));

            }
        });
        //---------------------------------------------------------------------------------------------------
        //Initializes list view adapter.
        mBeaconDeviceListAdapter = new BeaconDeviceListAdapter();
        // The adapter is created here on every view creation, so rows from a previous view are not
        // kept.
        listBeacons.setAdapter(mBeaconDeviceListAdapter);
        //----------------------------------------------------------------------------------------------
        //初始化廣播 (畫面重建時先註銷先前的接收器)
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        // The receiver is registered on the activity's context, not the fragment's, so it has to
        // be unregistered on that same activity.
        receiver = new MyReceiver();
        // 實例化過濾器並設置要過濾的廣播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(broadcast_ACTION);
        // Not exported, so the receiver only gets broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //----------------------------------------------------------------------------------------------
        mDialog = loadDialogUtils.createLoadingDialog(getActivity(), "Loading...");
        // 5 秒後關閉載入對話框
        mHandler.sendEmptyMessageDelayed(1, 5000);
        //----------------------------------------------------------------------------------------------
        return root;
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        // The receiver is unregistered here, not in onDestroyView, so it keeps updating the
        // adapter while the fragment exists, even without a view.
        System.out.println("=============iBeaconListFragment onDestroy=============>");
        super.onDestroy();
        //關閉廣播接收
        try {
            if(null != receiver){
                // Any exception thrown while unregistering, for example when the receiver is not
                // registered, is printed and does not stop the destroy.
                getActivity().unregisterReceiver(receiver);// 注销广播
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //----------------------------------------------------------------------------------------------
    // Adapter for holding devices found through scanning.
    private class BeaconDeviceListAdapter extends BaseAdapter {
        /**
         * Holds at most one Beacon per Bluetooth address, compared case-insensitively. Row order
         * is the order addresses were first seen.
         */
        private ArrayList<Beacon> mLeDevices;
        private LayoutInflater mInflator;

        public BeaconDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<Beacon>();
            // Needs the fragment to be attached to an activity when the adapter is built.
            mInflator = getActivity().getLayoutInflater();
        }

        /**
         * Replaces the entry whose address matches, otherwise appends. For example, with [A, B], a
         * fresh B replaces index 1 and a new C gives [A, B, C]. The device must not be null,
         * because its address is read first.
         */
        public void addDevice(Beacon device) {
            String strNewAddress = device.getBluetoothAddress();
            // On an empty list the device is added here. The loop then finds it at index 0 and
            // sets it over itself, so bFound blocks a second add.
            if (mLeDevices.size() <= 0) {//list count=0
                mLeDevices.add(device);
            }
            int nLen = mLeDevices.size();
            boolean bFound = false;
            // The loop has no break, so every match would be replaced. Given the one-per-address
            // rule, there is at most one match.
            for (int i = 0; i < nLen; i++) {
                String strMac = mLeDevices.get(i).getBluetoothAddress();
                if (strMac.equalsIgnoreCase(strNewAddress)) {
                    mLeDevices.set(i, device);
                    bFound = true;
                }
            }
            if (bFound == false) {//no found
                mLeDevices.add(device);
            }
        }

        public Beacon getDevice(int position) {
            return mLeDevices.get(position);
        }

        public void clear() {
            mLeDevices.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, so ids are not stable after a clear.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                // A row view is inflated only when there is none to reuse. Recycled rows get their
                // holder back from the tag set below.
                view = mInflator.inflate(R.layout.listitem_ibeaconlist, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = view.findViewById(R.id.device_name);
                viewHolder.deviceRssi = view.findViewById(R.id.device_rssi);
                viewHolder.deviceAddress = view.findViewById(R.id.device_address);
                viewHolder.deviceUuid = view.findViewById(R.id.device_uuid);
                viewHolder.textView_Major = view.findViewById(R.id.textView_Major);
                viewHolder.textView_Minor = view.findViewById(R.id.textView_Minor);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Beacon beacon = mLeDevices.get(i);
            String strIBeaconName = "";
            String strMac = "";
            String strUuid = "";
            String strMajor = "";
            String strMinor = "";
            int rssi = 0;
            // Entries come from addDevice, which reads an address from each one, so this null
            // branch is only a guard. If it were taken, the row would show empty text and Rssi 0.
            if (beacon != null) {
                strIBeaconName = beacon.getBluetoothName();
                strMac = beacon.getBluetoothAddress();
                rssi = beacon.getRssi();
                strUuid = beacon.getId1().toString();//ex: fda50693-a4e2-4fb1-afcf-c6eb07647825 (uuid)
                // If reading Major throws, both values stay empty. If only Minor throws, Major
                // keeps its text and Minor stays empty.
                try {
                    strMajor = beacon.getId2().toString();//ex: 10035
                    strMinor = beacon.getId3().toString();//ex: 601
                } catch (Exception e) {
                    System.out.println(e.getStackTrace());
                }

            }
            // Every text field is set on each call, because a reused row would otherwise show
            // another beacon's values.
            viewHolder.deviceName.setText(strIBeaconName);
            viewHolder.deviceRssi.setText("(Rssi: " + rssi + ")");
            viewHolder.deviceAddress.setText(strMac);
            //「fda50693-a4e2-4fb1-afcf-c6eb07647825」is dalvavo prefix uuid
            viewHolder.deviceUuid.setText("uuid: " + strUuid);
            viewHolder.textView_Major.setText("Major： " + strMajor);
            viewHolder.textView_Minor.setText("Minor： " + strMinor);
            return view;
        }
    }
    //----------------------------------------------------------------------------------------------
    static class ViewHolder {
        /**
         * Caches the row's views so getView does not search for them again each time a row is
         * reused.
         */
        TextView deviceName;
        TextView deviceRssi;
        TextView deviceAddress;
        TextView deviceUuid;
        TextView textView_Major;
        TextView textView_Minor;

    }
    //----------------------------------------------------------------------------------------------
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("==========iBeaconListFragment on BroadcastReceiver================");
            // Throws if the intent has no extras. It yields null if the key is missing, and the
            // null then fails in addDevice.
            Beacon iBeacon = (Beacon)intent.getExtras().getSerializable(broadcast_DATA_TAG);
            if(mBeaconDeviceListAdapter!=null){
                mBeaconDeviceListAdapter.addDevice(iBeacon);
                // Redraws the list so an updated RSSI or a new row shows at once.
                mBeaconDeviceListAdapter.notifyDataSetChanged();
            }

        }
    }
}
