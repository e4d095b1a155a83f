package com.dalvavo.chylyngbeaconsdk.setting;

/**
 * RSSI threshold for XY-position mode. -85 dBm is a weaker signal than RangeInfoSetting's -76.
 */
public class XYpositionSetting {
    //-----------------------------------------------------------------------------
    //使用 XY Position 時的 RSSI 門檻值
    public static final int intCheckRssi = -85;
}
