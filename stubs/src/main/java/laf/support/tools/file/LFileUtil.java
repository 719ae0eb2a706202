/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.support.tools.file;

import java.io.File;

/**
 * 파일 경로 유틸.
 */
public class LFileUtil
{
	/** 경로 끝에 파일 구분자가 없으면 붙인다. */
	public static String getCompleteLeadingSeperator(String path)
	{
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
