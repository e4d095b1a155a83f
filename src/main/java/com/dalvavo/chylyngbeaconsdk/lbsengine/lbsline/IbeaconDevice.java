/*
 * Holds a beacon's Bluetooth address and integer x/y position. The constructor sets the same fixed
 * proximity UUID for every instance, and the public fields let callers overwrite it.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline;

public class IbeaconDevice {
    int x;
    int y;

    public String bluetoothAddress;
    public String proximityUuid;

    public IbeaconDevice(String BluetoothAddress,int x,int y) {

        this.bluetoothAddress = BluetoothAddress;
        this.x=x;
        this.y=y;
        this.proximityUuid="fda50693-a4e2-4fb1-afcf-c6eb07647825";

    }

    public int getX(){
        return x;
    }
    public int getY(){
        return y;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

}
