/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.core.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lafx.ws.core.config.LWConfiguration;

/**
 * 프레임워크 로그. 각 로그는 /configuration/lafw/log/directory 의 &lt;name&gt;_yyyyMMdd.log 파일에
 * 한 줄씩 덧붙여 쓴다 (쓸 때마다 파일을 열고 닫는다). 디렉토리 설정이 없으면 표준 출력(err는 표준 에러).
 */
public class LWLog
{
	public static final PrintStream debug = create("debug", System.out);
	public static final PrintStream lafj = create("lafj", System.out);
	public static final PrintStream err = create("err", System.err);

	private static PrintStream create(String name, PrintStream console)
	{
		try {
			return new PrintStream(new LineFileStream(name, console), true, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 설정된 로그 디렉토리, 없으면 "" */
	static String getDirectory()
	{
		try {
			return LWConfiguration.getInstance().getString("/configuration/lafw/log/directory", "");
		} catch(Exception e) {
			return "";
		}
	}

	/**
	 * 바이트를 모아 줄 단위로 로그 파일(또는 콘솔)에 쓴다.
	 */
	static class LineFileStream extends OutputStream
	{
		private String name;
		private PrintStream console;
		private ByteArrayOutputStream line = new ByteArrayOutputStream();

		LineFileStream(String name, PrintStream console)
		{
			this.name = name;
			this.console = console;
		}

		public synchronized void write(int b) throws IOException
		{
			line.write(b);
			if(b == '\n') writeLine();
		}

		public synchronized void write(byte[] b, int off, int len) throws IOException
		{
			for(int inx = off; inx < off + len; inx++)
				write(b[inx]);
		}

		private void writeLine() throws IOException
		{
			byte[] bytes = line.toByteArray();
			line.reset();
			String dir = getDirectory();
			if("".equals(dir)) {
				console.write(bytes, 0, bytes.length);
				console.flush();
				return;
			}
			File directory = new File(dir);
			directory.mkdirs();
			String fileName = name + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
			FileOutputStream out = new FileOutputStream(new File(directory, fileName), true);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		}
	}
}
