/*
 * Stand-in for jazzlib (not on Maven Central): a thin subclass of java.util.zip.ZipEntry,
 * written from its callers in this project.
 */
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry
{
	public ZipEntry(String name)
	{
		super(name);
	}
}
