/*
 * Packs files and folders into a zip archive and unpacks an archive into a directory, copying
 * through 1024-byte buffers. zipFiles opens one output stream and hands each source to zipFile,
 * which recurses through folders and builds each entry name from its parent path. unzipFiles
 * streams the entries out and skips any entry that resolves outside the target folder. The other
 * static helpers check external storage, delete files or folder trees, and rename files by
 * swapping name endings; they share no state.
 */
package com.ixtenia.framework.download;

import android.os.Build;
import android.os.Environment;

import com.ixtenia.framework.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	/**
	 * 缓冲区大小
	 */
	private static final int BUFF_SIZE = 1024;

	/**
	 * 压缩文件和文件夹
	 * 
	 * @param srcFileOrDirLst
	 *            要压缩的源文件或文件夹列表
	 * @param zipFileName
	 *            压缩完成的zip文件
	 * @param comment
	 *            压缩文件的注释，如果不需要可设为null
	 * @throws IOException
	 *             发生I/O操作的时候会抛出此异常
	 */
	public static void zipFiles(Collection<File> srcFileOrDirLst,
			File zipFileName, String comment) throws IOException
	{
		// 创建一个ZIP压缩流
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFileName), BUFF_SIZE));
		// The finally block closes the stream even when a source fails part way, so a failed call
		// leaves a partial archive behind.
		try
		{
		// 遍历文件列表
		for (File file : srcFileOrDirLst)
		{
			// 压缩单一文件
			zipFile(file, zos, "");
		}
		// 添加备注信息
		zos.setComment(comment);
		} finally
		{
		// 关闭压缩输出流
		zos.close();
		}
	}

	/**
	 * 压缩单个文件，如果是文件夹，递归调用本身
	 * 
	 * @param srcFileOrDir
	 *            要压缩的源文件或文件夹
	 * @param zos
	 *            ZIP压缩输出流
	 * @param path
	 *            压缩实体的父路径
	 * @throws FileNotFoundException
	 *             源文件不存在时抛出此异常
	 * @throws IOException
	 *             发生I/O操作的时候会抛出此异常
	 */
	private static void zipFile(File srcFileOrDir, ZipOutputStream zos,
			String path) throws FileNotFoundException, IOException
	{
		// Top-level items get their bare name, and nested ones get the parent path plus a
		// separator, so folder "docs" holding "a.txt" yields the entry "docs/a.txt".
		String entryName = path
				+ (path.trim().length() == 0 ? "" : File.separator)
				+ srcFileOrDir.getName();
		// 如果不是文件夹
		if (!srcFileOrDir.isDirectory())
		{
			byte[] buf = new byte[BUFF_SIZE];
			int len;
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(srcFileOrDir), BUFF_SIZE);
			try
			{
			// 创建一个压缩实体
			zos.putNextEntry(new ZipEntry(entryName));
			// 开始写入文件
			while ((len = in.read(buf)) != -1)
			{
				zos.write(buf, 0, len);
			}
			} finally
			{
			// 关闭输入流
			in.close();
			}
			// Each entry is closed only after its whole file has been copied, so the next
			// putNextEntry starts a fresh entry.
			zos.flush();
			// 结束当前压缩实体
			zos.closeEntry();
		} else
		{
			// 列出当前文件列表
			File[] fileLst = srcFileOrDir.listFiles();
			// 递归调用
			for (File file : fileLst)
			{
				// Children are named under this folder's entry name, but the folder itself gets no
				// entry, so an empty folder adds nothing to the archive.
				zipFile(file, zos, entryName);
			}
		}
	}

	/**
	 * 解压zip包
	 * 
	 * @param zipFilePath
	 *            要解压的zip文件
	 * @param destDir
	 *            解压的目标文件夹
	 */
	public static void unzipFiles(File zipFilePath, String destDir)
			throws Exception
	{
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try
		{
			// The trailing slash puts destDir in the same form whether or not the caller supplied
			// one.
			if (!destDir.endsWith("/"))
			{
				destDir += "/";
			}
			fis = new FileInputStream(zipFilePath);
			zis = new ZipInputStream(fis);
			// The separator is appended so that a sibling such as "/a/bc" cannot pass the prefix
			// test meant for "/a/b".
			String destPrefix = new File(destDir).getCanonicalPath() + File.separator;
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null)
			{
				String zFileName = ze.getName();
				// An entry named "../x" under "/a/b/" resolves to "/a/x", which fails the
				// canonical prefix test and is skipped.
				File f = new File(destDir, zFileName);
				// 跳过指向目标文件夹之外的条目
				if (!f.getCanonicalPath().startsWith(destPrefix))
				{
					continue;
				}
				// Parent folders are created first, because archives may list a file before any
				// entry for its folder.
				if (!f.getParentFile().exists()
						|| !f.getParentFile().isDirectory())
					f.getParentFile().mkdirs();
				if (ze.isDirectory())
				{
					if (!f.exists())
						f.mkdirs();
					continue;
				}
				else
				{
					// An existing file is replaced, so unpacking again overwrites earlier output.
					if(f.exists()){
						f.delete();
					}
					f.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(f);
				try
				{
				int bytes = 0;
				byte[] buf = new byte[1024];
				// The read returns only the current entry's bytes, so each output file receives
				// exactly one entry's data.
				while ((bytes = zis.read(buf)) > 0)
				{
					fos.write(buf, 0, bytes);
				}
				fos.flush();
				} finally
				{
				fos.close();
				}
			}
		} finally
		{
			// Close failures are ignored so they do not hide an exception from the main body.
			try
			{
				if (fis != null)
				{
					fis.close();
				}

				if (zis != null)
				{
					zis.close();
				}
			} catch (Exception ex)
			{

			}
		}
	}

	public static boolean checkSDAvaibable()
	{
		boolean bHasSDCard = false;
		// When CommonUtil.isSupport accepts ICE_CREAM_SANDWICH, the method returns true without
		// checking whether storage is mounted.
		if (CommonUtil.isSupport(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
		{
			bHasSDCard = true;
		}
		else
		{
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
			{
				bHasSDCard = true;
			}
		}
		return bHasSDCard;
	}
	
	/**
	 * Deletes the folder's contents and then the folder itself, printing any error instead of
	 * throwing it.
	 */
	public static void delFolder(String folderPath) {
		try {
			// 删除完里面所有内容
			delAllFile(folderPath);
			deleteOneFile(folderPath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recurses depth first, so children are deleted before their parent, whose deletion needs it
	 * to be empty.
	 */
	public static boolean delAllFile(String dirPath) {
		try {
			File file = new File(dirPath);
			if (file.isFile()) {
				file.delete();
			} else {
				File[] filelist = file.listFiles();
				if (null == filelist) {
					file.delete();
				} else {
					for (File fileItem : filelist) {
						delAllFile(fileItem.getAbsolutePath());
					}
					file.delete();
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Deletes the path only if it is a regular file and returns true unless something is thrown.
	 */
	public static boolean deleteOneFile(String dirPath) {
		try {
			boolean ret = false;
			File file = new File(dirPath);
			if (file.isFile()) {
				file.delete();
			}
			ret = true;
			return ret;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * For a folder, renames each direct child ending in ".mp3" in any case, so "song.MP3" becomes
	 * "song.eng". For a single file, it replaces ".mp3" with ".eng".
	 */
	public static void renameFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.isDirectory()) {
				String dirPath = file.getAbsolutePath();
				File[] fileList = file.listFiles();
				for (File item : fileList) {
					String itemPath = item.getName();
					if (itemPath.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
						// The slice drops the four characters of the ".mp3" ending.
						int endIndex = itemPath.length() - 4;
						String newPath = dirPath + "/"
								+ itemPath.substring(0, endIndex) + ".eng";
						File newFile = new File(newPath);
						// An existing target is never overwritten, so a clash leaves the file as
						// it is.
						if (item.exists() && (!newFile.exists())) {
							try {
								item.renameTo(newFile);
							} catch (Throwable e) {
							}
						}
					}
				}
			} else {
				if (file.exists()) {
					// This replaces every lowercase ".mp3" in the absolute path, folder names
					// included, and does not match other cases.
					String newPath = file.getAbsolutePath().replace(".mp3",
							".eng");
					File newFile = new File(newPath);
					file.renameTo(newFile);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重命名文件
	 * 
	 * @param path
	 */
	public static void renameFileJpg(String path, String end, String end1,
			String end2, String end3, String end_new_cn, String end_new_cn1,
			String end_new_cn2) {
		try {
			File file = new File(path);
			// Walks at most three levels, counting the given folder, and passes each item it
			// reaches to rename.
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File item : files) { // 文件名
					if (item.isDirectory()) {
						File[] subFiles = item.listFiles();
						for (File subItem : subFiles) {
							if (subItem.isDirectory()) { // 文件夹
								File[] subSubFiles = subItem.listFiles();
								for (File subSubItem : subSubFiles) {
									rename(subSubItem, end, end1, end2, end3,
											end_new_cn, end_new_cn1, end_new_cn2);
								}
							} else { // 文件
								rename(subItem, end, end1, end2, end3,
										end_new_cn, end_new_cn1, end_new_cn2);
							}
						}

					} else { // 文件名
						rename(item, end, end1, end2, end3, end_new_cn,
								end_new_cn1, end_new_cn2);
					}

				}
			} else {
				if (file.exists()) {
					try {
						// This order maps end and end1 to end_new_cn, end2 to end_new_cn1 and end3
						// to end_new_cn2, in every part of the path.
						String newPath = file.getAbsolutePath().replace(end,
								end_new_cn);
						newPath = newPath.replace(end1, end_new_cn);
						newPath = newPath.replace(end2, end_new_cn1);
						newPath = newPath.replace(end3, end_new_cn2);
						File newFile = new File(newPath);
						file.renameTo(newFile);
					} catch (Throwable e) {
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重命名
	 * 
	 * @param item
	 */
	public static void rename(File item, final String end, final String end1,
			final String end2, final String end3, final String end_new_cn,
			final String end_new_cn1, final String end_new_cn2) {

		// Matching uses the lowercased path, so the endings must be given in lowercase to match.
		String filePath = item.getAbsolutePath().toLowerCase(Locale.getDefault());
		if (filePath.endsWith(end) || filePath.endsWith(end1)
				|| filePath.endsWith(end2) || filePath.endsWith(end3)) {
			// The replacements work on the original-case path and hit every occurrence. For
			// example, "/x/b.jpg" with end ".jpg" and end_new_cn ".dat" becomes "/x/b.dat".
			String newPath = item.getAbsolutePath().replace(end1, end_new_cn);
			newPath = newPath.replace(end, end_new_cn);
			newPath = newPath.replace(end2, end_new_cn1);
			newPath = newPath.replace(end3, end_new_cn2);
			File newFile = new File(newPath);
			if (item.exists() && (!newFile.exists())) {
				try {
					item.renameTo(newFile);
				} catch (Throwable e) {
				}
			}

		}
	}
}
