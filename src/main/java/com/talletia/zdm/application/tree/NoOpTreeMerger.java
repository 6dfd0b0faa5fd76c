/*
 * A TreeMerger whose merge does nothing, used when the tree file needs no copy.
 */
package com.talletia.zdm.application.tree;

import android.content.Context;

/*
 * do nothing
 */
public class NoOpTreeMerger implements TreeMerger {

    private Context context;

    public NoOpTreeMerger(Context context) {
        this.context = context;
    }

    @Override
    public void merge() {
        //do nothing
    }
}
