/*
 * Plain checked exception with the four standard constructors; unlike PayServiceException it
 * carries no error code.
 */
package com.xiaomi.pay.exception;

public class PayException extends Exception {
	private static final long serialVersionUID = 1L;

	public PayException()
    {
    }

    public PayException(String message)
    {
        super(message);
    }

    public PayException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public PayException(Throwable cause)
    {
        super(cause);
    }

}
