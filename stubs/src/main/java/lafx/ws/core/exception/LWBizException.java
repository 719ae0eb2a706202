/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.core.exception;

/**
 * 업무 처리 예외 (예: 처리할 데이터 없음).
 */
public class LWBizException extends LWException
{
	private static final long serialVersionUID = 1L;

	public LWBizException(String msg)
	{
		super(msg);
	}
}
