/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.core.config;

import lafx.ws.core.exception.LWException;

/**
 * 설정 파일을 읽지 못했거나 요청한 설정값이 없을 때의 예외.
 */
public class LWConfigurationException extends LWException
{
	private static final long serialVersionUID = 1L;

	public LWConfigurationException(String code, String msg)
	{
		super(code, msg);
	}

	public LWConfigurationException(String code, String msg, Throwable cause)
	{
		super(code, msg, cause);
	}
}
