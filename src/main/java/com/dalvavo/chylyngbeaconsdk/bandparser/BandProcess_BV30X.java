/*
 * Parses a hex record at fixed character offsets, two hex characters per byte. Characters 0–26 are
 * returned as raw text: type, header and MAC. The following fields are single bytes, except step,
 * temperature and RRI, which are two bytes each, read big-endian and unsigned. A four-byte name
 * comes last, ending at character 62. Each getter works on myData alone, so changing that field
 * changes later results.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

import java.text.DecimalFormat;

public class BandProcess_BV30X {

    public String myData = "";

    public BandProcess_BV30X(String data) {
        myData = data;
    }

    public String processType() {
        String d = myData.substring(0 , 6);
        return d;
    }

    public String processHeader() {
        String d = myData.substring(6, 14);
        return d;
    }

    public String processMac() {
        String d = myData.substring(14, 26);
        return d;
    }

    public String processHR() {
        String d = myData.substring(26, 28);
        return Integer.parseInt(d, 16) + "";
    }

    public String processStep() {
        // Four hex characters make one unsigned value: "03E8" gives "1000".
        String d = myData.substring(28, 32);
        return  Integer.parseInt(d,16) + "";
    }

    public String processBattery() {
        String d = myData.substring(32, 34);
        return  Integer.parseInt(d,16) + "";
    }

    public String processSBP() {
        String d = myData.substring(34, 36);
        return  Integer.parseInt(d,16) + "";
    }

    public String processDBP() {
        String d = myData.substring(36,38);
        return  Integer.parseInt(d,16) + "";
    }

    /**
     * Scales the two-byte value by 0.01 ("0E10" = 3600 → "36") and formats it with up to two
     * decimals, using the default locale's separator. A bad hex digit returns "0"; a too-short
     * string throws at the substring before the try.
     */
    public String processTemperature() {
        String returnValue = "0";
        DecimalFormat df = new DecimalFormat("#.##");

        String tempe = myData.substring(38, 42);
        int num = 0;
        Double value = 0.0;

        try {
            num = Integer.parseInt(tempe, 16);
            value = num * 0.01;
        } catch (Exception e) {
            return returnValue;
        }

        try {
            returnValue = df.format(value);
        } catch (Exception e){

        }
        return returnValue;
    }

    public String processRssi() {
        // Parsed unsigned from one byte, so the result is always between "0" and "255".
        String d = myData.substring(42, 44);
        return  Integer.parseInt(d,16) + "";
    }

    public String processSOS() {
        String d = myData.substring(44, 46);
        return Integer.parseInt(d, 16) + "";
    }

    public String processO2() {
        String d = myData.substring(46, 48);
        return Integer.parseInt(d, 16) + "";
    }

    public String processMotionPressure() {
        String d = myData.substring(48, 50);
        return Integer.parseInt(d, 16) + "";
    }

    public String processRRI() {
        String d = myData.substring(50, 54);
        return Integer.parseInt(d, 16) + "";
    }


    public String processName() {
        String d = myData.substring(54, 62);
        return hexToAscii(d);
    }

    /**
     * Converts each hex byte to one char: "41" becomes "A". The name field gives four such
     * characters.
     */
    private static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");

        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();

    }
}
