/*
 * Keeps a small on-disk cache of ad images under getCacheDir(). Each image is named by a hash of
 * its URL with the .rdbmp extension, and older .jpg, .png and .gif files are renamed to that
 * extension. requestDownload posts to the shared CacheHandler, which starts an ImageDownloadTask;
 * that task trims the cache, downloads the file and writes a companion .record marker through
 * createRecordFile. trimCache uses those markers and modification times to keep the directory
 * under a limit of 10 or 11 files.
 */
package com.obletec.reader.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

@NBSInstrumented
public final class ImageCache2 {

	/**
	 * ImageDownloadTask posts its completion messages to this same handler.
	 */
	final static Handler handler;
	/**
	 * URLs whose download has started and whose completion message has not yet been handled.
	 */
	static Vector<String> pendingUrls;

	static {
		pendingUrls = new Vector<String>();
		// The no-argument Handler constructor binds to the looper of whichever thread first loads
		// this class, so that thread must have a looper.
		handler = new CacheHandler();
	}

	private static String jpgName(String url) {
		return StorageManager.hashedFileName(url) + ".jpg";
	}

	static String rdbmpName(String url) {
		return StorageManager.hashedFileName(url) + ".rdbmp";
	}

	/**
	 * 获得本地广告图片路径，旧的.jpg文件会被重命名为.rdbmp
	 */
	public static String resolveCachedPath(String url) {
		// The .rdbmp name is tried first, and a legacy .jpg is renamed into it if found. The path
		// is returned whether or not any file exists, so callers must check existence themselves.
		File file = new File(getCacheDir() + rdbmpName(url));
		if (!file.exists()) {
			File jpgFile = new File(getCacheDir() + jpgName(url));
			if (jpgFile.exists()) {
				jpgFile.renameTo(file);
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 判定file是否存在
	 */
	public static boolean hasCachedImage(String url) {
		// Returns false only when neither the .rdbmp nor the .jpg name exists. A found .jpg is
		// renamed so that later lookups hit the .rdbmp name directly.
		File file = new File(getCacheDir() + rdbmpName(url));
		if (!file.exists()) {
			file = new File(getCacheDir() + jpgName(url));
			if (file.exists()) {
				file.renameTo(new File(getCacheDir() + rdbmpName(url)));
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 发送下载图片消息
	 */
	public static void requestDownload(String url) {
		// Null, empty and already cached URLs send nothing. CacheHandler also drops URLs that are
		// already pending.
		if ((url != null) && (url.length() != 0) && !hasCachedImage(url)) {
			Message msg = new Message();
			msg.what = CacheHandler.WHAT_DOWNLOAD;
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 下载图片
	 */
	public static void preloadImage(String url) {

		if (url == null || url.length() == 0) {
			return;
		}

		// This checks the path built by NetworkConfig, not getCacheDir, and hands the URL to
		// ImageDownloadPresenter in a Bundle under the key url.
		String path = NetworkConfig.buildCacheFilePath(url);

		File cacheFile = new File(path);
		if (cacheFile.exists()) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("url", url);

		ImageDownloadPresenter presenter = new ImageDownloadPresenter(null,
				DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);

		presenter.prepareRequest(bundle);
	}

	/**
	 * 获得本地缓存目录
	 */
	public static String getCacheDir() {

		// This is the value kept when the storage check throws. Both paths end with a slash, and
		// callers append file names directly to the result. The directory is created on each call
		// if it is missing.
		String sdcardPath = "/data/data/com.renvilia.reader.ui/adimages/";

		try {
			if (StorageManager.isSdcardStorage()) {
				sdcardPath = StorageManager.getExternalStoragePath()
						+ "/Reader/adimages/";
			} else {
				sdcardPath = "/data/data/com.renvilia.reader.ui/adimages/";
			}
		} catch (Exception e) {

		}
		File dir = new File(sdcardPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return sdcardPath;
	}

	/**
	 * 将本地旧格式(.jpg/.png/.gif)的图片重命名为.rdbmp
	 */
	public synchronized static void convertLegacyFiles() {
		File file = new File(getCacheDir());
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			String path;
			for (int i = 0; i < files.length; ++i) {
				path = files[i].getAbsolutePath();
				if (files[i].isDirectory()) {
					continue;
				}
				if (path.endsWith(".jpg") || path.endsWith(".png")
						|| path.endsWith(".gif")) {
					// Drops the last four characters, so a1b2.png becomes a1b2.rdbmp.
					// Subdirectories are skipped.
					files[i].renameTo(new File(path.substring(0,
							path.length() - 4) + ".rdbmp"));
				}
			}
		}

	}

	/**
	 * 创建广告缓存目录下的 .nomedia 禁止媒体扫描
	 */
	public static void createNoMediaFile() {
		// getCacheDir ends with a slash, so the marker is created inside the cache directory.
		File noMediaFile = new File(getCacheDir() + ".nomedia");
		if (noMediaFile.exists()) {
			return;
		} else {
			try {
				File parentFile = noMediaFile.getParentFile();
				if (!parentFile.exists()) {
					noMediaFile.getParentFile().mkdirs();
				}
				noMediaFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清理广告缓存
	 */
	public synchronized static void trimCache(boolean flag) {
		try {
			// flag is true when called before a download that will add one file, which gives a
			// limit of 10. With flag true and 9 entries in the directory, the method returns at
			// once.
			int file_num = (flag) ? 10 : 11; // 缓存图片上限

			String sdCacheDir = getCacheDir();

			File sdCacheFile = new File(sdCacheDir);
			List<File> imgList = new ArrayList<File>(); // 图片文件列表
			List<File> recordList = new ArrayList<File>(); // 图片记录文件列表

			if (sdCacheFile.exists() && sdCacheFile.isDirectory()) {
				File[] filelist = sdCacheFile.listFiles();
				if (filelist != null && filelist.length > 0) {
					// Counts every entry, including records and stray files, before any filtering.
					if (filelist.length < file_num) {
						return;
					}
					for (File file : filelist) {
						String filename = file.getName().toLowerCase();
						if (filename.endsWith(".rdbmp")) {
							imgList.add(file);
						} else if (filename.endsWith(".record")) {
							recordList.add(file);
						} else {
							// Any other name is deleted, including .nomedia and .temp files.
							file.delete();
						}
					}
				}
			}

			if (imgList.size() >= file_num || recordList.size() >= file_num) {
				// 根据最后修改时间排序
				Collections.sort(imgList, new ModifiedTimeComparator());
				Collections.sort(recordList, new ModifiedTimeComparator());

				// The order matters: first images without a record are removed, then records with
				// no image or while images are still at the limit, then the oldest remaining
				// images until the count is below file_num.
				trimImages(imgList, file_num);
				trimRecords(imgList, recordList, file_num);

				trimRemaining(imgList, file_num); // 裁剪剩余的图片
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 删除没有记录文件的图片文件
	 */
	private static void trimImages(List<File> imgList, int file_num) {
		// 删除没有记录文件的图片文件
		if (imgList.size() >= file_num) {
			int imgCount = imgList.size();
			for (int i = 0; i < imgCount; i++) {
				File imgFile = imgList.get(i);
				// A record is named after the image's full path plus .record, for example
				// abc.rdbmp.record.
				File recFile = new File(imgFile.getAbsolutePath() + ".record");
				if (!recFile.exists()) {
					imgFile.delete();
					imgList.remove(imgFile);
					imgCount--;
					// The list shrinks while it is being walked by index, so i and imgCount step
					// back to revisit the element that moved into slot i.
					i--;
				}
			}
		}
	}

	/**
	 * 删除旧的或没有图片文件的记录文件
	 */
	private static void trimRecords(List<File> imgList, List<File> recordList,
			int file_num) {
		// 删除旧的或没有图片文件的记录文件
		if (recordList.size() >= file_num) {
			int recordCount = recordList.size();
			int imgCount = imgList.size();
			for (int i = 0; i < recordCount; i++) {
				File recordFile = recordList.get(i);
				String absPath = recordFile.getAbsolutePath();
				int recIndex = absPath.lastIndexOf(".record");
				// Strips the suffix, so .../abc.rdbmp.record gives .../abc.rdbmp.
				String imgPath = absPath.substring(0, recIndex);
				File imgFile = new File(imgPath);
				if (!imgFile.exists()) {
					recordFile.delete();
					recordList.remove(i);
					recordCount--;
					i--;
				} else {
					// While images are at or above the limit, each record visited, oldest first,
					// is deleted together with its image, one pair at a time.
					if (imgCount >= file_num) {
						recordFile.delete();
						recordList.remove(i);
						recordCount--;
						i--;

						if (imgFile.exists()) {
							imgFile.delete();
							imgList.remove(imgFile);
							imgCount--;
						}
					}
				}
			}
		}
	}

	/**
	 * 裁剪剩余的图片
	 */
	private static void trimRemaining(List<File> imgList, int file_num) {
		if (imgList.size() >= file_num) {
			// 删除最旧的图片及其记录文件，直到数量低于上限
			int count = imgList.size();
			// Deletes from the front, where the oldest files are. With 12 images and a limit of
			// 10, the three oldest are deleted, which leaves 9.
			while (count > 0) {
				File imgFile = imgList.get(0);
				File recordFile = new File(imgFile.getAbsolutePath()
						+ ".record");

				imgFile.delete();
				imgList.remove(imgFile);
				count--;
				if (recordFile.exists()) {
					recordFile.delete();
				}

				if (count < file_num) {
					break;
				}
			}
		}
	}

	/**
	 * 创建RecordFile
	 */
	public final synchronized static void createRecordFile(String targetAbsPath) {
		// Writes an empty marker next to an existing target and deletes any stale marker when the
		// target is missing; trimImages checks only that the marker exists. Because this method is
		// static synchronized, it shares the class lock with trimCache and convertLegacyFiles.
		FileOutputStream fos = null;
		try {
			File recordFile = new File(targetAbsPath + ".record");
			File targetFile = new File(targetAbsPath);
			if (targetFile.exists()) {
				fos = new FileOutputStream(recordFile);
				if (!recordFile.getParentFile().exists()) {
					recordFile.getParentFile().mkdirs();
				}
				byte[] content = {};
				fos.write(content);
			} else {
				if (recordFile.exists()) {
					recordFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static final class ModifiedTimeComparator
			implements
				Comparator<Object> {

		ModifiedTimeComparator() {
		}

		@Override
		public final int compare(Object obj1, Object obj2) {
			File file1 = (File) obj1;
			File file2 = (File) obj2;
			// The long difference is reduced to -1, 0 or 1 before narrowing to int, because
			// casting a large millisecond difference directly could flip its sign.
			long diff = ((file1.lastModified() - file2.lastModified()) | 0L);
			if (diff < 0L) {
				diff = -1L;
			} else if (diff > 0L) {
				diff = 1L;
			} else {
				diff = 0L;
			}
			return (int) diff;
		}
	}
}
