/*
 * A biz step that does nothing: preService and processService return null, and postService has an
 * empty body, so a run sends and stores nothing.
 */
package postnet.agent.biz;

import laf.support.collection.LDataProtocol;

import lafx.ws.core.exception.LWException;

import telnonor.agent.biz.LAbstractBiz;

public class AgentRegiNormResultBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {

		return null;

	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {

		return null;

	}

	protected void postService(LDataProtocol resData) throws LWException {

	}
}
