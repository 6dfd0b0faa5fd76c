package com.talletia.zdm.tree.node;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Lists all properties of a management tree node.
 */
public class NodeProps {

    // #region DATA MEMBERS

	/** No property */
    public static final int PROP_NONE = 0x00;
	/** Access Control List */
    public static final int PROP_ACL = 0x01;
	/** Format */
    public static final int PROP_FORMAT = 0x02;
	/** Name */
    public static final int PROP_NAME = 0x04;
	/** Size */
    public static final int PROP_SIZE = 0x08;
	/** Title */
    public static final int PROP_TITLE = 0x10;
	/** Timestamp */
    public static final int PROP_TSTAMP = 0x20;
	/** Type */
    public static final int PROP_TYPE = 0x40;
	/** Internal version */
    public static final int PROP_VERSION = 0x80;
	/** Management subtree description (TNDS) */
    public static final int PROP_STRUCT = 0x100;
	/** Management subtree data (TNDS) */
    public static final int PROP_STRUCT_DATA = 0x200;

	/** Standard TNDS descriptor */
    public static final int PROP_TNDS = 0x400;

	/** No list property */
    public static final int LIST_NONE = 0x00;
	/** ACL */
    public static final int LIST_ACL = 0x01;
	/** Format */
    public static final int LIST_FORMAT = 0x02;
	/** Timestamp */
    public static final int LIST_TSTAMP = 0x04;
	/** Type */
    public static final int LIST_TYPE = 0x08;
	/** Version */
    public static final int LIST_VERSION = 0x10;
	/** Title */
    public static final int LIST_TITLE = 0x20;
	/** Value */
    public static final int LIST_VALUE = 0x40;
	/** All list properties */
    public static final int LIST_ALL = 0x7f;

	/** Property query command string */
    public static final String PROP_QUERY = "?prop=";
	/** List query command string */
    public static final String LIST_QUERY = "?list=";
	/** TNDS subtree descriptor */
    public static final String TNDS_TAG = "TNDS";
	/** Add operator for the property list */
    public static final String ADD_SIGN = "+";
	/** Remove operator for the property list */
    public static final String REMOVE_SIGN = "-";

	/** Property/tag conversion table */
    private static final Hashtable PROP_NAMES = new Hashtable();
	/** List/tag conversion table */
    private static final Hashtable LIST_NAMES;

	// #endregion

	// #region INITIALIZER

    static {
        PROP_NAMES.put(new Integer(PROP_ACL), "ACL");
        PROP_NAMES.put(new Integer(PROP_FORMAT), "Format");
        PROP_NAMES.put(new Integer(PROP_NAME), "Name");
        PROP_NAMES.put(new Integer(PROP_SIZE), "Size");
        PROP_NAMES.put(new Integer(PROP_TITLE), "Title");
        PROP_NAMES.put(new Integer(PROP_TSTAMP), "TStamp");
        PROP_NAMES.put(new Integer(PROP_TYPE), "Type");
        PROP_NAMES.put(new Integer(PROP_VERSION), "VerNo");
        PROP_NAMES.put(new Integer(PROP_STRUCT), "Struct");
        PROP_NAMES.put(new Integer(PROP_STRUCT_DATA), "StructData");
        PROP_NAMES.put(new Integer(PROP_TNDS), "TNDS");

		LIST_NAMES = new Hashtable();
        LIST_NAMES.put(new Integer(LIST_ACL), "ACL");
        LIST_NAMES.put(new Integer(LIST_FORMAT), "Format");
        LIST_NAMES.put(new Integer(LIST_TSTAMP), "TStamp");
        LIST_NAMES.put(new Integer(LIST_TYPE), "Type");
        LIST_NAMES.put(new Integer(LIST_VERSION), "VerNO");
        LIST_NAMES.put(new Integer(LIST_TITLE), "Title");
        LIST_NAMES.put(new Integer(LIST_VALUE), "Value");
    }
    // #endregion

    // #region PUBLIC METHODS

    /**
     * Parses an LocURI using this rule:
     * [dir1/dir2/dir3-tag]?prop=property-name
     * 
     * @param locUri the LocURI to parse
     * @return the flag value representing the property to get
     */
    public static int parsePropFlag(final String locUri) {
        int offset = locUri.indexOf(PROP_QUERY);

        if (offset == -1) {
            offset = locUri.indexOf(LIST_QUERY);
            if (offset == -1) {
                return PROP_NONE;
            }
        }
        offset += PROP_QUERY.length();

        return propFlagFromName(locUri.substring(offset));
    }

    /**
     *
     * @param properties the locURI property list from which we have to extract
     *		the flags. The property list is in the following format:
     *		<pre>
     *		?list=TNDS
     *		?list=TNDS+F+N+T
     *		?list=TNDS-A-F
     *      </pre>
     * 
     * @return the corresponding flags for the 'TNDS' property
     */
    public static int parseListFlags(final String properties) {
        int ret = 0;

        // No property
        if (properties.indexOf("TNDS") == -1) {
            return ret;
        }
        String pList = properties.substring(properties.indexOf("?list=")
                + LIST_QUERY.length());
        boolean listAdd = pList.indexOf("+") != -1;
        boolean listRemove = pList.indexOf("-") != -1;

        // Simply list all the properties
        if (!listAdd && !listRemove) {
            return LIST_ALL;
        }
        if (listAdd && listRemove) {
            // Mixed operators select no property
        } else if (listAdd) {
            // Add
            ret = applyListFlags(pList.split("\\+"), true);
        } else if (listRemove) {
            // Remove
            ret = applyListFlags(pList.split("\\-"), false);
        }
        return ret;
    }

    /**
     * @return <i>true</i> if the passed flag is neither PROP_NONE nor PROP_ACL
     *         and lies outside the range PROP_STRUCT..PROP_TNDS;
     *         <i>false</i> otherwise
     */
    public static boolean isExtendedFlag(final int flag) {
        return flag != PROP_NONE && flag != PROP_ACL
                && (flag < PROP_STRUCT || flag > PROP_TNDS);
    }

    // #endregion

    // #region PRIVATE METHODS

    /**
     * Finds the flag associated to a specific property name.
     * 
     * @param name the name of the property
     * @return the corrisponding flag if exists; PROP_NONE otherwise.
     */
    private static int propFlagFromName(final String name) {
        int property = PROP_NONE;

        if (name.indexOf("TNDS") != -1) {
            property = PROP_TNDS;
        } else {
            for (Iterator it = PROP_NAMES.keySet().iterator(); it.hasNext();) {
                int prop = ((Integer) it.next()).intValue();
                String propName = (String) PROP_NAMES.get(prop);

                if (propName.equalsIgnoreCase(name)) {
                    property = prop;
                    break;
                }
            }
        }
        return property;
    }

    /**
     * Applies a list of flags to the set of flags to add/remove.
     * 
     * @param tags an array of flag strings
     * @param add <i>true</i> if the flags should be added; <i>false</i> if the
     *            flags should be removed
     * @return the new list of properties
     */
    private static int applyListFlags(final String[] tags, final boolean add) {
        int result = (add ? LIST_NONE : LIST_ALL);
        int length = tags.length;

        for (int i = 1; i < length; i++) {
            int prop = listFlagFromName(tags[i]);
            if (add) {
                result |= prop;
            } else {
                result &= ~prop;
            }
        }
        return result;
    }

    /**
     * Finds the flag corrisponding to the specified name from a list of names.
     * 
     * @param name the name of the list property
     * @return the corrisponding flag; LIST_NONE if not found
     */
    private static int listFlagFromName(final String name) {
        int result = LIST_NONE;

        for (Iterator it = LIST_NAMES.keySet().iterator(); it.hasNext();) {
            int prop = ((Integer) it.next()).intValue();
            String propName = (String) LIST_NAMES.get(prop);

            if (propName.equalsIgnoreCase(name)) {
                result = prop;
                break;
            }
        }
        return result;
    }
    // #endregion

    /**
     * Returns the name of the property specified by prop flag
     * 
     * @param prop the property flag
     * @return the name of the specified property
     */
    public static String getPropName(int prop) {
        return (String) PROP_NAMES.get(prop);
    }

    /**
     * Returns true if the tree command includes the property specified by prop
     * flag
     * 
     * @param properties tree command properties flag
     * @param prop property type flag
     * @return true if include the specified property
     */
    public static boolean hasFlag(int properties, int prop) {
        return (properties & prop) == prop;
    }
}
