/*
 * Checks the band advertisement parsers, which read fields at fixed character offsets of a hex
 * string and return them as decimal or text. BAND lays the fields out back to back, so the three
 * parsers that share this layout must give equal values. BV0XU and BV01T use their own offsets and
 * are tested with their own strings.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BandProcessTest {
    // type, header, MAC, HR 72, steps 1000, battery 100, SBP 120, DBP 80, 36.5 °C, RSSI 196,
    // SOS 1, O2 98, motion 5, RRI 800, name "ABCD"
    private static final String BAND = "0201AB" + "FF112233" + "AABBCCDDEEFF" + "48" + "03E8" + "64" + "78" + "50"
            + "0E42" + "C4" + "01" + "62" + "05" + "0320" + "41424344";

    @Test
    public void bv0xsParsesEveryField() {
        // Character offsets in BAND: type 0-5, header 6-13, MAC 14-25, HR 26-27, steps 28-31,
        // battery 32-33, SBP 34-35, DBP 36-37, temperature 38-41, RSSI 42-43, SOS 44-45, O2 46-47,
        // motion 48-49, RRI 50-53, name 54-61, 62 characters in all.
        BandProcess_BV0XS_BV1XS band = new BandProcess_BV0XS_BV1XS(BAND);
        assertEquals("0201AB", band.processType());
        assertEquals("FF112233", band.processHeader());
        assertEquals("AABBCCDDEEFF", band.processMac());
        assertEquals("72", band.processHR());
        assertEquals("1000", band.processStep());
        assertEquals("100", band.processBattery());
        assertEquals("120", band.processSBP());
        assertEquals("80", band.processDBP());
        // 0x0E42 is 3650, read as hundredths of a degree, so 36.5.
        assertEquals("36.5", band.processTemperature());
        // 0xC4 is read unsigned, giving 196 rather than a negative value.
        assertEquals("196", band.processRssi());
        assertEquals("1", band.processSOS_breath());
        assertEquals("98", band.processO2());
        assertEquals("5", band.processMotionPressure());
        assertEquals("800", band.processRRI());
        assertEquals("ABCD", band.processName());
    }

    @Test
    public void bv0xtAndBv30xReadTheSameLayout() {
        BandProcess_BV0XT_BV0XHT2 bv0xt = new BandProcess_BV0XT_BV0XHT2(BAND);
        BandProcess_BV30X bv30x = new BandProcess_BV30X(BAND);
        assertEquals("AABBCCDDEEFF", bv0xt.processMac());
        assertEquals("72/1000/100/120/80", bv0xt.processHR() + "/" + bv0xt.processStep() + "/" + bv0xt.processBattery()
                + "/" + bv0xt.processSBP() + "/" + bv0xt.processDBP());
        assertEquals("36.5", bv0xt.processTemperature());
        assertEquals("196/1/98/5/800", bv0xt.processRssi() + "/" + bv0xt.processSOS() + "/" + bv0xt.processO2()
                + "/" + bv0xt.processMotionPressure() + "/" + bv0xt.processRRI());
        assertEquals("ABCD", bv0xt.processName());
        assertEquals("0201AB/FF112233/AABBCCDDEEFF", bv30x.processType() + "/" + bv30x.processHeader() + "/" + bv30x.processMac());
        assertEquals("72/1000/100/120/80", bv30x.processHR() + "/" + bv30x.processStep() + "/" + bv30x.processBattery()
                + "/" + bv30x.processSBP() + "/" + bv30x.processDBP());
        assertEquals("36.5", bv30x.processTemperature());
        assertEquals("196/1/98/5/800", bv30x.processRssi() + "/" + bv30x.processSOS() + "/" + bv30x.processO2()
                + "/" + bv30x.processMotionPressure() + "/" + bv30x.processRRI());
        assertEquals("ABCD", bv30x.processName());
    }

    @Test
    public void bv0xuReadsCaloriesAndASixCharacterName() {
        // Keeps the first 46 characters, through SOS, and appends a 12-character name; the four
        // digits read as temperature elsewhere come back here as calories, 0x0E42 = 3650.
        BandProcess_BV0XU_BV1XI band = new BandProcess_BV0XU_BV1XI(BAND.substring(0, 46) + "414243444546");
        assertEquals("0201AB/FF112233/AABBCCDDEEFF", band.processType() + "/" + band.processHeader() + "/" + band.processMac());
        assertEquals("72/1000/100/120/80", band.processHR() + "/" + band.processStep() + "/" + band.processBattery()
                + "/" + band.processSBP() + "/" + band.processDBP());
        assertEquals("3650", band.processCalories());
        assertEquals("196", band.processRssi());
        assertEquals("1", band.processSOS());
        assertEquals("ABCDEF", band.processName());
    }

    @Test
    public void bv01tReadsItsOwnOffsets() {
        // HR sits at 26, steps at 28-31 (0x1388 = 5000), battery at 32, calories at 40-41 (0xFA =
        // 250) and RSSI at 42-43, with zeros padding the string to 100 characters.
        String data = "00000000000000000000000000" + "48" + "1388" + "64" + "000000" + "FA" + "C4" + "0".repeat(56);
        BandProcess_BV01T band = new BandProcess_BV01T(data);
        assertEquals(data, band.processTemperature());
        assertEquals("5000", band.processStep());
        assertEquals("72", band.processHR());
        assertEquals("250", band.processCalories());
        assertEquals("100", band.processBattery());
        assertEquals("196", band.processRssi());
    }

    @Test
    public void temperatureOfNonHexDigitsIsZero() {
        // Replaces exactly the four temperature characters, 38-41, and the parsers return "0"
        // instead of throwing.
        String bad = BAND.substring(0, 38) + "ZZZZ" + BAND.substring(42);
        assertEquals("0", new BandProcess_BV0XS_BV1XS(bad).processTemperature());
        assertEquals("0", new BandProcess_BV0XT_BV0XHT2(bad).processTemperature());
        assertEquals("0", new BandProcess_BV30X(bad).processTemperature());
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void shortAdvertisementThrows() {
        // Sixty characters cut the name, which runs to 62, so reading it goes past the end.
        new BandProcess_BV0XS_BV1XS(BAND.substring(0, 60)).processName();
    }
}
