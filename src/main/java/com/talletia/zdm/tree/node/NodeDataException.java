package com.talletia.zdm.tree.node;

/**
 * The data of a node cannot be read.
 */
public class NodeDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NodeDataException(String message) {
        super(message);
    }
}
