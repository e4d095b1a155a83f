/*
 * Declares an empty class with no fields or methods.
 */
package com.dalvavo.chylyngbeaconsdk.bandparser;

public class BandProcess_BV12V {
}
