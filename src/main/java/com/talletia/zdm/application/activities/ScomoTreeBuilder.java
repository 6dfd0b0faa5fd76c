/*
 * Builds a device-management tree of installed applications and saves it through TreeStore.
 * buildAndSaveTree initialises InventoryManager, then createAppScomoTree creates a tree with a
 * root ACL and server info and replaces the root with a "./" node. It adds ./Inventory and
 * ./Inventory/Deployed, then one interior node for each app in AppRegistry's "scomo" list, each
 * with ID, NAME and VERSION leaves. A NodeException while building stops the work before anything
 * is saved.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.TreeElement;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.api.ServerInfo;
import com.talletia.zdm.engine.tree.api.TreeException;
import com.talletia.zdm.engine.tree.impl.DefaultServerInfo;
import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.InteriorNode;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.engine.tree.storage.TreeStore;
import com.talletia.zdm.mos.scomo.ScomoException;
import com.talletia.zdm.mos.scomo.inventory.AppInfo;
import com.talletia.zdm.mos.scomo.inventory.AppRegistry;
import com.talletia.zdm.mos.scomo.inventory.InventoryManager;
import com.talletia.zdm.log.Logger;

import java.util.List;

public class ScomoTreeBuilder {

    /**
     * These three indexes choose which AppInfo attribute buildLeafNode turns into a leaf;
     * buildAppNode passes each once, in ID, NAME, VERSION order.
     */
    private final static int ID_INDEX = 0;
    private final static int NAME_INDEX = 1;
    private final static int VERSION_INDEX = 2;

    /**
     * Makes a "chr" leaf whose URI is the parent path plus /ID, /NAME or /VERSION and whose data
     * is the attribute value. Example: parent "./Inventory/Deployed/a1" with NAME_INDEX gives
     * "./Inventory/Deployed/a1/NAME".
     */
    private TreeElement buildLeafNode(final AppInfo app, final String parentPath, final int attrType) throws NodeException {
        final TreeNode leafNode = new TreeNode();
        String nodeURI = null, value = null;
        switch (attrType) {
        case ID_INDEX:
            value = app.getId();
            nodeURI = parentPath + "/ID";
            break;
        case NAME_INDEX:
            value = app.getName();
            nodeURI = parentPath + "/NAME";
            break;
        case VERSION_INDEX:
            value = app.getVersion();
            nodeURI = parentPath + "/VERSION";
            break;
        // Only 0, 1 and 2 are passed in this class; any other value leaves value null, and
        // getBytes below then throws NullPointerException.
        default:
            break;
        }
        // getBytes uses the platform default charset for the stored bytes.
        LeafNode leafChr = new LeafNode(nodeURI, "chr", 1, null, null, 0, value.getBytes());
        leafNode.setNode(leafChr);
        Logger.debug(this, "===========5==========");
        return leafNode;
    }

    /**
     * The app node's URI is the parent path, "/" and the app id, e.g. "./Inventory/Deployed" and
     * "a1" give "./Inventory/Deployed/a1". Apps with equal ids therefore get the same path.
     */
    private TreeElement buildAppNode(final String parentPath, final AppInfo app) throws NodeException {
        final TreeNode node = new TreeNode();
        final String appUri = parentPath + "/" + app.getId();
        Node appInNode = new InteriorNode(appUri, 1, null, null);
        node.setNode(appInNode);
        Logger.debug(this, "=========4==========");
        TreeElement idNode = buildLeafNode(app, appUri, ID_INDEX);
        node.addChild(idNode);
        TreeElement packagenNode = buildLeafNode(app, appUri, NAME_INDEX);
        node.addChild(packagenNode);
        TreeElement versionNode = buildLeafNode(app, appUri, VERSION_INDEX);
        node.addChild(versionNode);
        Logger.debug(this, "===========6===========");
        return node;
    }

    /**
     * InventoryManager.init runs before the registry is read. Every exception type caught here is
     * only logged, so callers never learn of a failure. TreeException and ScomoException are not
     * declared by createAppScomoTree, so they can only arrive as unchecked exceptions.
     */
    public static void buildAndSaveTree() {
        InventoryManager.init();
        ScomoTreeBuilder builder = new ScomoTreeBuilder();
        try {
            builder.createAppScomoTree();
        } catch (final NodeException nodeExcep) {
            nodeExcep.printStackTrace();
            Logger.print("XXXXXXXXX NodeException");
        } catch (final TreeException nodeExcep) {
            nodeExcep.printStackTrace();
            Logger.print("XXXXXXXXX TreeException");
        } catch (final ScomoException e) {
            e.printStackTrace();
            Logger.print("XXXXXXXXX ScomoExcepiton");
        }
    }

    /**
     * Creates the "." root with an ACL that allows Add, Get, Exec, Replace and Delete for any
     * server. The root gets access type 63, and the tree's server info carries the id "anyServer".
     */
    private Tree createRootNode() throws NodeException {
        Tree tree = new Tree();

        Acl acl = new Acl("Add=*&Get=*&Exec=*&Replace=*&Delete=*");
        AccessType maxChildren = new AccessType(63);
        Node rootNode = new InteriorNode(".", 0, null, acl);

        rootNode.setAccessType(maxChildren);

        ServerInfo serverId = new DefaultServerInfo(tree);
        serverId.setServerId("anyServer");
        tree.setServerInfo(serverId);

        TreeNode rootInnerNode = new TreeNode();
        rootInnerNode.setNode(rootNode);
        rootInnerNode.setPath(".");

        tree.setRoot(rootInnerNode);

        Logger.debug(this, "===========1========");

        return tree;
    }

    /**
     * Adds one child per app in list order. An empty list leaves the parent without children, and
     * the tree is still saved.
     */
    public void addAppNodes(final TreeNode parentNode, final String parentPath) throws NodeException {
        List<AppInfo> appList = AppRegistry.getInstance().getApps("scomo");

        Logger.debug(this, "=======3========appList size: " + appList.size());
        for (AppInfo app : appList) {
            TreeElement appNode = buildAppNode(parentPath, app);
            parentNode.addChild(appNode);
        }
    }

    public void createAppScomoTree() throws NodeException {
        Logger.debug(this, "=======createAppScomoTree in");

        // createRootNode already set a "." root with an ACL; setRoot is called again below with
        // "./", which carries the same ACL and access type. The server info stays on the tree.
        Tree tree = createRootNode();
        TreeNode topInnerNode = new TreeNode();
        Node topNode = new InteriorNode("./", 0, null, new Acl("Add=*&Get=*&Exec=*&Replace=*&Delete=*"));
        topNode.setAccessType(new AccessType(63));
        topInnerNode.setNode(topNode);
        topInnerNode.setPath("./");
        tree.setRoot(topInnerNode);

        // Inventory hangs under "./" and Deployed under Inventory; the variable named leafNode
        // holds an interior node.
        TreeNode innerNode = new TreeNode();
        Node node = new InteriorNode("./Inventory", 1, null, null);
        innerNode.setNode(node);
        topInnerNode.addChild(innerNode);

        TreeNode leafNode = new TreeNode();
        Node leaf = new InteriorNode("./Inventory/Deployed", 1, null, null);
        leafNode.setNode(leaf);
        innerNode.addChild(leafNode);

        Logger.debug(this, "========2=========");

        addAppNodes(leafNode, "./Inventory/Deployed");
        Logger.debug(this, "=======createAppScomoTree in2");

        Logger.debug(this, "=======before save");
        // Saving comes last, so a NodeException from any earlier step leaves nothing saved.
        TreeStore.getInstance().save(tree);

    }
}
