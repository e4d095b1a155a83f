/*
 * Holds model name strings for the beacon devices: factory names, which the existing comments
 * describe as the names devices display, and the names shown in reports. Most models have one
 * field of each kind. BV30x has two factory names, X3 and S3, that share one report name, and
 * CB09d, CB08a and CB07c have only report names. The class only holds fields, so a caller pairs a
 * factory name with its report name by picking the matching fields. The fields are public static
 * and not final, so any code can reassign them at run time.
 */
package com.dalvavo.chylyngbeaconsdk.mapping;

/**
 * There is no lookup method here. Code that turns a scanned factory name into a report name has to
 * compare it against each strFactoryName_ field itself.
 */
public class DeviceNameMapping {

    //global 字串
    public static String strFactoryName_BV30x = "X3";//廠商名稱(設備顯示名稱)
    /**
     * A second factory name for the same model, so a match against either X3 or S3 should give the
     * report name BV30x.
     */
    public static String strFactoryName_BV30x_2 = "S3";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV30x = "BV30x";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV19u = "SH09U";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV19u = "BV19u";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV17S ="S7";//廠商名稱(設備顯示名稱)
    /**
     * The report names keep their own case and do not always match the field suffix:
     * strShowName_BV17S holds BV17s. Copy the string value rather than building it from the field
     * name.
     */
    public static String strShowName_BV17S = "BV17s";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV17i ="I7PLUS";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV17i = "BV17i";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV09S = "S9";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV09S = "BV09s";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV09T = "SH09T";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV09T = "BV09t";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV09HT = "SH09HT";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV09HT ="BV09ht";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV06T = "SH06T";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV06T ="BV06t";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV06HT = "SH06HT";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV06HT ="BV06ht";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strFactoryName_BV01t = "temptrack";//廠商名稱(設備顯示名稱)
    public static String strShowName_BV01t ="BV01t";//Report顯示的名稱
    //-----------------------------------------------------------------------------
    public static String strShowName_CB09d = "CB09d";//Report顯示的名稱
    public static String strShowName_CB08a = "CB08a";//Report顯示的名稱
    public static String strShowName_CB07c = "CB07c";//Report顯示的名稱

}
