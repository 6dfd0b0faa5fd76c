package com.talletia.zdm.tree.node;

/**
 * Generic exception signaling an error occurred during the execution of a
 * Management Command.
 */
public class MgmtException extends Exception {

	/** The version for serialization/deserialization */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a management exception.
	 */
	public MgmtException() {
		super();
	}

	/**
	 * Constructs a management exception with a description.
	 * 
	 * @param details the description
	 */
	public MgmtException(final String details) {
		super(details);
	}

}
