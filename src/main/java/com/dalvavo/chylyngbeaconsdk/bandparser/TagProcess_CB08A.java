/*
 * Returns two raw bytes, characters 32–36 of the constructor's hex string, as unparsed hex text.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

public class TagProcess_CB08A {

    public String myData = "";

    public TagProcess_CB08A(String data) {
        myData = data;
    }

    public String processServiceCall() {
        String d = myData.substring(32, 36);
        return d;
    }
}
