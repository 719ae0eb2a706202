/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.core.exception;

import laf.core.exception.LException;

/**
 * 웹서비스 프레임워크 예외. 코드가 있으면 메시지는 "[CODE] message" 형태가 된다.
 */
public class LWException extends LException
{
	private static final long serialVersionUID = 1L;

	/** (Throwable) : 원인 예외의 메시지를 그대로 사용한다. */
	public LWException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public LWException(String msg)
	{
		super(msg);
	}

	public LWException(String code, String msg)
	{
		super(format(code, msg));
	}

	public LWException(String code, String msg, Throwable cause)
	{
		super(format(code, msg), cause);
	}

	private static String format(String code, String msg)
	{
		if(code == null || code.length() == 0) return msg;
		return new StringBuffer().append('[').append(code).append("] ").append(msg).toString();
	}
}
