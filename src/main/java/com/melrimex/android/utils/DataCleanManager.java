package com.melrimex.android.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理：内部缓存目录和外部缓存目录
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long cacheSize = getFolderSize(context.getCacheDir());
		cacheSize += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	// 删除目录下的全部内容，目录本身保留
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteDir(file);
			}
			file.delete();
		}
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		if (dir == null || !dir.isDirectory()) {
			return size;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				size += getFolderSize(file);
			} else {
				size += file.length();
			}
		}
		return size;
	}

	// 例如 0K、12.0K、3.5M、1.2G
	private static String getFormatSize(long size) {
		if (size == 0) {
			return "0K";
		}
		double kiloByte = size / 1024d;
		if (kiloByte < 1024) {
			return scale(kiloByte) + "K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return scale(megaByte) + "M";
		}
		return scale(megaByte / 1024) + "G";
	}

	private static String scale(double value) {
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
