package telnonor.agent.support.attachment.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.support.file.LWFileUtil;

/**
 * 첨부파일 유틸.
 *
 */
public class LSAttachUtils
{
	/**
	 * Position of the attachment being saved, counted from 1. addElementText writes into the
	 * savedFileName element at index attCnt - 1. Both counters are static, so every caller of this
	 * class shares them: the methods that save attachments are synchronized, one message at a time.
	 */
	private static int attCnt;
	/**
	 * Counts the savedFileName elements passed so far in one addElementText walk. It must be reset
	 * to 0 before each walk.
	 */
	private static int addTextCnt;
	/** File name of an attachment that has no Content-Id */
	private static final String NO_CONTENT_ID_NAME = "attachment";

	/**
     * 주어진 SOAPMessage에 파일을 첨부한다.
     * @param files:Fil 파일 전체 이름 
     */
    public static void attachFiles(SOAPMessage soapMessage, File[] files)
        throws LWException 
    {
        try 
        {
            // Stops at the first file that fails, and the files attached before it stay in the
            // message. A null array also ends up as LAFW_AFU_001.
            for (int i = 0; i < files.length; i++) 
                attachFile(soapMessage, files[i]);
        }
        catch (Exception e) 
        {
            // The cause is not passed on, so every failure, including LAFW_AFU_002 from
            // attachFile, reaches the caller only as LAFW_AFU_001.
            throw new LWException("LAFW_AFU_001",
                "Can't attach files.");
        }
    }
    
    /**
     * 주어진 SOAPMessage에 파일을 첨부한다.
     * contentId로 파일명이 지정된다.
     * @param file 첨부할 파일
     */
    public static void attachFile(SOAPMessage soapMessage, File file)
        throws LWException 
    {
        // No content type is set, so the part takes the type FileDataSource derives from the file
        // name. The Content-Id is the bare file name, e.g. "a.txt", without angle brackets.
        attachFile(soapMessage, file, null, file.getName());
    }

    /**
     * 주어진 SOAPMessage에 파일을 첨부한다.
     * contentType과 contentId는 null로 지정될 수 있으며, 이 경우 지정하지 않는다.
     *  
     * @param soapMessage SOAPMessage
     * @param file File to attach
     * @param contentType Content-type of the part (type/subtype)
     * @param contentId Content-id of the part
     */
    public static void attachFile(SOAPMessage soapMessage, File file,
        String contentType, String contentId) 
        throws LWException  
    {
        try 
        {
            //Obtain a DataHandler object that references the file.
            DataHandler dh = new DataHandler(new FileDataSource(file));

            //Create an AttachmentPart, add the DataHandler object, and set the
            //ID using setAttachmentPart method of SOAPMessage
            AttachmentPart attachment = soapMessage.createAttachmentPart(dh);
            
            if (contentType != null)
                attachment.setContentType(contentType);
                
            if (contentId != null)
                attachment.setContentId(contentId);

            //Add the AttachmentPart to the message
            soapMessage.addAttachmentPart(attachment);
        } catch (Exception e) {
            throw new LWException("LAFW_AFU_002",
                "Can't attach file.");
        }
    }

    /**
     * 주어진 SOAPMessage에 데이터를 첨부한다.
     * 
     * @param soapMessage SOAPMessage
     * @param theBytes binary datas
     * @param contentType Content-type of the part (type/subtype)
     * @param contentId Content-id of the part
     */
    public static void attachBytes(SOAPMessage soapMessage, byte[] theBytes,
        String contentType, String contentId) throws LWException 
    {
        try {
            //Create an AttachmentPart with the byte[] 
            AttachmentPart attachment = soapMessage.createAttachmentPart();
            attachment.setContent(new ByteArrayInputStream(theBytes),
                contentType);

            //Add content-id
            if (contentId != null)
                attachment.setContentId(contentId);

            //Add the AttachmentPart to the message
            soapMessage.addAttachmentPart(attachment);
        } catch (Exception e) {
            throw new LWException("LAFW_AFU_003",
                "Can't attach bytes.");
        }
    }
    
    /**
     * Attaches a Data from the web
     * 
     * @param soapMessage SOAPMessage to be added	
     * @param urlLocation location of the data to attach
     * @param contentType MIME type
     */
    public static void attachUrlContents(SOAPMessage soapMessage, 
    	String urlLocation, String contentType) 
        throws MalformedURLException, LWException {
        // Every failure, including a malformed urlLocation, is reported as LWException
        // LAFW_AFU_004, so MalformedURLException never leaves this method.
        try {
            //Read the data from the URL and attach it to the message
            DataHandler dh = new DataHandler(new URL(urlLocation));
            AttachmentPart attachment = soapMessage.createAttachmentPart(dh);
            attachment.setContentType(contentType);
            soapMessage.addAttachmentPart(attachment);
        } catch (Exception e) {
            throw new LWException("LAFW_AFU_004",
                "Can't attach url contents.");
        }
    }

    /**
     * Diretory에 모든 Attachment를 저장한다.
     * 각 Attach 을 각기 별개 파일로 취급하여 저장한다.
     * 
     * 반환치는 저장된 파일명으로, Attachment가 두개 이상일 경우 마지막 하나만 리턴을 하니,
     * 추후 변경이 되어야 한다.
     *  
     * @param soapMessage SOAPMessage
     * @param dir String location of a temp directory
     * @exception SOAPException
     * @exception LWException
     */
    public static synchronized String saveAttachments(SOAPMessage soapMessage,
        String dir) throws SOAPException, IOException, LWException 
    {
    	try
    	{
	    	// Both counters restart for each message, so the first attachment's name goes into the
	    	// first savedFileName element.
	    	attCnt = 0;
	    	addTextCnt = 0;
	        String savedFileName = null;
	        // 마지막 문자열로 파일 구분자가 없을 경우 붙여 줌
	        if (dir.endsWith(File.separator) == false)
	            dir = (dir + File.separator);
	        
	        Iterator attachments = soapMessage.getAttachments();	        
	        while (attachments.hasNext()) 
	        {
	            AttachmentPart attachment = (AttachmentPart) attachments.next();
	            DataHandler dh = attachment.getDataHandler();
	            String contentId = attachment.getContentId();
	            if(contentId == null)
	            	contentId = NO_CONTENT_ID_NAME;
	            
	            // Content-Id values usually come wrapped in angle brackets, e.g. "<a.txt>". The
	            // brackets are dropped so the file is named "a.txt".
	            if(contentId.startsWith("<") && contentId.endsWith(">"))
	            	contentId = contentId.substring(1, contentId.length()-1);
	
	            // Here the Content-Id is used as the name as is, including any directory part.
	            // getCheckSameFile rejects a name that resolves outside dir, and an existing file
	            // gets a numbered name.
	            File file = getCheckSameFile(dir, contentId);
	            // Taken after getCheckSameFile so the reported name is the one actually written,
	            // e.g. "a[0].txt" when "a.txt" already exists.
	            savedFileName = file.getName();
	
	            FileOutputStream fos = new FileOutputStream(file);
	            try {
	            	dh.writeTo(fos);
	            } finally {
	            	fos.close();
	            }
	
	            // attCnt must be raised before addElementText, which targets the element at attCnt
	            // - 1. addTextCnt is reset so the walk counts from the first element again.
	            attCnt ++;
	            addTextCnt = 0;
                addElementText(soapMessage.getSOAPPart().getEnvelope().getBody(), "savedFileName",
	                savedFileName);
	        }
	        // null when the message has no attachments.
	        return savedFileName;
    	}
    	catch (Exception e) {
            throw new LWException("LAFW_AFU_005",
                "Can't save attachments.");
        }
    }
    
	/**
	 * Attach 된 내용을 파일 리스트로 리턴을 한다.
	 * 이때 파일 이름은 remote 파일명으로 놓일게 되므로, 추후 변경이 되어야 한다.
	 * 
	 * @param soapMessage
	 * @param dir
	 * @return
	 * @throws SOAPException
	 * @throws IOException
	 * @throws LWException
	 */
    public final static synchronized File[] getAttachmentFiles(SOAPMessage soapMessage,
        String dir) throws SOAPException, IOException, LWException 
    {
    	attCnt = 0;
    	addTextCnt = 0;
        String savedFileName = null;
        // 마지막 문자열로 파일 구분자가 없을 경우 붙여 줌
        if (dir.endsWith(File.separator) == false)
            dir = (dir + File.separator);
        
        List fileList = null;
        try
        {
	        Iterator attachments = soapMessage.getAttachments();

	        fileList = new ArrayList();
	        int sepIndex = -1;
	        while (attachments.hasNext()) 
	        {
	            AttachmentPart attachment = (AttachmentPart) attachments.next();
	            DataHandler dh = attachment.getDataHandler();
	            String contentId = attachment.getContentId();
	            if(contentId == null)
	            	contentId = NO_CONTENT_ID_NAME;
	            
	        	LWLog.debug.println("### LSAttchUtils(line 237) contentId : " + contentId);
	            
	            if(contentId.startsWith("<") && contentId.endsWith(">"))
	            	contentId = contentId.substring(1, contentId.length()-1);
	
	            // Unlike saveAttachments, only the part after the last separator is kept, e.g.
	            // "in/x/a.txt" becomes "a.txt", so every file lands directly in dir.
	            sepIndex = lastSeparatorIndex(contentId);
	            if(sepIndex >= 0)
	            {
	            	contentId = contentId.substring(sepIndex + 1);
	            }
	        	
	        	LWLog.debug.println("### LSAttchUtils(line 254) contentId : " + contentId);

	            File file = getCheckSameFile(dir, contentId);
	            savedFileName = file.getName();
	            LWLog.debug.println("### LSAttchUtils(line 259) savedFileName : " + savedFileName);
	
	            FileOutputStream fos = new FileOutputStream(file);
	            try {
	            	dh.writeTo(fos);
	            } finally {
	            	fos.close();
	            }
	
	            // Files are returned in the order the message yields its attachments. A message
	            // with none gives an empty array.
	            fileList.add(file);
	            attCnt ++;
	            addTextCnt = 0;
	            addElementText(soapMessage.getSOAPPart().getEnvelope().getBody(), "savedFileName",
	                savedFileName);
	        }
	    }
	    catch (Exception e) {
	        throw new LWException("LAFW_AFU_005",
	            "Can't save attachments.");
	    }
        
        // fileList is set before any attachment is read, and if reading fails the method has
        // already thrown, so it is never null here.
        File[] returnFiles = new File[fileList.size()];
        int count = fileList.size();
        for(int inx = 0; inx < count; inx++)
        	returnFiles[inx] = (File)fileList.get(inx);
	    return returnFiles;
    }
	
	
	/**
	 * Attach 된 내용을 파일 리스트로 리턴을 한다.
	 * tmpNaming 패턴에 따른 임시 파일로 먼저 저장한 뒤 remote 파일명으로 바꾸며,
	 * 추후 변경이 되어야 한다.
	 * 
	 * @param soapMessage
	 * @param dir
	 * @param tmpNaming
	 * @return
	 * @throws SOAPException
	 * @throws IOException
	 * @throws LWException
	 */
    public final static synchronized File[] getAttachmentFiles(SOAPMessage soapMessage,
        String dir, LSFileNaming tmpNaming) throws SOAPException, IOException, LWException 
    {
    	// Without a temp naming pattern, the files are written under their final names directly.
    	if(tmpNaming == null)
    	{
    		return getAttachmentFiles(soapMessage, dir);
    	}
    	
    	attCnt = 0;
    	addTextCnt = 0;
        String savedFileName = null;
        String tmpFileName = null;
        // 마지막 문자열로 파일 구분자가 없을 경우 붙여 줌
        if (dir.endsWith(File.separator) == false)
            dir = (dir + File.separator);
        
        FileOutputStream fos = null;
        List fileList = null;
        try
        {
	        Iterator attachments = soapMessage.getAttachments();

	        fileList = new ArrayList();
	        int sepIndex = -1;
	        while (attachments.hasNext()) 
	        {
	            AttachmentPart attachment = (AttachmentPart) attachments.next();
	            DataHandler dh = attachment.getDataHandler();
	            
	            String contentId = attachment.getContentId();
	            if(contentId == null)
	            	contentId = NO_CONTENT_ID_NAME;
	            
	            if(contentId.startsWith("<") && contentId.endsWith(">"))
	            	contentId = contentId.substring(1, contentId.length()-1);
	
	            sepIndex = lastSeparatorIndex(contentId);
	            if(sepIndex >= 0)
	            {
	            	contentId = contentId.substring(sepIndex + 1);
	            }
	            
	            // The pattern is applied to the stripped name, e.g. "{filename}.tmp" turns "a.txt"
	            // into "a.tmp".
	            tmpFileName = tmpNaming.getPatternAppliedName(contentId);

	            File tmpFile = null;
	            // A name without any separator is placed in dir and checked to stay inside it. A
	            // name with one is used as a path of its own, relative to the working directory
	            // when not absolute, and its parent directories are created.
	            if(tmpFileName.indexOf("/") < 0 && tmpFileName.indexOf(File.separator) < 0)
	            {
	            	tmpFile = getCheckSameFile(dir, tmpFileName);
	            }
	            else
	            {
	            	tmpFile = getConflictSafeFile(new File(tmpFileName));
	            	
	            	File tmpParentDirectory = tmpFile.getParentFile();
	            	tmpParentDirectory.mkdirs();
	            }
	            tmpFileName = tmpFile.getName();
	            
	            fos = new FileOutputStream(tmpFile);
	            dh.writeTo(fos);
	            fos.close();
	            
	            // 여기에서 최종적으로 이름을 바꾼다.
	            File realFile = getCheckSameFile(dir,contentId);
	            
	            // The final name is chosen while the temp file still exists. So a pattern that
	            // yields the stripped name itself gives the final file a numbered name, e.g.
	            // "a[0].txt".
	            savedFileName = realFile.getName();
	            // Files.move copies where a rename cannot, e.g. across file systems, and throws when
	            // the move fails.
	            Files.move(tmpFile.toPath(), realFile.toPath());

	            fileList.add(realFile);
	            attCnt ++;
	            addTextCnt = 0;
	            addElementText(soapMessage.getSOAPPart().getEnvelope().getBody(), "savedFileName",
	                savedFileName);
	        }
	    }
	    catch (Exception e) {
	        throw new LWException("LAFW_AFU_005",
	            "Can't save attachments.");
	    }
	    finally
	    {
	    	// Closes the stream left open when writeTo fails. Closing a stream already closed in
	    	// the loop has no further effect.
	    	if(fos != null)
	    	{
	    		try{
	    			fos.close();
	    			fos = null;
	    		}catch(Exception ig) {}
	    	}
	    }
        
        File[] returnFiles = new File[fileList.size()];
        int count = fileList.size();
        for(int inx = 0; inx < count; inx++)
        	returnFiles[inx] = (File)fileList.get(inx);
	    return returnFiles;
    }
    
    
    /**
     * eleName 엘리먼트 중 (attCnt - 1)번째 엘리먼트에 addStr 텍스트를 추가한다.
     */
    public static void addElementText(SOAPElement soapElement, String eleName, String addStr) throws SOAPException
    {
	    // Walks depth first. A matching element is counted but not searched inside, any other
	    // SOAPElement is searched recursively, and non-element children are skipped.
	    Iterator it = soapElement.getChildElements();
	    while(it.hasNext()) 
	    {
	    	Object child = it.next();
	    	if (child instanceof SOAPElement) 
	    	{
	    		if(((SOAPElement)child).getElementName().getLocalName().equals(eleName)) 
	    		{
	    			// With attCnt 2, the first match is passed at addTextCnt 0 and the second
	    			// receives the text. If there are fewer matches, nothing is added.
	    			if(addTextCnt == (attCnt -1))
	    			{
	    				((SOAPElement)child).addTextNode(addStr);
	    				addTextCnt++;
	    				return;
	    			}
	    			addTextCnt++;
	        	}
	        	else
	        		addElementText((SOAPElement)child, eleName, addStr);
	    	}
	    }
    } 
    
    /**
     * 동명이인(file) 피하기.
     * @param filePath
     * @param fileName
     * @return
     * @throws LWException
     */
    public static File getCheckSameFile(String filePath, String fileName) throws LWException
	{
		File file = new File(filePath,fileName);
		try
		{
			// Canonical paths resolve "." and "..", so a name like "../x.txt" resolves outside
			// filePath and is rejected.
			String basePath = new File(filePath, ".").getCanonicalPath();
			// The trailing separator keeps a sibling such as "/tmp/ab" from passing for base
			// "/tmp/a". An empty name or "." resolves to filePath itself, lacks the separator, and
			// is rejected too.
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath))
				throw new LWException("LAFW_AFU_006",
				        "Invalid file name: " + fileName);
		}
		catch(IOException e)
		{
			throw new LWException("LAFW_AFU_006",
			        "Can't get conflict safe file.");
		}
		return getConflictSafeFile(file);
	}

	private static int lastSeparatorIndex(String name)
	{
		// '/' counts on every platform. On Windows '\\' counts too, while on Unix a backslash
		// stays part of the name. Returns -1 when there is none.
		return Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
	}
	
	public static File getConflictSafeFile(File file) throws LWException
	{
	    try
	    {
		    // A free name is returned unchanged. Otherwise a bracketed counter starting at 0 goes
		    // before the last dot until a free name is found: "a.txt" gives "a[0].txt", then
		    // "a[1].txt", and "readme" gives "readme[0]".
		    if (!file.exists())
		    {
		 		return file;
		    }
		    	
		    String filename = file.getName();
		    int lastDot = filename.lastIndexOf('.');
		    String extension = (lastDot == -1) ? "" : 
		        filename.substring(lastDot);
		    String prefix = (lastDot == -1) ? filename :
		        filename.substring(0, lastDot);
		    
		    int count=0;
		    while (true)
		    {
		        file = new File(LWFileUtil.getCompleteLeadingSeperator(file.getParent())
		        		+ prefix + '['
		                + count + ']' + extension);
		        ++count;
		        if (!file.exists())
		            break;
			}
		    return file;
	    }
		catch(Exception e)
		{
			throw new LWException("LAFW_AFU_006",
			        "Can't get conflict safe file.");
		}
	}

    /**
     * 전달되어 온 첨부데이터에 대한 리포트 메시지를 작성한다.
     * 
     * @param soapMessage SOAPMessage
     */
    public static String reportAttachments(SOAPMessage soapMessage) 
        throws SOAPException, LWException 
    {
        try {
            int numOfAttachments = soapMessage.countAttachments();
            Iterator attachments = soapMessage.getAttachments();

            // Build up a report from the attachments
            StringBuffer buf =
                new StringBuffer("Number of attachments: ");
            buf.append(numOfAttachments);
            while (attachments.hasNext()) {
                AttachmentPart attachment =
                    (AttachmentPart) attachments.next();
                String contentId = attachment.getContentId();
                int size = attachment.getSize();
                String contentType = attachment.getContentType();
                String contentLocation = attachment.getContentLocation();
                buf.append("\n--------------------------------------------\n");
                buf.append("\nContent Location: " + contentLocation);
                buf.append("\nContent Id: " + contentId);
                buf.append("\nContent Size: " + size);
                buf.append("\nContent Type: " + contentType);
            }
            return buf.toString();
        } catch (Exception e) {
            throw new LWException("LAFW_AFU_007",
                "Can't report attachments.");
        }
    }
}
