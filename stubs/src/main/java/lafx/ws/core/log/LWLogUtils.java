/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.core.log;

/**
 * 로그 한 줄의 기본 형식: [className.method] [code] msg
 */
public class LWLogUtils
{
	public static String toDefaultLogForm(String className, String method, String msg)
	{
		return new StringBuffer().append('[').append(className).append('.').append(method).append("] ")
				.append(msg).toString();
	}

	public static String toDefaultLogForm(String className, String method, String code, String msg)
	{
		return new StringBuffer().append('[').append(className).append('.').append(method).append("] [")
				.append(code).append("] ").append(msg).toString();
	}
}
