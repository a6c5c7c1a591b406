/*
 * Builds ZIP archives from files on disk and extracts ZIP streams into a folder. zipFiles opens
 * the archive and calls addToZip once per listed file, and addToZip recurses through folders.
 * unzip reads the entries one by one and writes each inside the target folder.
 */
package app.files;

import app.log.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	/**
	 * 目录条目会以文件路径后跟'/'作为结尾<br/>
	 */
	public static boolean addToZip(String rootDir, String relativePath, ZipOutputStream zipOutputStream) throws IOException
	{
		// relativePath becomes the entry name and rootDir is left out: rootDir "/data" with folder
		// "docs" holding "a.txt" gives the entry "docs/a.txt". The result is true only when every
		// file below succeeded.
		boolean ok = true;

		if(zipOutputStream == null)
		{
			return false;
		}
		File file = new File(rootDir, relativePath);
		if (!file.exists())
		{
			return false;
		}
		
		if(file.isFile())
		{
			ZipEntry zipEntry = new ZipEntry(relativePath);
			FileInputStream fileInputStream = new FileInputStream(file);

			// 把fileInputStream.read的内容写到zipOutputStream中，压缩进压缩包
			zipOutputStream.putNextEntry(zipEntry);
			byte[] buffer = new byte[4096];
			int len;
			while((len = fileInputStream.read(buffer)) != -1)
			{
				zipOutputStream.write(buffer, 0, len);
			}
			fileInputStream.close();
			zipOutputStream.closeEntry();
		}
		else
		{
			String fileList[] = file.list();
			// 没有子文件，只写入目录条目
			if(fileList == null || fileList.length == 0)
			{
				// An empty or unlistable folder is stored as a single entry ending in
				// File.separator.
				zipOutputStream.putNextEntry(new ZipEntry(relativePath + File.separator));
				zipOutputStream.closeEntry();
				return true;
			}
			// 子文件递归
			int subOkCount = 0;
			for(String child : fileList)
			{
				boolean subOk = addToZip(rootDir, relativePath + File.separator + child, zipOutputStream);
				if(subOk)
				{
					subOkCount++;
				}
			}
			ok = subOkCount == fileList.length;
		}
		return ok;
	}

	public static boolean zipFiles(String zipFullPath, List<File> files)
	{
		if(files == null || files.isEmpty())
		{
			return false;
		}
		ZipOutputStream outstream = null;
		boolean ok = true;
		try
		{
			outstream = new ZipOutputStream(new FileOutputStream(zipFullPath));

			int okCount = 0;
			for(File file : files)
			{
				// Using the parent as the root puts each listed item at the top level of the
				// archive under its own name.
				boolean bOk = addToZip(file.getParent(), file.getName(), outstream);
				if(bOk)
				{
					okCount++;
				}
			}
			// finish writes the archive directory. The result is true if at least one listed item
			// fully succeeded, and false on any exception.
			outstream.finish();
			if(okCount <= 0)
			{
				ok = false;
			}
		}
		catch(Exception e)
		{
			Log2.logInfo(e);
			ok = false;
		}
		finally
		{
			try
			{
				if(outstream != null)
				{
					outstream.close();
				}
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		return ok;
	}
	
	public static boolean unzip(InputStream input, String outPath)
	{
		try
		{
			ZipInputStream zin = new ZipInputStream(input);
			ZipEntry entry;
			while((entry = zin.getNextEntry()) != null)
			{
				File outFile = new File(outPath, entry.getName());
				String outDirPath = new File(outPath).getCanonicalPath();
				// The trailing separator stops a sibling such as "out2" from passing the prefix
				// test for "out".
				if(!outDirPath.endsWith(File.separator))
				{
					outDirPath += File.separator;
				}
				// Entries whose canonical path falls outside outPath, for example "../x", are
				// skipped and not written.
				if(!outFile.getCanonicalPath().startsWith(outDirPath))
				{
					continue; // ZipSlip漏洞修补
				}
				if(entry.isDirectory())
				{
					outFile.mkdirs();
				}
				else
				{
					if(!outFile.exists())
					{
						File outDir = outFile.getParentFile();
						outDir.mkdirs();
						outFile.createNewFile();
					}
					// An existing file is overwritten. zin.read returns -1 at the end of the
					// current entry, so each loop copies exactly one entry.
					FileOutputStream fileOutputStream = new FileOutputStream(outFile);
					int length;
					byte buffer[] = new byte[1024];
					while((length = zin.read(buffer)) != -1)
					{
						fileOutputStream.write(buffer, 0, length);
						fileOutputStream.flush();
					}
					fileOutputStream.close();
				}
			}
			zin.close();
		}
		catch(Exception e)
		{
			// Any failure stops extraction and returns false, and files already written stay in
			// place.
			Log2.logInfo(e);
			return false;
		}
		return true;
	}
}
