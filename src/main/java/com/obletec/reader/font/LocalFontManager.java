/*
 * Keeps one shared registry of TrueType fonts found under a directory tree, mapping each font's
 * parsed name to its file both ways and passing every addition and removal on to FontFactory.
 * loadFontDirectory rescans the tree and parses only files the last scan did not keep. It
 * unregisters fonts whose files are gone, and the new list becomes the baseline for the next scan.
 * One shared TtfParser holds the result of the last parse, so a file's name must be read right
 * after that file is validated.
 */
package com.obletec.reader.font;

import com.neusoft.html.elements.support.font.FontFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalFontManager {

	private static LocalFontManager instance = null;
	
	/**
	 * Files registered by the previous scan; loadFontDirectory replaces the whole list with the
	 * new scan list at its end.
	 */
	private List<File> fontFiles = null;
	private TtfParser nameTable = new TtfParser();
	private Map<String, File> fileByName = new HashMap<String, File>();
	private Map<File, String> nameByFile = new HashMap<File, String>();
	
	private LocalFontManager() {
		fontFiles = new ArrayList<File>();
		nameTable = new TtfParser();
	}

	public static LocalFontManager getInstance() {
		if (instance == null) {
			instance = new LocalFontManager();
		}
		
		return instance;
	}

	/**
	 * 加载一个目录下的字体
	 */
	public synchronized final void loadFontDirectory(String path) {
		List<File> fileList = findFontFiles(new File(path));
		int count = fileList.size();
		
		for (int i = 0; i < count; i++) {
			File fontFile = fileList.get(i);
			
			//新增的字体
			if (!fontFiles.contains(fontFile)) {
				boolean isTtfFile = isValidFont(fontFile);
				if (isTtfFile) {
					// isValidFont has just parsed this file into nameTable, so the name read here
					// belongs to it; another parse in between would give the wrong name.
					String fontName = nameTable.getFontName();
					fileByName.put(fontName, fontFile);
					nameByFile.put(fontFile, fontName);
					FontFactory.setLocalFont(fontName, fontFile);
					
				} else {
					//无效的字体文件，从列表中移除
					fileList.remove(fontFile);
					count--;
					// Removing the file and stepping i back makes the loop look next at the
					// element that slid into this slot, and keeps unparseable files out of the
					// next baseline.
					i--;
					continue;
				}
			}
		}

		//去掉已被删除的字体
		for (File file : fontFiles) {
			//已不存在的字体
			if (!fileList.contains(file)) {
				// A file from the old baseline that the new scan did not find is unregistered
				// under the name stored when it was added.
				String fontName = nameByFile.get(file);
				fileByName.remove(fontName);
				FontFactory.removeLocalFont(fontName);
				
				nameByFile.remove(file);
			}
		}
		
		fontFiles.clear();
		fontFiles = fileList;
	}
	
	/**
	 * 以指定字体的目录,遍历所有字体文件（包括子目录）
	 */
	private List<File> findFontFiles(File root) {
		List<File> list = new ArrayList<File>();
		if (root.exists() && root.isDirectory()) {
			try {
				File[] files = root.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (file.isDirectory()) {
							list.addAll(findFontFiles(file));
						} else {
							String absolutePath = file.getAbsolutePath();
							
							int index = absolutePath.lastIndexOf('.');
							if (index >= 0) {
								String extentionName = absolutePath.substring(index);
								// The match uses the last dot and ignores case: "A.TTF" is kept,
								// while "a.ttf.bak" yields ".bak" and is skipped.
								if (extentionName.equalsIgnoreCase(".ttf")) {
									list.add(file);
								}
							}
						}
					}
				}
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 根据字体信息判断该字体文件是否有效
	 */
	private boolean isValidFont(File file) {
		boolean bValid = false;
		
		if (file.exists()) {
			try {
				nameTable.parse(file.getAbsolutePath());
				bValid = true;
			} catch (Error e) {
			}catch (Exception e) {
			} 
		}
		
		return bValid;
	}
	
	public final void release() {
		if (instance == this) {
			instance = null;
		}
		
		if (nameTable != null) {
			nameTable.clear();
			nameTable = null;
		}
		
		if (fileByName != null) {
			fileByName.clear();
			fileByName = null;
		}
		
		if (nameByFile != null) {
			nameByFile.clear();
			nameByFile = null;
		}
		
		if (fontFiles != null) {
			fontFiles.clear();
			fontFiles = null;
		}
	}
	
	public final boolean isFontRegistered(String fontName) {
		return fileByName != null && fileByName.containsKey(fontName);
	}
	
	public static boolean isInitialized() {
		return instance != null;
	}

	public final boolean hasLocalFont(String fontName) {
		return fileByName != null && fileByName.containsKey(fontName);
	}
	
}
