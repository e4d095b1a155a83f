/*
 * Builds one floor plan in its constructor: a room 484 wide and 382 high, with five beacon base
 * stations keyed by MAC address. Four stations sit at the room's corners and one sits inside it.
 * Callers look stations up by MAC to get their position and their RSSI at one metre. The positions
 * are stored as strings, so callers must parse them before doing any arithmetic.
 */
package com.dalvavo.chylyngbeaconsdk.setting;

import java.util.HashMap;
import java.util.Map;

public class PlaneSetting {

  /**
   * Set to an empty string and never changed, since no setter exists.
   */
  private String strPlaneName;
  /**
   * Keyed by the MAC text exactly as given. Lookups are case-sensitive, so "ac:23:…" will not find
   * "AC:23:…".
   */
  private Map<String, BeaconBaseStation> baseStations_inPlane;
  private int intThisRoomMaxWidth;//本房間的最大寬度
  private int intThisRoomMaxHeight;//本房間的最大高度

  public PlaneSetting(){

    strPlaneName="";
    // These sizes match the corner coordinates below: x runs from 0 to 484 and y from 0 to 382.
    intThisRoomMaxWidth=484;
    intThisRoomMaxHeight=382;
    baseStations_inPlane=new HashMap<>();

    BeaconBaseStation _BeaconBase_buf1=new BeaconBaseStation();
    BeaconBaseStation _BeaconBase_buf2=new BeaconBaseStation();
    BeaconBaseStation _BeaconBase_buf3=new BeaconBaseStation();
    BeaconBaseStation _BeaconBase_buf4=new BeaconBaseStation();
    BeaconBaseStation _BeaconBase_buf5=new BeaconBaseStation();

    _BeaconBase_buf1.setStrMac("AC:23:3F:20:C1:E9");
    _BeaconBase_buf1.setStrX("0");
    _BeaconBase_buf1.setStrY("0");
    _BeaconBase_buf1.setIntRssiAtOneMeter(-65);
    // Each station goes in under its own MAC. A repeated MAC would replace the earlier entry, so
    // the map holds five stations only while all five MACs differ.
    baseStations_inPlane.put(_BeaconBase_buf1.getStrMac(),_BeaconBase_buf1);

    _BeaconBase_buf2.setStrMac("AC:23:3F:20:C1:EB");
    _BeaconBase_buf2.setStrX("484");
    _BeaconBase_buf2.setStrY("0");
    _BeaconBase_buf2.setIntRssiAtOneMeter(-66);
    baseStations_inPlane.put(_BeaconBase_buf2.getStrMac(),_BeaconBase_buf2);

    _BeaconBase_buf3.setStrMac("AC:23:3F:A1:0F:3D");
    _BeaconBase_buf3.setStrX("484");
    _BeaconBase_buf3.setStrY("382");
    _BeaconBase_buf3.setIntRssiAtOneMeter(-65);
    baseStations_inPlane.put(_BeaconBase_buf3.getStrMac(),_BeaconBase_buf3);

    _BeaconBase_buf4.setStrMac("FD:03:3E:6B:1F:EE");
    _BeaconBase_buf4.setStrX("0");
    _BeaconBase_buf4.setStrY("382");
    _BeaconBase_buf4.setIntRssiAtOneMeter(-62);
    baseStations_inPlane.put(_BeaconBase_buf4.getStrMac(),_BeaconBase_buf4);

    // The one station inside the room rather than at a corner, at (270, 191).
    _BeaconBase_buf5.setStrMac("C2:01:CE:00:00:7F");
    _BeaconBase_buf5.setStrX("270");
    _BeaconBase_buf5.setStrY("191");
    _BeaconBase_buf5.setIntRssiAtOneMeter(-62);
    baseStations_inPlane.put(_BeaconBase_buf5.getStrMac(),_BeaconBase_buf5);
  }
  /**
   * Check this before calling the getters below. They read fields from the result of get, which is
   * null for an unknown MAC, so those calls throw a NullPointerException.
   */
  public boolean containBaseStation(String strMac){
    return baseStations_inPlane.containsKey(strMac);
  }
  /**
   * Returns null when the MAC is not in the map.
   */
  public BeaconBaseStation getBaseStation(String strMac){
    return baseStations_inPlane.get(strMac);
  }
  public String  getBaseStationX(String strMac){
    return baseStations_inPlane.get(strMac).getStrX();
  }
  public String  getBaseStationY(String strMac){
    return baseStations_inPlane.get(strMac).getStrY();
  }
  public int getIntRssiAtOneMeter(String strMac){
    return baseStations_inPlane.get(strMac).getIntRssiAtOneMeter();
  }
  /**
   * Returns the map itself, not a copy, so changes made by a caller change this plan's stations.
   */
  public Map<String, BeaconBaseStation> getBaseStations_inPlane() {
    return baseStations_inPlane;
  }
  public int getIntThisRoomMaxWidth() {
    return intThisRoomMaxWidth;
  }
  public int getIntThisRoomMaxHeight() {
    return intThisRoomMaxHeight;
  }
}
