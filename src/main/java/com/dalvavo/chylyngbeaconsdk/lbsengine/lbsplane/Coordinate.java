/*
 * Holds a mutable planar point in two public double fields; the boxed accessors wrap and unwrap
 * them, so a null setter argument throws.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsplane;

    public class Coordinate {
        public double x;
        public double y;

        public Double getX() {
            return x;
        }

        public void setX(Double x) {
            this.x = x;
        }

        public Double getY() {
            return y;
        }

        public void setY(Double y) {
            this.y =  y ;
        }

    }
