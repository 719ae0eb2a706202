/*
 * Three lowercase string constants naming which job type a manual run targets.
 */
package telnonor.agent.support.common;

/**
 * 수동수행 작업 타입을 선언한다.
 */
public class LManualConstraints
{
	public static final String JOBTYPE_ALL = "all";
	public static final String JOBTYPE_SCHEDULE = "schedule";
	public static final String JOBTYPE_BIZ = "biz";
}
