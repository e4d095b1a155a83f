/*
 * Shows which area the device is in, based on beacon broadcasts. onCreateView registers MyReceiver
 * for broadcast_ACTION. For each received Beacon, its major value picks one of six area views to
 * highlight, and textView_info lists the location message, identifiers, RSSI and estimated
 * distance. The location message comes from beaconRangeData, looked up by major and minor. The
 * static checkRange flag is true from view creation until onDestroy, and on Android 7.0 and above
 * a loading dialog shows for five seconds before mHandler closes it.
 */
package com.dalvavo.chylyngbeaconsdk.ui.range;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavo.chylyngbeaconsdk.R;
import com.dalvavo.chylyngbeaconsdk.setting.RangeInfoSetting;
import com.dalvavo.chylyngbeaconsdk.util.loadDialogUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.distance.DistanceCalculator;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;

public class RangeFragment extends Fragment {
    private static final String TAG = "RangeFragment";
    private RangeViewModel rangeViewModel;
    private Dialog mDialog;
    /**
     * Public and static, so one value is shared by every instance of this fragment; it is set true
     * at the end of onCreateView and false in onDestroy.
     */
    public static boolean checkRange;
    /**
     * Senders must use this action and place a Beacon under broadcast_DATA_TAG for onReceive to
     * act on it.
     */
    public static String broadcast_ACTION = "com.dalvavo.action.onfindBeacon_range";
    public static String broadcast_DATA_TAG = "com.dalvavo.passdata.onfindBeacon_range";
    private MyReceiver receiver;
   TextView tvLocationMsg, textView_areaA, textView_areaB, textView_areaC, textView_areaD, textView_areaE, textView_areaF, textView_info;
    /**
     * Per-fragment lookup object that onReceive uses to turn major and minor into the location
     * message.
     */
    public RangeInfoSetting beaconRangeData = new RangeInfoSetting();

    /**
     * Message what 1 closes mDialog; it is posted, delayed 5000 ms, only on the Android 7.0+ path.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //關閉讀取視窗
                    loadDialogUtils.closeDialog(mDialog);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rangeViewModel =
                ViewModelProviders.of(this).get(RangeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_range, container, false);
         tvLocationMsg = root.findViewById(R.id.text_range);
       textView_info = root.findViewById(R.id.textView_info);
       textView_areaA = root.findViewById(R.id.textView_areaA);
       textView_areaB = root.findViewById(R.id.textView_areaB);
       textView_areaC = root.findViewById(R.id.textView_areaC);
       textView_areaD = root.findViewById(R.id.textView_areaD);
       textView_areaE = root.findViewById(R.id.textView_areaE);
       textView_areaF = root.findViewById(R.id.textView_areaF);
        //監聽 ViewModel 的文字資料
        rangeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The observed string itself is not shown; any change sets the menu_range resource
                // instead.
                tvLocationMsg.setText(
                        getResources().getString(R.string.menu_range));
            }
        });
        // 建立過濾 (畫面重建時先註銷先前的接收器)
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        //動作 action 是 broadcast_ACTION
        filter.addAction(broadcast_ACTION);
        //註冊廣播
        getActivity().registerReceiver(receiver, filter);

        // Below Android 7.0 no loading dialog is created, so mDialog stays null and no close
        // message is queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("手機版本過低");
            builder.setMessage("此功能建議運行在Android 7.0以上的手機，才能有最佳的展示效果");
            builder.setNegativeButton("了解", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else {
            //彈出視窗
            mDialog = loadDialogUtils.createLoadingDialog(getActivity(), "Loading...");

            //5秒後 關閉視窗
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }

        // Set last, after the receiver is registered and the dialog branch has run.
        checkRange = true;
        return root;
    }

    @Override
    public void onDestroy() {
        System.out.println("=============RangeFragment onDestroy=============>");
        super.onDestroy();
        // Cleared before unregistering, so the flag is false even if unregisterReceiver throws.
        checkRange = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs that so onDestroy completes.
        try {
            if (receiver != null)
                //解除廣播註冊
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one broadcast Beacon into the info text and the area highlight. It is registered
     * without a Handler, so onReceive runs on the main thread and can update views directly.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("==========RangeFragment on BroadcastReceiver================");
            Bundle extras = intent.getExtras();
            // Missing extras, an extra that fails to deserialize, or a value that is not a Beacon
            // end the call with no view changes.
            if (extras == null) {
                return;
            }
            Object data;
            try {
                data = extras.getSerializable(RangeFragment.broadcast_DATA_TAG);
            } catch (RuntimeException e) {
                Log.w(TAG, "onReceive: unreadable extra", e);
                return;
            }
            if (!(data instanceof Beacon)) {
                return;
            }
            Beacon mbeacon = (Beacon) data;
            String deviceName = mbeacon.getBluetoothName();//獲取設備名稱
            String deviceAddr = mbeacon.getBluetoothAddress();//獲取設備地址
            int rssi = mbeacon.getRssi();
            // Empty defaults keep the values usable if an id getter throws; for example, if getId2
            // fails, uuid keeps its value while major and minor stay empty.
            String uuid = "", major = "", minor = "";
            //讀取iBeacon的UUID major資料
            try {
                uuid = mbeacon.getId1().toString();
                major = mbeacon.getId2().toString();
                minor = mbeacon.getId3().toString();
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }

            // Looked up before any view changes; an empty major or minor left by a failed read is
            // passed on as is.
            String locationMsg = beaconRangeData.getLocationMsg(major, minor);
            Log.i(TAG, "didRangeBeaconsInRegion: " + mbeacon);

            // calculateDistance takes the transmit power first and the RSSI second; on an
            // exception distance stays 0.0, and the text shows that.
            DistanceCalculator calculator = new ModelSpecificDistanceCalculator(getActivity(), null);
            double distance = 0.0;
            try {
                distance = calculator.calculateDistance(-59, rssi);
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }

            // Builds a six-line summary; distance is appended as a raw double, so it prints with
            // full precision.
            if (textView_info != null) {
                textView_info.setText(
                        "您所在位置:" + locationMsg + "  (RSSI: " +  rssi+ ")\n" +
                        "uuid: " + uuid + "\n" +
                        "Mac: " + deviceAddr + "\n" +
                        "Major: " + major + "\n" +
                        "Minor: " + minor + "\n" +
                        "距離：約略" + distance);
            }
            // Compares major, ignoring case, against each configured area value in order from A to
            // F. The first match gets range_icon1 and the other five are reset to range_icon0, so
            // exactly one area is lit after any match. When nothing matches, all backgrounds keep
            // their previous state.
            if(major != null) {

                // Example: a major of "a1" against a configured area A value of "A1" takes this
                // branch, since the comparison ignores case.
                if ( major.equalsIgnoreCase(RangeInfoSetting.strMajor_area_area_A) ) {
                    textView_areaA.setBackgroundResource(R.drawable.range_icon1);
                    textView_areaB.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaC.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaD.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaE.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaF.setBackgroundResource(R.drawable.range_icon0);
                }
                else if(major.equalsIgnoreCase(RangeInfoSetting.strMajor_area_area_B)) {
                    textView_areaB.setBackgroundResource(R.drawable.range_icon1);
                    textView_areaA.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaC.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaD.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaE.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaF.setBackgroundResource(R.drawable.range_icon0);
                }

                else if(major.equalsIgnoreCase(RangeInfoSetting.strMajor_area_area_C)) {
                    textView_areaC.setBackgroundResource(R.drawable.range_icon1);
                    textView_areaA.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaB.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaD.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaE.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaF.setBackgroundResource(R.drawable.range_icon0);
                }

                else if(major.equalsIgnoreCase(RangeInfoSetting.strMajor_area_area_D)) {

                    textView_areaD.setBackgroundResource(R.drawable.range_icon1);
                    textView_areaA.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaB.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaC.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaE.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaF.setBackgroundResource(R.drawable.range_icon0);
                }

                else if(major.equalsIgnoreCase(RangeInfoSetting.strMajor_area_area_E)) {
                    textView_areaE.setBackgroundResource(R.drawable.range_icon1);
                    textView_areaA.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaB.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaC.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaD.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaF.setBackgroundResource(R.drawable.range_icon0);
                }

                else if(major.equalsIgnoreCase(RangeInfoSetting.strMajor_area_area_F)) {
                    textView_areaF.setBackgroundResource(R.drawable.range_icon1);
                    textView_areaA.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaB.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaC.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaD.setBackgroundResource(R.drawable.range_icon0);
                    textView_areaE.setBackgroundResource(R.drawable.range_icon0);
                }

            }
        }
    }
}
