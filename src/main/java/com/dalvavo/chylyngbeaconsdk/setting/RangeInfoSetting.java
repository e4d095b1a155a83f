/*
 * Turns a beacon's Major and Minor values into a readable location message through a two-level
 * map: Major selects an area, then Minor selects a spot within it. The constructor fills areas A,
 * B and C. getLocationMsg returns a fixed "no location info" message whenever any step of the
 * lookup fails.
 */
package com.dalvavo.chylyngbeaconsdk.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * 依 Major / Minor 對應位置說明
 */
public class RangeInfoSetting {

    /**
     * These two thresholds are only declared here and are not read by this class.
     */
    public static final int intSwitchCheckTime = 3;
    public static final int intRangeRssi = -76;

    public static final String strMajor_area_area_A = "10035";
    public static final String strMajor_area_area_B = "10036";
    public static final String strMajor_area_area_C = "10037";
    /**
     * Areas D, E and F have Major constants but no entries in initLocationData, so lookups for
     * them always return the fallback message.
     */
    public static final String strMajor_area_area_D = "10038";
    public static final String strMajor_area_area_E = "10039";
    public static final String strMajor_area_area_F = "10040";

    /**
     * Public and mutable, so other code can add areas after construction. Outer key is Major;
     * inner key is Minor.
     */
    public Map<String, Map<String, String>> locations = new HashMap<>();

    public RangeInfoSetting(){
        initLocationData();
    }

    private void initLocationData() {
        //KEY => Minor
        Map<String, String> locationIdMsgMap_area_A = new HashMap<>();
        locationIdMsgMap_area_A.put("56497", "A區-Tag標籤旁");
        locationIdMsgMap_area_A.put("56498", "A區-iBeacon手環旁邊");
        locationIdMsgMap_area_A.put("49641", "A區-電話機旁");
        locations.put(strMajor_area_area_A, locationIdMsgMap_area_A);

        //KEY => Minor
        Map<String, String> locationIdMsgMap_area_B = new HashMap<>();
        locationIdMsgMap_area_B.put("56499", "B區-溫度監測器旁");
        locations.put(strMajor_area_area_B, locationIdMsgMap_area_B);

        //KEY => Minor
        Map<String, String> locationIdMsgMap_area_C = new HashMap<>();
        locationIdMsgMap_area_C.put("49643", "C區-研發中心");
        locations.put(strMajor_area_area_C, locationIdMsgMap_area_C);
    }


    /**
     * For example, ("10035", "49641") finds area A and then returns "A區-電話機旁". Both ("10038", "1")
     * and ("10035", "601") return the fallback, the first at the area step and the second at the
     * spot step.
     */
    public String getLocationMsg(String major, String minor) {
        Map<String, String> locationIdMsgMap = locations.get(major);
        // A null or unknown Major gives null here. An area map with no entries also counts as
        // unknown.
        if (locationIdMsgMap == null || locationIdMsgMap.size() == 0) {
            return "暫時無位置資訊";
        }

        String locationMsg = locationIdMsgMap.get(minor);
        // An empty message string is treated like a missing one, so callers never get "".
        if (locationMsg == null || locationMsg.equals("")) {
            return "暫時無位置資訊";
        }

        return locationMsg;
    }
}
