/*
 * Reads fixed character ranges of the hex string passed to the constructor, two characters per
 * byte, and parses most of them as unsigned base 16. A one-byte field therefore comes back as a
 * decimal string from "0" to "255".
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

public class BandProcess_BV01T {

    public String myData = "";

    public BandProcess_BV01T(String data) {
        myData = data;
    }

    public String processTemperature() {
        // Returns the first 100 characters as they are, with no parsing; a shorter string throws
        // StringIndexOutOfBoundsException.
        String d = myData.substring(0, 100);
        return d;
    }

    public String processStep() {
        String d = myData.substring(28, 32);    //累積步數
        return  Integer.parseInt(d,16) + "";
    }

    public String processHR() {
        String d = myData.substring(26, 28);
        return  Integer.parseInt(d,16) + "";
    }

    public String processCalories() {
        String d = myData.substring(40, 42);
        return Integer.parseInt(d,16) + "";
    }

    public String processBattery() {
        String d = myData.substring(32, 34);
        return Integer.parseInt(d,16) + "";
    }

    public String processRssi() {
        String d = myData.substring( 42, 44);
        return Integer.parseInt(d,16) + "";
    }
}
