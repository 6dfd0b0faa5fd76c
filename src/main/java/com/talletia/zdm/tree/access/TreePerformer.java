/*
 * Carries out device-management tree commands (Get, Add, Replace, Delete, Copy, Exec) for a
 * principal against an AclRepository and reports each outcome to a ResultCallback as a status code
 * plus optional items. The command methods that take a SyncItem first validate it and report 500
 * on failure. Otherwise they set mode and principal on the shared CommandValidator and call the
 * tree, turning a TreeException into its own code and, in add, copy and replace, a MgmtException
 * into 500. Get and Replace parse property flags from the target URI to choose between whole-node
 * and property handling. open loads the tree and registers the validator as its listener, while
 * close, commit, rollback and the transaction setters pass through to the tree.
 */
package com.talletia.zdm.tree.access;

import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.fumo.tree.api.AclRepository;
import com.talletia.zdm.fumo.tree.api.CommandValidator;
import com.talletia.zdm.fumo.tree.api.ReportHandler;
import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.fumo.tree.api.TreeLifecycle;
import com.talletia.zdm.fumo.tree.callback.ResultCallback;
import com.talletia.zdm.tree.node.AccessType;
import com.talletia.zdm.tree.node.LeafNode;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.tree.node.NodeProps;
import com.talletia.zdm.mos.MoRegistry;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TreePerformer implements ReportHandler, TreeLifecycle {

    static final int STATUS_OK = 200;

    /**
     * Mode given to the validator for plain whole-node commands; get and replace overwrite it with
     * the flags parsed from a property URI.
     */
    private static final int DEFAULT_FLAGS = 0;

    /**
     * Built at class load, so the registry lookup and the SyncTree and AccessController field
     * initializers run the first time this class is used.
     */
    private static TreePerformer INSTANCE = new TreePerformer();

    /**
     * Consulted first by exec, which touches the tree only when dispatch returns 0 for the target
     * URI.
     */
    protected MoRegistry moRegistry = MoRegistry.getInstance();

    /**
     * Set only when loadTree succeeds in open and cleared only when closeTree succeeds in close,
     * so a failed load or save leaves the previous value that isOpen reports.
     */
    private boolean initialized = false;

    private AclRepository tree = new SyncTree();

    /**
     * Built around the same tree instance as the field above, so validator and performer work on
     * one repository; open later registers it as that tree's listener.
     */
    private CommandValidator storage = new AccessController(tree);

    /**
     * Used only by INSTANCE, so the singleton relies entirely on the field initializers for its
     * tree, validator and registry.
     */
    private TreePerformer() {

    }

    /**
     * Field initializers still run before this body, so a SyncTree, an AccessController and the
     * registry lookup are created and then replaced by the given objects.
     */
    TreePerformer(AclRepository tree, CommandValidator storage, MoRegistry moRegistry) {
        this.tree = tree;
        this.storage = storage;
        this.moRegistry = moRegistry;
    }

    /**
     * Returns the class-load instance; objects made through the package-private constructor are
     * separate and are not returned here.
     */
    public static TreePerformer getInstance() {

        return INSTANCE;
    }

    /**
     * Wraps an exported subtree as a SyncItem targeting uri, tagged with xml format and the DM NDS
     * content type so the tree travels as item data rather than as a plain value.
     */
    private SyncItem createItem(String uri, MgmtTree tree) {
        SyncItem syncItem = new SyncItem();
        SyncLocation sl = new SyncLocation(uri, null);
        syncItem.setTarget(sl);
        ItemMeta meta = new ItemMeta();
        meta.setFormat("xml");
        meta.setType("application/vnd.syncml.dmtnds+xml");
        syncItem.setMeta(meta);
        ItemData idata = new ItemData();
        idata.setMgmtTree(tree);
        syncItem.setData(idata);

        return syncItem;
    }

    /**
     * Exports the subtree at uri and returns it as one wrapped item with code 200; on a
     * TreeException the list stays empty and the exception's code is reported, and the callback is
     * called once either way.
     */
    private void performGetProperty(String principal, String uri, ResultCallback callback) {
        int code = STATUS_OK;
        List<SyncItem> itemList = new ArrayList<SyncItem>();
        this.storage.setPrincipal(principal);
        try {
            MgmtTree mTree = this.tree.exportNodeTree(uri);
            SyncItem item = createItem(uri, mTree);
            itemList.add(item);
        } catch (TreeException e) {
            code = e.getCode();
            Logger.error(this, "performGetPropteryValue:TreeException", e);
        }
        callback.complete(uri, code, itemList);
    }

    /**
     * Lists what the tree visits at uri, passing fullData through to ListCollector to pick the
     * item conversion; a TreeException yields its code with whatever items were already collected.
     */
    private void performListChildren(String principal, String uri, ResultCallback callback, boolean fullData) {
        int code = STATUS_OK;
        ArrayList<SyncItem> list = new ArrayList<SyncItem>();

        this.storage.setPrincipal(principal);
        try {
            // Items land in list in the order the tree hands nodes to ListCollector.collect.
            this.tree.visitNode(uri, new ListCollector(this, list, fullData));
        } catch (TreeException e) {
            code = e.getCode();
            Logger.error(this, "performGetPropteryValue:TreeException", e);
        }
        callback.complete(uri, code, list);

    }

    /**
     * Checks whether any child of node's parent, so node itself included, has a name equal to the
     * item's data value, returning true at the first match and logging each name that differs.
     */
    private boolean hasChildNamed(TreeNode node, SyncItem item) {
        TreeNode parent = node.getParent();
        List<TreeNode> nodes = parent.getChildren();
        String name = item.getData().getValue();
        boolean nameExist = false;
        Logger.debug(this, "find node name:" + name);

        // Bounded by the parent's child count while reading from the list returned by getChildren,
        // so the two must agree in size.
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode tempNode = nodes.get(i);
            if (((MgmtNode) tempNode.getData()).getName().equals(name)) {
                nameExist = true;
                break;
            } else {
                Logger.debug(this, "child name:" + ((MgmtNode) tempNode.getData()).getName());
            }
        }
        return nameExist;
    }

    /**
     * Accepts an Add item only when it has a Target and no Source; Data is not checked here, and
     * each failing check logs its own message and clears the result.
     */
    private boolean validateAdd(SyncItem syncItem) {
        boolean result = true;

        if (syncItem == null) {
            Logger.error("Item element is missing.");
            result = false;
        }

        if (syncItem.getSource() != null) {
            Logger.error("Item->Source element is not allowed. "
                    + "DM Representation protocol (6.6.1) The Target MUST be used to add a item.");
            result = false;
        }

        if (syncItem.getTarget() == null) {
            Logger.error("Item->Target->LocURI element is missing. "
                    + "DM Representation protocol (6.6.1) : Target specified in the Item MUST be full device URI.");
            result = false;
        }
        return result;
    }

    /**
     * Delete items must carry a Target and must not carry Data or Source.
     */
    private boolean validateDelete(SyncItem syncItem) {
        boolean result = true;

        if (syncItem == null) {
            Logger.error("Item element is missing.");
            result = false;
        }

        if (syncItem.getData() != null) {
            Logger.error("Item->Data element is not allowed. SyncML DM protocol (8.3) : "
                    + "The Data element inside Item is used to include the data itself if the operation is not a deletion.");
            result = false;
        }

        if (syncItem.getSource() != null) {
            Logger.error("Item->Source element is not allowed. "
                    + "DM Representation protocol (6.6.5) The Target MUST be used to add a item.");
            result = false;
        }

        if (syncItem.getTarget() == null) {
            Logger.error("Item->Target->LocURI element is missing. "
                    + "DM Representation protocol (6.6.5) : Target specified in the Item MUST be full device URI.");
            result = false;
        }
        return result;
    }

    /**
     * Exec needs only a Target; Data and Source are not inspected, so Data may carry an argument
     * for executeNode.
     */
    private boolean validateExec(SyncItem syncItem) {
        boolean result = true;

        if (syncItem == null) {
            Logger.error("Item element is missing.");
            result = false;
        }

        if (syncItem.getTarget() == null) {
            Logger.error("Item->Target->LocURI element is missing. "
                    + "DM Representation protocol (6.6.6) : Target specified in the Item MUST be full device URI.");
            result = false;
        }
        return result;
    }

    /**
     * Unlike the other validators this one also requires a LocUri inside both Source and Target,
     * because copy reads both URIs directly.
     */
    private boolean validateCopy(SyncItem syncItem) {
        boolean result = true;

        if (syncItem == null) {
            Logger.error("Item element is missing.");
            result = false;
        }

        if (syncItem.getSource() == null || syncItem.getSource().getLocUri() == null) {
            Logger.error("Item->Source->LocURI element is missing. "
                    + "DM Representation protocol (6.6.4) :The Source specified within the Item element type "
                    + "MUST be a full device URI.");
            result = false;
        }

        if (syncItem.getTarget() == null || syncItem.getTarget().getLocUri() == null) {
            Logger.error("Item->Target->LocURI element is missing. "
                    + "DM Representation protocol (6.6.4) :The Target specified within the Item element type "
                    + "MUST be a full device URI.");
            result = false;
        }
        return result;
    }

    /**
     * Get items must carry a Target and no Data or Source.
     */
    private boolean validateGet(SyncItem syncItem) {
        boolean result = true;

        if (syncItem == null) {
            Logger.error("Item element is missing.");
            result = false;
        }

        if (syncItem.getData() != null) {
            Logger.error("Item->Data element is not allowed. SyncML DM protocol (8.3) : " +
                    "The Data element inside Item is used to include the data itself if the operation is not a deletion.");
            result = false;
        }

        if (syncItem.getSource() != null) {
            Logger.error("Item->Source element is not allowed.");
            result = false;
        }

        if (syncItem.getTarget() == null) {
            Logger.error("Item->Target->LocURI element is missing. "
                    + "DM Representation protocol (6.6.7) : Target specified in the Item MUST be full device URI.");
            result = false;
        }
        return result;
    }

    // Applies a Replace that targets a node property given in the target URI.
    private void performChecked(String principal, SyncItem item, ResultCallback processor) {

        // Only a nonzero flag from the URI leads to any work or report; replace calls this only
        // after finding nonzero flags, so its callback always receives exactly one completion.
        int code = STATUS_OK;
        String uri = item.getTarget().getLocUri();
        int flags = NodeProps.parsePropFlag(uri);
        if (flags != 0) {
            try {
                TreeNode node = this.tree.getNodeOrThrow(uri);
                // For flag value 4 two extra checks run before applyProperty: a node whose
                // permanence is 0 is refused with 405, and 418 is reported when a sibling already
                // has the name given in the item's data.
                if (flags == 4) {

                    if (((MgmtNode) node.getData()).getPermanence() == 0) {
                        throw new TreeException(uri, 405, "comand not allowed");
                    } else if (hasChildNamed(node, item)) {
                        throw new TreeException(uri, 418, "node already exists");
                    }
                }

                // applyProperty returning false is reported as 425, and every TreeException thrown
                // in this block ends up as the code passed to the processor below.
                if (!((MgmtNode) node.getData()).applyProperty(flags, item)) {
                    throw new TreeException(uri, 425, "permission denied");
                }

            } catch (TreeException e) {
                code = e.getCode();
                Logger.error(this, "performGetPropteryValue:TreeException", e);
            }
            // Completes with no items, since a property replace returns only a status.
            processor.complete(item.getTarget().getLocUri(), code, null);
        }
    }

    /**
     * Replace is the one validator that requires Data, because the new value or node is built from
     * it; Source is forbidden and Target required.
     */
    private boolean validateReplace(SyncItem syncItem) {
        boolean result = true;

        if (syncItem == null) {
            Logger.error("Item element is missing.");
            result = false;
        }

        if (syncItem.getData() == null) {
            Logger.error("Item->Data element is missing. "
                    + "SyncML DM protocol (8.3) : The Data element inside Item is used to include the data itself if the "
                    + "operation is not a deletion.");
            result = false;
        }

        if (syncItem.getSource() != null) {
            Logger.error("Item->Source element is not allowed.");
            result = false;
        }

        if (syncItem.getTarget() == null) {
            Logger.error("Item->Target->LocURI element is missing. "
                    + "DM Representation protocol (6.6.11) : Target specified in the Item MUST be full device URI.");
            result = false;
        }
        return result;
    }

    /**
     * Looks up the whole node at the target URI and returns it as a single item with code 200; on
     * a TreeException mnode stays null, so the list is empty and the exception's code is reported.
     */
    private void performGet(String principal, SyncItem syncItem, ResultCallback processor) {
        MgmtNode mnode = null;
        // get the whole node
        int flags = DEFAULT_FLAGS;
        int code;
        List<SyncItem> nodeList = new ArrayList<SyncItem>();
        this.storage.setMode(flags);
        this.storage.setPrincipal(principal);
        try {
            mnode = this.tree.getMgmtNode(syncItem.getTargetUri());
            code = STATUS_OK;
        } catch (TreeException e) {
            code = e.getCode();
            Logger.error(this, "performGetValue:TreeException", e);
        }
        if (mnode != null) {
            nodeList.add(mnode.toSyncItem());
        }

        processor.complete(syncItem.getTargetUri(), code, nodeList);

    }

    /**
     * Routes a property Get by the parsed flag: 256 lists children with includeData false, 512
     * lists them with includeData true, 1024 exports the subtree, and any other nonzero value
     * returns one property item; with flag 0 nothing is reported.
     */
    private void dispatchGet(String principal, SyncItem item, ResultCallback processor) {
        String uri = item.getTarget().getLocUri();
        int flags = NodeProps.parsePropFlag(uri);
        if (flags != 0) {
            Logger.debug("required property is :" + flags);
            switch (flags) {
            case 256:
                performListChildren(principal, uri, processor, false);
                break;
            case 512:
                performListChildren(principal, uri, processor, true);
                break;
            case 1024:
                performGetProperty(principal, uri, processor);
                break;
            default:
                performGetWithFormat(principal, uri, processor);
                break;
            }
        }

    }

    /**
     * Builds one property item from the node at uri using the flags parsed again from the same
     * URI, reporting the exception's code with an empty list when lookup fails.
     */
    private void performGetWithFormat(String principal, String uri, ResultCallback processor) {
        int code = STATUS_OK;
        List<SyncItem> itemList = new ArrayList<SyncItem>();
        this.storage.setPrincipal(principal);

        int flags = NodeProps.parsePropFlag(uri);

        try {
            MgmtNode mnode = this.tree.getMgmtNode(uri);
            // For flag value 1 the node's ACL is fetched from the tree and set on the node before
            // toPropertyItem runs.
            if (flags == 1) {
                mnode.setAcl(this.tree.getNodeAcl(uri));
            }
            itemList.add(mnode.toPropertyItem(flags));
        } catch (TreeException e) {
            code = e.getCode();
            Logger.error(this, "performGetPropteryValue:TreeException", e);
        }
        processor.complete(uri, code, itemList);

    }

    @Override
    public int exec(String principal, SyncItem syncItem, ResultCallback processor, String corrId) {
        Assertions.assertNotNull(processor);

        int code = 202;
        int result;
        if (!validateExec(syncItem)) {
            result = processor.complete(syncItem.getTargetUri(), 500, null);
        } else {
            this.storage.setMode(DEFAULT_FLAGS);
            this.storage.setPrincipal(principal);
            String uri = syncItem.getTargetUri();
            // Example: if dispatch returns 1 the tree is left untouched and code keeps its
            // starting value 202; only a return of 0 sends the command to executeNode.
            if (this.moRegistry.dispatch(uri, corrId) == 0) {
                try {
                    Logger.info(this, "the node url is not mo");
                    Logger.info(this, "item->target->locURI is " + syncItem.getTarget().getLocUri() +
                            ", item data is " + syncItem.getData());
                    code = STATUS_OK;
                    ItemData data = syncItem.getData();
                    // A missing Data element is passed as a null argument instead of being
                    // dereferenced.
                    this.tree.executeNode(syncItem.getTargetUri(), data == null ?
                            null : data.getValue(), corrId);
                } catch (TreeException e) {
                    code = e.getCode();
                    Logger.error(this, "performExec:TreeException", e);
                }
            }

            result = processor.complete(syncItem.getTargetUri(), code, null);
        }
        return result;
    }

    @Override
    public String getValueFromTree(String uri) {

        Assertions.assertNotNull(uri);
        String result = null;

        try {
            TreeNode node = this.tree.getNodeOrThrow(uri);
            return ((MgmtNode) node.getData()).getDataAsText();
        } catch (TreeException e) {
            Logger.error(this, "getValuefromTree:TreeException", e);
        }
        return result;
    }

    @Override
    public void add(String principal, SyncItem item, ResultCallback processor) {

        Assertions.assertNotNull(processor);

        int code = STATUS_OK;
        if (!validateAdd(item)) {
            processor.complete(item.getTarget() == null ? null : item.getTarget().getLocUri(), 500, null);
        } else {

            this.storage.setMode(DEFAULT_FLAGS);
            this.storage.setPrincipal(principal);
            try {
                // When the item's meta format is xml, its data holds a MgmtTree that is added as a
                // whole subtree under the target URI; any other or missing format adds one node.
                if (item.getMeta() != null && "xml".equals(item.getMeta().getFormat())) {
                    MgmtTree rtree = item.getData().getMgmtTree();
                    this.tree.addNodeTree(item.getTarget().getLocUri(), rtree);
                } else {
                    MgmtNode node = MgmtNode.fromSyncItem(item);
                    // Overwrites whatever permissions fromSyncItem gave the node with
                    // AccessType(63) before it is stored.
                    node.setPermissions(new AccessType(63));
                    // The node is stored under its own URI, while the outcome is reported under
                    // the item's target LocUri.
                    this.tree.addNode(node.getUri(), node);
                }

            } catch (MgmtException e) {
                code = 500;
                Logger.error(this, "performAdd:NodeException:", e);
            } catch (TreeException e) {
                code = e.getCode();
                Logger.error(this, "performAdd:TreeException", e);
            }
            processor.complete(item.getTarget().getLocUri(), code, null);
        }
    }

    @Override
    public void replaceValue(String uri, String value) {
        Assertions.assertNotNull(uri);
        try {
            TreeNode node = this.tree.getNodeOrThrow(uri);
            MgmtNode mnode = (MgmtNode) node.getData();
            if (mnode.isLeaf()) {
                ((LeafNode) mnode).setData(value.getBytes());
            }
            // Stores the same MgmtNode object back on the tree node, so non-leaf nodes are reset
            // without change.
            node.setData(mnode);

        } catch (TreeException e) {
            Logger.error(this, "replaceValuetoTree:TreeException", e);

        } catch (MgmtException e) {
            Logger.error(this, "replaceValuetoTree:NodeException", e);
        }
    }

    @Override
    public void delete(String principal, SyncItem syncItem, ResultCallback processor) {
        Assertions.assertNotNull(processor);

        int code = STATUS_OK;
        if (!validateDelete(syncItem)) {
            processor.complete(syncItem.getTarget() == null ? null : syncItem.getTarget().getLocUri(), 500, null);
        } else {

            this.storage.setMode(DEFAULT_FLAGS);
            this.storage.setPrincipal(principal);
            try {

                this.tree.deleteNode(syncItem.getTarget().getLocUri());

            } catch (TreeException e) {
                code = e.getCode();
                Logger.error(this, "performDelete:TreeException", e);
            }
            processor.complete(syncItem.getTarget().getLocUri(), code, null);
        }

    }

    public boolean isOpen() {
        return this.initialized;
    }

    @Override
    public void open() {
        Logger.debug(this, "zcc_tree treePerformer_open");
        try {
            this.tree.loadTree();
            this.tree.setListener(this.storage);
            this.initialized = true;

        } catch (TreeException ex) {
            Logger.error(this, "can not load the tree from file", ex);
        }
    }

    @Override
    public void get(String principal, SyncItem syncItem, ResultCallback processor) {
        Assertions.assertNotNull(processor);

        if (!validateGet(syncItem)) {
            processor.complete(syncItem.getTarget() == null ? null : syncItem.getTarget().getLocUri(), 500, null);
        } else {

            int flags = NodeProps.parsePropFlag(syncItem.getTarget().getLocUri());
            if (flags == 0) {
                performGet(principal, syncItem, processor);
            } else {
                this.storage.setMode(flags);
                dispatchGet(principal, syncItem, processor);
            }

        }
    }

    @Override
    public void close() {
        Logger.info(this, "zcc_tree treeperformer_closing");
        Assertions.assertNotNull(this.tree);
        try {
            this.tree.closeTree();
            this.initialized = false;
        } catch (TreeException ex) {
            Logger.error(this, "can not save the tree to file", ex);
        }
    }

    @Override
    public void copy(String sessionId, SyncItem item, ResultCallback callback) {
        Assertions.assertNotNull(callback);
        int code = STATUS_OK;
        if (!validateCopy(item)) {
            callback.complete(item.getTarget() == null ? null : item.getTarget().getLocUri(), 500, null);
        } else {
            this.storage.setMode(DEFAULT_FLAGS);
            this.storage.setPrincipal(sessionId);

            try {

                this.tree.copyNode(item.getSource().getLocUri(), item.getTarget().getLocUri(), false);
            } catch (TreeException e) {
                code = e.getCode();
                Logger.error(this, "performCopy:TreeException", e);
            } catch (MgmtException e) {
                code = 500;
                Logger.error(this, "performCopy:NodeException", e);
            }
            callback.complete(item.getTarget().getLocUri(), code, null);
        }
    }

    @Override
    public void commit() {
        Logger.error(this, "zcc_trcommiting");
        Logger.error(this, "zcc_tree rootelement = " + ((SyncTree) this.tree).getRootNode());
        try {
            this.tree.commitTransaction();

        } catch (TreeException ex) {
            Logger.error(this, "can not commit the tree to file", ex);
        }
    }

    @Override
    public void replace(String sessionId, SyncItem item, ResultCallback callback) {
        Assertions.assertNotNull(callback);
        int code = STATUS_OK;
        if (!validateReplace(item)) {
            callback.complete(item.getTarget() == null ? null : item.getTarget().getLocUri(), 500, null);
        } else {
            this.storage.setMode(DEFAULT_FLAGS);
            this.storage.setPrincipal(sessionId);

            int flags = NodeProps.parsePropFlag(item.getTarget().getLocUri());
            if (flags == 0) {
                try {
                    MgmtNode nnode = MgmtNode.fromSyncItem(item);
                    // The node is stored under its own URI, while the outcome is reported under
                    // the item's target LocUri.
                    this.tree.replaceNode(nnode.getUri(), nnode);
                } catch (MgmtException e) {
                    code = 500;
                    Logger.error(this, "performReplace:NodeException", e);
                } catch (TreeException e) {
                    code = e.getCode();
                    Logger.error(this, "performReplace:TreeException", e);
                }
                callback.complete(item.getTarget().getLocUri(), code, null);
            } else {
                this.storage.setMode(flags);
                performChecked(sessionId, item, callback);
            }
        }
    }

    @Override
    public void rollback() {
        try {
            this.tree.rollbackTransaction();

        } catch (TreeException ex) {
            Logger.error(this, "can not rollback the tree to file", ex);
        }
    }

    @Override
    public void beginTransaction() {
        this.tree.setTransactionType(0x02);
    }

    @Override
    public void endTransaction() {
        this.tree.setTransactionType(0x0);
    }

    @Override
    public ReportHandler getPerformer() {
        return TreePerformer.getInstance();
    }

}
