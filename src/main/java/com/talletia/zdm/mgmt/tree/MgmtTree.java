package com.talletia.zdm.mgmt.tree;

import com.talletia.zdm.syncml.model.VerDtd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Class for a Management Tree object. This is a container for an element tree,
 * without additional semantics.
 */
public class MgmtTree {
    /*
     *   Properties
     */
    private String manufacturer;
    private String model;
    private VerDtd verDtd;
    private ArrayList nodes = new ArrayList();

    /*
     * ############## CONSTRUCTORS ##############
     */
    /**
     * Default constructor.
     */
    public MgmtTree() {
    }

    /**
     * A null array gives an empty tree. The array's elements are copied into the tree's own list,
     * so later changes to the array do not reach the tree.
     */
    public MgmtTree(ItemBuilder[] nodes, VerDtd verDtd, String man, String model) {
    	this.setNodes(nodes == null ? new ItemBuilder[]{} : nodes);
    	this.setVerDtd(verDtd);
    	this.manufacturer = man;
    	this.model = model;
    }
    
    /*
     * ############## GETTER ##############
     */
    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns the current array list of nodes. If you make modifications to this list, be
     * aware of the fact that this list is not checked against errors.
     *
     * @return The array list of nodes
     */
    public ArrayList getNodes() {
        // This is the live list, not a copy. Anything added through it skips the ItemBuilder check
        // done by addNodes and setNodes.
        return nodes;
    }

    public VerDtd getVerDtd() {
        return verDtd;
    }

    /*
     * ############## SETTER ##############
     */
    /**
     * @param vd Value to set as verDtd
     */
    public void setVerDtd(VerDtd vd) {
        this.verDtd = vd;
    }

    public void addNode(ItemBuilder node) {
        nodes.add(node);
    }

    public void setManufacturer(String m) {
        manufacturer = m;
    }

    /**
     * Adds all nodes of the given list; every element must be a node.
     *
     * @param nodes List of nodes to add
     */
    public void addNodes(ArrayList nodes) {
        // A null list is ignored. Every element is checked before any is added, so one bad element
        // leaves the tree unchanged.
        if (nodes != null) {
            Iterator i = nodes.iterator();
            while (i.hasNext()) {
                if (!(i.next() instanceof ItemBuilder)) {
                    throw new IllegalArgumentException("The nodes in the array list are not valid");
                }
            }
            this.nodes.addAll(nodes);
        }
    }

    /**
     * Adds an array of nodes to the management tree.
     *
     * @param nodes Array of nodes to add
     *
     * @see ItemBuilder
     */
    public void addNodes(ItemBuilder[] nodes) {
        if (nodes != null) {
            this.nodes.addAll(Arrays.asList(nodes));
        }
    }

    public void setModel(String m) {
        model = m;
    }

    /**
     * Replaces the current set of nodes with the given array list. If you make modifications
     * to this list, be aware of the fact that this list is not checked against errors.
     *
     * @param nodes  The new array list to set
     */
    public void setNodes(ArrayList nodes) {
        if (nodes != null) {
            Iterator i = nodes.iterator();
            while (i.hasNext()) {
                if (!(i.next() instanceof ItemBuilder)) {
                    throw new IllegalArgumentException("The nodes in the array list are not valid");
                }
            }
            // The given list itself becomes the backing list, so the caller and the tree share it
            // from now on.
            this.nodes = nodes;
        } else {
            // Null empties the current list instead of replacing it.
            this.nodes.clear();
        }
    }

    /**
     * Replaces the current set of nodes with the given array of nodes.
     *
     * @param nodes New node array to set
     *
     * @see ItemBuilder
     */
    public void setNodes(ItemBuilder[] nodes) {
        // The list is cleared first, so a null array leaves the tree empty rather than unchanged.
        this.nodes.clear();
        if (nodes != null) {
            this.nodes.addAll(Arrays.asList(nodes));
        }
    }

    /**
     * @return An empty string
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.toString();
    }
}
