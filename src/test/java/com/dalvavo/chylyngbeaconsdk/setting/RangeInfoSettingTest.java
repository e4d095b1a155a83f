/*
 * Checks that getLocationMsg turns a major and minor pair into a location message, and gives one
 * shared fallback message for pairs it does not know.
 */
package com.dalvavo.chylyngbeaconsdk.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeInfoSettingTest {

    @Test
    public void locationMessageOfKnownPlaceOrFallback() {
        RangeInfoSetting setting = new RangeInfoSetting();
        assertEquals("A區-電話機旁", setting.getLocationMsg(RangeInfoSetting.strMajor_area_area_A, "49641"));
        assertEquals("C區-研發中心", setting.getLocationMsg("10037", "49643"));
        // The same minor that matched under the area A major falls back here, so the lookup
        // depends on both values together.
        assertEquals("暫時無位置資訊", setting.getLocationMsg(RangeInfoSetting.strMajor_area_area_D, "49641"));
        assertEquals("暫時無位置資訊", setting.getLocationMsg("10035", "1"));
    }
}
