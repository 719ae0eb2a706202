/*
 * Logs a consumer failure's message and stack trace to LWLog.err, then returns the exception so
 * callers can rethrow it.
 */
package postnet.agent.svc;

import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

public abstract class AbstractSvcConsumer {

    protected Exception handleError(Exception e, String methodName) {
        LWLog.err.println(LWLogUtils.toDefaultLogForm(getClass().getName(), methodName, e.getMessage()));
        e.printStackTrace(LWLog.err);

        return e;
    }
}
