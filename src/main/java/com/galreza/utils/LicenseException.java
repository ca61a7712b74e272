package com.galreza.utils;

/**
 * Raised by LicenseChecker when the license cannot be loaded or is not valid today.
 */
public class LicenseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public LicenseException(Throwable cause) {
		super(cause);
	}
}
