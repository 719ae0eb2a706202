/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.foundation.attachment;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPMessage;

import lafx.ws.core.exception.LWException;

/**
 * SOAP 첨부 유틸.
 */
public class LWAttachUtils
{
	/**
	 * 파일을 첨부한다. Content-Id 는 파일명.
	 */
	public static void attachFile(SOAPMessage message, File file) throws LWException
	{
		try {
			AttachmentPart part = message.createAttachmentPart(new DataHandler(new FileDataSource(file)));
			part.setContentId(file.getName());
			message.addAttachmentPart(part);
		} catch(Exception e) {
			throw new LWException("LAFW_ATU_001", "Can't attach file " + file + ": " + e.getMessage(), e);
		}
	}
}
