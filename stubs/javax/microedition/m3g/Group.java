/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a node that takes children.
 */
package javax.microedition.m3g;

/**
 * A node with children. A node has one parent at most, as in M3G; the children are not listed,
 * since the stand-in renders nothing.
 */
public class Group extends Node {
    public void addChild(Node child) {
        if (child == null || child == this || child.parent != null && child.parent != this) {
            throw new IllegalArgumentException();
        }
        // Unlike M3G, no check against adding an ancestor.
        child.parent = this;
    }

    /**
     * Removing a node that is not a child of this group is ignored.
     */
    public void removeChild(Node child) {
        if (child != null && child.parent == this) {
            child.parent = null;
        }
    }
}
