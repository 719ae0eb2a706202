/*
 * Stand-in for jazzlib (not on Maven Central): a thin subclass of java.util.zip.ZipOutputStream,
 * written from its callers in this project.
 */
package net.sf.jazzlib;

import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream
{
	public ZipOutputStream(OutputStream out)
	{
		super(out);
	}
}
