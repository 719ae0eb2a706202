/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.foundation.handler;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;

/**
 * 프레임워크 JAX-RPC 핸들러의 기반. 처리하는 헤더는 없다.
 */
public abstract class LWHandler extends GenericHandler
{
	public QName[] getHeaders()
	{
		return new QName[0];
	}
}
