/*
 * Holds fixed MAC addresses and integer X/Y positions for four beacon base stations, plus a room
 * height.
 */
package com.dalvavo.chylyngbeaconsdk.setting;

public class LbslineSetting {
    /**
     * The same four MACs are the first four stations in PlaneSetting, but that class places them
     * at other coordinates.
     */
    public static final String strLBS_ibeacon_point1 = "AC:23:3F:20:C1:E9";//beacon基站1
    public static final String strLBS_ibeacon_point2 = "AC:23:3F:20:C1:EB";//beacon基站2
    public static final String strLBS_ibeacon_point3 = "AC:23:3F:A1:0F:3D";//beacon基站3
    public static final String strLBS_ibeacon_point4 = "FD:03:3E:6B:1F:EE";//beacon基站4

    /**
     * All four points have x = 0 and y stepping by 10 (0, 10, 20, 30), so they lie on a single
     * line.
     */
    public static final int  intLBS_ibeacon_point1_x = 0;//beacon基站1-X
    public static final int  intLBS_ibeacon_point1_y = 0;//beacon基站1-Y

    public static final int  intLBS_ibeacon_point2_x = 0;//beacon基站2-X
    public static final int  intLBS_ibeacon_point2_y = 10;//beacon基站2-Y

    public static final int  intLBS_ibeacon_point3_x = 0;//beacon基站3-X
    public static final int  intLBS_ibeacon_point3_y = 20;//beacon基站3-Y

    public static final int  intLBS_ibeacon_point4_x = 0;//beacon基站4-X
    public static final int  intLBS_ibeacon_point4_y = 30;//beacon基站4-Y

    /**
     * Equals point 4's y value of 30, so the highest point sits at this height.
     */
    public static final int  intMaxRoomMaxHeight=30;//本房間的最大高度
}
