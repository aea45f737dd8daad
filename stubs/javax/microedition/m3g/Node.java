/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a scene graph node with a parent and a
 * rendering flag.
 */
package javax.microedition.m3g;

/**
 * A node of the scene graph.
 */
public abstract class Node extends Transformable {
    Node parent;
    private boolean renderingEnabled = true;

    public boolean isRenderingEnabled() {
        return this.renderingEnabled;
    }

    public void setRenderingEnable(boolean enable) {
        this.renderingEnabled = enable;
    }
}
