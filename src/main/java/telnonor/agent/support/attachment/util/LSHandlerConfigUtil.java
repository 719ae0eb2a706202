package telnonor.agent.support.attachment.util;

import java.util.Map;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.config.LWConfigurationException;
import lafx.ws.core.exception.LWException;

/**
 * 각 HandlerConfig<br>
 *
 */
public class LSHandlerConfigUtil {
	
	/**
	 * Conf 화일에서 값을 읽는다. 필요하면 위로 올려야..
	 * @param handlerRoot	값이 root 엘리먼트 <p>
	 * @param eleName	읽을 element 이름 <p>
	 * @return
	 * @throws LWException
	 */
	public static final String getConfig(String handlerRoot, String eleName) throws LWException
	{
		String result = "";
		try
		{
			// The key is handlerRoot + "/" + eleName, e.g. "root/zipDir". A missing value and an
			// empty value are treated alike.
			result = LWConfiguration.getInstance().getString(handlerRoot + "/" + eleName, "");
		   	// This LWException has an empty code and is not caught below, so it reaches the caller
		   	// as is.
		   	if("".equals(result)) throw new LWException("", "<" + eleName + "> must be defined in your LFilterCompressionHandler.");
		   	return result;
		}
		catch(LWConfigurationException le)
		{
	   		throw new LWException("LAFW_ACH_008", "To get LFilterCompressionHandler's config value failed: " + le.getMessage(), le);
		}
	}
	
	/**
	 * map에 conf 화일에서 읽어와서(String) 값을 읽고 값을 출력한다.<p>
	 * 만약 없을 경우 "" 문자열을 리턴한다.<br>
	 * @param configMap
	 * @param handlerRoot	값이 root 엘리먼트(path)
	 * @param key	읽을 element 이름
	 * @return	
	 */
	public static final String getString(Map configMap, String handlerRoot, String key) throws LWException
	{
		// Two-step lookup: the configured value is the key into configMap. A missing configuration
		// entry throws, and only a missing map key gives "".
		String realKey = LSHandlerConfigUtil.getConfig(handlerRoot, key);
		return configMap.containsKey(realKey) ? (String)configMap.get(realKey) : "";
	}
	
}
