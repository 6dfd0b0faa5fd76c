/*
 * Exposes the device-management tree through AclRepository operations for lookup, visit, add,
 * delete, replace, copy, execute, import and export. The tree is held as TreeNode objects wrapping
 * MgmtNode data. Lookup through getNode2, visit, add, delete, replace, execute and export first
 * pass the target to the CommandValidator set by setListener, each with its own code, so
 * setListener must run before these are used. When transactionType is 2, adds, deletes, replaces
 * and copies are recorded in the TransactionManager. rollbackTransaction can then undo them and
 * reload the tree, and commitTransaction closes the tree before committing. On add, import and
 * delete, the parent InteriorNode's list of child names is updated alongside the TreeNode
 * children.
 */
package com.talletia.zdm.tree;

import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.fumo.tree.api.AclRepository;
import com.talletia.zdm.fumo.tree.api.CommandValidator;
import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.engine.tree.factory.NodeFactory;
import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.AccessType;
import com.talletia.zdm.tree.node.InteriorNode;
import com.talletia.zdm.tree.node.LeafNode;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.tree.node.NodeProps;
import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.engine.tree.transaction.TransactionManager;
import com.talletia.zdm.fumo.tree.callback.NodeCallback;
import com.talletia.zdm.syncml.model.VerDtd;
import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.MgmtTree;

import java.util.Iterator;
import java.util.List;

/**
 * 用于同步上下文的dm树，外接口化
 */
public class SyncTree extends TreeBase implements AclRepository {

    /**
     * Shared factory that decides whether a node can be executed and runs it.
     */
    private static final NodeFactory DEFAULT_FACTORY = NodeFactory.getInstance();
    /**
     * Validator set by setListener and consulted before node operations.
     */
    private CommandValidator callback;
    /**
     * Only the value 2 turns on recording, commit and rollback.
     */
    private int transactionType;
    private TransactionManager transaction = new TransactionManager(this);

    /**
     * Calls cb on the node first, then on every descendant, depth first in child order.
     */
    private void visitNodes(TreeNode node, NodeCallback cb) {
        cb.visit((MgmtNode) node.getData());
        List children = node.getChildren();
        Iterator it = children.iterator();
        while (it.hasNext())
            visitNodes((TreeNode) it.next(), cb);
    }

    /**
     * Builds an ItemBuilder tree that mirrors the subtree. Each node's item goes into its parent
     * item's child list, so the top call puts a single root item into the target list. Every level
     * gets the same baseDepth, taken from the export URI.
     */
    private void collectNodes(TreeNode node, List builder, int baseDepth) {
        ItemBuilder item = ((MgmtNode) node.getData()).toItemBuilder(baseDepth);
        builder.add(item);
        Iterator it = node.getChildren().iterator();
        while (it.hasNext())
            collectNodes((TreeNode) it.next(), item.getChildren(), baseDepth);
    }

    /**
     * Recreates an imported ItemBuilder tree under parent, depth first. Each new node gets
     * AccessType(63). setPath receives only the node name and is called after the node is
     * attached, and the URI is then read back from getPath(). The name is also added to the
     * parent's InteriorNode child list, so every parent must hold an InteriorNode.
     */
    private void addChildNodes(List builder, TreeNode parent) throws MgmtException {
        Iterator it = builder.iterator();
        while (it.hasNext()) {
            ItemBuilder item = (ItemBuilder) it.next();
            TreeNode node = new TreeNode();
            MgmtNode newNode = MgmtNode.fromItemBuilder(item);
            newNode.setPermissions(new AccessType(63));
            node.setData(newNode);
            parent.addChild(node);
            node.setPath(newNode.getName());
            newNode.setUri(node.getPath());
            ((InteriorNode) parent.getData()).addChildName(newNode.getName());
            addChildNodes(item.getChildren(), node);
        }
    }

    /**
     * Walks up through the parents until it reaches a node with its own ACL, so a node without one
     * uses its nearest ancestor's.
     */
    private AccessControl resolveAcl(TreeNode node) {
        AccessControl acl = ((MgmtNode) node.getData()).getAcl();
        if (acl == null)
            return resolveAcl(node.getParent());
        else
            return acl;
    }

    /**
     * Returns the node at path if it exists. Otherwise it builds any missing ancestors and returns
     * the deepest one. addNode calls it only for an absent uri, so there it yields the parent of
     * the new node.
     */
    private TreeNode getOrCreateNode(String path) {
        TreeNode node = getNode(path);
        if (node == null)
            node = createMissingParents(path);
        return node;
    }

    /**
     * Walks down from the root one segment at a time, looking for the next '/' after the current
     * node's path. Each missing level becomes an InteriorNode with AccessType(63), and its name is
     * registered with its parent. With a root path of "." and path "./A/B/C", it visits "./A" and
     * then "./A/B" and returns the "./A/B" node. It never creates "./A/B/C" itself.
     */
    private TreeNode createMissingParents(String path) {
        TreeNode pre = getRootNode();
        int index;
        while ((index = path.indexOf('/', pre.getPath().length() + 1)) != -1) {
            String parent = path.substring(0, index);
            TreeNode node = findNode(parent, pre);
            if (node == null) {
                node = new TreeNode();
                node.setData(createIntermediateNode(parent));
                ((MgmtNode) node.getData()).setPermissions(new AccessType(63));
                node.setPath(parent);
                pre.addChild(node);
                InteriorNode p = (InteriorNode) pre.getData();
                p.addChildName(((MgmtNode) node.getData()).getName());
            }
            pre = node;
        }

        return pre;
    }

    private MgmtNode createIntermediateNode(String path) {
        MgmtNode node = null;
        try {
            node = new InteriorNode(path, 1, null, null);
        } catch (MgmtException e) {
            e.printStackTrace();
        }
        return node;
    }

    @Override
    public void loadTree() throws TreeException {

        Logger.debug(this, "zcc_tree tasktree opening");
        TreeBase dmtree = DmTreeFactory.getInstance().createTree();
        setRootNode(dmtree.getRootNode());
        setRootAddress(dmtree.getRootAddress());

        Logger.info(this, "this = " + this);
        Logger.info(this, "getrootelement = " + getRootNode());

    }

    @Override
    public void setTransactionType(int type) {
        transactionType = type;
    }

    @Override
    public void setListener(CommandValidator callback) {
        Assertions.check(callback);
        this.callback = callback;
    }

    @Override
    public void deleteNode(String uri) throws TreeException {
        TreeNode target = getNode(uri);
        if (target == null) {

            throw new TreeException(uri, 404,
                    "node not found");
        }
        callback.validate((MgmtNode) target.getData(), 8);
        if (transactionType == 2)
            transaction.getRecorder().recordDelete(uri);
        ((InteriorNode) target.getParent().getData()).removeChildName(((MgmtNode) target.getData()).getName());
        target.getParent().removeChildByPath(uri);
    }

    @Override
    public void visitNode(String uri, NodeCallback cb) throws TreeException {
        TreeNode target = getNode(uri);
        if (target == null) {

            throw new TreeException(uri, 404,
                    "node not found");
        }
        callback.validate((MgmtNode) target.getData(), 1);
        visitNodes(target, cb);
    }

    @Override
    public void addNode(String uri, MgmtNode newNode) throws TreeException {
        if (getNode(uri) != null) {

            throw new TreeException(uri, 418,
                    "node already exists");
        }
        TreeNode parent = getOrCreateNode(uri);
        callback.validate((MgmtNode) parent.getData(), 2);
        if (transactionType == 2)
            transaction.getRecorder().recordAdd(uri, false);
        TreeNode node = new TreeNode();
        node.setData(newNode);
        node.setPath(uri);
        parent.addChild(node);
        InteriorNode p = (InteriorNode) parent.getData();
        p.addChildName(((MgmtNode) node.getData()).getName());
    }

    @Override
    public void addNodeTree(String uri, MgmtTree tree) throws TreeException {
        TreeNode parent = getNode(uri);
        if (parent == null) {

            throw new TreeException(uri, 404,
                    "node not found");
        }
        try {
            addChildNodes(tree.getNodes(), parent);
        } catch (MgmtException e) {
            Logger.error(this, "add tnds error...", e);
            throw new TreeException(uri, 500,
                    "create node failed...");
        }
    }

    @Override
    public void executeNode(String uri, String data, String command)
            throws TreeException {
        TreeNode target = getNode(uri);
        if (target == null) {

            throw new TreeException(uri, 404,
                    "node not found");
        }
        callback.validate((MgmtNode) target.getData(), 16);
        try {
            if (DEFAULT_FACTORY.canExecute((MgmtNode) target.getData()))
                DEFAULT_FACTORY.execute(uri, data == null ? null : data.getBytes(), command);
        } catch (Exception ex) {

            throw new TreeException(uri, 405,
                    "command not allowed");
        }
    }

    @Override
    public void copyNode(String uri, String newUri, boolean withValue) throws MgmtException, TreeException {
        MgmtNode newNode = (MgmtNode) getNode2(uri).clone();
        if (newNode == null)
            throw new TreeException(uri, 500,
                    "source node can not be clone...");
        else {
            newNode.setUri(newUri);
            if (getNode(newUri) == null)
                addNode(newUri, newNode);
            else
                replaceNode(newUri, newNode);
            if (transactionType == 2)
                transaction.getRecorder().recordCopy(uri, newUri);
            return;
        }
    }

    @Override
    public MgmtNode getNode2(String uri) throws TreeException {
        TreeNode node = getNode(uri);
        if (node == null) {
            throw new TreeException(uri, 404, "node not found");
        } else {
            callback.validate((MgmtNode) node.getData(), 1);
            MgmtNode nd = (MgmtNode) node.getData();
            if (nd.isLeaf())
                nd.loadValue();
            return (MgmtNode) node.getData();
        }
    }

    @Override
    public void closeTree() {

        Logger.info(this, "zcc_tree tasktree closing");
        if (this.getRootNode() != null) {
            DmTreeFactory.getInstance().unregister(this);
            DmTreeFactory.getInstance().flush();
            Logger.info("clear tree");
            clearNode(this.getRootNode());
            setRootNode((TreeNode) null);
        }
    }

    @Override
    public void replaceNode(String uri, MgmtNode newNode) throws MgmtException, TreeException {
        TreeNode target = getNode(uri);
        if (target == null) {
            throw new TreeException(uri, 404,
                    "node not found");
        } else {
            callback.validate((MgmtNode) target.getData(), 4);
            if (transactionType == 2)
                transaction.getRecorder().recordReplace(uri, newNode);
            newNode.setAcl(((MgmtNode) target.getData()).getAcl());
            newNode.setPermissions(((MgmtNode) target.getData())
                    .getPermissions());
            newNode.setTag(((MgmtNode) target.getData()).getTag());
            if (newNode instanceof LeafNode)
                ((LeafNode) newNode)
                        .setContent(((LeafNode) newNode).getContent());
            target.setData(newNode);
            return;
        }
    }

    @Override
    public MgmtTree exportNodeTree(String uri) throws TreeException {
        MgmtTree tree = new MgmtTree();
        tree.setVerDtd(new VerDtd("1.2"));
        TreeNode target = getNode(uri);
        if (target == null) {

            throw new TreeException(uri, 404,
                    "node not found");
        }
        callback.validate((MgmtNode) target.getData(), 1);
        collectNodes(target, tree.getNodes(), NodeProps.parseListFlags(uri));
        return tree;
    }

    @Override
    public void commitTransaction() {
        Logger.error(this, "zcc_tr" + "commiting");
        if (transactionType == 2) {
            Logger.error(this, "zcc_tr" + "commiting: atomictype");
            closeTree();
            transaction.commit();
        }
    }

    @Override
    public AccessControl getNodeAcl(String uri) throws TreeException {
        TreeNode node = getNode(uri);
        if (node == null) {

            throw new TreeException(uri, 404,
                    "node not found");
        } else {

            return resolveAcl(node);
        }
    }

    @Override
    public void rollbackTransaction() throws TreeException {
        if (transactionType == 2) {
            transaction.rollback();
            loadTree();
        }
    }

    @Override
    public int getTransactionType() {
        return transactionType;
    }

    /**
     * Returns everything before the last '/', so "./A/B" gives "./A". A uri without any '/' gives
     * an empty string.
     */
    public String getParentPath(String uri) {
        String path = "";
        int index = uri.lastIndexOf('/');
        if (index != -1)
            path = uri.substring(0, index);
        return path;
    }

    @Override
    public TreeNode getNodeOrThrow(String path) throws TreeException {
        TreeNode node = getNode(path);
        if (node == null) {
            throw new TreeException(path, 404, "node not found");
        }
        return node;
    }
}
