/*
 * Shows a position along a line from beacon broadcasts. When the view is created, the fragment
 * registers MyReceiver for broadcast_ACTION. Each received Beacon is turned into a distance
 * estimate and an Algorithm result, and that result moves the point drawn on myPointView. The sma
 * filter and the Algorithm are built once per view creation and reused by every broadcast, so
 * their state carries across readings until the view is rebuilt. On Android 7.0 and above a
 * loading dialog is shown and closed five seconds later through mHandler; older versions get an
 * alert instead.
 */
package com.dalvavo.chylyngbeaconsdk.ui.lbsline;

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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavo.chylyngbeaconsdk.R;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline.Algorithm;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline.Kalman;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline.sma;
import com.dalvavo.chylyngbeaconsdk.map.Point;
import com.dalvavo.chylyngbeaconsdk.map.PointImageView;
import com.dalvavo.chylyngbeaconsdk.setting.LbslineSetting;
import com.dalvavo.chylyngbeaconsdk.util.loadDialogUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.distance.DistanceCalculator;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;

public class LbsLineFragment extends Fragment {
    private static final String TAG = LbsLineFragment.class.getSimpleName();
    private TextView textview_lbslog;
    private PointImageView myPointView;
    private TextView tvLocationMsg;
    private MyReceiver receiver;
    /**
     * Senders must broadcast with this action and put a Beacon under broadcast_DATA_TAG; onReceive
     * ignores any other extra or type.
     */
    public static String broadcast_ACTION = "com.dalvavo.action.lbs_ine";
    public static String broadcast_DATA_TAG = "com.dalvavo.passdata.lbs_ine";
    private Button mDrawBtn;
    private Dialog mDialog;

    private sma smaFilter;
    private Algorithm mtwoPointAlgorithm;

    /**
     * Message what 1 closes mDialog. It is posted only from onCreateView with a 5000 ms delay, and
     * only on the Android 7.0+ path where mDialog is created.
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

    private LbsLineViewModel lineViewModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        lineViewModel =
                ViewModelProviders.of(this).get(LbsLineViewModel.class);
        View root = inflater.inflate(R.layout.fragment_lbsline, container, false);
        textview_lbslog = root.findViewById(R.id.textview_lbslog);
        myPointView = root.findViewById(R.id.myPointImageView);
        tvLocationMsg = root.findViewById(R.id.text_line);
        // The observed string itself is not displayed; every change sets the menu_lbsline string
        // resource instead.
        lineViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvLocationMsg.setText(
                        getResources().getString(R.string.menu_lbsline));
            }
        });

        if (myPointView != null) {
            // Draws a starting marker at (30, 30) so the view shows a point before any broadcast
            // arrives.
            Point mypoint = new Point(30, 30);
            myPointView.drawPoint(mypoint);
        }

        // Built anew on each view creation; the Algorithm holds smaFilter and is reused by every
        // broadcast in MyReceiver.
        smaFilter = new sma();
        mtwoPointAlgorithm = new Algorithm(smaFilter);

        // 建立過濾 (畫面重建時先註銷先前的接收器)
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        //動作 action 是 broadcast_ACTION
        filter.addAction(broadcast_ACTION);
        //註冊廣播
        getActivity().registerReceiver(receiver, filter);

        // Below Android 7.0 only a warning alert is shown, mDialog stays null and no close message
        // is queued.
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
        return root;
    }


    @Override
    public void onDestroy () {
        System.out.println("=============LbsLineFragment onDestroy=============>");
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets onDestroy finish in that case.
        try {
            if (receiver != null)
                //解除廣播註冊
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    double KALMAN_Q1 = 16;
    double KALMAN_R1 = 100;
    /**
     * Handles one Beacon per broadcast: reads its address and RSSI, estimates a distance, runs the
     * line algorithm, then updates the log text and the point's vertical position.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new buffer on each broadcast, so the log view shows only the latest beacon.
            StringBuffer stringBuffer = new StringBuffer();
            String uuid, major, minor, deviceAddr;
            System.out.println("==========LbsLineFragment on BroadcastReceiver================");
            Bundle extras = intent.getExtras();
            // Broadcasts with no extras, with an extra that fails to deserialize, or with a
            // non-Beacon value are dropped without touching the views.
            if (extras == null) {
                return;
            }
            Object data;
            try {
                data = extras.getSerializable(broadcast_DATA_TAG);
            } catch (RuntimeException e) {
                Log.w(TAG, "onReceive: unreadable extra", e);
                return;
            }
            if (!(data instanceof Beacon)) {
                return;
            }
            Beacon mbeacon = (Beacon) data;
            String deviceName = mbeacon.getBluetoothName();//獲取設備名稱
            deviceAddr = mbeacon.getBluetoothAddress();//獲取設備地址
            int rssi = mbeacon.getRssi();
            //讀取iBeacon的UUID major資料
            try {
                uuid = mbeacon.getId1().toString();
                major = mbeacon.getId2().toString();
                minor = mbeacon.getId3().toString();
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }
            Log.i(TAG, "onReceive: " + mbeacon);
            // calculateDistance takes the transmit power first and the RSSI second; if it throws,
            // distance stays 0.0 and that is the value shown.
            DistanceCalculator calculator = new ModelSpecificDistanceCalculator(getActivity(), null);
            double distance = 0.0;
            try {
                distance = calculator.calculateDistance(-59, rssi);
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }

            // Four Kalman instances are built on each broadcast from KALMAN_Q1 and KALMAN_R1. The
            // RSSI goes to each one whose configured point address matches deviceAddr, and to none
            // if no address matches.
            Kalman kalman1 = new Kalman(KALMAN_Q1, KALMAN_R1);
            Kalman kalman2 = new Kalman(KALMAN_Q1, KALMAN_R1);
            Kalman kalman3 = new Kalman(KALMAN_Q1, KALMAN_R1);
            Kalman kalman4 = new Kalman(KALMAN_Q1, KALMAN_R1);
            if (LbslineSetting.strLBS_ibeacon_point1.equalsIgnoreCase(deviceAddr)) {
                kalman1.KalmanFilter(rssi);
            }
            if (LbslineSetting.strLBS_ibeacon_point2.equals(deviceAddr)) {
                kalman2.KalmanFilter(rssi);
            }
            if (LbslineSetting.strLBS_ibeacon_point3.equals(deviceAddr)) {
                kalman3.KalmanFilter(rssi);
            }
            if (LbslineSetting.strLBS_ibeacon_point4.equals(deviceAddr)) {
                kalman4.KalmanFilter(rssi);
            }


            // The shared Algorithm's result, used below as a fraction of
            // LbslineSetting.intMaxRoomMaxHeight.
            double lbsLineNum = mtwoPointAlgorithm.algorithm(mbeacon);

            stringBuffer.append("Mac: " + deviceAddr + "\n");
            stringBuffer.append("ibeacon約略距離: " + distance + "\n");
            textview_lbslog.setText(stringBuffer);
            if (myPointView != null) {
                // getWidth() / 2 is integer division before widening to double, so a width of 301
                // gives x = 150.
                double x = myPointView.getWidth() / 2;

                // 依演算結果換算垂直位置，intMaxRoomMaxHeight 為整條線的長度
                double y = myPointView.getHeight();
                // With height 1000, lbsLineNum 250 and a maximum of 1000, y = 1000 * (1 - 0.25) =
                // 750. A value of 0 puts the point at the bottom edge, and a value equal to the
                // maximum puts it at the top (y = 0).
                y = y * (1 - (lbsLineNum / LbslineSetting.intMaxRoomMaxHeight));
                Point pnt = new Point((int) x, (int) y);
                myPointView.drawPoint(pnt);
            }

        }

    }
}
