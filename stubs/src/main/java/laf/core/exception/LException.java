/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.core.exception;

/**
 * 프레임워크 공통 예외.
 */
public class LException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LException()
	{
		super();
	}

	public LException(String msg)
	{
		super(msg);
	}

	public LException(Throwable cause)
	{
		super(cause);
	}

	public LException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
