package com.dalvavo.chylyngbeaconsdk.bandparser;

public class BandProcess_BV01T {

    public String myData = "";

    public BandProcess_BV01T(String data) {
        myData = data;
    }

    /**
     * Returns the first 100 characters unparsed; throws StringIndexOutOfBoundsException if myData
     * is shorter than 100.
     */
    public String processTemperature() {
        String d = myData.substring(0, 100);
        return d;
    }

    /**
     * Reads 3 hex digits, so the result is at most 4095.
     */
    public String processStep() {
        String d = myData.substring(29, 32);    //累積步數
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

    /**
     * Reads a single hex digit, so the result is 0 to 15.
     */
    public String processRssi() {
        String d = myData.substring( 42, 43);
        return Integer.parseInt(d,16) + "";
    }
}
