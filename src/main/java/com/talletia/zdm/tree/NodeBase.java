/*
 * Adds nothing to TreeNode; an empty subclass of it.
 */
package com.talletia.zdm.tree;

public class NodeBase extends TreeNode {
}
