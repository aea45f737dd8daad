/*
 * Stand-in for JSR 184 (M3G), which no registry serves: the root group with its active camera
 * and background.
 */
package javax.microedition.m3g;

/**
 * The top of a scene graph.
 */
public class World extends Group {
    private Camera activeCamera;
    private Background background;

    public void setActiveCamera(Camera camera) {
        this.activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return this.activeCamera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }
}
