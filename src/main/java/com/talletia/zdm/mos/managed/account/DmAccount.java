/*
 * Holds one device-management account's server address, port, connection reference, server id and
 * client and server credentials, together with the management-tree URI that each value lives
 * under. The URIs come from updatePaths, which prefixes fifteen relative suffixes with
 * currentAccount, so the path fields are null until updatePaths runs: initAccount, the path
 * setters, or a reload from a tree file sets them. removeListener pulls every value from a
 * ReportHandler by those URIs, and addListener writes only the two Base64-encoded auth data values
 * back. The reload methods find the leaf named ServerID whose value matches, make its parent node
 * the current account and rebuild the paths.
 */
package com.talletia.zdm.mos.managed.account;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.tree.TreeBase;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.fumo.tree.dm.DmTree;
import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.tree.node.LeafNode;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.fumo.tree.api.ReportHandler;
import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.util.idgen.Base64Codec;
import com.talletia.zdm.mos.SessionListener;
import com.talletia.zdm.log.Logger;

import java.io.Serializable;
import java.util.List;

public class DmAccount implements SessionListener, Serializable {
	private static final long serialVersionUID = 1L;
	private static final String SERVER_ID_KEY = "ServerID";
	/**
	 * Stays -1 until a constructor argument, setPortNumber or removeListener supplies a port.
	 */
	private int portNumber = -1;
	/**
	 * Mirrors the fifteen path fields in the order updatePaths assigns them, from index 0
	 * (address) to 14 (server auth type); the constructors fill it with the bare suffixes, which
	 * only updatePaths turns into full URIs.
	 */
	private String[] paths;
	private ReportHandler visitor;
	private String address;
	private String addressType;
	private String connRef;
	private String serverId;
	private String serverAuthSecret;
	/**
	 * Raw bytes; the tree holds them Base64-encoded, so they are decoded by
	 * setServerAuthDataFromString on read and encoded again by addListener on write.
	 */
	private byte[] serverAuthDataBytes;
	private String serverAuthName;
	private String clientAuthName;
	private String clientAuthSecret;
	private byte[] clientAuthDataBytes;
	private String authPref;
	private String name;
	private String serverAuthType;
	private String clientAuthType;
	/**
	 * Prefix for every path field, so "./A" turns "/Name" into "./A/Name"; it comes from the
	 * account store in initAccount or from a ServerID lookup on reload.
	 */
	private String currentAccount;
	/**
	 * Loaded from the account store and settable, but no path here is built from it or from
	 * defaultAccount.
	 */
	private String accountRoot;
	private String defaultAccount;
	private String addressPath;
	private String addressTypePath;
	private String portNbrPath;
	private String connRefPath;
	private String serverIdPath;
	private String serverAuthSecretPath;
	private String serverAuthDataPath;
	private String serverAuthNamePath;
	private String clientAuthNamePath;
	private String clientAuthSecretPath;
	private String clientAuthDataPath;
	private String authPrefPath;
	private String namePath;
	private String clientAuthTypePath;
	private String serverAuthTypePath;
	/**
	 * Suffixes that updatePaths appends to currentAccount; the constructors' arrays repeat the
	 * same strings literally.
	 */
	public static final String ADDR_PATH = "/AppAddr/SrvAddr/Addr";
	public static final String ADDR_TYPE_PATH = "/AppAddr/SrvAddr/AddrType";
	public static final String PORT_NBR_PATH = "/AppAddr/SrvAddr/Port/Port/PortNbr";
	public static final String CONN_REF_PATH = "/ToConRef/SrvAddr/ConRef";
	public static final String SERVER_ID_PATH = "/ServerID";
	public static final String SERVER_AUTH_SECRET_PATH = "/AppAuth/Server/AAuthSecret";
	public static final String SERVER_AUTH_DATA_PATH = "/AppAuth/Server/AAuthData";
	public static final String SERVER_AUTH_NAME_PATH = "/AppAuth/Server/AAuthName";
	public static final String CLIENT_AUTH_NAME_PATH = "/AppAuth/Client/AAuthName";
	public static final String CLIENT_AUTH_SECRET_PATH = "/AppAuth/Client/AAuthSecret";
	public static final String CLIENT_AUTH_DATA_PATH = "/AppAuth/Client/AAuthData";
	public static final String AUTH_PREF_PATH = "/AAuthPref";
	public static final String NAME_PATH = "/Name";
	public static final String SERVER_AUTH_TYPE_PATH = "/AppAuth/Server/AAuthType";
	public static final String CLIENT_AUTH_TYPE_PATH = "/AppAuth/Client/AAuthType";

	/**
	 * Besides the suffix array, it pulls the current account from the engine's account store
	 * through initAccount, so FumoEngine.getInstance() must already supply a callback with an
	 * account store.
	 */
	public DmAccount() {
		this.paths = new String[] { "/AppAddr/SrvAddr/Addr", "/AppAddr/SrvAddr/AddrType", "/AppAddr/SrvAddr/Port/Port/PortNbr", "/ToConRef/SrvAddr/ConRef", "/ServerID", "/AppAuth/Server/AAuthSecret", "/AppAuth/Server/AAuthData", "/AppAuth/Server/AAuthName", "/AppAuth/Client/AAuthName", "/AppAuth/Client/AAuthSecret", "/AppAuth/Client/AAuthData", "/AAuthPref", "/Name", "/AppAuth/Client/AAuthType", "/AppAuth/Server/AAuthType" };
		initAccount();
	}

	/**
	 * The engine argument is not stored, and initAccount is not called, so currentAccount and
	 * every path field stay null and paths keeps the bare suffixes until initAccount, updatePaths
	 * or a reload runs.
	 */
	public DmAccount(FumoEngine engine) {
		this.paths = new String[] { "/AppAddr/SrvAddr/Addr", "/AppAddr/SrvAddr/AddrType", "/AppAddr/SrvAddr/Port/Port/PortNbr", "/ToConRef/SrvAddr/ConRef", "/ServerID", "/AppAuth/Server/AAuthSecret", "/AppAuth/Server/AAuthData", "/AppAuth/Server/AAuthName", "/AppAuth/Client/AAuthName", "/AppAuth/Client/AAuthSecret", "/AppAuth/Client/AAuthData", "/AAuthPref", "/Name", "/AppAuth/Client/AAuthType", "/AppAuth/Server/AAuthType" };
	}

	/**
	 * Stores each argument as given, with the byte arrays taken as raw bytes rather than Base64
	 * text, then builds the paths from the account store's current account; serverAuthName is not
	 * a parameter and stays null.
	 */
	public DmAccount(String address, String addressType, int portNumber, String connRef, String serverId, String serverAuthSecret, byte[] serverAuthDataBytes, String clientAuthName, String clientAuthSecret, byte[] clientAuthDataBytes, String authPref, String name, String clientAuthType, String serverAuthType) {
		this.paths = new String[] { "/AppAddr/SrvAddr/Addr", "/AppAddr/SrvAddr/AddrType", "/AppAddr/SrvAddr/Port/Port/PortNbr", "/ToConRef/SrvAddr/ConRef", "/ServerID", "/AppAuth/Server/AAuthSecret", "/AppAuth/Server/AAuthData", "/AppAuth/Server/AAuthName", "/AppAuth/Client/AAuthName", "/AppAuth/Client/AAuthSecret", "/AppAuth/Client/AAuthData", "/AAuthPref", "/Name", "/AppAuth/Client/AAuthType", "/AppAuth/Server/AAuthType" };

		this.address = address;
		this.addressType = addressType;
		this.portNumber = portNumber;
		this.connRef = connRef;
		this.serverId = serverId;
		this.serverAuthSecret = serverAuthSecret;
		this.serverAuthDataBytes = serverAuthDataBytes;
		this.clientAuthName = clientAuthName;
		this.clientAuthSecret = clientAuthSecret;
		this.clientAuthDataBytes = clientAuthDataBytes;
		this.authPref = authPref;
		this.name = name;
		this.clientAuthType = clientAuthType;
		this.serverAuthType = serverAuthType;

		initAccount();
	}

	// Maps a DM auth type name to its SyncML form
	private String toSyncmlAuthType(String dmAuthType) {
		// Matching ignores case and accepts either the short or the SyncML form, so "hmac" and
		// "SYNCML:AUTH-MAC" both give "syncml:auth-MAC"; any other text, including an empty
		// string, gives "none".
		if ((dmAuthType.equalsIgnoreCase("HMAC")) || (dmAuthType.equalsIgnoreCase("syncml:auth-MAC"))) return "syncml:auth-MAC";
		if ((dmAuthType.equalsIgnoreCase("DIGEST")) || (dmAuthType.equalsIgnoreCase("syncml:auth-md5"))) return "syncml:auth-md5";
		if ((dmAuthType.equalsIgnoreCase("BASIC")) || (dmAuthType.equalsIgnoreCase("syncml:auth-basic"))) return "syncml:auth-basic";
		return "none";
	}

	public String getClientAuthSecretPath() {
		return this.clientAuthSecretPath;
	}

	public void setClientAuthDataPath(String clientAuthDataPath) {
		this.clientAuthDataPath = clientAuthDataPath;
	}

	public String getClientAuthDataPath() {
		return this.clientAuthDataPath;
	}

	public void setAuthPrefPath(String authPrefPath) {
		this.authPrefPath = authPrefPath;
	}

	public String getAuthPrefPath() {
		return this.authPrefPath;
	}

	public void setNamePath(String namePath) {
		this.namePath = namePath;
	}

	public String getNamePath() {
		return this.namePath;
	}

	public void setClientAuthTypePath(String clientAuthTypePath) {
		this.clientAuthTypePath = clientAuthTypePath;
	}

	public String getClientAuthTypePath() {
		return this.clientAuthTypePath;
	}

	public void setServerAuthTypePath(String serverAuthTypePath) {
		this.serverAuthTypePath = serverAuthTypePath;
	}

	public String getServerAuthTypePath() {
		return this.serverAuthTypePath;
	}

	public void setCurrentAccount(String act) {
		this.currentAccount = act;
	}

	public void setAccountRoot(String act) {
		this.accountRoot = act;
	}

	public void setDefaultAccount(String act) {
		this.defaultAccount = act;
	}

	/**
	 * Same steps as reloadAccountFromTree but with a fixed tree file; if no account matches, the
	 * error is logged and currentAccount and the paths keep their previous values.
	 */
	public void reloadAccountFromDefaultTree(String macAddress) {
		DmTree tree = DmTreeFactory.load("/data/data/com.talletia.zdm/files/tree.xml");
		try {
			String account = getRootPath(macAddress, tree.getTree());

			Logger.info("currentAccount =" + account);
			setCurrentAccount(account);
			// updatePaths has to follow setCurrentAccount, because the path fields are rebuilt
			// only there.
			updatePaths();
		} catch (TreeException e) {
			Logger.error(this, "==============reloadDMAcc exception=============");
			e.printStackTrace();
		}
	}

	// Depth-first search for a leaf with the given name and value; returns its URI or null
	String findNodeValue(TreeNode node, String uri, String value) {

		// Children are visited in list order and the first match returns at once, so if two
		// accounts hold the same ServerID value, the earlier one wins; leaf bytes are turned into
		// text with the platform default charset before comparing.
		for (TreeNode child : (List<TreeNode>) node.getChildren()) {
			System.out.println(child.toString());
			// Leaves are only tested and inner nodes are only descended, so an inner node named
			// ServerID never matches.
			if (((MgmtNode) child.getData()).isLeaf()) {
				if ((((MgmtNode) child.getData()).getName().equals(uri)) && (new String(((LeafNode) child.getData()).getBytes()).equals(value))) {
					return ((MgmtNode) child.getData()).getUri();
				}
			} else {
				// A null from a subtree means no match there, and the loop moves on to the next
				// sibling.
				String found = findNodeValue(child, uri, value);
				if (found != null) {
					return found;
				}
			}
		}

		return null;
	}

	/**
	 * The account root is the matching ServerID leaf's URI without its last segment, so
	 * "./A/ServerID" gives "./A". With no match, a TreeException leaves the account as it was.
	 */
	protected String getRootPath(String macAddress, TreeBase tree) throws TreeException {
		// The name must equal "ServerID" exactly, and the value must equal macAddress as a whole
		// string.
		String uri = findNodeValue(tree.getRootNode(), "ServerID", macAddress);
		if (uri == null) {
			throw new TreeException("ServerID", 404, "no account for " + macAddress);
		}
		String account = uri.substring(0, uri.lastIndexOf("/"));
		return account;
	}

	/**
	 * Reads the current account, account root and default account from the engine's account store,
	 * each through its own FumoEngine.getInstance() chain, and then rebuilds the paths from the
	 * current account only.
	 */
	public void initAccount() {
		Logger.debug(this, "DMACC accountInit");
		this.currentAccount = FumoEngine.getInstance().getDmCallback().getAccountStore().getCurrentAccount();
		this.accountRoot = FumoEngine.getInstance().getDmCallback().getAccountStore().getAccountRoot();
		this.defaultAccount = FumoEngine.getInstance().getDmCallback().getAccountStore().getDefaultAccount();

		updatePaths();
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
		Logger.debug(this, "DMACC portNumber" + portNumber);
	}

	/**
	 * Writes just the server and client AAuthData values, Base64-encoded, under the current paths,
	 * so those paths must be built before this runs; no other field is written back.
	 */
	@Override
	public void addListener(ReportHandler handler) {
		handler.setValue(this.serverAuthDataPath, new String(Base64Codec.encode(getServerAuthDataBytes())));
		handler.setValue(this.clientAuthDataPath, new String(Base64Codec.encode(getClientAuthDataBytes())));
	}

	public void setClientAuthName(String clientAuthName) {
		this.clientAuthName = clientAuthName;
	}

	/**
	 * Looks in the given tree file for the account whose ServerID leaf equals macAddress, makes it
	 * current and rebuilds the paths; the new account is not saved to the account store, which
	 * saveCurrentAccount does separately.
	 */
	public void reloadAccountFromTree(String macAddress, String treeFile) {
		DmTree tree = DmTreeFactory.load(treeFile);
		try {
			String account = getRootPath(macAddress, tree.getTree());

			Logger.info("currentAccount =" + account);
			setCurrentAccount(account);
			updatePaths();
		} catch (TreeException e) {
			Logger.error(this, "==============reloadDMAcc exception=============");
			e.printStackTrace();
		}
	}

	public void setClientAuthDataBytes(byte[] clientAuthDataBytes) {
		this.clientAuthDataBytes = clientAuthDataBytes;
	}

	/**
	 * Each line sets both the named path field and its paths slot, so the two stay in step; with
	 * currentAccount "./A", serverIdPath and paths[4] both become "./A/ServerID". Java string
	 * concatenation turns a null currentAccount into paths that start with "null".
	 */
	public void updatePaths() {
		this.paths[0] = (this.addressPath = this.currentAccount + "/AppAddr/SrvAddr/Addr");
		this.paths[1] = (this.addressTypePath = this.currentAccount + "/AppAddr/SrvAddr/AddrType");
		this.paths[2] = (this.portNbrPath = this.currentAccount + "/AppAddr/SrvAddr/Port/Port/PortNbr");
		this.paths[3] = (this.connRefPath = this.currentAccount + "/ToConRef/SrvAddr/ConRef");
		this.paths[4] = (this.serverIdPath = this.currentAccount + "/ServerID");
		this.paths[5] = (this.serverAuthSecretPath = this.currentAccount + "/AppAuth/Server/AAuthSecret");
		this.paths[6] = (this.serverAuthDataPath = this.currentAccount + "/AppAuth/Server/AAuthData");
		this.paths[7] = (this.serverAuthNamePath = this.currentAccount + "/AppAuth/Server/AAuthName");
		this.paths[8] = (this.clientAuthNamePath = this.currentAccount + "/AppAuth/Client/AAuthName");
		this.paths[9] = (this.clientAuthSecretPath = this.currentAccount + "/AppAuth/Client/AAuthSecret");
		this.paths[10] = (this.clientAuthDataPath = this.currentAccount + "/AppAuth/Client/AAuthData");
		this.paths[11] = (this.authPrefPath = this.currentAccount + "/AAuthPref");
		this.paths[12] = (this.namePath = this.currentAccount + "/Name");
		this.paths[13] = (this.clientAuthTypePath = this.currentAccount + "/AppAuth/Client/AAuthType");
		this.paths[14] = (this.serverAuthTypePath = this.currentAccount + "/AppAuth/Server/AAuthType");

		Logger.debug(this, "DMACC PATHS updated,current account is" + this.currentAccount);
	}

	/**
	 * Reads every account value from the handler by its current path and stores it through the
	 * setters, decoding the two auth data values from Base64, so the paths must match the account
	 * held in the handler.
	 */
	@Override
	public void removeListener(ReportHandler mgr) {

		Logger.error(this, "accUserNamePath = " + this.clientAuthNamePath);
		setClientAuthName(mgr.getValue(this.clientAuthNamePath));
		setClientAuthDataFromString(mgr.getValue(this.clientAuthDataPath));
		setAddress(mgr.getValue(this.addressPath));
		setServerId(mgr.getValue(this.serverIdPath));
		setAddressType(mgr.getValue(this.addressTypePath));
		setServerAuthSecret(mgr.getValue(this.serverAuthSecretPath));
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric port, and then
		// the fields read after this line keep their old values.
		setPortNumber(Integer.parseInt(mgr.getValue(this.portNbrPath)));
		setConnRef(mgr.getValue(this.connRefPath));
		setName(mgr.getValue(this.namePath));
		setServerAuthType(mgr.getValue(this.serverAuthTypePath));
		setClientAuthType(mgr.getValue(this.clientAuthTypePath));
		setServerAuthDataFromString(mgr.getValue(this.serverAuthDataPath));
		setServerAuthName(mgr.getValue(this.serverAuthNamePath));
		setClientAuthSecret(mgr.getValue(this.clientAuthSecretPath));
		setAuthPref(mgr.getValue(this.authPrefPath));
	}

	/**
	 * Replaces the bytes with the Base64 decoding of the text, the reverse of the encoding that
	 * addListener writes.
	 */
	public void setClientAuthDataFromString(String clientAuthDataString) {
		this.clientAuthDataBytes = Base64Codec.decode(clientAuthDataString);
	}

	public void setServerAuthDataBytes(byte[] serverAuthDataBytes) {
		this.serverAuthDataBytes = serverAuthDataBytes;
	}

	public String getClientAuthName() {
		return this.clientAuthName;
	}

	public void setAddress(String address) {
		this.address = address;
		Logger.debug(this, "DMACC setAddress" + address);
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
		Logger.debug(this, "DMACC serverId" + serverId);
	}

	public byte[] getClientAuthDataBytes() {
		return this.clientAuthDataBytes;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public String getServerId() {
		return this.serverId;
	}

	public void setServerAuthSecret(String serverAuthSecret) {
		this.serverAuthSecret = serverAuthSecret;
	}

	public String getAddressType() {
		return this.addressType;
	}

	public void setConnRef(String connRef) {
		this.connRef = connRef;
	}

	public String getServerAuthSecret() {
		return this.serverAuthSecret;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPortNumber() {
		return this.portNumber;
	}

	public void setServerAuthType(String serverAuthType) {
		this.serverAuthType = serverAuthType;
	}

	public String getConnRef() {
		return this.connRef;
	}

	public void setClientAuthType(String clientAuthType) {
		this.clientAuthType = clientAuthType;
	}

	public String getName() {
		return this.name;
	}

	public void setServerAuthDataFromString(String serverAuthDataString) {
		this.serverAuthDataBytes = Base64Codec.decode(serverAuthDataString);
	}

	/**
	 * Normalises the stored server type through toSyncmlAuthType, so "DIGEST" gives
	 * "syncml:auth-md5".
	 */
	public String getSyncmlServerAuthType() {
		return toSyncmlAuthType(this.serverAuthType);
	}

	public void setServerAuthName(String serverAuthName) {
		this.serverAuthName = serverAuthName;
	}

	/**
	 * Same mapping for the client side, so "BASIC" gives "syncml:auth-basic".
	 */
	public String getSyncmlClientAuthType() {
		return toSyncmlAuthType(this.clientAuthType);
	}

	public void setClientAuthSecret(String clientAuthSecret) {
		this.clientAuthSecret = clientAuthSecret;
	}

	public void setAuthPref(String authPref) {
		this.authPref = authPref;
	}

	public byte[] getServerAuthDataBytes() {
		return this.serverAuthDataBytes;
	}

	public String getServerAuthName() {
		return this.serverAuthName;
	}

	/**
	 * Only persists the value in the account store; currentAccount and the paths here do not
	 * change, so switching this instance also needs setCurrentAccount and updatePaths.
	 */
	public void saveCurrentAccount(String account) {
		Logger.debug(this, "DMACC to save current account:" + account);
		FumoEngine.getInstance().getDmCallback().getAccountStore().saveCurrentAccount(account);
	}

	public String getClientAuthSecret() {
		return this.clientAuthSecret;
	}

	/**
	 * Persists the root in the account store without changing the accountRoot field.
	 */
	public void saveAccountRoot(String root) {
		Logger.debug(this, "DMACC to save account root:" + root);
		FumoEngine.getInstance().getDmCallback().getAccountStore().saveAccountRoot(root);
	}

	public String getAuthPref() {
		return this.authPref;
	}

	/**
	 * The path setters change a single path field but not the paths array, and the next
	 * updatePaths overwrites them.
	 */
	public void setAddressPath(String addressPath) {
		this.addressPath = addressPath;
	}

	public String getAddressPath() {
		return this.addressPath;
	}

	public void setAddressTypePath(String addressTypePath) {
		this.addressTypePath = addressTypePath;
	}

	public String getAddressTypePath() {
		return this.addressTypePath;
	}

	public void setPortNbrPath(String portNbrPath) {
		this.portNbrPath = portNbrPath;
	}

	public String getPortNbrPath() {
		return this.portNbrPath;
	}

	public void setConnRefPath(String connRefPath) {
		this.connRefPath = connRefPath;
	}

	public String getConnRefPath() {
		return this.connRefPath;
	}

	public void setServerIdPath(String serverIdPath) {
		this.serverIdPath = serverIdPath;
	}

	public String getServerIdPath() {
		return this.serverIdPath;
	}

	public void setServerAuthSecretPath(String serverAuthSecretPath) {
		this.serverAuthSecretPath = serverAuthSecretPath;
	}

	public String getServerAuthSecretPath() {
		return this.serverAuthSecretPath;
	}

	public void setServerAuthDataPath(String serverAuthDataPath) {
		this.serverAuthDataPath = serverAuthDataPath;
	}

	public String getServerAuthDataPath() {
		return this.serverAuthDataPath;
	}

	public void setServerAuthNamePath(String serverAuthNamePath) {
		this.serverAuthNamePath = serverAuthNamePath;
	}

	public String getServerAuthNamePath() {
		return this.serverAuthNamePath;
	}

	public void setClientAuthNamePath(String clientAuthNamePath) {
		this.clientAuthNamePath = clientAuthNamePath;
	}

	public String getClientAuthNamePath() {
		return this.clientAuthNamePath;
	}

	public void setClientAuthSecretPath(String clientAuthSecretPath) {
		this.clientAuthSecretPath = clientAuthSecretPath;
	}

	/**
	 * The server id, the principal under which server commands run; same as getServerId.
	 */
	public String getTree() {
		return getServerId();
	}

	/** Same as getClientAuthName. */
	public String getUsername() {
		return getClientAuthName();
	}

	/** Same as getClientAuthSecret. */
	public String getPassword() {
		return getClientAuthSecret();
	}

	/** Same as getClientAuthDataBytes. */
	public byte[] getNonce() {
		return getClientAuthDataBytes();
	}

	/** Same as getServerAuthName. */
	public String getServerUsername() {
		return getServerAuthName();
	}

	/** Same as getServerAuthSecret. */
	public String getServerPassword() {
		return getServerAuthSecret();
	}

	/** Same as getServerAuthDataBytes. */
	public byte[] getServerNonce() {
		return getServerAuthDataBytes();
	}
}
