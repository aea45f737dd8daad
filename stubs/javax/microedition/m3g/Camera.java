/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a camera node.
 */
package javax.microedition.m3g;

/**
 * A camera node. The stand-in renders nothing, so the projection is not kept.
 */
public class Camera extends Node {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
