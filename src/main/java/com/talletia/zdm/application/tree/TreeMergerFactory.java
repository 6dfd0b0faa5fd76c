/*
 * Eager singleton that maps a merge type to a TreeMerger. TYPE_COPY (0) gives a TreeFileCopier,
 * TYPE_NO_OP (1) gives a NoOpTreeMerger, and any other value throws IllegalArgumentException.
 */
package com.talletia.zdm.application.tree;

import android.content.Context;

public final class TreeMergerFactory {

    public final static int TYPE_COPY = 0;
    public final static int TYPE_NO_OP = 1;
    private static final TreeMergerFactory INSTANCE = new TreeMergerFactory();

    private TreeMergerFactory() {

    }

    public static TreeMergerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Same result as create; it only forwards.
     */
    public TreeMerger createMerger(Context context, int mergeType) {
        return create(context, mergeType);
    }

    public TreeMerger create(Context context, int mergeType) {
        TreeMerger result;

        switch (mergeType) {
        case TYPE_COPY:
            result = new TreeFileCopier(context);
            break;
        case TYPE_NO_OP:
            result = new NoOpTreeMerger(context);
            break;
        default:
            throw new IllegalArgumentException("Unknown mergeType");
        }

        return result;
    }
}
