/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a camera with a perspective projection.
 */
package javax.microedition.m3g;

/**
 * A camera node. Only the perspective projection is kept.
 */
public class Camera extends Node {
    private final float[] perspective = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.perspective[0] = fovy;
        this.perspective[1] = aspectRatio;
        this.perspective[2] = near;
        this.perspective[3] = far;
    }
}
