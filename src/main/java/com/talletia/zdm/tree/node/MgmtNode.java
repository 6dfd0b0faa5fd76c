package com.talletia.zdm.tree.node;

import com.talletia.zdm.syncml.model.DeviceInfo;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.log.Logger;

import java.util.Date;

/**
 * Base class for all implementations of a management tree node. The public
 * interface of this class provides all the necessary methods required to
 * manipulate a management tree node.
 */
public abstract class MgmtNode implements Cloneable {

    /** Binary format. */
    public static final String TYPE_B64 = "b64";
    /** Boolean format. */
    public static final String TYPE_BOOL = "bool";
    /** Character format. */
    public static final String TYPE_CHR = "chr";
    /** Integer format. */
    public static final String TYPE_INT = "int";
    /** Interior node format. */
    public static final String TYPE_NODE = "node";
    /** Null format. */
    public static final String TYPE_NULL = "null";
    /** XML format. */
    public static final String FORMAT_XML = "xml";
    /** Permanent node. */
    public static final int PERMANENT = 0;
    /** Dynamic node. */
    public static final int DYNAMIC = 1;
    /** Default mime type. */
    public static final String MIME_TEXT_PLAIN = "text/plain";
    /** Boolean true value. */
    public static final String VALUE_TRUE = "true";
    /** Boolean false value. */
    public static final String VALUE_FALSE = "false";
    /** Root URI. */
    public static final String ROOT_URI = ".";
    /** Separator of the URI segments. */
    public static final char URI_SEPARATOR = '/';
    /** Query separator. */
    public static final String QUERY_MARK = "?";

    private int version;

    /** The time stamp property. */
    private Date timestamp;

    /** The node's tag. */
    private String tag;

    /** The title property. */
    private String value;

    /** The URI of the node. */
    private String uri;

    /** The the mimeType property. */
    private String mimeType;

    /** The node's format. */
    private String format;

    /** The node's permanence. */
    private int permanence;

    /** The node's Access Control List (property). */
    private AccessControl acl;

    /** Permissions granted to the calling principal. */
    private AccessType permissions;

    // #region FACTORIES

    /**
     * Constructs a MgmtNode.
     *
     * @param uri The URI of the node.
     * @param permanence Permanent flag
     * @param mimeType Type property
     * @param format The node's format
     * @param acl The node's Access Control List
     * @throws MgmtException if the node cannot be created
     */
    protected MgmtNode(final String uri, final String format,
                       final int permanence, final String mimeType,
                       final AccessControl acl) throws MgmtException {
        super();

        if (format == null || format.length() == 0) {
            throw new MgmtException("format required");
        }

        if (uri == null || uri.length() == 0) {
            throw new MgmtException("URI required");
        }

        this.uri = uri;
        this.format = format;
        this.permanence = permanence;
        this.mimeType = ((mimeType == null) ? "" : mimeType);
        this.acl = acl;
        this.value = null;
        this.timestamp = null;
        this.version = 0;
    }

    /**
     * Constructs a MgmtNode.
     *
     * @param uri The URI of the node.
     * @param permanence Permanent flag
     * @param mimeType Type property
     * @param format The node's format
     * @param acl The node's Access Control List
     * @param value The node's title
     * @param timestamp The node's timestamp
     * @param version The node's version
     * @throws MgmtException if the node cannot be created
     */
    protected MgmtNode(final String uri, final String format,
                       final int permanence, final String mimeType,
                       final AccessControl acl, final String value,
                       final Date timestamp, final int version)
        throws MgmtException {

        this(uri, format, permanence, mimeType, acl);

        this.value = value;
        this.timestamp = timestamp;
        this.version = version;
    }

    /**
     * Generic factory method. Builds concrete node objects
     * starting from a management item.
     *
     * @param item the management item from which to build the node
     * @return the node
     * @throws MgmtException if the node cannot be built
     */
    public static MgmtNode fromSyncItem(final SyncItem item)
        throws MgmtException {

        String type;
        MgmtNode node;

        DeviceInfo ml = item.getTarget();
        if (ml == null) {
            throw new MgmtException("nodes location URI required");
        }

        String uri = ml.getLocUri();
        if (uri.length() == 0) {
            throw new MgmtException("invalude nodes URI (empty)");
        }

        ItemMeta meta = item.getMeta();

        if (meta != null) {
            type = meta.getFormat();
            if (type == null) {
                type = TYPE_CHR;
            }
        } else {
            type = TYPE_CHR;
        }

        if (type.equals(TYPE_NODE)) {
            node = new InteriorNode(uri, 1, null, null);
        } else {
            String mimeType;

            if (meta != null) {
                mimeType = meta.getType();
                if (mimeType == null) {
                    mimeType = MIME_TEXT_PLAIN;
                }
            } else {
                mimeType = MIME_TEXT_PLAIN;
            }

            ItemData cn = item.getData();
            if (cn == null) {
                throw new MgmtException("no leaf nodes data available");
            }

            String content = cn.getData();

            // Create the node.
            node = new LeafNode(uri, type, 1, mimeType, null,
                    content.length(),
                    content.getBytes());
        }
        return node;
    }

    /**
     * Generic factory method. Builds concrete node objects
     * starting from an item builder.
     *
     * @param builder the item builder from which to build the node
     * @return the node
     * @throws MgmtException if the node cannot be built
     */
    public static MgmtNode fromItemBuilder(ItemBuilder builder) throws MgmtException {
        MgmtNode node = null;
        if (null == builder.getData()) {
            node = new InteriorNode(builder.getUri(),
                    (builder.getFormat() == null) ? MgmtNode.TYPE_NODE : builder.getFormat(),
                    1,
                    builder.getType(),
                    builder.getAcl() == null ? null : new AccessControl(builder.getAcl()),
                    builder.getValue(),
                    null,
                    builder.getVersion() == null ? 0 : Integer.parseInt(builder.getVersion()));
        } else {
            node = new LeafNode(builder.getUri(), builder.getFormat(), 1,
                    builder.getType(),
                    builder.getAcl() == null ? null : new AccessControl(builder.getAcl()),
                    builder.getData().length(),
                    builder.getValue(),
                    null,
                    builder.getVersion() == null ? 0 : Integer.parseInt(builder.getVersion()),
                    builder.getData().getBytes());
        }

        return node;
    }

    // #endregion

    // #region MUTATORS.

    /**
     * Sets the permissions granted to the principal for this node. The
     * permissions are an abstraction obtained from the specific node
     * implementation. If at any moment this node is in a state where it is no
     * longer backed by a real implementation, may be <code>null</code>.
     *
     * @param permissions the permissions
     */
    public void setPermissions(final AccessType permissions) {
        this.permissions = permissions;
    }

    /**
     * Sets the ACL property.
     *
     * @param acl the new ACL
     */
    public void setAcl(final AccessControl acl) {
        this.acl = acl;
    }

    /**
     * Applies a specific property to the node, represented by the given
     * SyncItem.
     *
     * @param prop the property to apply
     * @param item the item holding the property's data
     * @return true if the property was succesfully set; false otherwise.
     */
    public boolean applyProperty(final int prop, final SyncItem item) {

        boolean result = true;

        switch (prop) {
            case NodeProps.PROP_ACL:
                setAcl(new AccessControl(item.getData().getData()));
                break;
            case NodeProps.PROP_NAME:
                replaceName(item.getData().getData());
                break;
            case NodeProps.PROP_TITLE:
                setValue(item.getData().getData());
                break;
            default:
                result = false;
        }
        return result;
    }

    // #endregion

    // #region KIND SPECIFIC METHODS.

    /**
     * @return this node in SyncItem format
     */
    public abstract SyncItem toSyncItem();

    /**
     * Gets the specified property from LeafNode, InteriorNode
     * @param prop the property to get.
     * @return the value of the property, or null if it is not available.
     */
    public String getProperty(final int prop) {
        String value = null;

        switch (prop) {
            case NodeProps.PROP_FORMAT:
                value = getFormat();
                break;
            case NodeProps.PROP_ACL:
                if (acl != null) {
                    value = acl.toString();
                }
                break;
            case NodeProps.PROP_NAME:
                value = getName();
                break;
            case NodeProps.PROP_TITLE:
                value = getValue();
                break;
            case NodeProps.PROP_TSTAMP:
                if (timestamp != null) {
                    value = timestamp.toString();
                }
                break;
            case NodeProps.PROP_TYPE:
                value = getMimeType();
                break;
            case NodeProps.PROP_VERSION:
                if (version != 0) {
                    value = Integer.toString(version);
                }
                break;
        }
        return value;
    }

    /**
     * Creates an ItemBuilder for this node.
     *
     * @param properties the bit mask of the list properties to read
     * @return the item builder for this node
     */
    public ItemBuilder toItemBuilder(int properties) {
        ItemBuilder builder = new ItemBuilder();
        builder.setName(getName());

        if (NodeProps.hasFlag(properties, NodeProps.LIST_ACL)) {
            builder.setAcl(acl == null ? null : acl.toString());
        }
        if (NodeProps.hasFlag(properties, NodeProps.LIST_FORMAT)) {
            builder.setFormat(getFormat());
        }
        if (NodeProps.hasFlag(properties, NodeProps.LIST_TITLE)) {
            builder.setTitle(getValue());
        }
        if (NodeProps.hasFlag(properties, NodeProps.LIST_TSTAMP)) {
            builder.setTimestamp(getTimestamp() != null ? getTimestamp().toString() : null);
        }
        if (NodeProps.hasFlag(properties, NodeProps.LIST_VERSION)) {
            builder.setVersion(String.valueOf(getVersion()));
        }

        return builder;
    }

    /**
     * Replaces the name part of the node's URI
     * @param newname the new name of the node
     */
    public void replaceName(String newname) {
        int lastDelimIndex = uri.lastIndexOf('/');
        if (lastDelimIndex != -1) {
            uri = uri.substring(0, lastDelimIndex) + "/" + newname;
        } else {
            uri = newname;
        }
    }

    /**
     * @return true if this node is a leaf node; false otherwise.
     */
    public abstract boolean isLeaf();

    /**
     * Reads the node's live value, for nodes that have one.
     */
    public void loadValue() {
    }

    /**
     * @return a clone of this node.
     */
    @Override
    public Object clone() {
        Object result = null;

        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(this, "clone able error", e);
        }
        return result;
    }

    /**
     * Extracts a single property of the object in the form of a SyncItem.
     *
     * @param property Flag that is used to select the only needed property.
     * @return the SyncItem of the property, or null if it has no value.
     */
    public SyncItem toPropertyItem(final int property) {
        SyncItem item = null;

        // read the property value.
        String value = getProperty(property);
        if (value != null) {
            // The uri is formatter as follows <uri>?prop=<property-name>.
            StringBuffer sb = new StringBuffer(getUri() + NodeProps.PROP_QUERY
                    + NodeProps.getPropName(property));

            // build the wanted property item.
            item = new SyncItem(null, new SyncLocation(sb.toString(), null),
                    null, new ItemData(value), false);
        }
        return item;
    }
    // #endregion

    /**
     * Sets the title of this node.
     *
     * @param value the new title
     */
    public void setValue(String value) {
        this.value = value;
    }

    // #region ACCESSORS

    /** Gets the node data to be inserted in a SyncItem object. */
    public abstract byte[] getData() throws NodeDataException;

    /** Gets the node data as text. */
    public abstract String getDataAsText() throws NodeDataException;

    /**
     * Sets a new value for the URI property.
     *
     * @param uri is the new URI for this node.
     */
    public void setUri(final String uri) {
        this.uri = uri;
    }

    /**
     * Sets a new tag for this node.
     *
     * @param title is the new tag for this node.
     */
    public void setTag(final String title) {
        this.tag = title;
    }

    /**
     * Gets the URI of the node.
     *
     * @return the URI of the node
     */
    public String getUri() {
        return uri;
    }

    /**
     * @return permanence
     */
    public int getPermanence() {
        return permanence;
    }

    /**
     * Gets the node's name.
     *
     * @return the node's name
     */
    public String getName() {
        int lastDelimIndex = uri.lastIndexOf('/');
        String name;

        if (lastDelimIndex != -1) {
            name = uri.substring(lastDelimIndex + 1);
        } else {
            name = uri;
        }
        return name;
    }

    /**
     * @return format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @return mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return acl
     */
    public AccessControl getAcl() {
        return acl;
    }

    /**
     * @return permissions
     */
    public AccessType getPermissions() {
        return permissions;
    }

    /**
     * @return the title of the node
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the timestamp property of the node.
     *
     * @return the node's timestamp. May be null.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Get the version property of the node.
     *
     * @return the node's version
     */
    public int getVersion() {
        return version;
    }

    /**
     * Creates a SyncItem representing the data of this node without data.
     *
     * @return the node without data in SyncItem format
     */
    public SyncItem toItemWithoutData() {
        SyncItem item = toSyncItem();
        item.setData((ItemData) null);

        return item;
    }

    /**
     * Creates a SyncItem representing this node; the data is removed if the
     * node is an interior node.
     *
     * @return the node in SyncItem format
     */
    public SyncItem toLeafItemWithoutData() {
        SyncItem item = toSyncItem();
        if (!isLeaf()) {
            item.setData((ItemData) null);
        }
        return item;
    }

    /**
     * Retrieve the tag of this node.
     *
     * @return node's tag; may be null
     */
    public String getTag() {
        return tag;
    }

    // #endregion
}
