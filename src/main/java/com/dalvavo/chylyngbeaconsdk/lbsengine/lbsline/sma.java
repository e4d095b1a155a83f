/*
 * Keeps a queue of distances for each LbsLine base station. The constructor loads four stations
 * from LbslineSetting into arr_ibeacon_device and adds one queue per station at the same index.
 * run turns each matching RSSI into a distance and offers it to that station's queue. The public
 * lists are read directly, as the tests do.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline;

import com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane.trilateration.Trilateration;
import com.dalvavo.chylyngbeaconsdk.setting.LbslineSetting;

import java.util.ArrayList;

/**
 * 簡單移動平均：LbslineSetting 的四個基站各一個 queue，arr_queue 與 arr_ibeacon_device 同索引為同一基站
 */
public class sma {
    public ArrayList<queue> arr_queue = new ArrayList<>();
    public ArrayList<IbeaconDevice> arr_ibeacon_device = new ArrayList<>();

    public sma() {
        arr_ibeacon_device.add(new IbeaconDevice(LbslineSetting.strLBS_ibeacon_point1,
                LbslineSetting.intLBS_ibeacon_point1_x, LbslineSetting.intLBS_ibeacon_point1_y));
        arr_ibeacon_device.add(new IbeaconDevice(LbslineSetting.strLBS_ibeacon_point2,
                LbslineSetting.intLBS_ibeacon_point2_x, LbslineSetting.intLBS_ibeacon_point2_y));
        arr_ibeacon_device.add(new IbeaconDevice(LbslineSetting.strLBS_ibeacon_point3,
                LbslineSetting.intLBS_ibeacon_point3_x, LbslineSetting.intLBS_ibeacon_point3_y));
        arr_ibeacon_device.add(new IbeaconDevice(LbslineSetting.strLBS_ibeacon_point4,
                LbslineSetting.intLBS_ibeacon_point4_x, LbslineSetting.intLBS_ibeacon_point4_y));
        for (int i = 0; i < arr_ibeacon_device.size(); i++) {
            arr_queue.add(new queue());
        }
    }

    // 該基站的距離 (1 公尺 RSSI 為 -59) 加入其 queue，其他 MAC 不處理
    public void run(String bluetoothAddress, int rssi) {
        for (int i = 0; i < arr_ibeacon_device.size(); i++) {
            if (arr_ibeacon_device.get(i).getBluetoothAddress().equalsIgnoreCase(bluetoothAddress)) {
                // The MAC comparison ignores case, and a MAC matching none of the stations changes
                // no queue. At RSSI -59 the distance is 1, as PositioningTest checks, and the
                // double result is narrowed to float.
                arr_queue.get(i).offer((float) Trilateration.caculateDistUsingTrilaterationAPI(-59, rssi));
            }
        }
    }
}
