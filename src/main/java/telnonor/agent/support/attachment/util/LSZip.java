package telnonor.agent.support.attachment.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;
import net.sf.jazzlib.ZipOutputStream;

import telnonor.agent.support.attachment.extension.LFilenameFilter;

/**
 * <br>
 * 압축 관련 유틸리티 <br><br>
 *
 */
public class LSZip {
	
	/**
	 * 주어진 inputDirectory 내에 존재하는 모든 파일들(하위 디렉토리 포함)을 zip한다.
	 * 
	 * @param inputDirectory
	 * @param zipFile
	 * @throws IOException
	 */
	public static void compress(File inputDirectory, File zipFile) throws IOException 
	{
		//Obtain the list of the files in this directory
		File[] files = getFileList(inputDirectory);
		// Files from all subdirectories are stored by bare name, so the archive is flat. A name
		// already in the archive gets [n] before its extension.
		compress(files, zipFile);
	}
	
	public static void compress(String inputDirectory, FilenameFilter filter, File zipFile) throws IOException
	{
		File dir = new File(inputDirectory);
		compress(dir, filter, zipFile);
	}
	
	public static void compress(File inputDirectory, FilenameFilter filter, File zipFile) throws IOException
	{
		// Only regular files directly inside inputDirectory are included, and subdirectories are
		// not searched.
		File[] files = getFilterFileList(inputDirectory, filter);
		compress(files, zipFile);
	}
	
	public static void compress(File[] files, File zipFile) throws IOException
	{
		//If there are no files in the folder, no ZIP archive is created.
		if (files == null || files.length <= 0) 
			return;
		
		//Create a ZIP archive
		ZipOutputStream out = null;
		FileInputStream in = null;
		try 
		{
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			Set names = new HashSet();
			
			//Compress the bytes
			int size = files.length;
			for(int inx = 0; inx < size; inx ++)
			{
				in = new FileInputStream(files[inx]);
			
				//Add an entry to the ZIP archive, "a.txt" then "a[0].txt", "a[1].txt" for same names
				String name = files[inx].getName();
				int dot = (name.lastIndexOf('.') < 0) ? name.length() : name.lastIndexOf('.');
				for(int cnt = 0; !names.add(name); cnt++)
					name = files[inx].getName().substring(0, dot) + '[' + cnt + ']' + files[inx].getName().substring(dot);
				out.putNextEntry(new ZipEntry(name));
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// in is closed and cleared for each file, so the finally block only closes a
				// stream left open by a failure.
				out.closeEntry();
				close(in);
				in = null;
			}
			// Closing out finishes the archive by writing its central directory, so an error
			// there is thrown.
			out.close();
		} 
		catch (IOException e) 
		{
			throw e;
		}
		finally 
		{
			close(in);
			// Errors from either close are ignored here, after a failure.
			close(out);
			in = null;
			out = null;
		}
	}
	
	public static void extract(File zipFile, File outputDirectory) throws IOException
	{
		if (! outputDirectory.isDirectory()) 
			throw new IOException("The outputDirectory is not adequate to a file system");
		
		ZipInputStream in = null;
		OutputStream out = null;
		try 
		{
			// The trailing separator keeps a sibling such as "out2" from passing as inside "out".
			String basePath = outputDirectory.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			
			in = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) 
			{
				File entryFile = new File(outputDirectory, entry.getName());
				// Canonical paths resolve ".." in entry names, so an entry such as "../x" is
				// rejected before anything is written for it. Entries extracted before it stay.
				if (!entryFile.getCanonicalPath().startsWith(basePath))
					throw new IOException("Zip entry is outside of the outputDirectory: " + entry.getName());
				out = new FileOutputStream(entryFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				close(out);
				out = null;
			}
		} 
		catch (IOException e) 
		{
			throw e;
		} 
		finally 
		{
			close(out);
			close(in);
			out = null;
			in = null;
		}
	}
	
	private static File[] getFileList(File directory) throws IOException
	{
		List list = new ArrayList();
		addFileList(list, directory);
		return (File[]) list.toArray(new File[0]);
	}
	
	public static File[] getFilterFileList(File directory, FilenameFilter filter)
	{	    
	    File[] fileList = null;
	    // A null directory gives an empty array.
	    if (directory == null)
	        fileList = new File[0];
	    else
        {
		    List list = new ArrayList();
		    
		    File[] tempList = directory.listFiles(filter);
		    File tempItem = null;
		    // A directory that cannot be listed gives an empty array too.
		    int count = (tempList == null) ? 0 : tempList.length;
		    for(int inx = 0; inx < count; inx ++)
			{
		        tempItem = tempList[inx];
		        if(tempItem.isFile())
		        	list.add(tempItem);
			}
		    
		    fileList = (File[])list.toArray(new File[0]);		    
	    }
		return fileList;
	}
	
	private static void addFileList(List list, File file) throws IOException
	{
		// Depth first: a file is added, and a directory is replaced by its contents in the order
		// listFiles returns them.
		if(file.isFile())
		{
			list.add(file);
			return;
		}
		
		File[] files = file.listFiles();
		if(files == null)
			throw new IOException("Cannot list the directory: " + file);
		int size = files.length;
		for(int inx = 0; inx < size; inx ++)
		{
			addFileList(list, files[inx]);
		}
	}
	
	private static void close(InputStream is) 
	{
		if (is != null) 
		{
			try {is.close();} catch (IOException ioe) {}
		}
	}
	
	private static void close(OutputStream os) 
	{
		if (os != null) 
		{
			try {os.close();} catch (IOException ioe) {}
		}
	}

	
	public static void main(String[] args) throws IOException
	{
		File target = new File("E:/temp");
		FilenameFilter filter = new LFilenameFilter("opr_000?.xml");
		File zipFile = new File("E:/temp/test.zip");
		
		compress(target, filter, zipFile);
		
		return;
	}
	
}
