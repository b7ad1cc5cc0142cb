/*
 * Keeps one user's book-note cache both on disk and in memory: published notes, abet notes,
 * replies, and second-page notes grouped per key, each stored as one serialized file. getInstance
 * returns a single instance and builds a new one whenever AppPreferences reports a different user
 * id. The constructor rewrites the shared static path fields for that user and then loads every
 * folder. Write methods replace a folder's files and the matching in-memory list together, adding
 * to memory only what was saved, and unreadable files found while loading are deleted.
 */
package com.obletec.booknote.notesmanager;

import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.presenter.booknote.AbetNoteModel;
import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.bplusc.presenter.booknote.ReplyNoteModel;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 书评笔记的本地缓存：发布的书评、赞、回复以及二级页面的笔记。
 * 		创建时将已有的缓存读入内存；
 * 		删除书评时，对应的二级页面笔记缓存也一并删除。
 */
public class UserNotesCacheManager {

	/**
	 * 当前用户的userID 用作下级文件夹
	 */
	private static String mUserId;
	/**
	 * 缓存主目录
	 */
	public static String CACHE_BODY= "/sdcard/Reader/userbooknotescache/";
	/**
	 * 缓存发布pubNote目录
	 */
	public static String CACHE_BODY_PUBLISH=CACHE_BODY+"PublishNotes/";
	/**
	 * 缓存赞abet目录
	 */
	public static String CACHE_BODY_ABET=CACHE_BODY+"AbetNotes/";
	/**
	 * 缓存回复replay目录
	 */
	public static String CACHE_BODY_REPLY=CACHE_BODY+"ReplyNotes/";
	/**
	 * 缓存二级页面second目录
	 */
	public static String CACHE_BODY_SECOND=CACHE_BODY+"SecondNotes/";
	/**
	 * 缓存发布页面内容图片
	 */
	public static String CACHE_BODY_SECOND_IMAGES=CACHE_BODY+"PublishBookImages/";

    /**
     * Guarded by the class lock in getInstance; it is discarded and rebuilt when the stored user
     * id no longer matches.
     */
    private static UserNotesCacheManager sInstance = null;

	/**
	 * These lists hold only models that were read from or saved to disk, and the getters hand out
	 * these same list objects.
	 */
	private ArrayList<PublishNoteModel> mPublishNotes = new ArrayList<PublishNoteModel>();
	private ArrayList<AbetNoteModel> mAbetNotes = new ArrayList<AbetNoteModel>();
	private ArrayList<ReplyNoteModel> mReplyNotes = new ArrayList<ReplyNoteModel>();
	/**
	 * 以key=bookId
	 */
	private HashMap<String, ArrayList<NoteInfo>> mSecondPageNotes = new HashMap<String, ArrayList<NoteInfo>>();

	/**
	 * Paths must be rebuilt before the read calls below, since every reader uses the static
	 * CACHE_BODY_* fields; the field initializers therefore only apply until the first instance
	 * exists.
	 */
	private UserNotesCacheManager() {
		mUserId = AppPreferences.getUserId();
		//没有可用的存储根路径时，使用应用内部目录
		String rootPath = StorageManager.getMountedPath();
		if (rootPath != null) {
			CACHE_BODY = rootPath + "/Reader/userbooknotescache/";
		} else {
			CACHE_BODY = "/data/data/com.renvilia.reader.ui/userbooknotescache/";
		}

		//按用户区分缓存目录
		CACHE_BODY = CACHE_BODY + mUserId + "/";
		// Example: mounted path /mnt/s and user u1 give
		// /mnt/s/Reader/userbooknotescache/u1/Publish/; a null user id becomes a folder named null
		// through string concatenation.
		CACHE_BODY_PUBLISH = CACHE_BODY + "Publish/";
		CACHE_BODY_ABET = CACHE_BODY + "Abet/";
		CACHE_BODY_REPLY = CACHE_BODY + "Reply/";
		CACHE_BODY_SECOND = CACHE_BODY + "Second/";
		CACHE_BODY_SECOND_IMAGES = CACHE_BODY + "PublishBookImages/";

		// 创建时将缓存读入内存
		readPublishNotes();
		readReplyNotes();
		readAbetNotes();
		readSecondPageNotes();
	}

    /**
     * 当前用户的userid与缓存目录所属用户不同时，重新创建实例
     * @return UserNotesCacheManager对象
     */
    public static UserNotesCacheManager getInstance(){
        synchronized (UserNotesCacheManager.class) {
        	//防止目录根据用户账号，userid发生变化
        	if(sInstance!=null && (mUserId==null ? AppPreferences.getUserId()!=null : !mUserId.equals(AppPreferences.getUserId()))){
        		sInstance = null;
        	}

            if (sInstance == null) {
                sInstance = new UserNotesCacheManager();
            }
        }
        return sInstance;
    }


	/**
	 * Callers receive the live list, so changes they make alter this cache's memory but not its
	 * files.
	 */
	public ArrayList<PublishNoteModel> getPublishNotes() {
		return mPublishNotes;
	}

	public ArrayList<AbetNoteModel> getAbetNotes(){
		return mAbetNotes;
	}

	public ArrayList<ReplyNoteModel> getReplyNotes() {
		return mReplyNotes;
	}

	/**
	 * 根据bookId获取二级页面的内容
	 */
	public ArrayList<NoteInfo> getSecondNotes(String bookId) {
		// Keys come from readSecondPageNotes and writeSecondPageNotes, and deletePublishNote looks
		// them up by contentId; an unknown key yields null rather than an empty list.
		return !mSecondPageNotes.containsKey(bookId) ? null : mSecondPageNotes.get(bookId);
	}

	//~~~发布的书评
	private void readPublishNotes(){
		// Each regular file in the folder is expected to hold one serialized model. A missing
		// folder leaves the list empty, subfolders are skipped, and files that cannot be read back
		// are deleted.
		if(mPublishNotes.size()>0)
			mPublishNotes.clear();
		// 取出所有发布的书评
		File folder = new File(CACHE_BODY_PUBLISH);
        if (folder.exists() && folder.isDirectory()) {
            File [] files = folder.listFiles();
            for (File localFile : files) {
                if (!localFile.isDirectory()) {
                    PublishNoteModel tempData = readPublishNoteModel(localFile);
                    if (tempData == null){
                    	// 删除已经损坏的文件
                    	localFile.delete();
                    }else{
                    	mPublishNotes.add(tempData);
                    }
                }
            }
        }
	}

	// 写发布的书评
	public synchronized void writePublishNotes(List<PublishNoteModel> datas){
		// A null or empty argument keeps the current list and files untouched, so this call cannot
		// clear the cache.
		if (null == datas || 0 == datas.size()) {
            return;
        }
		mPublishNotes.clear();
		// The folder is emptied before saving, and each note is stored under its contentId. Notes
		// without one are skipped, and a note whose save fails is left out of memory too. Two
		// notes sharing a contentId write the same file, the later one winning on disk, while both
		// enter the list.
		FileUtils.deleteDirectory(CACHE_BODY_PUBLISH);
    	for (int i = 0; i < datas.size(); i++) {
    		if (StringUtils2.isEmpty(datas.get(i).getContentId())) {
                continue;
            }
    		if(FileUtils.saveSerializable(CACHE_BODY_PUBLISH + datas.get(i).getContentId(), datas.get(i))){
    			mPublishNotes.add(datas.get(i));
    		}
    	}
	}

	/**
	 * 删除缓存的书评文件，同时删除对应的二级页面笔记缓存；不删除图片
	 * @param contentId 书评的contentId
	 */
	public synchronized void deletePublishNote(String contentId){
		if( 0==mPublishNotes.size()|| null==contentId)
			return;
		for (int i = 0; i < mPublishNotes.size(); i++) {
			if (StringUtils2.isEmpty(mPublishNotes.get(i).getContentId()))
				continue;
			if (mPublishNotes.get(i).getContentId().equals(contentId)) {
				// The memory entry and the second-page cache are removed only when the note's file
				// is deleted; second-page files are named contentId_noteId, the form
				// writeSecondPageNotes saves.
				if (FileUtils.deleteRegularFile(CACHE_BODY_PUBLISH + contentId)) {
					mPublishNotes.remove(i);
					if(mSecondPageNotes.containsKey(contentId)){
						ArrayList<NoteInfo> tNoteInfo=mSecondPageNotes.get(contentId);
						for(int j=0;j<tNoteInfo.size();j++){
							FileUtils.deleteRegularFile(CACHE_BODY_SECOND+ contentId+"_"+tNoteInfo.get(j).getNoteId());
						}
						mSecondPageNotes.remove(contentId);
					}
				}
			}
		}
	}

	/**
	 * 获取二级页图片数目
	 * @return 二级页图片数目
	 */
	public int getSecondImagesNum(){
		// Counts the entries directly inside the images folder; a missing folder is created and 0
		// is returned, and a null listing also counts as 0.
		File tFile =new File(CACHE_BODY_SECOND_IMAGES);
		if ( tFile.exists() && tFile.isDirectory())
			return tFile.list()==null?0:tFile.list().length;
		else if( !tFile.exists())
			tFile.mkdirs();      //创建目录
		return 0;
	}

	//~~~ 赞
	private void readAbetNotes(){
		if(mAbetNotes.size()>0)
			mAbetNotes.clear();

		File folder = new File(CACHE_BODY_ABET);
        if (folder.exists() && folder.isDirectory()) {
            File [] files = folder.listFiles();
            for (File localFile : files) {
                if (!localFile.isDirectory()) {
                    AbetNoteModel tempData = readAbetNoteModel(localFile);
                    if (tempData == null){
                    	// 删除已经损坏的文件
                    	localFile.delete();
                    }else{
                    	mAbetNotes.add(tempData);
                    }
                }
            }
        }
	}

	// 写赞的书评
	public synchronized void writeAbetNotes(List<AbetNoteModel> datas){
		if (null == datas || 0 == datas.size()) {
            return;
        }
		mAbetNotes.clear();
		FileUtils.deleteDirectory(CACHE_BODY_ABET);
		for (int i = 0; i < datas.size(); i++) {
    		// Abet notes are keyed by noteId rather than contentId; entries without one are
    		// skipped, and failed saves stay out of memory.
    		if (StringUtils2.isEmpty(datas.get(i).getNoteId())) {
                continue;
            }
    		if(FileUtils.saveSerializable(CACHE_BODY_ABET + datas.get(i).getNoteId(), datas.get(i))){
    			mAbetNotes.add(datas.get(i));
    		}
    	}
	}


	//~~~ 回复
	private void readReplyNotes(){
		if(mReplyNotes.size()>0)
			mReplyNotes.clear();

		File folder = new File(CACHE_BODY_REPLY);
        if (folder.exists() && folder.isDirectory()) {
            File [] files = folder.listFiles();
            for (File localFile : files) {
                if (!localFile.isDirectory()) {
                    ReplyNoteModel tempData = readReplyNoteModel(localFile);
                    if (tempData == null){
                    	// 删除已经损坏的文件
                    	localFile.delete();
                    }else{
                    	mReplyNotes.add(tempData);
                    }
                }
            }
        }
	}

	// 写回复的书评
	public synchronized void writeReplyNotes(List<ReplyNoteModel> datas){
		if (null == datas || 0 == datas.size()) {
            return;
        }
		mReplyNotes.clear();
		FileUtils.deleteDirectory(CACHE_BODY_REPLY);
		for (int i = 0; i < datas.size(); i++) {
    		// Replies are stored under their replyId, following the same empty-then-save steps as
    		// the other writers.
    		if (StringUtils2.isEmpty(datas.get(i).getReplyId())) {
                continue;
            }
    		if(FileUtils.saveSerializable(CACHE_BODY_REPLY + datas.get(i).getReplyId(), datas.get(i))){
    			mReplyNotes.add(datas.get(i));
    		}
    	}
	}

	//~~~ 二级页面
	private void readSecondPageNotes(){
		// A fresh map replaces the old one instead of being cleared.
		mSecondPageNotes=new HashMap<String, ArrayList<NoteInfo>>();
		File folder = new File(CACHE_BODY_SECOND);
        if (folder.exists() && folder.isDirectory()) {
            File [] files = folder.listFiles();
            for (File localFile : files) {
                if (!localFile.isDirectory()) {
                    NoteInfo tempData = readSecondPageNote(localFile);
                    if (tempData == null){
                    	// 删除已经损坏的文件，继续读取其余文件
                    	localFile.delete();
                    	continue;
                    }else{
                    	// 文件名是： 书评Id + "_" + 笔记ID
                    	String tbookIds[] = localFile.getName().split("_");
                    	String bookId="";
                    	if(tbookIds.length==2){
                    		bookId= tbookIds[0];
                    	}
                    	if(!StringUtils2.isEmpty(tempData.getContentId())){
                    		bookId=tempData.getContentId();
                    	}

                    	if(StringUtils2.isEmpty(bookId)){
                    		// 删除已经损坏的文件
                        	localFile.delete();
                    	}else if(mSecondPageNotes.containsKey(bookId)){
                    		ArrayList<NoteInfo> tNoteInfo=mSecondPageNotes.get(bookId);
                    		tNoteInfo.add(tempData);
                    	}else{
                    		ArrayList<NoteInfo> tNoteInfo= new ArrayList<NoteInfo>();
                    		tNoteInfo.add(tempData);
                    		mSecondPageNotes.put(bookId, tNoteInfo);
                    	}
                    }
                }
            }
        }
	}

	public synchronized void writeSecondPageNotes(String bookId,List<NoteInfo> datas) {
		if (null == datas || 0 == datas.size() || StringUtils2.isEmpty(bookId)) {
            return;
        }
		// Every note must have a null contentId or one equal to bookId; a single mismatch returns
		// before anything is changed. Example: bookId c1 with contentIds null, c1, c2 stops at the
		// third note.
		for(NoteInfo tempInfo:datas){
			if(tempInfo.getContentId()==null || bookId.equals(tempInfo.getContentId()))
				continue;
			return; //防止数据出错
		}

		// 重置二级页面
		if(mSecondPageNotes.containsKey(bookId)){
    		ArrayList<NoteInfo> tNoteInfos=mSecondPageNotes.get(bookId);
    		tNoteInfos.clear();
    		File folder = new File(CACHE_BODY_SECOND);
            if (folder.exists() && folder.isDirectory()) {
                File [] files = folder.listFiles();
                for (File localFile : files) {
                    if (localFile.getName().startsWith(bookId + "_")) {
                    	localFile.delete();
                    }
                }
            }
    	}else{
    		ArrayList<NoteInfo> tNoteInfos= new ArrayList<NoteInfo>();
    		mSecondPageNotes.put(bookId, tNoteInfos);   // 在后面添加
    	}

        for (int i = 0; i < datas.size(); i++) {
    		// Files are named bookId_noteId, the form readSecondPageNotes splits, and only notes
    		// whose save succeeds join the list.
    		if(FileUtils.saveSerializable(CACHE_BODY_SECOND + bookId+"_"+datas.get(i).getNoteId(), datas.get(i))){
    			mSecondPageNotes.get(bookId).add(datas.get(i));
    		}
    	}
	}

	// 删除二级页面中指定的笔记缓存
	public synchronized void deleteSecondPageNote(String bookId,String noteId){
		// Returns without change when the map is empty, an id is null or bookId is unknown; an
		// entry leaves memory only after its file is deleted.
		if( 0==mSecondPageNotes.size()|| null==bookId ||null==noteId )
			return;
		if(!mSecondPageNotes.containsKey(bookId))
			return;
		ArrayList<NoteInfo> tNoteInfos= mSecondPageNotes.get(bookId);
		for (int i = 0; i < tNoteInfos.size(); i++) {
			if (noteId.equals(tNoteInfos.get(i).getNoteId())) {
				if (FileUtils.deleteRegularFile(CACHE_BODY_SECOND + bookId+"_"+noteId)) {
					tNoteInfos.remove(i);
				}
			}
		}
	}

	/**
	 * Returns null when the file holds null, when reading throws, or when it holds another type,
	 * since the cast throws ClassCastException inside the try; the readers delete such files.
	 */
	private PublishNoteModel readPublishNoteModel(File file) {
        try {
            Object data = FileUtils.readSerializable(file);
        	if (null != data) {
                return (PublishNoteModel) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	private AbetNoteModel readAbetNoteModel(File file) {
        try {
            Object data = FileUtils.readSerializable(file);
            if (null != data) {
            	return (AbetNoteModel) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	private ReplyNoteModel readReplyNoteModel(File file) {
        try {
            Object data = FileUtils.readSerializable(file);
            if (null != data) {
                return (ReplyNoteModel) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	private NoteInfo readSecondPageNote(File file) {
        try {
            Object data = FileUtils.readSerializable(file);
            if (null != data) {
                return (NoteInfo) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
