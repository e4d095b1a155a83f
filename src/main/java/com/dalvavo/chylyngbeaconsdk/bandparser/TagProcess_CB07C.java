/*
 * Returns one raw byte, characters 10–12 of the constructor's hex string, without parsing it.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

public class TagProcess_CB07C {

    public String myData = "";

    public TagProcess_CB07C(String data) {
        myData = data;
    }

    public String processServiceCall() {
        String d = myData.substring(10, 12);
        return d;
    }

}
