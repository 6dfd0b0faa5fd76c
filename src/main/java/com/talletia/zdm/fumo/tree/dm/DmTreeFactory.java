package com.talletia.zdm.fumo.tree.dm;

import android.app.ActivityThread;
import android.app.Application;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeBase;
import com.talletia.zdm.tree.format.TreeFormatter;
import com.talletia.zdm.tree.format.TreeParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The tree file (files/tree.xml in the &lt;zdmtree&gt; format): each createTree() parses it anew;
 * a tree handed back by unregister() is written to it by flush().
 */
public class DmTreeFactory {

    private static final DmTreeFactory INSTANCE = new DmTreeFactory();

    private static String treePath = "/data/data/com.talletia.zdm/files/tree.xml";

    private TreeBase closing;

    public static DmTreeFactory getInstance() {
        return INSTANCE;
    }

    public static void init(PreferenceStore config) {
        treePath = config.getTreeFilePath();
    }

    public static DmTree create(String path) {
        return new DmTree(path);
    }

    public static DmTree load(String path) {
        return new DmTree(path);
    }

    /**
     * The file behind a path of the app's own data dir ("/data/data/&lt;package&gt;/..."): the
     * same place on a device, the app's data dir wherever else the app runs.
     */
    public static File localFile(String path) {
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            String prefix = "/data/data/" + app.getPackageName() + "/";
            if (path.startsWith(prefix)) {
                return new File(app.getDataDir(), path.substring(prefix.length()));
            }
        }
        return new File(path);
    }

    public static File getTreeFile() {
        return localFile(treePath);
    }

    static SyncTree parse(File file) throws TreeException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            SyncTree tree = TreeParser.parse(is);
            if (tree.getRootNode() == null) {
                throw new TreeException(file.getPath(), 500, "no root node");
            }
            return tree;
        } catch (Exception e) {
            if (e instanceof TreeException) {
                throw (TreeException) e;
            }
            throw new TreeException(file.getPath(), 500, "can not load the tree: " + e);
        } finally {
            close(is);
        }
    }

    public static void write(TreeBase tree, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            TreeFormatter.write(tree, os);
        } finally {
            os.close();
        }
    }

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Logger.error("DmTreeFactory", "close failed", e);
            }
        }
    }

    public TreeBase createTree() throws TreeException {
        return parse(getTreeFile());
    }

    public void unregister(TreeBase tree) {
        closing = tree;
    }

    public void flush() {
        if (closing != null) {
            try {
                write(closing, getTreeFile());
            } catch (IOException e) {
                Logger.error(this, "can not write the tree", e);
            }
            closing = null;
        }
    }
}
