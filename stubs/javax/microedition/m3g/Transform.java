/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a 4 x 4 matrix. Nothing is drawn, so the
 * values are not kept.
 */
package javax.microedition.m3g;

/**
 * A 4 x 4 transformation matrix.
 */
public class Transform {
    /**
     * Takes 16 values, row by row; the stand-in renders nothing, so they are not kept.
     */
    public void set(float[] values) {
    }
}
