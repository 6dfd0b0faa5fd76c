/*
 * Holds a tree of TreeNode objects under a single root, along with a root address, and finds nodes
 * by slash-separated path. A lookup first strips any query part and one trailing slash from the
 * request. It then descends only into children whose path equals the target or is a prefix of it
 * ending at a '/' boundary.
 */
package com.talletia.zdm.tree;

import com.talletia.zdm.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * dm树管理基类
 */
public class TreeBase {
    private TreeNode rootNode;
    private String rootAddress;

    /**
     * True when prefix equals path, or when path continues past prefix with '/'. So "./A" matches
     * "./A/B" but not "./AB".
     */
    private boolean isPathPrefix(String prefix, String path) {
        return path.startsWith(prefix) && path.substring(prefix.length()).startsWith("/") || prefix.equals(path);
    }

    private void flattenNodes(TreeNode node, List collector) {
        collector.add(node);
        Iterator it = node.getChildren().iterator();
        while (it.hasNext())
            flattenNodes((TreeNode) it.next(), collector);
    }

    /**
     * Searches every child whose path is a prefix of uri. The result kept comes from the last such
     * child in child order, or is null when none match.
     */
    private TreeNode findNodeByPath(String uri, TreeNode start) {
        TreeNode node = start;
        if (!start.getPath().equals(uri)) {
            TreeNode result = null;
            TreeNode child;
            for (Iterator it = start.getChildren().iterator(); it.hasNext(); result = isPathPrefix(child.getPath(), uri) ? findNodeByPath(uri, child) : result)
                child = (TreeNode) it.next();

            node = result;
        }
        return node;
    }

    public void setRootNode(TreeNode root) {
        rootNode = root;
    }

    /**
     * A null start means the root. "./A/B/?list=x" is looked up as "./A/B".
     */
    public TreeNode findNode(String uri, TreeNode node) {
        TreeNode start = node;
        if (start == null)
            start = getRootNode();
        Logger.info(this, "this = " + this);
        Logger.info(this, "current = " + start);
        int index = uri.indexOf("?");
        String path = index == -1 ? uri : uri.substring(0, index);
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return findNodeByPath(path, start);
    }

    /**
     * Empties child lists from the bottom up; the nodes' data is left in place.
     */
    public void clearNode(final TreeNode node) {
        if (node.getChildren() != null) {
            for (final TreeNode child : (List<TreeNode>) node.getChildren()) {
                clearNode(child);
            }
            node.getChildren().clear();
        }
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public TreeNode getNode(String uri) {
        return findNode(uri, (TreeNode) null);
    }

    /**
     * Lists the root first, then each subtree depth first.
     */
    public List getAllNodes() {
        List nodes = new ArrayList();
        flattenNodes(rootNode, nodes);
        return nodes;
    }

    public String getRootAddress() {
        return rootAddress;
    }

    public void setRootAddress(String rootAddress) {
        this.rootAddress = rootAddress;
    }
}
