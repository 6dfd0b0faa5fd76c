package com.talletia.zdm.tree.access;

import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.AccessType;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.tree.node.NodeProps;
import com.talletia.zdm.fumo.tree.api.AclRepository;
import com.talletia.zdm.fumo.tree.api.CommandValidator;
import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.log.Logger;

/**
 * Implements a basic access controller.
 */
public class AccessController implements CommandValidator {

	// #region DATA MEMBERS

	/** The application principal currently accessing the tree. */
	private String principal = null;

	/** Access mode of the principal. */
	private int mode = 0;

	/** The ACL repository. */
	private AclRepository aclRepository = null;

	// #endregion

	// #region CONSTRUCTORS

	/**
	 * Constructs an access controller.
	 *
	 * @param repository the repository of ACLs where the controller will
	 *    perform lookup on
	 */
	public AccessController(final AclRepository repository) {
		this.aclRepository = repository;
	}

	// #endregion

	// #region PRIVATE METHODS

	/**
	 * Checks whether the specified command can be applied to a particular
	 * management tree node. This implementation relies on the getPermissions()
	 * method of the specified node.
	 *
	 * @param command the type of the command to apply to the specified node
	 * @param node the node on which the command should be validated
	 * @throws TreeException if the command is not allowed on the specified node
	 */
	private void checkCommandAllowed(final int command, final MgmtNode node)
	throws TreeException {

		AccessType perm = node.getPermissions();
		if ((perm == null) || (! perm.isAllowed(command))) {
			throw new TreeException(node.getUri(),
					405, // Forbidden.
					"command not allowed");
		}
	}

	/**
	 * Control access on ACL.
	 *
	 * @param command the type of the command to apply to the specified node
	 * @param uri the node on which the command should be validated
	 * @throws TreeException if the command is not permitted by the ACL
	 */
	private void checkAclPermission(final int command, final String uri)
			throws TreeException {

		// Mode 1 skips the ACL check
		if (mode != 1) {

			AccessControl acl = aclRepository.getAcl(uri);

            if (!acl.isPermitted(this.principal, command)) {
                Logger.error("acl.isPermitted return false command:" + command
                        + ",Acl:" + acl);
				throw new TreeException(uri,
						425,
						"permissions denied");
			}
		}
	}

	/**
	 * Checks whether the specified node is a leaf node, which cannot have
	 * children.
     * 
	 * @param node the node on which the command should be validated
	 * @throws TreeException if the command cannot be applied to the node
	 */
	private void checkNoChildren(final MgmtNode node)
			throws TreeException {

		if (node.isLeaf()) {
			throw new TreeException(node.getUri(),
					405, // Forbidden
					"Leaf nodes cannot have children.");
		}
	}

	/**
	 * Checks whether the specified is allowed to be deleted.
	 *
	 * @param node the node on which the command should be validated
	 * @throws TreeException if the command cannot be applied to the node
	 */
	private void checkDeletable(final MgmtNode node) throws TreeException {

		// Execute command only if the node is not permanent
		if (node.getPermanence() == MgmtNode.PERMANENT) {
			throw new TreeException(node.getUri(),
					405, // Forbidden
					"Delete Failed, node is permanent node.");
		} 
	}

	/**
	 * Checks if property exits.
	 * 
	 * @param node the node to be checked
	 * @throws TreeException if the requested property does not exist or is
	 * not supported
	 */
	private void checkPropertyExists(final MgmtNode node)
			throws TreeException {
		if (NodeProps.isExtendedFlag(mode)) {
			if (node.getProperty(mode) == null) {
				throw new TreeException(node.getUri(),
						500, // Internal Server Error.
						"Get property does not exsits.");
			} else if (mode == NodeProps.PROP_SIZE && !node.isLeaf()) {
				throw new TreeException(node.getUri(),
						405, // Forbidden
                        "Get size property does not support.");
            }
		}
	}

	/**
	 * Performs no check.
	 *
	 * @param node the node on which the command should be validated
	 */
    private void checkNoop(final MgmtNode node) {
		if (mode == NodeProps.PROP_NONE) {
		}
	}

	/**
	 * Checks whether the specified is allowed to be replaced.
	 *
	 * @param node the node on which the command should be validated
	 * @throws TreeException if the property cannot be replaced
	 */
	private void checkReplace(final MgmtNode node) throws TreeException{
		// Check whether or not it is allowed to set properly
		if (mode != NodeProps.PROP_NONE) {
			if (mode != NodeProps.PROP_ACL && mode != NodeProps.PROP_TITLE
					&& mode != NodeProps.PROP_NAME) {
				throw new TreeException(node.getUri(),
						405, // Forbidden
						"Replace is allowed only on"
						+ " Name, ACL and Title properties of the node."
						);
			}
			if (mode == NodeProps.PROP_NAME
					&& node.getPermanence() == MgmtNode.PERMANENT) {
				throw new TreeException(node.getUri(),
						405, // Forbidden
						"'Name' MUST NOT be changed for permanent objects");
			}
			if (mode == NodeProps.PROP_ACL) {
				// Check if the ACL allows the Replace command
				boolean replaceAllowed = aclRepository.getAcl(node.getUri())
						.isPermitted(this.principal, 4);
				// A denied Replace on an interior node rejects the ACL change
				if (!node.isLeaf() && !replaceAllowed) {
					throw new TreeException(node.getUri(),
							425,
							"permissions denied");
				}
			}
		}
	}

	// #endregion

	// #region METHODS IMPLEMENTATION OF CommandValidator.

	/** {@inheritDoc} */
	@Override
	public void setMode(final int operatingMode) {
		this.mode = operatingMode;
	}

	/** {@inheritDoc} */
	@Override
    public void validateCommand(final MgmtNode node, final int command)
			throws TreeException {

		String uri = node.getUri();

		// Check whether or not the command is allowed on the specified node
		checkCommandAllowed(command, node);

		// Check if properties can be set or not
        checkAclPermission(command, uri);

		// Check valid fields
		switch (command) {
		case 1: // Get
			checkPropertyExists(node);
			break;
		case 2: // Add
			checkNoChildren(node);
			break;
		case 4: // Replace
			checkReplace(node);
			break;
		case 8: // Delete
			checkDeletable(node);
			break;
		case 16:
			checkNoop(node);
			break;
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setPrincipal(final String caller) {
		this.principal = caller;
	}
	// #endregion
}
