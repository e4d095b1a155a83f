/*
 * Returns one raw byte, characters 30–32 of the constructor's hex string, as hex text.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

public class TagProcess_CB09D {

    public String myData = "";

    public TagProcess_CB09D(String data) {
        myData = data;
    }

    public String processServiceCall() {
        String d = myData.substring(30, 32);
        return d;
    }
}
