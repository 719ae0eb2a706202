/*
 * Configuration key names, lookup paths and default values that LConfigUtil joins into
 * configuration queries. Two path styles exist side by side: the ..._PATH strings select the
 * project through an XPath predicate [@name='telnonor-agent'] and feed attribute-list queries,
 * while the ..._ELEMENT strings use the prj<telnonor-agent> form and feed single-value reads.
 * Short names such as SCHEDULE, BIZ or PARAM are appended to these bases after a "/" to reach
 * nested settings.
 */
package telnonor.agent.support.common;

/**
 * 에이전트 설정 내부 규정을 선언한다.
 */
public class LConstraints
{
    public static final String DELEMETER = "/";
    /**
     * The same project name is written out literally inside every path constant below, so changing
     * this value does not change those paths.
     */
    public final static String AGENT_ROOT = "telnonor-agent";
    public final static String AGENT_KEY = "agent-key";
    public final static String ENABLE = "enable";
    public final static String POST_SERVICE_POLICY = "post-service-policy";
    public final static String MODE = "mode";
    public final static String MOVE_TO = "move-to";
    public final static String PREFIX = "prefix";
    public final static String LOG = "log";
    public final static String DIRECTORY = "directory";
    public final static String LOG_FILE = "log-file";
    public final static String CONTENT_PREFIX = "content-prefix";
    public final static String SCHEDULER = "scheduler";
    public final static String SCHEDULE = "schedule";
    public final static String SCHEDULE_INTERVAL = "schedule-interval";
    /**
     * Read per schedule as a boolean, falling back to false when the element is absent or
     * unreadable.
     */
    public final static String SCHEDULE_DEBUGENABLE = "debug-enable";
    public final static String BIZ = "biz";
    public final static String BIZ_NAME = "biz-name";
    public final static String BIZ_CLASSNAME = "biz-class";
    public static final String INIT_PARAMS = "init-params";
    public static final String PARAM = "param";
    public static final String AGENT_MANAGE_SCHEDULE = "agent-manage-schedule";
    public static final String AGENT_LOG = "agent-log";
    public static final String LOG_PATH = "log-root-path";
    public static final String LOG_CLEAR_INTERVAL = "log-clear-interval";
    public static final String LOG_RESERVED_TIME = "log-reserved-time";
    public static final String AGENT_ALIVE = "agent-alive";
    public static final String ALIVE_INTERVAL = "alive-check-interval";
    public static final String FAILOVER = "agent-failover";
    public static final String RETRY_COUNT = "retry-count";
    public static final String RETRY_INTERVAL = "retry-interval";
    /**
     * Attribute whose values getAttributes collects to list schedule, biz and param names.
     */
    public static final String NAME_ATTRIBUTE = "name";
    
    /**
     * Ends with "/", so a child name can be appended directly without another separator.
     */
    public static final String ROOT_PATH = "/configuration/prj[@name='telnonor-agent']/";
    public static final String SCHEDULER_PATH = "/configuration/prj[@name='telnonor-agent']/scheduler";
    public static final String FAILOVER_PATH = "/configuration/prj[@name='telnonor-agent']/agent-failover";
    
    public static final String ROOT_ELEMENT = "/configuration/prj<telnonor-agent>/";
    public static final String POST_SERVICE_ELEMENT = "/configuration/prj<telnonor-agent>/post-service-policy";
    public static final String POST_SERVICE_LOG_ELEMENT = "/configuration/prj<telnonor-agent>/post-service-policy/log";
    public static final String SCHEDULER_ELEMENT = "/configuration/prj<telnonor-agent>/scheduler";
    /**
     * LConfigUtil appends "/retry-count" or "/retry-interval" to this base to read the failover
     * settings.
     */
    public static final String FAILOVER_ELEMENT = "/configuration/prj<telnonor-agent>/agent-failover";
    public static final String AGENT_KEY_ELEMENT = "/configuration/prj<telnonor-agent>/agent-key";
    public static final String AGENT_MANAGE_ELEMENT = "/configuration/prj<telnonor-agent>/agent-manage-schedule";
    /**
     * Nested under agent-manage-schedule; alive-check-interval is appended to it to get the check
     * interval.
     */
    public static final String AGENT_ALIVE_ELEMENT = "/configuration/prj<telnonor-agent>/agent-manage-schedule/agent-alive";
    public static final String AGENT_LOG_ELEMENT = "/configuration/prj<telnonor-agent>/agent-manage-schedule/agent-log";
    public static final String BIZOBJECT_NAME  = "AGENT.BIZ.NAME";
    public static final String BIZOBJECT_CLASSNAME = "AGENT.BIZ.CLASSNAME";
    public static final String BIZOBJECT_INITPARAMS = "AGENT.BIZ.INITPARAMS";
    
    /**
     * Returned when retry-count is missing or cannot be read.
     */
    public static final long DEFAULT_RETRY_COUNT = 2;
    /**
     * Counted in seconds; getFailoverConfig multiplies the read value by 1000, so this default
     * becomes 10000 milliseconds.
     */
    public static final long DEFAULT_RETRY_INTERVAL = 10;
    
    public static final String SERVICE_TYPE_DB = "DB";
    public static final String SERVICE_TYPE_FILE = "FILE";
    /**
     * Default post-service mode when the mode element is missing.
     */
    public static final String SERVICE_MODE_DELETE ="DELETE";
    public static final String SERVICE_MODE_MOVE ="MOVE";
    
    public static final String DEFAULT_RENAME_PREFIX = "[yyyyMMddHHmm]";    
    
    /**
     * SimpleDateFormat pattern for the log file name; brackets are not pattern letters, so they
     * appear literally around the eight date digits.
     */
    public static final String DEFAULT_LOG_PREFIX = "[yyyyMMdd]";    
    /**
     * Default pattern that each post-service log line starts with, giving fourteen date-time
     * digits in brackets.
     */
    public static final String DEFAULT_CONTENT_PREFIX = "[yyyyMMddHHmmss]";
}
