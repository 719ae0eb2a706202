/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.foundation.handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.log.LWLogUtils;
import lafx.ws.foundation.attachment.LWAttachUtils;

/**
 * 요청 시 compression-directory 의 파일들(하위 디렉토리 제외)을 임시 zip 파일 하나로 묶어 첨부한다.<br>
 * spec = /configuration/lafw/services/service&lt;SERVICE&gt;/compression-handler (기본 default)<br>
 * 디렉토리 = /configuration/lafw/handler/compression-handler&lt;spec&gt;/compression-directory<br>
 * 원본 파일은 그대로 두며, 임시 zip 은 응답, 폴트 또는 destroy 때 지운다.
 */
public class LWCompressionHandler extends LWHandler
{
	private String serviceName = null;
	private File zipFile = null;

	public void init(HandlerInfo info)
	{
		serviceName = (String)info.getHandlerConfig().get("service");
		if(serviceName == null || "".equals(serviceName.trim()))
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LWCompressionHandler", "init", "LAFW_CMP_001", "ServiceName is not found."));
	}

	public boolean handleRequest(MessageContext mc)
	{
		ZipOutputStream out = null;
		try {
			LWConfiguration conf = LWConfiguration.getInstance();
			String spec = conf.getString("/configuration/lafw/services/service<" + serviceName + ">/compression-handler", "default");
			String dirPath = conf.get("/configuration/lafw/handler/compression-handler<" + spec + ">/compression-directory");
			File dir = new File(dirPath);
			File[] entries = dir.listFiles();
			if(entries == null)
				throw new IllegalStateException("'" + dir.getAbsolutePath() + "' is not a readable directory.");
			Arrays.sort(entries);

			byte[] buf = new byte[8192];
			for(int inx = 0; inx < entries.length; inx++) {
				if(!entries[inx].isFile()) continue;
				if(out == null) {
					zipFile = File.createTempFile("laf_compression", ".zip");
					out = new ZipOutputStream(new FileOutputStream(zipFile));
				}
				out.putNextEntry(new ZipEntry(entries[inx].getName()));
				FileInputStream in = new FileInputStream(entries[inx]);
				try {
					int len;
					while((len = in.read(buf)) > 0) out.write(buf, 0, len);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
			if(out == null) return true;
			out.close();
			out = null;
			LWAttachUtils.attachFile(((SOAPMessageContext)mc).getMessage(), zipFile);
		} catch(Exception e) {
			try {
				if(out != null) out.close();
			} catch(Exception ignore) {}
			deleteZip();
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LWCompressionHandler", "handleRequest", "LAFW_CMP_002", e.getMessage()), e);
		}
		return true;
	}

	public boolean handleResponse(MessageContext mc)
	{
		deleteZip();
		return true;
	}

	public boolean handleFault(MessageContext mc)
	{
		deleteZip();
		return true;
	}

	/** 전송 실패로 응답/폴트 처리가 없을 때도 임시 zip 을 지운다. */
	public void destroy()
	{
		deleteZip();
	}

	private void deleteZip()
	{
		if(zipFile != null) zipFile.delete();
		zipFile = null;
	}
}
