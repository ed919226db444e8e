/*
 * File helpers over external storage. Reads load a whole file into memory or split it into small
 * chunks, and writes always append through RandomAccessFile. Deletes work on a single file, a
 * relative external-storage path or a whole tree. decryptFile reverses the DES-CBC scheme with a
 * device-derived key. Most methods synchronize on the class, which serialises the appends, reads
 * and deletes that go through them; readFileChunks and getSdcardPath do not.
 */
package com.solrodor.xueche.emp.utils;

import android.os.Environment;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 文件操作类
 * 
 */
public class FileUtils {


	/**
	 * 从SDcard中读取文件，该方法会将文件内容全部读入到byte[]中
	 */
	public static synchronized byte[] readFileBytes(String filePathAndName) {
		// Stays null when storage is not mounted, the file exceeds Integer.MAX_VALUE bytes, or any
		// I/O error occurs, including a missing file.
		byte[] bs = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 读取文件的内容并将其转化为bytes[]数组
				File file = new File(filePathAndName);
				if (file.length() > Integer.MAX_VALUE) {
					Logger.e("", "readFromSdcard方法中-------->：file too big...");
					return bs;
				}
				// The stream is closed only on the success path.
				FileInputStream is = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
				byte[] b = new byte[1024];
				int n;
				while ((n = is.read(b)) != -1) {
					bos.write(b, 0, n);// 每次读取1024个字节，拼接成一个byte[]
				}
				is.close();
				bs = bos.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}

	/**
	 * 在SD卡已挂载时，用RandomAccessFile向文件末尾追加内容
	 * 
	 * @param filePathAndName
	 * @param bytes
	 */
	public static synchronized void appendToFile(String filePathAndName, byte[] bytes) {
		try {
			// 通过判断sd卡是否挂载来判断sd卡状态
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {// 如果SD卡存在，则将内容写入到文件中
				File file = new File(filePathAndName);
				// 通过RandomAccessFile在文件的末尾不断追加bytes[]
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				// Mode "rw" creates the file when absent, so the first append starts a new file at
				// length 0.
				long fileLength = raf.length();
				raf.seek(fileLength);// 定位到文件末尾
				raf.write(bytes);
				raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将文件分割为多个字节数组，并将其加入到一个存储有字节数组的list中
	 * 
	 * @param filePathAndName
	 * @param bytes
	 * @return 出错时返回null
	 */
	public static List<byte[]> readFileChunks(String filePathAndName, List<byte[]> bytes) {
		// Adds chunks to the caller's list and returns it. On error it returns null, though chunks
		// already added stay in the list.
		File file = new File(filePathAndName);
		FileInputStream fis = null;
		try {
			System.out.println("以字节为单位读取文件内容，一次读多个字节：");
			// 一次读多个字节
			byte[] tempbytes = new byte[14];
			fis = new FileInputStream(file);
			// 用于判断多次分割拼接的信息
			showAvailableBytes(fis);
			int n;
			while ((n = fis.read(tempbytes)) != -1) {
				// A short final read is trimmed to n bytes. The first chunk holds up to 14 bytes
				// and later ones up to 8, e.g. a 30-byte file gives chunks of 14, 8 and 8.
				bytes.add(n == tempbytes.length ? tempbytes : java.util.Arrays.copyOf(tempbytes, n));
				tempbytes = new byte[8];
			}
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
				}
			}
		}
		return bytes;
	}

	private static void showAvailableBytes(InputStream in) {
		try {
			System.out.println("当前字节输入流中的字节数为:" + in.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把指定的bytes追加到SD卡某个文件
	 * 
	 * @param fileName
	 * @param bytes
	 */
	public static synchronized void writeSdcardFile(String fileName, byte[] bytes) {
		// fileName is relative to the external storage root and is not checked for mounted storage
		// here; appendToFile does that check.
		String fileNameSD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
		appendToFile(fileNameSD, bytes);
	}

	/**
	 * 得到Sdcard某文件的路径
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getSdcardPath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
	}

	/**
	 * 删除指定路径下的文件及文件夹，如果指定路径下的文件不存在，则不删除
	 * 
	 * @param fileName
	 */
	public static synchronized void deletePath(String fileName) {
		// Works on absolute paths and removes a directory together with its contents.
		File file = new File(fileName);
		if (file.exists()) {
			deleteRecursively(file);
			Logger.e("", "deleteFilePath方法中------->：" + file.getAbsolutePath());
		}
	}

	/**
	 * 检测文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static synchronized boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 递归的删除指定文件夹下的所有文件夹和文件
	 * 
	 * @param file
	 */
	private static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				// listFiles returns null on an I/O error, so such a directory is only attempted as
				// a single delete.
				if ((files == null) || files.length == 0) {
					file.delete();
					return;
				}
				for (File f : files) {
					deleteRecursively(f);
				}
				file.delete();
			}
		}

	}

	/**
	 * Deciphers a training file recorded on this device (DES/CBC/PKCS5, key and IV the first eight
	 * characters of the device id, as the page token is enciphered with CommonUtils) into a copy
	 * beside it; returns the copy's path, or null when the file is missing or does not decipher.
	 */
	public static synchronized String decryptFile(String path) {
		// A missing file or unmounted storage yields null from readFileBytes, so null is returned
		// before any key is built.
		byte[] enciphered = readFileBytes(path);
		if (enciphered == null) {
			return null;
		}
		try {
			// Eight '0' characters pad a short device id before taking the first 8 characters,
			// e.g. id "12345" → key "12345000". The same 8 bytes act as DES key and IV.
			byte[] key = (DeviceUtils.getDeviceId(TeacherApplication.getInstance()) + "00000000").substring(0, 8).getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(key));
			// The deciphered copy sits beside the source with ".dec" added, and FileOutputStream
			// replaces any earlier copy.
			String copy = path + ".dec";
			FileOutputStream out = new FileOutputStream(copy);
			out.write(cipher.doFinal(enciphered));
			out.close();
			return copy;
		} catch (Exception e) {
			Logger.e("FileUtils", "decryptFile " + path + ": " + e);
			return null;
		}
	}

	/**
	 * 需要绝对路径
	 * 
	 * @param filePath
	 */
	public static synchronized void deleteFile(String filePath) {
		// No mount check is made; a missing file is ignored.
		File file = new File(filePath);
		if (file.exists()) {
			Logger.e("", "deleteFile-------->：file为：" + file.getName());
			file.delete();
		}
	}

	/**
	 * 删除SD卡上指定路径下的文件
	 * 
	 * @param path
	 */
	public static synchronized void deleteSdcardFile(String path) {
		// 通过判断sd卡是否挂载来判断sd卡状态
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {// 如果SD卡存在，则删除文件
			File sdcardDir = Environment.getExternalStorageDirectory();
			// The path is taken relative to the external storage root, unlike deleteFile, which
			// needs a full path.
			File file = new File(sdcardDir.getAbsolutePath() + "/" + path);
			if (file.exists()) {
				Logger.e("", "deleteFile-------->：file为：" + file.getName());
				file.delete();
			}
		}
	}

}
