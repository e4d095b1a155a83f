/*
 * Shows the phone's estimated position on a floor plan by listening for a broadcast that carries
 * three detected beacons. onCreateView inflates the views and draws a starting point. It then
 * registers a receiver for this fragment's action, shows either a version warning or a loading
 * dialog that mHandler closes five seconds later, and raises the static open flag. MyReceiver
 * looks up each beacon's base-station position and one-meter RSSI by MAC address, turns the
 * received RSSI into a distance, and runs both trilateration and a three-circle centroid
 * calculation. It writes the results to the coordinate text, scales them into pixels for the point
 * view, and lists each beacon's details in the log text. onDestroy clears the flag and unregisters
 * the receiver.
 */
package com.dalvavo.chylyngbeaconsdk.ui.xyposition;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavo.chylyngbeaconsdk.R;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.Coordinate;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trianglecentroid.Round;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trianglecentroid.TriangleCentroid;
import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trilateration.Trilateration;
import com.dalvavo.chylyngbeaconsdk.map.Point;
import com.dalvavo.chylyngbeaconsdk.map.PointImageView;
import com.dalvavo.chylyngbeaconsdk.setting.PlaneSetting;
import com.dalvavo.chylyngbeaconsdk.util.loadDialogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.altbeacon.beacon.Beacon;

public class XYpositionFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProviders; its text LiveData is only used as a
     * trigger for setting the title.
     */
    private XYpositionViewModel xypositionViewModel;
    TextView tvLocationMsg ;
    TextView textView_Loginfo;
    TextView textView_nowCoordinate;
    /**
     * Map view the estimated position is drawn on; its width and height in pixels set the scale
     * from room units to screen.
     */
    private PointImageView myPointView;

    public static boolean checkXYposition =false; //boolean,用來紀錄此Fragment是否開啟,在onCreateView時設為true,onDestroy時設為false

    /**
     * Source of each beacon's base-station X and Y and its one-meter RSSI, looked up by MAC
     * address, and of the room's maximum width and height used for pixel scaling.
     */
    private PlaneSetting myPlaneSetting = new PlaneSetting();

    //廣播用的參數
    public static String broadcast_ACTION = "com.dalvavo.action.onfindBeacon_XYposition" ;
    /**
     * Extra keys of the broadcast; each holds a Serializable Beacon, and onReceive dereferences
     * all three, so every broadcast must carry all of them.
     */
    public static String broadcast_DATA_BEAN0_TAG = "com.dalvavo.passdata.XYposition.bean0";
    public static String broadcast_DATA_BEAN1_TAG = "com.dalvavo.passdata.XYposition.bean1";
    public static String broadcast_DATA_BEAN2_TAG = "com.dalvavo.passdata.XYposition.bean2";

    /**
     * Used for both coordinate pairs: 3.46 becomes "3.5" and 4.0 becomes "4", since "#" drops a
     * trailing zero.
     */
    DecimalFormat df_first_decimal = new DecimalFormat("#.#");//四捨五入到小數點後一位

    String strNowCoordinate = ""; //目前的座標X,Y
    String strNowCoordinate_TriangleCentroid = ""; // 質心定位所在座標
    /**
     * Set only on Android 7.0 and above; on older versions it stays null and the alert dialog is
     * shown instead.
     */
    private Dialog mDialog;


    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1, posted from
     * onCreateView with a 5000 ms delay, is the only one it acts on, and it closes the loading
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadDialogUtils.closeDialog(mDialog);
            }
        }
    };


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          xypositionViewModel =
                ViewModelProviders.of(this).get(XYpositionViewModel.class);
        View root = inflater.inflate(R.layout.fragment_xyposition, container, false);
        tvLocationMsg = root.findViewById(R.id.text_xyposition);
        textView_Loginfo = root.findViewById(R.id.textview_xypositionlog);
        textView_nowCoordinate = root.findViewById(R.id.textView_nowCoordinate);


        myPointView = root.findViewById(R.id.myPointImageView);

        // The emitted value is ignored: every change, including the initial empty string, shows
        // the same menu title resource.
        xypositionViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                tvLocationMsg.setText(getResources().getString(R.string.menu_xyposition));
            }
        });

        if(myPointView != null){
            // Starting marker at pixel (100,100) until the first broadcast moves it.
            myPointView.drawPoint(new Point(100,100));
        }

        //註冊廣播接收器 (畫面重建時先註銷先前的接收器)
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcast_ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. The
        // receiver stays registered until onDestroy runs or the next onCreateView replaces it,
        // which keeps a recreated view from getting each broadcast twice.
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            // Android 7.0以下系統,提示使用者手機版本過低
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("手機版本過低");
            builder.setMessage("此功能建議運行在Android 7.0以上的手機，才能有最佳的展示效果");
            builder.setNegativeButton("了解", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing;
                }
            });
            builder.show();

        }else{
            // 顯示Loading效果,5秒後由mHandler關閉
            mDialog = loadDialogUtils.createLoadingDialog(getActivity(), "Loading...");
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }

        // Raised only after the receiver is registered, so the flag is true only once broadcasts
        // can be handled.
        checkXYposition =true;
        return root;
    }

    //給receiver使用的broadcast方法
    private MyReceiver receiver;
    /**
     * onReceive runs on the main thread by default, so it updates the views directly; beans 0, 1
     * and 2 are handled the same way before the position is computed.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("==========XYpositionFragment on BroadcastReceiver================");
            // A broadcast with no extras leaves bundle null, and the getSerializable call below
            // then throws.
            Bundle bundle = intent.getExtras();
            //Bean0
            Beacon currentBean0 = (Beacon) bundle.getSerializable(XYpositionFragment.broadcast_DATA_BEAN0_TAG);
            String bluetoothname0 = currentBean0.getBluetoothName() ;
            String bluetoothMac0 = currentBean0.getBluetoothAddress();
            int rssi0 = currentBean0.getRssi();
            String uuid0 = "" ;
            // A failure in getId1 leaves uuid0 empty. A failure in getId2 or getId3 happens after
            // uuid0 is set, so the uuid is kept; beans 1 and 2 follow the same rule.
            try {
                uuid0 = currentBean0.getId1().toString();
                currentBean0.getId2().toString();
                currentBean0.getId3().toString();
            }catch(Exception e){
                System.out.println(e.getStackTrace());
            }
            String strbeaconX0 = "";
            String strbeaconY0 = "";
            try {
                // If either lookup throws, the coordinate stays an empty string, and
                // Double.parseDouble further down throws, ending onReceive before any view is
                // updated.
                strbeaconX0 = myPlaneSetting.getBaseStationX(bluetoothMac0);
                strbeaconY0 = myPlaneSetting.getBaseStationY(bluetoothMac0);
            }catch(Exception e){
                System.out.println(e.getStackTrace());
            }
            int thisBeaconAtOneMeterRSSI0 = myPlaneSetting.getIntRssiAtOneMeter(bluetoothMac0);//讀取在一公尺的RSSI
            Trilateration.caculateDistUsingAltbeaconAPI(getActivity(), thisBeaconAtOneMeterRSSI0, rssi0);
            // The reference RSSI measured at one meter and the received RSSI give this distance,
            // which is used as the radius for both position methods and shown in the log.
            double dist0_forTrilateration = Trilateration.caculateDistUsingTrilaterationAPI(thisBeaconAtOneMeterRSSI0, rssi0);

            //Bean1
            Beacon currentBean1 = (Beacon) bundle.getSerializable(XYpositionFragment.broadcast_DATA_BEAN1_TAG);
            String bluetoothname1 = currentBean1.getBluetoothName() ;
            String bluetoothMac1 = currentBean1.getBluetoothAddress();
            int rssi1 = currentBean1.getRssi();
            String uuid1 = "" ;
            try {
                uuid1 = currentBean1.getId1().toString();
                currentBean1.getId2().toString();
                currentBean1.getId3().toString();
            }catch(Exception e){
                System.out.println(e.getStackTrace());
            }
            String strbeaconX1 = "";
            String strbeaconY1 = "";
            try {
                strbeaconX1 = myPlaneSetting.getBaseStationX(bluetoothMac1);
                strbeaconY1 = myPlaneSetting.getBaseStationY(bluetoothMac1);
            }catch(Exception e){
                System.out.println(e.getStackTrace());
            }
            int thisBeaconAtOneMeterRSSI1 = myPlaneSetting.getIntRssiAtOneMeter(bluetoothMac1);//讀取在一公尺的RSSI
            Trilateration.caculateDistUsingAltbeaconAPI(getActivity(), thisBeaconAtOneMeterRSSI1, rssi1);
            double dist1_forTrilateration = Trilateration.caculateDistUsingTrilaterationAPI(thisBeaconAtOneMeterRSSI1, rssi1);

            //Bean2
            Beacon currentBean2 = (Beacon) bundle.getSerializable(XYpositionFragment.broadcast_DATA_BEAN2_TAG);
            String bluetoothname2 = currentBean2.getBluetoothName() ;
            String bluetoothMac2 = currentBean2.getBluetoothAddress();
            int rssi2 = currentBean2.getRssi();
            String uuid2 = "" ;
            try {
                uuid2 = currentBean2.getId1().toString();
                currentBean2.getId2().toString();
                currentBean2.getId3().toString();
            }catch(Exception e){
                System.out.println(e.getStackTrace());
            }
            String strbeaconX2 = "";
            String strbeaconY2 = "";
            try {
                strbeaconX2 = myPlaneSetting.getBaseStationX(bluetoothMac2);
                strbeaconY2 = myPlaneSetting.getBaseStationY(bluetoothMac2);
            }catch(Exception e){
                System.out.println(e.getStackTrace());
            }
            int thisBeaconAtOneMeterRSSI2 = myPlaneSetting.getIntRssiAtOneMeter(bluetoothMac2);//讀取在一公尺的RSSI
            Trilateration.caculateDistUsingAltbeaconAPI(getActivity(), thisBeaconAtOneMeterRSSI2, rssi2);
            double dist2_forTrilateration = Trilateration.caculateDistUsingTrilaterationAPI(thisBeaconAtOneMeterRSSI2, rssi2);


            // Positions are parsed only after all three beacons are read, so one unparsable value
            // stops the whole update for this broadcast.
            double beaconX0 = Double.parseDouble(strbeaconX0);
            double beaconY0 = Double.parseDouble(strbeaconY0);
            double beaconX1 = Double.parseDouble(strbeaconX1);
            double beaconY1 = Double.parseDouble(strbeaconY1);
            double beaconX2 = Double.parseDouble(strbeaconX2);
            double beaconY2 = Double.parseDouble(strbeaconY2);
            // Returns X at index 0 and Y at index 1; both the text and the pixel position below
            // are taken from this array.
            double[] XYForTrilateration = Trilateration.doTrilateration(
                    beaconX0, beaconY0, dist0_forTrilateration,
                    beaconX1, beaconY1, dist1_forTrilateration,
                    beaconX2, beaconY2, dist2_forTrilateration
            );
            String temp_strX = df_first_decimal.format(XYForTrilateration[0]);
            String temp_strY = df_first_decimal.format(XYForTrilateration[1]);
            strNowCoordinate = temp_strX + "," + temp_strY; //現在所在的X, Y
            // Each Round pairs a beacon's position with its estimated distance, so the same three
            // circles feed both trilateration and the centroid.
            Coordinate centroid = TriangleCentroid.doTriangleCentroid(new Round(beaconX0, beaconY0, dist0_forTrilateration),
                    new Round(beaconX1, beaconY1, dist1_forTrilateration), new Round(beaconX2, beaconY2, dist2_forTrilateration));
            strNowCoordinate_TriangleCentroid = centroid == null ? "" // 三圓不相交時無質心
                    : df_first_decimal.format(centroid.getX()) + "," + df_first_decimal.format(centroid.getY());

            if(textView_nowCoordinate != null){
                textView_nowCoordinate.setText("三點定位所在座標: (" + strNowCoordinate + ")"+"\n質心定位所在座標: (" + strNowCoordinate_TriangleCentroid + ")");
            }

            //繪圖
            if(myPointView != null){
                try {
                    // The scale is view pixels per room unit. A 1000 px wide view over a room
                    // width of 8 gives 125, so X 3.5 maps to 437.5, and intValue truncates it to
                    // 437. A zero room size gives an infinite ratio, which BigDecimal rejects; the
                    // catch then skips drawing.
                    BigDecimal XpointPixel = new BigDecimal((double) myPointView.getWidth() / myPlaneSetting.getIntThisRoomMaxWidth())
                            .multiply(new BigDecimal(XYForTrilateration[0]));
                    BigDecimal YpointPixel = new BigDecimal((double) myPointView.getHeight() / myPlaneSetting.getIntThisRoomMaxHeight())
                            .multiply(new BigDecimal(XYForTrilateration[1]));
                    int XpointPixel_int = XpointPixel.intValue();
                    int YpointPixel_int = YpointPixel.intValue();
                    myPointView.drawPoint(new Point(XpointPixel_int, YpointPixel_int));
                }catch(Exception e ){
                    e.getStackTrace();
                }
            }
            //Beacon訊息
            if(textView_Loginfo != null){
                // Distances are appended unrounded, unlike the coordinates shown above, which are
                // rounded by df_first_decimal.
                String strMsg = "\n"
                        +"\nBean0(RSSI: "+rssi0+")"
                        +"\nname: " + bluetoothname0
                        +"\nuuid: "+ uuid0
                        +"\nMac: "+ bluetoothMac0
                        +"\nBeacon X,Y座標: ("+ beaconX0 + "," + beaconY0 + ")"
                        +"\n距離：約略" + dist0_forTrilateration + ""
                        +"\n"
                        +"\nBean1(RSSI: "+rssi1+")"
                        +"\nname: " + bluetoothname1
                        +"\nuuid: "+ uuid1
                        +"\nMac: "+ bluetoothMac1
                        +"\nBeacon X,Y座標: ("+ beaconX1 + "," + beaconY1 + ")"
                        +"\n距離：約略" + dist1_forTrilateration+ ""
                        +"\n"
                        +"\nBean2(RSSI: "+rssi2+")"
                        +"\nname: " + bluetoothname2
                        +"\nuuid: "+ uuid2
                        +"\nMac: "+ bluetoothMac2
                        +"\nBeacon X,Y座標: ("+ beaconX2 + "," + beaconY2 + ")"
                        +"\n距離：約略" + dist2_forTrilateration+ "";
                textView_Loginfo.setText(strMsg);
            }
        }
    }

    /**
     * The flag is cleared and the receiver is unregistered here; a view made again replaces the
     * receiver in onCreateView.
     */
    @Override
    public void onDestroy() {
        System.out.println("=============XYpositionFragment onDestroy=============>");
        super.onDestroy();
        checkXYposition=false;
        // unregisterReceiver throws if the receiver is no longer registered; catching it keeps
        // onDestroy from failing after super.onDestroy has already run.
        try{
            if(receiver != null) {
                this.getActivity().unregisterReceiver(receiver);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
