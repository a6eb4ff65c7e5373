/*
 * Measures and clears the app's internal cache directory, and also the external cache directory
 * when external storage is mounted. Sizes are summed recursively in bytes and turned into a string
 * with two decimals and a unit, and clearing deletes each tree depth first. One shared instance is
 * created lazily from the first context passed in.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清理缓存管理
 */

public class CacheManager {

	
	public Context context;
	public static CacheManager instance;
	
	public CacheManager(Context context){
		// Holds the application context, so the instance can outlive the caller that created it.
		this.context = context.getApplicationContext();
	}
	
	public static CacheManager getInstance(Context context){
		// Only the first call's context is used; once the instance exists, later contexts are
		// ignored.
		if(instance == null){
			synchronized (CacheManager.class) {
				if(instance == null){
					instance = new CacheManager(context);
				}
			}
		}
		return instance;
	}
	
	//清除缓存
	public void clearCache(){
		// deleteDir also removes the cache directory itself, not just the files inside it.
		deleteDir(context.getCacheDir());
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//清除外部缓存
			deleteDir(context.getExternalCacheDir());
		}
	}
	
	//递归删除目录
	public boolean deleteDir(File dir){
		if(dir!=null && dir.isDirectory()){
			String[] children = dir.list();
			// Children are deleted first because a directory can only be deleted when it is empty.
			// The first child that fails stops the walk and returns false, and the remaining files
			// stay in place.
			for(int i=0; i<children.length; i++){
				boolean success = deleteDir(new File(dir, children[i]));
				if(!success){
					return false;
				}
			}
		}
		// A plain file skips the loop and is deleted directly; a null argument gives false.
		return dir != null && dir.delete();
	}
	
	//递归计算目录总大小
	public long getFolderSize(File folder) {
		long size = 0;
		// Any exception, such as a folder that cannot be listed, ends the count for that folder
		// but keeps what was summed so far.
		try {
			File[] fileList = folder.listFiles();
			for (int i = 0; i < fileList.length; i++)
			{
				if (fileList[i].isDirectory())
				{
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	//格式化单位
	public String formatSize(double size) {
		double kiloByte = size/1024;
		// Below 1024 the raw double is appended, so 500 bytes reads "500.0Byte".
		if(kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte/1024;
		if(megaByte < 1) {
			// Going through Double.toString keeps the decimal text of the double: 1536 bytes gives
			// 1.5 and then "1.50KB", and 1,572,864 bytes gives "1.50MB".
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte/1024;
		if(gigaByte < 1) {
			BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte/1024;
		if(teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		// Here teraBytes goes into BigDecimal directly, not through Double.toString, so its exact
		// binary value is what gets rounded.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}
	
	//获取缓存总大小
	public String getTotalCacheSize(){
		long cacheSize = getFolderSize(context.getCacheDir());
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		// The long total is widened to a double for formatting.
		return formatSize(cacheSize);
	}
	
	

}
