package com.galreza.utils;

/**
 * Thrown from inside a forEach to leave it early.
 */
public class BreakException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it can be thrown out of a lambda; catch it around the forEach.
	 */
	public BreakException(String message) {
		super(message);
	}
}
