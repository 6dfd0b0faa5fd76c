package com.talletia.zdm.mos;

import com.talletia.zdm.fumo.tree.api.ReportHandler;

public interface SessionListener {
    public void addListener(ReportHandler handler) ;
    public void removeListener(ReportHandler handler) ;

    /** Reads this object's values from the tree. */
    default void readFrom(ReportHandler handler) {
        removeListener(handler);
    }

    /** Writes this object's values to the tree. */
    default void writeTo(ReportHandler handler) {
        addListener(handler);
    }
}
