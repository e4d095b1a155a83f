/*
 * Splits the hex record in myData into fields at fixed character offsets, two characters per byte,
 * and returns each field as a string. Characters 38–42 hold a two-byte calories count. Characters
 * 46–58 hold a six-byte name, which is converted to text. A record shorter than 58 characters
 * throws from the name getter.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

public class BandProcess_BV0XU_BV1XI {

    public String myData = "";

    public BandProcess_BV0XU_BV1XI(String data) {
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
        String d = myData.substring(28, 32);
        return Integer.parseInt(d,16) + "";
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

    public String processCalories() {
        // Two bytes read as one unsigned big-endian number: "012C" gives "300".
        String d = myData.substring(38, 42);
        return Integer.parseInt(d, 16) + "";
    }

    public String processRssi() {
        String d = myData.substring(42, 44);
        return  Integer.parseInt(d,16) + "";
    }

    public String processSOS() {
        String d = myData.substring(44, 46);
        return Integer.parseInt(d, 16) + "";
    }

    public String processName() {
        String d = myData.substring(46, 58);
        // Twelve hex characters become a six-character name, one char per byte.
        return hexToAscii(d);
    }

    /**
     * Builds the text one char per two-digit hex code: "4869" gives "Hi".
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
