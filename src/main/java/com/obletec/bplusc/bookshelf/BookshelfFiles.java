/*
 * Helpers that let the bookshelf take in local files. They test a file's extension against the
 * supported and office lists, turn a file into a finished DownloadItem that BookShelfManager2
 * stores before the shelf is notified, remove a shelf record by path, and open office documents in
 * a separate reader app. addLocalBook feeds addBookToShelf, while openFile reads the saved reading
 * position from DownloadRepository. The methods are static and keep no state of their own.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.config.ConfigFlags;
import com.obletec.reader.parser.TextPageParser;
import com.obletec.reader.epub.EpubChapterParser;
import com.obletec.reader.umd.UmdParser;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;

import java.io.File;

/**
 * 本地书入书架, 预览, 删除 的 辅助 类
 */
public final class BookshelfFiles
{
	/**
	 * 判断是否支持本地文件添加
	 */
	public static boolean isValidFile(File file)
	{
		// A null or missing file is rejected before its extension is read, so FileUtils never sees
		// it.
		boolean isSupportedBook = false;
		if (file != null && file.exists())
		{
			String extension = FileUtils.getExtension(file);
			isSupportedBook = FileUtils.isSupportedBookType(extension);
		}

		return isSupportedBook;
	}

	/**
	 * 检查本地文件路径是否为支持的文件格式
	 *
	 * @param fileName 文件路径
	 * @return boolean
	 */
	public static boolean isSupportedPath(String fileName)
	{
		return FileUtils.isListedSuffix(fileName);
	}

	/**
	 * True for an office document (doc, docx, ppt, pptx, xls, xlsx), which opens in the office
	 * reader instead of the book reader.
	 */
	public static boolean isOfficeFormat(String fileName)
	{
		if (fileName == null)
		{
			return false;
		}
		// The suffix is whatever follows the last dot, so "a.b.pptx" is tested as "pptx"; a name
		// with no dot is tested with an empty suffix.
		int dot = fileName.lastIndexOf('.');
		String suffix = dot < 0 ? "" : fileName.substring(dot + 1);
		for (String extension : ConfigFlags.DocumentTypes.documentExtensions)
		{
			// Case is ignored, so "Report.DOCX" matches if the list holds "docx".
			if (extension.equalsIgnoreCase(suffix))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 将本地书添加到书架
	 */
	public static boolean addLocalBook(File file)
	{
		boolean isAdded = false;
		if (file != null && file.exists())
		{
			String fileName = FileUtils.getFileNameWithoutExtension(file);
			String length = String.valueOf(file.length());
			String absolutePath = FileUtils.getAbsolutePath(file);
			String suffix = FileUtils.getExtension(file);

			// Arguments go by position: the name without extension as title, the length string
			// (for example "20480") into the author slot, the absolute path, and the extension as
			// type.
			isAdded = addBookToShelf(fileName, length, absolutePath, suffix);
		}

		return isAdded;
	}

	/**
	 * Builds a DownloadItem already marked DOWNLOAD_FINISH, inserts it through BookShelfManager2
	 * and notifies the shelf. It returns true only if no exception was thrown. The title doubles
	 * as localId, the second argument lands in path, filePath in updateText and type in groupId.
	 */
	public static boolean addBookToShelf(String title, String author, String filePath, String type)
	{
		boolean success = false;
		try
		{
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.name2 = title;
			downloadItem.localId = downloadItem.name2;
			downloadItem.path = author;
			downloadItem.updateText = filePath;
			downloadItem.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
			downloadItem.groupId = type;
			// Both fileSize and startTime take the current time in milliseconds.
			downloadItem.fileSize = System.currentTimeMillis();
			downloadItem.startTime = System.currentTimeMillis();
			String bookPath = downloadItem.updateText;
			// The suffix is taken again from the stored path rather than from the type argument,
			// so the cover choice follows the file name.
			String suffix = FileUtils.getSuffix(bookPath);
			String coverPath;
			// A null suffix, txt, pdf or any office document type gives no cover. Only after
			// the whole list is scanned without a match are epub or umd parsed, and every other
			// type still gets null.
			int i = 0;
			// 只有 epub 和 umd 格式从文件中解析封面
			while (true)
			{
				if (i >= ConfigFlags.DocumentTypes.documentExtensions.length)
				{
					TextPageParser doc;
					if (suffix.equalsIgnoreCase("epub"))
					{
						doc = new EpubChapterParser(bookPath);
					}
					else if (suffix.equalsIgnoreCase("umd"))
					{
						doc = new UmdParser(bookPath, (byte) 0);
					}
					else
					{
						doc = null;
					}
					// The value stored as the cover path is whatever the parser's getTitle
					// returns; when no parser was made it is null.
					coverPath = doc == null ? null : doc.getTitle();
					break;
				}
				if (suffix == null || suffix.equalsIgnoreCase("txt") || suffix.equalsIgnoreCase("pdf")
						|| suffix.equalsIgnoreCase(ConfigFlags.DocumentTypes.documentExtensions[i]))
				{
					coverPath = null;
					break;
				}
				i++;
			}
			downloadItem.uploader = coverPath;
			new StringBuilder("cover image path=").append(downloadItem.uploader);

			// The insert happens only after the cover lookup, so a parser failure skips it and
			// goes to the catch.
			BookShelfManager2.getInstance().insertBook(downloadItem);
			BookshelfManager.notifyShelf();

			success = true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Java evaluates the bracketed sum first and then joins it to code01 to form the
			// reported error content.
			String errorContent = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 8);

			CMTrackLog.getInstance().logErrorWithThrowable(new TrackEvent("System", errorContent),
					null, e);
		}

		// False means an exception was thrown; if it came from notifyShelf, the item had already
		// been inserted.
		return success;
	}

	/**
	 * Deletes the download record keyed by the file's absolute path and notifies the shelf;
	 * returns true whenever the file exists.
	 */
	public static boolean addFileToShelf(File file)
	{
		boolean isAdded = false;
		if (file != null && file.exists())
		{
			String path = FileUtils.getAbsolutePath(file);
			BookShelfManager2.getInstance().deleteDownloadItem(path);
			BookshelfManager.notifyShelf();

			isAdded = true;
		}

		return isAdded;
	}

	/**
	 * 打开文档
	 * 
	 * @param path
	 */
	public static void openFile(Context context, String path)
	{
		// Office documents open only on API 14 or higher; older devices get a cannot-open toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (PluginManager.isOfficeAppInstalled(context))
			{
				// Missing records, null positions and positions of 1 or less keep the default of
				// 1, so a stored 5 reopens at 5 while a stored 0 opens at 1.
				ChapterInfo chapterInfo = DownloadRepository.getInstance().findFirstByUniqueId(path);
				int position = 1;
				
				if (chapterInfo != null && chapterInfo.getPosition() != null)
				{
					if (chapterInfo.getPosition() > 1)
					{
						position = chapterInfo.getPosition().intValue();
					}
				}

				File file = new File(path);
				// A missing file also reports length 0, so it takes this toast branch as well.
				if (file.length() == 0)
				{
					ToastUtil.showToastWithDuration(context, context.getString(R.string.open_empty_file),
							Toast.LENGTH_LONG);
				}
				else
				{
					// The explicit intent names the office reader activity by class and passes
					// position, night setting, first-run flag and path as extras.
					final Intent intent = new Intent();
					intent.setClassName("com.renvilia.reader.office", "com.renvilia.reader.ui.office.OfficeReader");
					intent.putExtra("POSITION", position);
					intent.putExtra("BRIGHT", AppPreferences.getNightSetting());
					intent.putExtra("FIRSTINREADER", AppPreferences.isFirstInReader());
					intent.putExtra("PATH", path);
					intent.putExtra("STARTFROMMAINAPP", true);

					context.startActivity(intent);
					LocalMainActivity.getInstance().exitToShelf();
				}
			}
			else
			{
				// The plugin download dialog needs an Activity, so a context that is not an
				// Activity gets no prompt at all.
				if (context != null && (context instanceof Activity))
				{
					new PluginDownloadDialog((Activity)context, "0204").showConfirmDialog();
				}
			}
		}
		else
		{
			ToastUtil.showToastWithDuration(context, context.getString(R.string.cant_open_file), Toast.LENGTH_LONG);
		}
	}
}
