/*
 * Holds the numeric errorCode that callers branch on, and its message shows that code.
 */
package com.android.business.exception;

/**
 * Failure of a business call. errorCode: 1 = local or network failure, 10 = no such data here,
 * other codes come from the account server (see DataAdapterImpl).
 */
public class BusinessException extends Exception {
	public int errorCode;

	public BusinessException(int errorCode) {
		super("business error " + errorCode);
		this.errorCode = errorCode;
	}

	public BusinessException(Exception e) {
		super(e);
		// Wrapping a BusinessException keeps its code, so rethrowing one never turns it into 1.
		errorCode = e instanceof BusinessException ? ((BusinessException) e).errorCode : 1;
	}
}
