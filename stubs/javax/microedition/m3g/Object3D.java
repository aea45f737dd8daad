/*
 * Stand-in for JSR 184 (M3G), which no registry serves: the root of the scene graph objects.
 * It holds no native resources and renders nothing.
 */
package javax.microedition.m3g;

/**
 * Base of every scene graph object.
 */
public abstract class Object3D {
}
