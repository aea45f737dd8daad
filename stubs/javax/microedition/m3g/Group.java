/*
 * Stand-in for JSR 184 (M3G), which no registry serves: a node holding a list of children.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * A node with children. A node has one parent at most, as in M3G.
 */
public class Group extends Node {
    private final Vector children = new Vector();

    public void addChild(Node child) {
        if (child == null || child == this || child.parent != null && child.parent != this) {
            throw new IllegalArgumentException();
        }
        if (child.parent == null) {
            child.parent = this;
            this.children.addElement(child);
        }
    }

    /**
     * Removing a node that is not a child of this group is ignored.
     */
    public void removeChild(Node child) {
        if (child != null && child.parent == this) {
            child.parent = null;
            this.children.removeElement(child);
        }
    }
}
