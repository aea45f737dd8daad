/*
 * Stand-in for JSR 184 (M3G), which no registry serves: how a world's render clears the target.
 */
package javax.microedition.m3g;

/**
 * Background of a world: whether rendering clears the colour buffer first.
 */
public class Background extends Object3D {
    private boolean colorClearEnabled = true;

    public void setColorClearEnable(boolean enable) {
        this.colorClearEnabled = enable;
    }
}
