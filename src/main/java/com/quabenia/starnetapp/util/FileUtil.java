/*
 * Deletes a file, or a directory with everything below it, depth first.
 */
package com.quabenia.starnetapp.util;

import java.io.File;

public class FileUtil {

	/**
	 * 删除文件夹及其中所有文件（清除缓存）
	 */
	public static void deleteFolderFile(File file) {
		// Null for a plain file or an unreadable directory, which ends the recursion; children go
		// first because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolderFile(child);
			}
		}
		file.delete();
	}
}
