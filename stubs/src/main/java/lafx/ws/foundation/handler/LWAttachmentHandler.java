/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.foundation.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.log.LWLogUtils;

/**
 * 응답 메시지의 첨부파일을 receive-directory 에 Content-Id 이름으로 저장하고,
 * 저장한 이름을 SOAP body 의 비어 있는 savedFileName 요소에 순서대로 적는다.<br>
 * spec = /configuration/lafw/services/service&lt;SERVICE&gt;/attachment-handler (기본 default)<br>
 * 디렉토리 = /configuration/lafw/handler/attachment-handler&lt;spec&gt;/receive-directory<br>
 * 같은 이름이 있으면 a[0].txt, a[1].txt ... 로 저장한다.
 */
public class LWAttachmentHandler extends LWHandler
{
	private String serviceName = null;

	public void init(HandlerInfo info)
	{
		serviceName = (String)info.getHandlerConfig().get("service");
		if(serviceName == null || "".equals(serviceName.trim()))
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LWAttachmentHandler", "init", "LAFW_ATH_001", "ServiceName is not found."));
	}

	public boolean handleResponse(MessageContext mc)
	{
		try {
			LWConfiguration conf = LWConfiguration.getInstance();
			String spec = conf.getString("/configuration/lafw/services/service<" + serviceName + ">/attachment-handler", "default");
			File dir = new File(conf.get("/configuration/lafw/handler/attachment-handler<" + spec + ">/receive-directory"));
			dir.mkdirs();

			SOAPMessage message = ((SOAPMessageContext)mc).getMessage();
			Iterator attachments = message.getAttachments();
			while(attachments.hasNext()) {
				AttachmentPart part = (AttachmentPart)attachments.next();
				File file = freeFile(dir, fileName(part.getContentId()));
				FileOutputStream out = new FileOutputStream(file);
				try {
					part.getDataHandler().writeTo(out);
				} finally {
					out.close();
				}
				SOAPElement element = findEmpty(message.getSOAPPart().getEnvelope().getBody(), "savedFileName");
				if(element != null) element.addTextNode(file.getName());
			}
		} catch(Exception e) {
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LWAttachmentHandler", "handleResponse", "LAFW_ATH_002", e.getMessage()), e);
		}
		return true;
	}

	/** Content-Id 에서 꺾쇠와 디렉토리 부분을 뺀 이름 */
	private static String fileName(String contentId)
	{
		String name = (contentId == null) ? "" : contentId.trim();
		if(name.startsWith("<") && name.endsWith(">"))
			name = name.substring(1, name.length() - 1);
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if("".equals(name) || ".".equals(name) || "..".equals(name))
			throw new IllegalArgumentException("Invalid attachment Content-Id: " + contentId);
		return name;
	}

	/** 같은 이름이 있으면 이름[n].확장자 */
	private static File freeFile(File dir, String name)
	{
		File file = new File(dir, name);
		int dot = name.lastIndexOf('.');
		String prefix = (dot < 0) ? name : name.substring(0, dot);
		String extension = (dot < 0) ? "" : name.substring(dot);
		for(int count = 0; file.exists(); count++)
			file = new File(dir, prefix + "[" + count + "]" + extension);
		return file;
	}

	/** 깊이 우선으로 텍스트가 비어 있는 첫번째 eleName 요소 */
	private static SOAPElement findEmpty(SOAPElement parent, String eleName)
	{
		Iterator it = parent.getChildElements();
		while(it.hasNext()) {
			Object child = it.next();
			if(!(child instanceof SOAPElement)) continue;
			SOAPElement element = (SOAPElement)child;
			if(eleName.equals(element.getElementName().getLocalName())) {
				String value = element.getValue();
				if(value == null || "".equals(value.trim())) return element;
			} else {
				SOAPElement found = findEmpty(element, eleName);
				if(found != null) return found;
			}
		}
		return null;
	}
}
