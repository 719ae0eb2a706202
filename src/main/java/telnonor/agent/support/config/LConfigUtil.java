package telnonor.agent.support.config;

import java.util.LinkedHashMap;
import java.util.Map;

import lafx.ws.core.config.LWConfiguration;

import telnonor.agent.support.common.LConstraints;

/**
 * 비즈니스 에이전트 관련 설정정보의 추출 기능을 제공한다.
 */
public class LConfigUtil
{
    /**
     * Any exception from the configuration becomes an empty array. A load failure therefore looks
     * the same as having no entries.
     */
    public final static String[] getArray(String arrPath, String arrName, String eleName)
    {
        String[] result = null;
        
        try
        {
            result = LWConfiguration.getInstance().getArray(arrPath, arrName, eleName);
        }
        catch(Exception ex)
        {
            result = new String[0];
        }
        
        return result;
    }
    
    public final static String[] getAttributes(String arrPath, String attrName)
    {
        String[] result = null;

        try
        {
            result = LWConfiguration.getInstance().getAttributeValues
                (arrPath, attrName);
        }
        catch(Exception ex)
        {
        	result = new String[0];        	
        }
        
        return result;
    }
    
    /**
     * On failure this returns "", not a caller-chosen default.
     */
    public final static String get(String elemPath)
    {
        String result = "";        

        try
        {
            result = LWConfiguration.getInstance().get(elemPath);
        }
        catch(Exception ex)
        {
            /*
             * Do Nothing : 예외 발생 시 빈 문자열을 반환한다.
             */
        }
        
        return result;
    }

    /**
     * The default covers two cases: the library falling back, and the library throwing.
     */
    public final static String getString(String elemPath, String defaultValue)
    {
        String result = "";
        
        try
        {
            result = LWConfiguration.getInstance().getString(elemPath, defaultValue);
        }
        catch(Exception ex)
        {
            result = defaultValue;
        }
        
        return result;
    }

    public final static int getInt(String elemPath, int defaultValue)
    {
        int result = 0;
        
        try
        {
            result = LWConfiguration.getInstance().getInt(elemPath, defaultValue);
        }
        catch(Exception ex)
        {
            result = defaultValue;
        }
        
        return result;
    }

    public final static long getLong(String elemPath, long defaultValue)
    {
        long result = 0;

        try
        {
            result = LWConfiguration.getInstance().getLong(elemPath, defaultValue);
        }
        catch(Exception ex)
        {
            result = defaultValue;
        }

        return result;
    }

    public final static boolean getBoolean(String elemPath, boolean defaultValue)
    {
        boolean result = false;

        try
        {
            result = LWConfiguration.getInstance().getBoolean(elemPath, defaultValue);
        }
        catch(Exception ex)
        {
            result = defaultValue;
        }

        return result;
    }

	public static final String getScheduleXPath(String scheduleName)
	{
		String result = new StringBuffer()
				.append(LConstraints.SCHEDULER_PATH)
				.append("/")
				.append(LConstraints.SCHEDULE)
				.append("[@name='")
				.append(scheduleName)
				.append("']")
				.toString();
		
		return result;
	}

	/**
	 * Element form for the value getters. For example, "nightly" gives
	 * ".../scheduler/schedule<nightly>".
	 */
	public static final String getScheduleElement(String scheduleName)
	{
		String result = new StringBuffer()
				.append(LConstraints.SCHEDULER_ELEMENT)
				.append("/")
				.append(LConstraints.SCHEDULE)
				.append("<")
				.append(scheduleName)
				.append(">")
				.toString();

		return result;
	}

	/**
	 * For example, ("nightly", "job1") gives ".../schedule<nightly>/biz<job1>".
	 */
	public static final String getBizElement(String scheduleName,
			String bizName)
	{
		String result = new StringBuffer()
				.append(getScheduleElement(scheduleName))
				.append("/")
				.append(LConstraints.BIZ)
				.append("<")
				.append(bizName)
				.append(">")
				.toString();

		return result;
	}

	/**
	 * 전체 스케쥴 명칭을 추출한다.
	 *
	 * @return 스케쥴명 목록 배열
	 */
	public static final String[] getScheduleNames()
	{
		// Returns an empty array when no schedule is defined and also when the read fails.
		String[] result = getAttributes(new StringBuffer()
				.append(LConstraints.SCHEDULER_PATH)
				.append("/")
				.append(LConstraints.SCHEDULE)
				.toString(), LConstraints.NAME_ATTRIBUTE);
		return result;
	}

	/**
	 * 스케쥴 작업의 실행 주기를 추출한다.
	 *
	 * @param scheduleName 스케쥴명
	 *
	 * @return 실행 주기 [Default: ""]
	 */
	public static final String getScheduleInterval(String scheduleName)
	{
		// Returned as raw text. Nothing in this method parses or validates it.
		String result = getString(new StringBuffer()
				.append(getScheduleElement(scheduleName))
				.append("/")
				.append(LConstraints.SCHEDULE_INTERVAL)
				.toString(), "");

		return result;
	}

	/**
	 * 스케쥴 작업의 Debug 모드 실행 여부를 추출한다.
	 *
	 * @param scheduleName 스케쥴명
	 *
	 * @return Debug 모드 실행 여부 [Default: false]
	 */
	public static final boolean getScheduleDebugEnable(String scheduleName)
	{
		boolean result = getBoolean(new StringBuffer()
				.append(getScheduleElement(scheduleName))
				.append("/")
				.append(LConstraints.SCHEDULE_DEBUGENABLE)
				.toString(), false);

		return result;
	}

	/**
	 * 스케쥴 작업에 포함된 비즈 목록을 생성한다.
	 *
	 * @param scheduleName 스케쥴명
	 *
	 * @return 비즈명 목록 배열
	 */
	public static final String[] generateBizList(String scheduleName)
	{
		// Uses the XPath form because only the name attributes are read here.
		String[] bizNameArray = getAttributes(new StringBuffer()
				.append(getScheduleXPath(scheduleName))
				.append("/")
				.append(LConstraints.BIZ)
				.toString(), LConstraints.NAME_ATTRIBUTE);

		return bizNameArray;
	}

	/**
	 * 비즈명으로 해당되는 비즈 작업의 클래스명을 확인한다.
	 *
	 * @param scheduleName 스케쥴명
	 * @param bizName 비즈명
	 *
	 * @return 비즈명에 해당하는 CLASSNAME 문자열
	 */
	public static final String getBizClassName(String scheduleName, String bizName)
	{
		// The class name is the text of the biz element itself. A missing element gives "".
		String result = getString(getBizElement(scheduleName, bizName), "");
		return result;
	}

	/**
	 * 스케쥴 작업의 초기화 파라미터가 존재하는지 확인한다.
	 *
	 * @param scheduleName 스케쥴명
	 *
	 * @return 초기화 파라미터 존재 여부
	 */
	public static final boolean containsInitParams(String scheduleName)
	{
		boolean result = false;

		String initParams = getString(new StringBuffer()
				.append(getScheduleElement(scheduleName))
				.append("/")
				.append(LConstraints.INIT_PARAMS)
				.toString(), "");

		// A missing element and a failed read both count as "no init params".
		if(!"".equals(initParams))
		{
			result = true;
		}

		return result;
	}

	/**
	 * 스케쥴 작업에 지정된 초기화 파라미터들을 추출한다.
	 *
	 * @param scheduleName 스케쥴명
	 *
	 * @return 초기화 파라미터 셋 (name, value)
	 */
	public static final Map getInitParams(String scheduleName)
	{
		// Two paths are built for the same nodes: the names are read through XPath, and each value
		// through the element form keyed by that name.
		String initParamXPath = new StringBuffer()
				.append(getScheduleXPath(scheduleName))
				.append("/")
				.append(LConstraints.INIT_PARAMS)
				.append("/")
				.append(LConstraints.PARAM)
				.toString();

		String initParamElement = new StringBuffer()
		.append(getScheduleElement(scheduleName))
		.append("/")
		.append(LConstraints.INIT_PARAMS)
		.append("/")
		.append(LConstraints.PARAM)
		.toString();

		String[] keys = getAttributes(initParamXPath, LConstraints.NAME_ATTRIBUTE);
		int paramCount = keys.length;

		// LinkedHashMap keeps the order of the keys array. A duplicate name keeps a single entry,
		// whose value is read from the same element path.
		Map initParams = new LinkedHashMap(paramCount);
		String value = "";

		for(int inx=0; inx<paramCount; inx++)
		{
			// A param whose value cannot be read is stored as "".
			value = getString(new StringBuffer()
					.append(initParamElement)
					.append("<")
					.append(keys[inx])
					.append(">")
					.toString(), "");

			initParams.put(keys[inx], value);
		}

		return initParams;
	}

	/**
	 * 페일오버 재수행에 대한 설정 정보를 추출한다.
	 *
	 * @param configName [retry-count/retry-interval]
	 *
	 * @return 설정의 값 [retry-interval 은 밀리초 단위]
	 */
	public static final long getFailoverConfig(String configName)
	{
		long result = 0;

		// Any other configName returns 0.
		if(LConstraints.RETRY_COUNT.equals(configName))
		{
			result = getLong(new StringBuffer()
					.append(LConstraints.FAILOVER_ELEMENT)
					.append("/")
					.append(configName)
					.toString(),
					LConstraints.DEFAULT_RETRY_COUNT);
		}
		else if(LConstraints.RETRY_INTERVAL.equals(configName))
		{
			result = getLong(new StringBuffer()
							.append(LConstraints.FAILOVER_ELEMENT)
							.append("/")
							.append(configName)
							.toString(), 
							LConstraints.DEFAULT_RETRY_INTERVAL);

			// Converts seconds to milliseconds. For example, 10 becomes 10000.
			result *= 1000;
		}

		return result;
	}

	/**
	 * 스케쥴 작업의 활성화 여부를 추출한다.
	 *
	 * @param scheduleElement 스케쥴 작업 Element 경로 [스케쥴명 포함]
	 *
	 * @return 설정의 값 [Default:false]
	 */
	public static final boolean getScheduleEnable(String scheduleElement)
	{
		// Takes a full element path, such as the result of getScheduleElement(name), rather than a
		// bare schedule name.
		boolean result = getBoolean(new StringBuffer()
				.append(scheduleElement)
				.append("/")
				.append(LConstraints.ENABLE)
				.toString(), false);

		return result;
	}

	/**
	 * 관리 스케쥴 실행 설정값을 추출한다.
	 *
	 * @return 스케쥴 실행 간격 주기
	 */
	public static final String getAliveInterval()
	{
		String result = getString(LConstraints.AGENT_ALIVE_ELEMENT 
				+"/"
				+ LConstraints.ALIVE_INTERVAL
				, "");

		return result;
	}

	/**
	 * Agent 식별키 값을 추출한다.
	 *
	 * @return Agent 식별키 값
	 */
	public static final String getAgentKey()
	{
		String result = getString(LConstraints.AGENT_KEY_ELEMENT, "");
		return result;
	}

	/**
	 * Agent 로그파일의 경로를 추출한다.
	 *
	 * @return 에이전트 로그파일의 경로
	 */
	public static final String getLogFilePath()
	{
		// Read from the lafw log section, outside the telnonor-agent tree.
		String result = getString("/configuration/lafw/log/directory", "");
		return result;
	}

	/**
	 * Agent 로그파일 삭제 주기를 추출한다.
	 *
	 * @return Agent 로그파일 삭제 주기
	 */
	public static final String getLogDeleteInterval()
	{
		String result = getString(LConstraints.AGENT_LOG_ELEMENT 
				+"/"
				+ LConstraints.LOG_CLEAR_INTERVAL
				, "");

		return result;
	}

	/**
	 * Agent 로그파일 보관 기간을 추출한다.
	 *
	 * @return Agent 로그파일 보관 기간 [Default: 0]
	 */
	public static final long getLogReserveTime()
	{
		// 0 is returned when the value is absent or unreadable.
		long result = getLong(LConstraints.AGENT_LOG_ELEMENT 
				+"/"
				+ LConstraints.LOG_RESERVED_TIME
				, 0L);

		return result;
	}

	/**
	 * 후처리(Post-Service) 수행 모드를 확인한다.
	 * Default : DELETE
	 *
	 * @return 대상 파일의 후처리 모드
	 */
	public static final String getPostServiceMode()
	{
		// The value is returned as configured. It is not checked against SERVICE_MODE_DELETE or
		// SERVICE_MODE_MOVE.
		String result = getString(LConstraints.POST_SERVICE_ELEMENT 
				+"/"
				+ LConstraints.MODE
				, LConstraints.SERVICE_MODE_DELETE);

		return result;		
	}
	
	/**
	 * 후처리 로그기록 여부를 추출한다.
	 *
	 * @return 후처리 로그기록 여부
	 */
	public static final boolean getCompanyLogEnabled()
	{
		boolean result = getBoolean(LConstraints.POST_SERVICE_LOG_ELEMENT 
				+"/"
				+ LConstraints.ENABLE
				, false);

		return result;		
	}

	/**
	 * 후처리 로그파일 저장 경로를 추출한다.
	 *
	 * @return 후처리 로그파일 저장 경로
	 */
	public static final String getLogDirectory()
	{
		String result = getString(LConstraints.POST_SERVICE_LOG_ELEMENT 
				+"/"
				+ LConstraints.DIRECTORY
				, "");

		return result;
	}

	/**
	 * 후처리 로그파일의 파일명 생성 시 신규 SIMPLE_DATETIME 포매팅을 
	 * 추출한다.
	 *
	 * @return 후처리 로그파일의 파일명 생성 포매팅
	 */
	public static final String getLogFileNamePrefix()
	{
		// The result is used as a SimpleDateFormat pattern in LCompanyLogWriter.
		String result = getString(LConstraints.POST_SERVICE_LOG_ELEMENT 
				+"/"
				+ LConstraints.PREFIX
				, LConstraints.DEFAULT_LOG_PREFIX);

		return result;
	}

	/**
	 * 후처리 로그파일의 파일명 생성 시 SIMPLE_DATETIME 인 Prefix 뒤에 
	 * 로그파일명을 구성하기 위해 필요한 부분을 추출한다.
	 *
	 * @return 후처리 로그파일의 파일명 생성 시 필요한 접미어(Postfix)
	 */
	public static final String getLogFileNamePostfix()
	{
		String result = getString(LConstraints.POST_SERVICE_LOG_ELEMENT 
				+"/"
				+ LConstraints.LOG_FILE
				, "");

		return result;
	}

	/**
	 * 후처리 로그파일에 쓰여지는 후처리 수행의 결과 메시지 앞부분의 
	 * SIMPLE_DATETIME 유형의 Prefix 설정을 추출한다.
	 *
	 * @return  후처리 로그파일에 쓰여지는 후처리 수행의 결과 메시지 앞부분의 
	 *          Prefix 설정
	 */
	public static final String getLogContentsPrefix()
	{
		String result = getString(LConstraints.POST_SERVICE_LOG_ELEMENT 
				+"/"
				+ LConstraints.CONTENT_PREFIX
				, LConstraints.DEFAULT_CONTENT_PREFIX);

		return result;
	}
}
