/*
 * Stand-in for JSR 184 (M3G), which no registry serves: an object with translation, orientation
 * and a generic matrix. The values are kept; nothing is drawn from them.
 */
package javax.microedition.m3g;

/**
 * An object placed by translation, orientation (angle in degrees about an axis) and a matrix.
 */
public abstract class Transformable extends Object3D {
    private final float[] translation = new float[3];
    private final float[] orientation = new float[]{0, 0, 0, 1};
    private final Transform transform = new Transform();

    public void setTranslation(float x, float y, float z) {
        this.translation[0] = x;
        this.translation[1] = y;
        this.translation[2] = z;
    }

    public void setOrientation(float angle, float x, float y, float z) {
        this.orientation[0] = angle;
        this.orientation[1] = x;
        this.orientation[2] = y;
        this.orientation[3] = z;
    }

    public void setTransform(Transform t) {
        float[] values = new float[16];
        t.get(values);
        this.transform.set(values);
    }
}
