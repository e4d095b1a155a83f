/*
 * Holds one positioning base station: its MAC, its X and Y position as text, and its RSSI at one
 * metre. Until a setter is called, the values stay at an empty string or zero.
 */
package com.dalvavo.chylyngbeaconsdk.setting;

public class BeaconBaseStation {
    private String strMac="";
    private String strX="";
    private String strY="";
    /**
     * Stays 0 until it is set. PlaneSetting gives each station a negative value, such as -65.
     */
    private int intRssiAtOneMeter=0;

    public void setStrMac(String strMac) {
        this.strMac = strMac;
    }
    public void setStrX(String strX) {
        this.strX = strX;
    }
    public void setStrY(String strY) {
        this.strY = strY;
    }
    public void setIntRssiAtOneMeter(int intRssiAtOneMeter) {
        this.intRssiAtOneMeter = intRssiAtOneMeter;
    }
    public String getStrMac() {
        return strMac;
    }
    public String getStrX() {
        return strX;
    }
    public String getStrY() {
        return strY;
    }
    public int getIntRssiAtOneMeter() {
        return intRssiAtOneMeter;
    }
}
