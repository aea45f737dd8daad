package unnamed;

import java.util.Hashtable;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * The game's 3D nodes by id, 13 being the showroom. The art is missing, so each node is a blank
 * placeholder group, made on first use and then shared.
 */
public final class ModelLibrary {
    private final Hashtable nodes = new Hashtable();

    public Node getNode(int id) {
        // Integer keys compare by value, so every call with one id gets back the same node.
        Node node = (Node)this.nodes.get(new Integer(id));
        if (node == null) {
            node = new Group();
            this.nodes.put(new Integer(id), node);
        }
        return node;
    }
}
