/*
 * Stand-in for JSR 184 (M3G), which no registry serves: an object placed by translation,
 * orientation and a matrix. Nothing is drawn, so the values are not kept.
 */
package javax.microedition.m3g;

/**
 * An object placed by translation, orientation (angle in degrees about an axis) and a matrix.
 */
public abstract class Transformable extends Object3D {
    public void setTranslation(float x, float y, float z) {
    }

    public void setOrientation(float angle, float x, float y, float z) {
    }

    public void setTransform(Transform t) {
    }
}
