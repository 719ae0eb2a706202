/*
 * Stand-in for jazzlib (not on Maven Central): a thin subclass of java.util.zip.ZipInputStream,
 * written from its callers in this project. Entries are returned as net.sf.jazzlib.ZipEntry.
 */
package net.sf.jazzlib;

import java.io.IOException;
import java.io.InputStream;

public class ZipInputStream extends java.util.zip.ZipInputStream
{
	public ZipInputStream(InputStream in)
	{
		super(in);
	}

	public ZipEntry getNextEntry() throws IOException
	{
		return (ZipEntry)super.getNextEntry();
	}

	protected java.util.zip.ZipEntry createZipEntry(String name)
	{
		return new ZipEntry(name);
	}
}
