/*
 * Slices the hex string held in myData into fixed fields by character offset, two characters per
 * byte. Type, header and MAC are returned as raw hex, the name as characters, and every other
 * field as an unsigned decimal string. Each call slices myData again, so assigning that public
 * field changes all later results. A string that ends before a field throws
 * StringIndexOutOfBoundsException. Non-hex digits throw NumberFormatException, except in
 * processTemperature.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

import java.text.DecimalFormat;

public class BandProcess_BV0XS_BV1XS {
    public String myData = "";

    public BandProcess_BV0XS_BV1XS(String data) {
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
        // Reads two bytes big-endian: "01F4" gives "500".
        String d = myData.substring(28, 32);
        return Integer.parseInt(d,16) + "";
    }

    public String processBattery() {
        String d = myData.substring(32, 34);
        return Integer.parseInt(d,16) + "";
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
     * Reads two bytes as hundredths: "0E42" is 3650, times 0.01 gives 36.5. DecimalFormat("#.##")
     * keeps at most two decimals, drops trailing zeros and uses the default locale's decimal
     * separator. Non-hex digits return "0". The substring sits outside the try, so a short string
     * still throws.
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
        String d = myData.substring(42, 44);
        return  Integer.parseInt(d,16) + "";
    }

    public String processSOS_breath() {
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
     * Turns each pair of hex digits into one char, so "4142" gives "AB". The eight characters at
     * 54–62 become a four-character name.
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
