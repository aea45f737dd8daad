/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a world's background. Nothing is drawn.
 */
package javax.microedition.m3g;

/**
 * Background of a world. The stand-in renders nothing, so the clear flag is not kept.
 */
public class Background extends Object3D {
    public void setColorClearEnable(boolean enable) {
    }
}
