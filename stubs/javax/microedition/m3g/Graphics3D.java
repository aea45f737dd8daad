/*
 * Stand-in for JSR 184 (M3G), which no registry serves. This is the renderer: it checks the
 * bind / render / release order as M3G does, and draws no geometry.
 */
package javax.microedition.m3g;

/**
 * The single 3D rendering context.
 */
public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.bindTarget(target, true, 0);
    }

    /**
     * Binding while a target is already bound is an error in M3G.
     */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null) {
            throw new NullPointerException();
        }
        if (this.target != null) {
            throw new IllegalStateException("target already bound");
        }
        // M3G rejects a target other than Graphics or Image2D; this stub binds any object.
        this.target = target;
    }

    public void setViewport(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Draws nothing: the stand-in has no renderer. A world needs a bound target and a camera.
     */
    public void render(World world) {
        if (this.target == null) {
            throw new IllegalStateException("no target bound");
        }
        if (world.getActiveCamera() == null) {
            throw new IllegalStateException("no active camera");
        }
    }

    public void releaseTarget() {
        this.target = null;
    }
}
