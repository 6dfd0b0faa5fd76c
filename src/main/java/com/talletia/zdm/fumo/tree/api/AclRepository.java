package com.talletia.zdm.fumo.tree.api;

import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.fumo.tree.callback.NodeCallback;

/**
 * The management tree as the command performer and the ACL checks use it.
 */
public interface AclRepository {

    void loadTree() throws TreeException;

    void setTransactionType(int type);

    int getTransactionType();

    void setListener(CommandValidator validator);

    void deleteNode(String uri) throws TreeException;

    void visitNode(String uri, NodeCallback callback) throws TreeException;

    void addNode(String uri, MgmtNode node) throws TreeException;

    void addNodeTree(String uri, MgmtTree tree) throws TreeException;

    void executeNode(String uri, String data, String correlator) throws TreeException;

    void copyNode(String uri, String newUri, boolean withValue) throws MgmtException, TreeException;

    MgmtNode getNode2(String uri) throws TreeException;

    void closeTree() throws TreeException;

    void replaceNode(String uri, MgmtNode node) throws MgmtException, TreeException;

    MgmtTree exportNodeTree(String uri) throws TreeException;

    void commitTransaction() throws TreeException;

    AccessControl getNodeAcl(String uri) throws TreeException;

    void rollbackTransaction() throws TreeException;

    TreeNode getNodeOrThrow(String uri) throws TreeException;

    default MgmtNode getMgmtNode(String uri) throws TreeException {
        return getNode2(uri);
    }

    default AccessControl getAcl(String uri) throws TreeException {
        return getNodeAcl(uri);
    }
}
