package com.framework.xmlparser;

/**
 * Builder Exception.
 * @Package com.framework.xmlparser 
 */
public class BuilderException extends RuntimeException {

	/**
	 * Constructor of BuilderException
	 */
	public BuilderException() {
		// Unchecked, so callers need not declare it.
		super();
	}

	/**
	 * Constructor of BuilderException
	 * @param message
	 */
	public BuilderException(String message) {
		super(message);
	}

	/**
	 * Constructor of BuilderException
	 * @param cause
	 */
	public BuilderException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor of BuilderException
	 * @param message
	 * @param cause
	 */
	public BuilderException(String message, Throwable cause) {
		super(message, cause);
	}

}
