/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a 4 x 4 matrix, row-major.
 */
package javax.microedition.m3g;

/**
 * A 4 x 4 transformation matrix.
 */
public class Transform {
    private final float[] matrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Copies 16 values, row by row, into this matrix.
     */
    public void set(float[] values) {
        System.arraycopy(values, 0, this.matrix, 0, 16);
    }
}
