package com.talletia.zdm.fumo.tree.api;

/**
 * Opening, saving and the Atomic transactions of the management tree.
 */
public interface TreeLifecycle {

    void open();

    void close();

    void commit();

    void rollback();

    void beginTransaction();

    void endTransaction();

    default void beginAtomic() {
        beginTransaction();
    }

    default void rollbackAtomic() {
        rollback();
    }

    /** Saves the tree as the Atomic block left it (committing a transaction closes the tree). */
    default void endAtomic() {
        commit();
    }

    default void resetAtomic() {
        endTransaction();
    }

    /** Writes the tree to its file and opens it again for the rest of the session. */
    default void saveTree() {
        close();
        open();
    }
}
