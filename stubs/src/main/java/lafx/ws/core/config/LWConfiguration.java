/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.core.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML 설정 파일(시스템 속성 lafw.config, 기본 config/telnonor-agent.xml)을 읽는다.<br>
 * 경로는 XPath 또는 elem&lt;name&gt; 형태(= elem[@name='name'])이며 섞어 쓸 수 있다.<br>
 * 시스템 속성 값이 바뀌면 다음 getInstance()에서 새 파일을 읽는다.
 */
public class LWConfiguration
{
	public static final String CONFIG_PROPERTY = "lafw.config";
	public static final String DEFAULT_CONFIG = "config/telnonor-agent.xml";

	private static final Pattern NAMED_ELEMENT = Pattern.compile("([^/<>\\[\\]]+)<([^<>]*)>");

	private static LWConfiguration instance = null;

	private String fileName;
	private Document document = null;
	private XPath xpath = null;

	private LWConfiguration(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * 설정 인스턴스. 파일은 처음 값을 읽을 때 로드된다.
	 */
	public static synchronized LWConfiguration getInstance()
	{
		String name = System.getProperty(CONFIG_PROPERTY, DEFAULT_CONFIG);
		if(instance == null || !instance.fileName.equals(name))
			instance = new LWConfiguration(name);
		return instance;
	}

	/**
	 * 첫번째 일치 요소의 텍스트(trim). 일치하는 요소가 없으면 예외.
	 */
	public synchronized String get(String path) throws LWConfigurationException
	{
		NodeList nodes = select(path);
		if(nodes == null || nodes.getLength() == 0)
			throw new LWConfigurationException("LAFW_CFG_002", "No configuration value for " + path + " in " + fileName);
		return nodes.item(0).getTextContent().trim();
	}

	/**
	 * 값이 없거나 비어 있으면 defaultValue.
	 */
	public synchronized String getString(String path, String defaultValue) throws LWConfigurationException
	{
		String value = find(path);
		return (value == null || value.length() == 0) ? defaultValue : value;
	}

	public synchronized int getInt(String path, int defaultValue) throws LWConfigurationException
	{
		String value = find(path);
		try {
			return Integer.parseInt(value);
		} catch(Exception e) {
			return defaultValue;
		}
	}

	public synchronized long getLong(String path, long defaultValue) throws LWConfigurationException
	{
		String value = find(path);
		try {
			return Long.parseLong(value);
		} catch(Exception e) {
			return defaultValue;
		}
	}

	/**
	 * "true"/"false" (대소문자 무시) 외에는 defaultValue.
	 */
	public synchronized boolean getBoolean(String path, boolean defaultValue) throws LWConfigurationException
	{
		String value = find(path);
		if("true".equalsIgnoreCase(value)) return true;
		if("false".equalsIgnoreCase(value)) return false;
		return defaultValue;
	}

	/**
	 * 일치하는 모든 요소의 attrName 속성값.
	 */
	public synchronized String[] getAttributeValues(String path, String attrName) throws LWConfigurationException
	{
		NodeList nodes = select(path);
		int count = (nodes == null) ? 0 : nodes.getLength();
		String[] result = new String[count];
		for(int inx = 0; inx < count; inx++)
			result[inx] = ((Element)nodes.item(inx)).getAttribute(attrName);
		return result;
	}

	/**
	 * arrPath/arrName/eleName 요소들의 텍스트.
	 */
	public synchronized String[] getArray(String arrPath, String arrName, String eleName) throws LWConfigurationException
	{
		NodeList nodes = select(arrPath + "/" + arrName + "/" + eleName);
		List list = new ArrayList();
		for(int inx = 0; nodes != null && inx < nodes.getLength(); inx++)
			list.add(nodes.item(inx).getTextContent().trim());
		return (String[])list.toArray(new String[list.size()]);
	}

	/** 첫번째 일치 요소의 텍스트, 없으면 null */
	private String find(String path) throws LWConfigurationException
	{
		NodeList nodes = select(path);
		if(nodes == null || nodes.getLength() == 0) return null;
		return nodes.item(0).getTextContent().trim();
	}

	/** 경로를 평가한다. 잘못된 경로는 null (일치 없음). */
	private NodeList select(String path) throws LWConfigurationException
	{
		load();
		try {
			return (NodeList)xpath.evaluate(toXPath(path), document, XPathConstants.NODESET);
		} catch(Exception e) {
			return null;
		}
	}

	/** elem&lt;name&gt; 를 elem[@name='name'] 로 바꾼다. */
	static String toXPath(String path)
	{
		Matcher m = NAMED_ELEMENT.matcher(path);
		StringBuffer sb = new StringBuffer();
		while(m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + "[@name='" + m.group(2) + "']"));
		m.appendTail(sb);
		return sb.toString();
	}

	private void load() throws LWConfigurationException
	{
		if(document != null) return;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
			xpath = XPathFactory.newInstance().newXPath();
		} catch(Exception e) {
			throw new LWConfigurationException("LAFW_CFG_001", "Can't read configuration file " + fileName + ": " + e.getMessage(), e);
		}
	}
}
