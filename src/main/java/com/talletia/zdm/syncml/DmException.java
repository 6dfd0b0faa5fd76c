package com.talletia.zdm.syncml;

import com.talletia.zdm.fumo.FumoException;

/**
 * Holds no state of its own; every constructor just forwards to FumoException.
 */
public class DmException extends FumoException {

	private static final long serialVersionUID = 1L;

	public DmException(String message)
	{
		super(message);
	}

	public DmException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified detail message and args.
	 */
	public DmException(String message, Object[] args)
	{
		super(message, args);
	}

	public DmException(Throwable cause)
	{
		super(cause);
	}

}
