package com.talletia.zdm.application.tree;

/*
 *  do copy or nothing
 */
public interface TreeMerger {

    /**
     * Brings the installed tree.xml in line with the APK copy; implementations either copy or do
     * nothing.
     */
    public void merge();
}
