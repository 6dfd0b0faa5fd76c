package com.talletia.zdm.tree.format;

/**
 * A node property given by its name in capitals (e.g. "FORMAT", "NAME", "VALUE"), set on a
 * NodeData as the tree file's element of that name would set it.
 */
final class NodeAttribute {

    private final NodeField field;

    private NodeAttribute(NodeField field) {
        this.field = field;
    }

    /** @return the attribute, or null for a name that is no node property */
    static NodeAttribute forKey(String key) {
        try {
            return new NodeAttribute(NodeField.valueOf(key.toLowerCase()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    void assign(NodeData data, String value) {
        field.set(data, value);
    }
}
