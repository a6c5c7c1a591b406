/*
 * Writes files and folder trees into a ZIP stream over an output the caller supplies. open must
 * run before addFile, or addFile fails in ensureOpen. Entries are written through a buffered layer
 * on top of the ZipOutputStream, and close shuts the buffer, the ZIP stream and the underlying
 * output in that order.
 */
package app.files;

import app.log.Log2;
import app.util3.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver implements Closeable
{
	/**
	 * This stays null until open runs, so ensureOpen treats it as the opened flag.
	 */
	public ZipOutputStream zipStream = null;
	public BufferedOutputStream bufferedStream = null;
	public final OutputStream outputStream;

	public ZipArchiver(OutputStream outputStream)
	{
		this.outputStream = outputStream;
	}

	/**
	 * 目录条目会以文件路径后跟'/'作为结尾<br/>
	 */
	public void addFile(File file, String entryName) throws IOException
	{
		ensureOpen();
		if(!file.exists())
		{
			throw new FileNotFoundException(file.getAbsolutePath() + " does not exist");
		}
		// The trailing '/' is dropped because addEntry appends its own '/' at each level, so "x/"
		// with child "b.txt" gives "x/b.txt" and not "x//b.txt".
		if(entryName == null || entryName.isEmpty())
		{
			// 不指定压缩条目名字则使用文件名
			entryName = file.getName();
		}
		else if(entryName.charAt(entryName.length() - 1) == '/')
		{
			// 如果以'/'结尾, 则去掉
			entryName = entryName.substring(0, entryName.length() - 1);
		}
		addEntry(zipStream, file, entryName, bufferedStream);
	}

	public final void addEntry(ZipOutputStream zos, File entryFile, String entryName, BufferedOutputStream bufStream) throws IOException
	{
		// Directories recurse with names joined by '/'; an unreadable one, where listFiles returns
		// null, adds nothing.
		if(entryFile.isDirectory())
		{
			File[] files = entryFile.listFiles();
			if(files != null)
			{
				if(files.length == 0)
				{
					// 空文件夹手动创建条目, 条目名字为文件名+'/', 代表压缩包中是目录而非文件, 详见ZipEntry
					zos.putNextEntry(new ZipEntry(entryName + "/"));
					zos.closeEntry();
				}
				else
				{
					for(File child : files)
					{
						addEntry(zos, child, entryName + "/" + child.getName(), bufStream);
					}
				}
			}
		}
		else
		{
			Log2.logTrace("add file %s to %s", entryFile.getAbsolutePath(), entryName);
			FileInputStream fileInputStream = null;
			BufferedInputStream fileBufferedInputStream = null;
			try
			{
				ZipEntry entry = new ZipEntry(entryName);
				zos.putNextEntry(entry);
				fileInputStream = new FileInputStream(entryFile);
				fileBufferedInputStream = new BufferedInputStream(fileInputStream);
				byte[] buffer = new byte[4096];
				int n;
				while((n = fileBufferedInputStream.read(buffer)) != -1)
				{
					bufStream.write(buffer, 0, n);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// The exception is logged and rethrown, so the finally block still closes the
				// entry before the caller sees the error.
				throw e;
			}
			finally
			{
				// Flushing the buffer before closeEntry pushes its bytes into this entry; without
				// it they would be written into the next one.
				bufStream.flush();
				zos.closeEntry();

				IoUtils.closeQuietly(fileBufferedInputStream);
				IoUtils.closeQuietly(fileInputStream);
			}
		}
	}

	@Override
	public void close() throws IOException
	{
		if(bufferedStream != null)
		{
			bufferedStream.close();
		}
		if(zipStream != null)
		{
			zipStream.close();
		}
		if(outputStream != null)
		{
			outputStream.close();
		}
	}

	public void open()
	{
		zipStream = new ZipOutputStream(outputStream);
		bufferedStream = new BufferedOutputStream(zipStream);
	}

	public final void ensureOpen()
	{
		if(zipStream == null)
		{
			throw new IllegalStateException("zipStream is not initaliezed");
		}
	}
}
