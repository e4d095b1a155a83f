/*
 * Holds the text constants used to filter beacons: a fixed iBeacon UUID and two filter names.
 */
package com.dalvavo.chylyngbeaconsdk.setting;

public class BeaconServiceSetting {
    //-----------------------------------------------------------------------------
    //常數-Filter
    public static final String FILTER_UUID_Dalvavo = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    /**
     * Holds the same UUID text as FILTER_UUID_Dalvavo.
     */
    public static final String FILTER_Name_All = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    /**
     * This value is a plain label, not a UUID, unlike the two constants above it.
     */
    public static final String FILTER_Name_matchuuid_ibeacon = "dalvavo_all_matchuuid_ibeacon";

}
