/*
 * Stand-in for JSR 184 (M3G), which no registry serves: the root group with its active camera.
 */
package javax.microedition.m3g;

/**
 * The top of a scene graph. Rendering needs its active camera; the background is not kept.
 */
public class World extends Group {
    private Camera activeCamera;

    public void setActiveCamera(Camera camera) {
        this.activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return this.activeCamera;
    }

    public void setBackground(Background background) {
    }
}
