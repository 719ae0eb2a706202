/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;

/**
 * DAO 공통 처리: 연결(/configuration/lafw/datasource), 쿼리 파일, #name# 바인딩, 결과 변환.<br>
 * 쿼리 키 FILE/ID 는 &lt;query-directory&gt;/FILE.xml 의 &lt;query id="ID"&gt; 이다.
 */
class LDaoSupport
{
	private static final String DATASOURCE = "/configuration/lafw/datasource/";
	private static final Pattern PARAM = Pattern.compile("#([^#\\s]+)#");

	/** 새 연결 */
	static Connection getConnection() throws LException
	{
		try {
			LWConfiguration conf = LWConfiguration.getInstance();
			String driver = conf.getString(DATASOURCE + "driver", "");
			if(!"".equals(driver)) Class.forName(driver);
			return DriverManager.getConnection(conf.getString(DATASOURCE + "url", ""),
					conf.getString(DATASOURCE + "user", ""), conf.getString(DATASOURCE + "password", ""));
		} catch(Exception e) {
			throw new LException("Can't connect to the datasource: " + e.getMessage(), e);
		}
	}

	/**
	 * 쿼리 키의 SQL을 준비한다. names 에 #name# 순서대로 파라미터 이름을 담는다.
	 */
	static PreparedStatement prepare(Connection conn, String queryKey, List names) throws LException
	{
		String sql = getQuery(queryKey);
		StringBuffer sb = new StringBuffer();
		Matcher m = PARAM.matcher(sql);
		while(m.find()) {
			names.add(m.group(1));
			m.appendReplacement(sb, "?");
		}
		m.appendTail(sb);
		try {
			return conn.prepareStatement(sb.toString());
		} catch(Exception e) {
			throw new LException("Can't prepare query " + queryKey + ": " + e.getMessage(), e);
		}
	}

	/** 쿼리 파일에서 SQL을 읽는다. */
	static String getQuery(String queryKey) throws LException
	{
		int slash = (queryKey == null) ? -1 : queryKey.lastIndexOf('/');
		if(slash < 0)
			throw new LException("Invalid query key (FILE/ID expected): " + queryKey);
		File file = null;
		try {
			String dir = LWConfiguration.getInstance().getString(DATASOURCE + "query-directory", "config");
			file = new File(dir, queryKey.substring(0, slash) + ".xml");
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList queries = doc.getElementsByTagName("query");
			String id = queryKey.substring(slash + 1);
			for(int inx = 0; inx < queries.getLength(); inx++) {
				Element query = (Element)queries.item(inx);
				if(id.equals(query.getAttribute("id")))
					return query.getTextContent().trim();
			}
		} catch(Exception e) {
			throw new LException("Can't read query file " + file + " for " + queryKey + ": " + e.getMessage(), e);
		}
		throw new LException("Query " + queryKey + " not found in " + file);
	}

	/** 파라미터를 바인딩한다. 값이 없으면 NULL, 행이 nullToInitialize 이면 "". */
	static void bind(PreparedStatement ps, List names, LData data) throws Exception
	{
		for(int inx = 0; inx < names.size(); inx++) {
			Object value = value(data, (String)names.get(inx));
			if(value == null && data.isNullToInitialize()) value = "";
			if(value == null)
				ps.setNull(inx + 1, Types.VARCHAR);
			else
				ps.setString(inx + 1, value.toString());
		}
	}

	/** 키 값 (정확히 없으면 대소문자 무시) */
	private static Object value(LData data, String name)
	{
		if(data.keySet().contains(name)) return data.get(name);
		Iterator it = data.keySet().iterator();
		while(it.hasNext()) {
			String key = (String)it.next();
			if(key.equalsIgnoreCase(name)) return data.get(key);
		}
		return null;
	}

	/** 결과 행들: 키는 소문자 컬럼 라벨, 값은 String */
	static LMultiData toMultiData(ResultSet rs) throws Exception
	{
		LMultiData result = new LMultiData();
		ResultSetMetaData md = rs.getMetaData();
		int count = md.getColumnCount();
		while(rs.next()) {
			LData row = new LData();
			for(int inx = 1; inx <= count; inx++)
				row.setString(md.getColumnLabel(inx).toLowerCase(), rs.getString(inx));
			result.addLData(row);
		}
		return result;
	}

	/**
	 * 큐의 문장들을 실행한다. 각 항목은 {queryKey, LData}.
	 */
	static int execute(Connection conn, List queue) throws LException
	{
		int total = 0;
		for(int inx = 0; inx < queue.size(); inx++) {
			Object[] item = (Object[])queue.get(inx);
			String queryKey = (String)item[0];
			List names = new ArrayList();
			PreparedStatement ps = prepare(conn, queryKey, names);
			try {
				bind(ps, names, (LData)item[1]);
				total += ps.executeUpdate();
			} catch(Exception e) {
				throw new LException("Query " + queryKey + " failed: " + e.getMessage(), e);
			} finally {
				close(ps);
			}
		}
		return total;
	}

	/** 행마다 큐 항목을 만든다. */
	static void addRows(List queue, String queryKey, LMultiData mData)
	{
		for(int inx = 0; inx < mData.getDataCount(); inx++)
			queue.add(new Object[]{queryKey, mData.getLData(inx)});
	}

	static void close(AutoCloseable resource)
	{
		try {
			if(resource != null) resource.close();
		} catch(Exception ignore) {}
	}
}
