/*
 * Pairs a message with the platform SDK's return code, which is read back through getErrorCode.
 */
package com.mm.dss.exception;

/**
 * A platform SDK call returned a nonzero code.
 */
public class IDpsdkCoreException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public IDpsdkCoreException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
