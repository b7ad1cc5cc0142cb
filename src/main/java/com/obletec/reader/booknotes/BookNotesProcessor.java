/*
 * Keeps one user's notes for one book in a cache directory and syncs them with the server. Each
 * note is a serialized file named by its hash code, and a metadata file holds one action code
 * saying whether local changes still wait for the server. mAllBookNoteList also holds notes
 * waiting for a server delete, while mShowingBookNoteList holds what the reader displays, newest
 * first. start reads the cache, tells the load observer and may ask the loader for server notes.
 * mergeServerData reconciles them and sends batch requests, whose handlers lower a shared counter
 * and notify both server observers when it reaches zero.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.common.presenter.reader.AddBatchUserNotesPresenter;
import com.obletec.common.presenter.reader.DeleteBatchContentNotesPresenter;
import com.obletec.common.presenter.reader.UpdateUserNotePresenter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.reader.chapter.ChapterDataManager;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.presenter.model.AddBatchUserNoteRsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.UserNoteInfo;
import com.obletec.reader.ui.booknote.BookNoteLoader;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.neusoft.html.LayoutView;

import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BookNotesProcessor implements BookNotesOnlineProcessor.OnlineCallBack{
	/**
	 * Name of the per-book sync-state file; readCache skips it through isMetaData, so it is never
	 * parsed as a note.
	 */
	private static final String METADATA = "metadata";
	/**
	 * Action codes stored on each note and written to the metadata file: ORG means in step with
	 * the server, while ADD, DELETE and EDIT mark a local change that still has to reach the
	 * server.
	 */
	public static final int ORG = 0;
	public static final int ADD = 1;
	public static final int DELETE = 2;
	public static final int EDIT = 3;
	/**
	 * Content and quote longer than these limits are cut in createSelectedBookNote; the worked
	 * numbers are given there.
	 */
	public static final int MAX_CONTENT = 256;
	public static final int MAX_QUOTE = 1000;
	public static final String DEFAULT_CLIENTTYPE = "0";
	
	
	/**
	 * 用户唯一标识
	 */
	private String mUserId;
	/**
	 * 书籍唯一标识
	 */
	String mBookId;
	/**
	 * Ends with a slash, so a note's file path is this string followed by the note's hash code.
	 */
	private String mCacheDir = null;
	/**
	 *  用来表示处理器是已经调用过加载方法
	 */
	private boolean mHasStarted = false;
	/**
	 * 当前Notes集合
	 */
	 List<BookNote> mAllBookNoteList;  
	 /**
	  * Notes marked DELETE are kept out of this list but stay in mAllBookNoteList until the server
	  * confirms the delete or a merge drops them.
	  */
	 List<BookNote> mShowingBookNoteList;
	/**
	 * Created empty in the constructor and handed out by getParaNoteNum.
	 */
	private HashMap<String, String> mParaNoteNum;
	/**
	 * 外部调用者需要设置的属性，用于把加载的结果向外部调用者进行报告
	 */
	public interface DataLoaderObserver{
		public void onSuccess();
	}
	private DataLoaderObserver mDataLoaderObserver = null;
	public void setDataLoaderObserver(DataLoaderObserver dataLoaderobserver){
		this.mDataLoaderObserver = dataLoaderobserver;
	}
	/**
	 * onSuccess marks the end of a sync round, or the point where none is needed; the other two
	 * methods receive the size in bytes of the note file just written or removed.
	 */
	public interface UpdateServerObserver{
		public void onSuccess(String bookId, BookNotesProcessor processor);
		public void onWriteBookNote(String bookId, long length, BookNotesProcessor processor);
		public void onDeleteBookNote(String bookId, long length,  BookNotesProcessor processor);
	}
	private UpdateServerObserver mUpdateServerObserver;
	/**
	 * The extra observer receives only onSuccess calls, at the same points as the main one.
	 */
	private UpdateServerObserver mExtralUpdateServerObserver;
	public void setExtalUpdateServerObserver(UpdateServerObserver extralUpdateServerObserver){
		this.mExtralUpdateServerObserver = extralUpdateServerObserver;
	}
	/**
	 * 构造函数
	 * @param userId 用户唯一标识 
	 * @param bookId 书籍唯一标识
	 * @param updateServerObserver 更新结果的观察者
	 */
	protected BookNotesProcessor(String userId, String bookId, UpdateServerObserver updateServerObserver){
		this.mUserId = userId;
		this.mBookId = bookId;
		// saveMetaData and readMetaData build this same path again by hand, so a change to the
		// layout has to be made in all three places.
		this.mCacheDir = UserBookNotesManager.CACHE_BODY + this.mUserId +"/"+mBookId+"/";
		this.mUpdateServerObserver = updateServerObserver;
		this.mAllBookNoteList = new ArrayList<BookNote>();
		this.mShowingBookNoteList = new ArrayList<BookNote>();
		// The online processor reports single-note results back through the OnlineCallBack methods
		// of this object.
		this.mBookNotesOnlineProcessor = new BookNotesOnlineProcessor(bookId, this);
		this.mParaNoteNum=new HashMap<String,String>();
		
	}
	protected String getBookId(){
		return this.mBookId;
	}
	//是否在更新笔记
	boolean mIsUpdatingToServer;
	/**
	 * Set when a server load starts; updateFromServer and updateToServer refuse to start another
	 * while it is true, and isLoadingData reports it.
	 */
	boolean mIsUpdatingFromServer = false;
	/**
	 * Read by isLoaded, so a book with no notes still counts as loaded once this is true.
	 */
	boolean mHasUpdateFromServer = false;
	private BookNotesOnlineProcessor mBookNotesOnlineProcessor;
	private BookNoteLoader mContentBookNoteGetter;
	/**
	 * Number of batch replies still expected: one for the delete batch, one for the add batch and
	 * one for each note in the update list, and every process handler lowers it by one.
	 */
	private int mUpdatingActions = 0;
	private BookNoteLoader.NotesLoadListener mContentBookNoteGetterCallBack = new BookNotesLoadCallback(this);
	/**
	 * One listener shared by the delete, add and update presenters.
	 */
	RequestCallback mRequestResultListener = new BatchNotesCallback(this);
	/**
	 * When true, updateToServer, updateFromServer and the three online success callbacks return at
	 * once.
	 */
	boolean mIsAborted = false;
	/**
	 * On the first call this reads the cache, sorts the shown notes newest first and tells the
	 * load observer; later calls only tell the observer again. A server load follows only when
	 * online and permitted, and when there is reason for it: hasCached on a later call, or
	 * hasCached or pending local changes on the first. If the first call makes no load, both
	 * server observers get onSuccess at once.
	 */
	public void start(boolean hasCached) {
		if (mHasStarted) {
			if (mDataLoaderObserver != null) {
				mDataLoaderObserver.onSuccess();
			}
			
			if(NetworkMonitor.getInstance().isConnected()
					&& MainRouter.getUserPermission(AppConfig.getContext()) 
					&& hasCached) {
				updateFromServer();
			}
		} else {
			mHasStarted = true;
			// True when any cached note carries ADD, EDIT or DELETE, that is, local changes wait
			// for the server.
			boolean data = readCache();
			if(mShowingBookNoteList.size() > 0){
				try {
					// SortTime(false) orders by local update time, largest value first.
					Collections.sort(mShowingBookNoteList, new SortTime(false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mDataLoaderObserver != null) {
				mDataLoaderObserver.onSuccess();
			}
			if (NetworkMonitor.getInstance().isConnected()
					&& MainRouter.getUserPermission(AppConfig.getContext()) 
					&& (hasCached || data)) {
				updateFromServer();
			}else{
				//无更新，直接更新比较UI及需要做的事情
				if(mUpdateServerObserver != null){
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if(mExtralUpdateServerObserver != null){
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
				
		}
	}
	/**
	 * 读取这本书的笔记缓存
	 * */
	private boolean readCache(){
		final File dir = new File(mCacheDir);
		boolean has_update = false;
		BookNote current_note;
		if (dir.exists()) {// 父目录存在
			if (dir.isDirectory()) {// 是目录
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						// Skips the directory itself, any nested directory and the metadata file.
						if (f.equals(dir) || f.isDirectory() || isMetaData(f)) {// 放个保险
							continue;
						}
						current_note = readBookNote(f);
						if(current_note != null){
							mAllBookNoteList.add(current_note);
							switch (current_note.getAction()) {
							case BookNotesProcessor.ADD:
							case BookNotesProcessor.EDIT:
							mShowingBookNoteList.add(current_note);
							has_update = true;
								break;
							case BookNotesProcessor.DELETE:
								has_update = true;
								break;
							default:
								mShowingBookNoteList.add(current_note);
								break;
								
							}
						}else{
							f.delete();//不能读到的文件，直接删除掉
						}
						
					}
				}
			} else {// 竟然是个文件，删除
				dir.delete();
			}
		}
		// The metadata is rewritten after every load so it agrees with the notes actually on disk.
		if (!has_update) {
			saveMetaData(ORG);
		} else {
			saveMetaData(EDIT);
		}
		return has_update;
	}
	/**
	 * Covers only the upload phase, not a server load in progress.
	 */
	protected boolean isUpdating(){
		return mIsUpdatingToServer;
	}

	/**
	 * Adds a new note after first deleting every note its selection overlapped, and returns true
	 * once the note is listed. A note already marked as sent is only counted, marked and listed,
	 * with no time stamp and no file write. Any other note is stamped with the current time, sent
	 * online when possible, written to the cache and placed at the top of both lists.
	 */
	public boolean addBookNote(BookNote localBookNote){
		if(localBookNote == null){
			return false;
		}
		// createSelectedBookNote gathered these and widened the new range to cover them, so each
		// one goes through deleteBookNote and gives back its paragraph count and chapter mark.
		List<BookNote> tempdeleteOverLapNotes = localBookNote.getOverlapNotes();
		if (tempdeleteOverLapNotes != null) {
			// Removing from the front empties the list, and setOverlapNotes(null) then drops it
			// from the new note.
			while (tempdeleteOverLapNotes.size() > 0) {
				BookNote overlapnote = tempdeleteOverLapNotes.remove(0);
				// Only type 0 notes take part in the paragraph note count, while types 0 and 1
				// both show a chapter mark.
				if (overlapnote.getNoteType() == 0) {
					ChapterDataManager.get(overlapnote.getContentId()).updateNoteCount(overlapnote.getChapterId(), 
							overlapnote.getParaEndPosition(), -1);
				}
				if ((overlapnote.getNoteType() == 0 
						|| overlapnote.getNoteType() == 1)
						&& BookReader.getReaderView() != null) {
					BookReader.getReaderView().updateNoteMark(overlapnote.getContentId(), overlapnote.getChapterId(), -1);
				}
				deleteBookNote(overlapnote);
			}
			localBookNote.setOverlapNotes(null);
		}
		
		// A note already marked as sent skips the time stamp and the file write below.
		if(localBookNote.hasUpdateToSever()){
			if (localBookNote.getNoteType() == 0) {
				ChapterDataManager.get(localBookNote.getContentId()).updateNoteCount(localBookNote.getChapterId(),
						localBookNote.getParaEndPosition(), 1);
			}
			if((localBookNote.getNoteType() == 0 
					|| localBookNote.getNoteType() == 1) 
					&& BookReader.getReaderView() != null){
				BookReader.getReaderView().updateNoteMark(localBookNote.getContentId(), localBookNote.getChapterId(), 1);
			}
			
			// Inserting at index 0 keeps both lists newest first without a resort.
			this.mShowingBookNoteList.add(0, localBookNote);
			this.mAllBookNoteList.add(0, localBookNote);
			return true;
		}
		// The action and type are saved so a failed write can put them back.
		int action = localBookNote.getAction();
		int noteType = localBookNote.getNoteType();
		localBookNote.setAction(ADD);
		// 更新创建时间/最新更新时间
		long current_time = getCurrentTime(localBookNote
				.getServerUpdateTime());
		// getCurrentTime returns the local time as a yyyyMMddHHmmss number, so larger values are
		// later and SortTime can order by them.
		localBookNote.setLocalUpdateTime(current_time);
		localBookNote.setAddTime("" + localBookNote.getLocalUpdateTime());
		// The first eight digits are turned into a dotted date, so a value of the form
		// YYYYMMDDhhmmss becomes YYYY.MM.DD. A string shorter than eight digits would make
		// subSequence throw, and the undotted number would then be kept.
		String create_time_str = String.valueOf(current_time);
		try {
			StringBuilder builder = new StringBuilder();
			create_time_str = builder
					.append(create_time_str.subSequence(0, 4))
					.append(".")
					.append(create_time_str.subSequence(4, 6))
					.append(".")
					.append(create_time_str.subSequence(6, 8)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		localBookNote.setCreateTime(create_time_str);
		// The sent flag is raised before addUserNote; deleteBookNote and updateBookNote later read
		// it to decide between a delete or update request and a new add.
		if (NetworkMonitor.getInstance().isConnected() 
				&& MainRouter.getUserPermission(AppConfig.getContext())
				&& mBookNotesOnlineProcessor != null) {
			localBookNote.setHasUpdateToSever(true);
			mBookNotesOnlineProcessor.addUserNote(localBookNote);
		}
		// An offline type 0 note becomes type 1 before it is written. If the write fails, the old
		// action and type are restored and the note is not listed. The online add may already
		// have been sent.
		if (localBookNote.getNoteType() == 0 && !localBookNote.hasUpdateToSever()) {
			localBookNote.setNoteType(1);
		}
		if (!writeFile(localBookNote)) {
			localBookNote.setAction(action);
			localBookNote.setNoteType(noteType);
			return false;
		}
		// Listed only after the file write succeeded, so the lists never show a note missing from
		// the cache.
		this.mShowingBookNoteList.add(0, localBookNote);
		this.mAllBookNoteList.add(0,localBookNote);
		// Marks the book as having changes the server has not yet seen.
		saveMetaData(ADD);
		// Only a type 0 note that went online raises the paragraph count.
		if (localBookNote.getNoteType() == 0){
			ChapterDataManager.get(localBookNote.getContentId()).updateNoteCount(localBookNote.getChapterId(),
					localBookNote.getParaEndPosition(), 1);
		}
		if ((localBookNote.getNoteType() == 0 || localBookNote.getNoteType() == 1)
				&& BookReader.getReaderView() != null) {
			BookReader.getReaderView().updateNoteMark(localBookNote.getContentId(), localBookNote.getChapterId(), 1);
		}
		return true;
	}
	/**
	 * Marks a note DELETE, then either removes it at once or keeps it on disk until the server
	 * confirms. A note with no server id that was never marked sent exists only locally, so its
	 * file is deleted and it leaves both lists. Any other note is rewritten with DELETE and leaves
	 * only the showing list, so a later merge can still find it. If the file operation fails, the
	 * old action comes back and the method returns false.
	 */
	public boolean deleteBookNote(BookNote localBookNote) {
		if(localBookNote == null){
			return false;
		}
		int old_action = localBookNote.getAction();
		localBookNote.setAction(DELETE);
		if(localBookNote.isNoteIdEmpty()){//目标删除笔记，本身没有服务端的id
			// No server id yet but already sent: an online delete is made only while the online
			// processor still holds the note, and the DELETE on disk covers the rest.
			if(localBookNote.hasUpdateToSever()){
				if(NetworkMonitor.getInstance().isConnected() && MainRouter.getUserPermission(AppConfig.getContext())
						&& mBookNotesOnlineProcessor != null 
						&& mBookNotesOnlineProcessor.isOnlineProcessing(localBookNote)){
					mBookNotesOnlineProcessor.deleteUserNote(localBookNote);
				}
				if (!writeFile(localBookNote)) {
					localBookNote.setAction(old_action);
				}else{
					if(mShowingBookNoteList != null){
						mShowingBookNoteList.remove(localBookNote);
					}
					saveMetaData(DELETE);
					return true;
				}
			}else{
				if(deleteFile(localBookNote)){
					if(mAllBookNoteList != null){
						mAllBookNoteList.remove(localBookNote);
					}
					if(mShowingBookNoteList != null){
						mShowingBookNoteList.remove(localBookNote);
					}
					return true;
				}else{
					localBookNote.setAction(old_action);
				}
			}
		}else{//目标笔记本身已经添加到服务器，如果当前网络可用
			// With a server id, the online delete is sent whenever online and permitted; offline,
			// the DELETE written here waits for mergeServerData to queue it.
			if(NetworkMonitor.getInstance().isConnected() 
					&& MainRouter.getUserPermission(AppConfig.getContext())
					&& mBookNotesOnlineProcessor != null){
				mBookNotesOnlineProcessor.deleteUserNote(localBookNote);
			}
			if (!writeFile(localBookNote)) {
				localBookNote.setAction(old_action);
			}else{
				saveMetaData(DELETE);
				if(mShowingBookNoteList != null){
					mShowingBookNoteList.remove(localBookNote);
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * 新增接口，用于从详情界面更新数据
	 * */
	public boolean updataBookNoteFromBookReaderDetailPage(String isAbeted,String isAuthorNote,String isAuthorReply,String abetNum,String noteid){
		boolean result=false;
		if(noteid!=null){
			boolean is_Find=false;
			BookNote localBookNote=null;
			// Only the showing list is searched, so notes waiting for deletion are never updated
			// here.
			for(int i=0;i<this.mShowingBookNoteList.size();i++){
				if(noteid.equals(mShowingBookNoteList.get(i).getNoteId())){
					localBookNote =mShowingBookNoteList.get(i);
					is_Find=true;
					break;
				}
			}
			if(is_Find){
				if (localBookNote != null) {
					localBookNote.isAuthorReply = isAuthorReply;
					localBookNote.isAuthorNote = isAuthorNote;
					localBookNote.isAbeted = isAbeted;
					localBookNote.abetNum = abetNum;
					writeFile(localBookNote);
					result=true;
				}
			}
		}
		return result;
	}
	/**
	 * Saves an edited note and returns true when it is kept. The note is stamped with the current
	 * time and gets a new action: ORG when the server had already confirmed it, otherwise EDIT or
	 * ADD, with an online request sent when possible. If the write fails and the server has not
	 * confirmed the note, the old action, type and content are restored.
	 */
	public boolean updateBookNote(BookNote new_mLocalBookNote){
		if(new_mLocalBookNote == null){
			return false;
		}
		int old_action = new_mLocalBookNote.getAction();
		int oldNoteType = new_mLocalBookNote.getNoteType();
		String oldContent = new_mLocalBookNote.getContent();
		
		boolean old_updateToSeverSuccess = new_mLocalBookNote.updateToSeverSuccess();
		// If the given instance is not shown, the shown note with the same chapter and exact range
		// is edited instead, after taking the new id, type, content and any raised sent flags.
		int temp = mShowingBookNoteList.indexOf(new_mLocalBookNote);//不在当前列表中时，查找同一区域的笔记
		if(temp < 0){
			BookNote b = getSameAreaBookNote(new_mLocalBookNote.getChapterId(),
					new_mLocalBookNote.getStartPosition(), new_mLocalBookNote.getEndPosition(),
					mShowingBookNoteList, false);
			if(b != null){
				b.setNoteId(new_mLocalBookNote.getNoteId());
				b.setNoteType(new_mLocalBookNote.getNoteType());
				b.setContent(new_mLocalBookNote.getContent());
				// The sent flags are only raised here, never lowered, so a true value already on
				// the shown note survives.
				if(new_mLocalBookNote.hasUpdateToSever()){
					b.setHasUpdateToSever(new_mLocalBookNote.hasUpdateToSever());
				}
				if(new_mLocalBookNote.updateToSeverSuccess()){
					b.setUpdateToSeverSuccess(new_mLocalBookNote.updateToSeverSuccess());
				}
				new_mLocalBookNote = b;
			}
		}
		
		// 更新创建时间/最新更新时间
		long current_time = getCurrentTime(new_mLocalBookNote
				.getServerUpdateTime());
		new_mLocalBookNote.setLocalUpdateTime(current_time);
		new_mLocalBookNote.setAddTime("" + new_mLocalBookNote.getLocalUpdateTime());
		String create_time_str = String.valueOf(current_time);
		try {
			StringBuilder builder = new StringBuilder();
			create_time_str = builder
					.append(create_time_str.subSequence(0, 4))
					.append(".")
					.append(create_time_str.subSequence(4, 6))
					.append(".")
					.append(create_time_str.subSequence(6, 8)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new_mLocalBookNote.setCreateTime(create_time_str);
		// old_updateToSeverSuccess was read from the caller's note before any swap, so it
		// describes that note and not the replacement.
		if (old_updateToSeverSuccess) {// 已经更新到服务器
			new_mLocalBookNote.setAction(ORG);
		}else if (new_mLocalBookNote.isNoteIdEmpty()) {
			// Sent before but no id came back: resend as an update, unless the online processor is
			// still working on this note.
			if (new_mLocalBookNote.hasUpdateToSever()) {//说明同步过，但是添加没有成功
				if (NetworkMonitor.getInstance().isConnected() 
						&& MainRouter.getUserPermission(AppConfig.getContext())
						&& mBookNotesOnlineProcessor != null
						&& !mBookNotesOnlineProcessor.isOnlineProcessing(new_mLocalBookNote)) {
					mBookNotesOnlineProcessor.updateUserNote(new_mLocalBookNote);
				} 
				new_mLocalBookNote.setAction(EDIT);
			}else{
				// Never sent: add it online when possible; offline it stays ADD, so the next merge
				// queues it for the batch add.
				if (NetworkMonitor.getInstance().isConnected() 
						&& MainRouter.getUserPermission(AppConfig.getContext())
						&& mBookNotesOnlineProcessor != null) {
					new_mLocalBookNote.setHasUpdateToSever(true);
					mBookNotesOnlineProcessor.addUserNote(new_mLocalBookNote);
				} 
				new_mLocalBookNote.setAction(ADD);
			}
		
		} else {
			// 在线去更新服务器
			if (NetworkMonitor.getInstance().isConnected() 
					&& MainRouter.getUserPermission(AppConfig.getContext())
					&& mBookNotesOnlineProcessor != null) {
				mBookNotesOnlineProcessor.updateUserNote(new_mLocalBookNote);
			}
			new_mLocalBookNote.setAction(EDIT);
		}
		// A failed write still counts as success once the server has confirmed the note.
		if ((!writeFile(new_mLocalBookNote)) && (!new_mLocalBookNote.updateToSeverSuccess())) {
			new_mLocalBookNote.setAction(old_action);
			new_mLocalBookNote.setNoteType(oldNoteType);
			new_mLocalBookNote.setContent(oldContent);
		}else{
			// Moving the note to the front keeps the list newest first; a note that was not shown
			// stays hidden.
			if(mShowingBookNoteList.contains(new_mLocalBookNote)){
				mShowingBookNoteList.remove(new_mLocalBookNote);
				mShowingBookNoteList.add(0, new_mLocalBookNote);
			}
			// Adds the note to the full list if it is missing, so the next merge sees it.
			if(!mAllBookNoteList.contains(new_mLocalBookNote)){
				mAllBookNoteList.add(new_mLocalBookNote);
			}
			if(new_mLocalBookNote.updateToSeverSuccess()){
				saveMetaData(EDIT);
			}
			return true;
		}
		return false;
	}
	/**
	 * Writes the note to a temp file and then renames it over the note's file, so a failed write
	 * leaves the earlier file untouched. Any exception makes it return false; after a successful
	 * write the observer gets the new file length.
	 */
	private boolean writeFile(BookNote noteInfo){
		try {
			// The file name comes from hashCode and deleteFile uses the same name, so the two find
			// the same file only while the note's hash code stays the same.
			final File file = new File(this.mCacheDir + noteInfo.hashCode());
			File file_temp = new File(this.mCacheDir +"temp_"+ noteInfo.hashCode());
			// createFile creates the directory if needed and replaces any leftover temp file with
			// an empty one.
			createFile(file_temp);
			ObjectOutputStream output = new ObjectOutputStream(
					new FileOutputStream(file_temp));
			output.writeObject(noteInfo);
			output.close();
			// The old file is deleted first because File.renameTo may not replace an existing file
			// on every platform.
			if(file.exists()){
				file.delete();
			}
		
			file_temp.renameTo(file);
			if (mUpdateServerObserver!=null) {
				mUpdateServerObserver.onWriteBookNote(mBookId, file.length(), this);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Removes the note's file and reports the size it had to the observer; File.length gives 0
	 * when no file exists. It returns true in that case too, and false only on an exception.
	 */
	private boolean deleteFile(BookNote noteInfo){
		try {
			long delete_size = 0;
			final File file = new File(this.mCacheDir + noteInfo.hashCode());
			delete_size = file.length();
			if(file.exists()){
				file.delete();
			}

			if (mUpdateServerObserver != null) {
				mUpdateServerObserver.onDeleteBookNote(mBookId, delete_size, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Errors are only printed, and the caller goes on to open the stream anyway.
	 */
	private final static void createFile(File file){
		try {
			if(file.getParentFile() != null 
					&& !file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any failure, such as a truncated file or an object that is not a BookNote, returns null, and
	 * readCache then deletes the file.
	 */
	private BookNote readBookNote(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			return (BookNote) new ObjectInputStream(in).readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Starts a server load unless the processor is aborted, offline, without permission, or
	 * already loading or uploading.
	 */
	protected void updateToServer() {
		if(mIsAborted || !NetworkMonitor.getInstance().isConnected() 
				|| !MainRouter.getUserPermission(AppConfig.getContext())){
			return;
		}
		 if (mIsUpdatingFromServer || mIsUpdatingToServer) {
			return;
		} else {
			updateFromServer();
		}
		
	}
	protected void abortUpate(){
		
	}
	
	/**
	 * True only while a server load is running and nothing is shown yet.
	 */
	public boolean isLoadingData(){
		if((mShowingBookNoteList != null
				&& mShowingBookNoteList.size() > 0)
				|| !mIsUpdatingFromServer){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * True once some note is shown or mHasUpdateFromServer is set.
	 */
	public boolean isLoaded(){
		if((mShowingBookNoteList != null
				&& mShowingBookNoteList.size() > 0)
				|| mHasUpdateFromServer){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Builds a note for a text selection but does not save it. Every shown note whose chapter id
	 * equals content_id, ignoring case, and whose range overlaps the selection is merged in. The
	 * range grows to cover them, their contents follow the new content, and the quote is rebuilt
	 * from their quotes and the page text in between. The overlapped notes travel inside the new
	 * note so addBookNote can delete them. Returns null when the layout view or chapter info is
	 * null.
	 */
	public BookNote createSelectedBookNote(ChapterInfo2Rsp chapterInfo,PageElement pageInfo, int type, String content_id,
			int page_start, int page_end, int paragraph_endPosition, int selected_start,
			int selected_end, String selected_text, String selected_content, LayoutView mLayoutView){
		if(mLayoutView == null){
			return null;
		}
		if(chapterInfo == null){
			return null;
		}
		// On a locked page, the selection and paragraph offsets are mapped through
		// getMebOffsetInPages before being compared with stored note positions.
		boolean need_locate = pageInfo.isLocked();
		
		if(need_locate){
			selected_start = chapterInfo.getMebOffsetInPages(selected_start, false);
			selected_end = chapterInfo.getMebOffsetInPages(selected_end, true);
			paragraph_endPosition = chapterInfo.getMebOffsetInPages(paragraph_endPosition, true);
		}else{
			chapterInfo.getMebOffsetInWholeChapter(selected_start, false);
			chapterInfo.getMebOffsetInWholeChapter(selected_end, true);
		}
		
		List<BookNote> overlapNotes = null;
		if(mShowingBookNoteList != null
				&& mShowingBookNoteList.size() > 0){
			// getBookNote returns null when nothing overlaps, so the merge below is skipped.
			overlapNotes = getBookNote(content_id,
					selected_start, selected_end, mShowingBookNoteList);//如果能找到，就说明有相交的区域
			if(overlapNotes != null
					&& overlapNotes.size() > 0){//如果能找到
				// 计算哪个在select的上面
				// 获取所有的Notes的内容Text
				StringBuilder quote_buf = new StringBuilder("");
				BookNote mfirst_select_note = null;
				BookNote mend_select_note = null;
				// Worked example: a selection of 50..80 with notes at 40..60 and 70..95 grows to
				// 40..95. The first note becomes mfirst_select_note and the second
				// mend_select_note, and the paragraph end moves up to the second note's value if
				// that is larger.
				for (BookNote note : overlapNotes) {
					int start = note.getStartPosition();
					int end = note.getEndPosition();
					if (start < selected_start) {
						selected_start = start;
						mfirst_select_note = note;
					}
					if (end > selected_end) {
						selected_end = end;
						int pend = note.getParaEndPosition();
						if (pend > paragraph_endPosition) {
							paragraph_endPosition = pend;
						}
						mend_select_note = note;
					}
					{
						String content = note.getContent();
						if (content != null) {
							quote_buf.append(content);
						}
					}

				}
				// The new selection's content comes first, followed by each overlapped note's
				// content in list order.
				if (selected_content != null) {
					quote_buf.insert(0, selected_content);
				}
				selected_content = quote_buf.toString();

				if (mfirst_select_note != null && mend_select_note != null) {
					// A single note that reaches past both ends encloses the selection, so its own
					// quote is used unchanged.
					if (mfirst_select_note == mend_select_note) {
						selected_text = mfirst_select_note.getQuote();
					} else {
						// 原文
						if (mfirst_select_note.getEndPosition() < mend_select_note.getStartPosition()) {
							// The quote is the first note's quote, then the page text between the
							// two notes, then the last note's quote; when the two notes touch or
							// overlap, the passed-in quote is kept.
							int temp = mfirst_select_note.getEndPosition();
							if (need_locate) {
								// On locked pages, stored positions go back to whole-chapter
								// offsets first, and toCharOffset then maps them to layout
								// characters for getPartText.
								temp = chapterInfo.getMebOffsetInWholeChapter(temp, false);
							}
							temp = pageInfo.toCharOffset(temp);
							int temp1 = mend_select_note.getStartPosition();
							if (need_locate) {
								temp1 = chapterInfo.getMebOffsetInWholeChapter(temp1, false);
							}
							temp1 = pageInfo.toCharOffset(temp1);
							selected_text = mfirst_select_note.getQuote() + mLayoutView.getPartText(temp, temp1)
									+ mend_select_note.getQuote();
						}
					}

				} else if (mfirst_select_note != null && mend_select_note == null) {
					// Only the start reaches past the selection, so the page text runs from the
					// first note's end to page_end.
					int temp = mfirst_select_note.getEndPosition();
					if (need_locate) {
						temp = chapterInfo.getMebOffsetInWholeChapter(temp, false);
					}
					temp = pageInfo.toCharOffset(temp);
					selected_text = mfirst_select_note.getQuote() + mLayoutView.getPartText(temp, page_end);
				} else if (mfirst_select_note == null && mend_select_note != null) {
					// Only the end reaches past the selection, so the page text runs from
					// page_start to the last note's start.
					int temp = mend_select_note.getStartPosition();
					if (need_locate) {
						temp = chapterInfo.getMebOffsetInWholeChapter(temp, false);
					}
					temp = pageInfo.toCharOffset(temp);
					selected_text = mLayoutView.getPartText(page_start, temp) + mend_select_note.getQuote();
				}
			}
		}
		
		//如果原文+评论的内容大于1000，则截取，否则全部存储
		if(selected_text != null 
				&& selected_text.length() > MAX_QUOTE){
			// Worked example: a 1200-character quote keeps its first 999 characters, one fewer
			// than MAX_QUOTE.
			selected_text = selected_text.substring(0, MAX_QUOTE - 1);
		}
		//如果选中的内容大于256，则截取
		if(selected_content != null 
				&& selected_content.length() > MAX_CONTENT){
			// Likewise, content longer than 256 characters keeps its first 255.
			selected_content = selected_content.substring(0, MAX_CONTENT -1);
		}
		//带有内容的下划线，根据交叉的笔记决定新笔记的类型
		if(type == 2
				&& !TextUtils.isEmpty(selected_content)){
			// A type 2 note without content stays type 2; with content it becomes type 0, or type
			// 1 when any overlapped note is type 1.
			type = 0;
			if(overlapNotes != null){
				for(BookNote bnote : overlapNotes){
					if(bnote.getNoteType() == 1){
						type = 1;
						break;	
					}
				}
			}
		}
		
		// The paragraph end passed on is never below the selection end, and the date argument is
		// today as yyyyMMdd from parseDate.
		BookNote createdNote = new BookNote(type, mBookId, content_id, selected_start,
				selected_end, paragraph_endPosition < selected_end?selected_end:paragraph_endPosition,
				selected_text, selected_content, parseDate(System.currentTimeMillis()), overlapNotes);
		return createdNote;
	}
	/**
	 * 根据chapter和content的范围开获取选出Bnote
	 */
	private List<BookNote> getBookNote(String content_id, int start, int end,
			List<BookNote> bookNotes) {
		// Collects notes of the given chapter whose range overlaps start..end; ranges that only
		// touch, such as 10..20 and 20..30, do not count. Returns null instead of an empty list
		// when nothing matches.
		ArrayList<BookNote> bn = null;
		if (bookNotes != null) {
			for (BookNote bookNote : bookNotes) {
				BookNote note = bookNote;
				if (note == null) {
					continue;
				}
				if(content_id == null || note.getChapterId() == null){
					continue;
				}
				if (note.getChapterId().equalsIgnoreCase(content_id)) {
					int mstart = note.getStartPosition();
					int mend = note.getEndPosition();
					if (start < mend && end > mstart) {//部分交叉情况
						if (bn == null) {
							bn = new ArrayList<BookNote>();
						}
						bn.add(note);
					}
				}
			}
		}
		return bn;
	}
	/**
	 * Returns the live list, so callers see later changes made by this processor.
	 */
	public List<BookNote> getBookNotes(){
		return mShowingBookNoteList;
	}

	/**
	 * Counts shown type 1 notes in one chapter, and returns 0 for an empty id.
	 */
	public int getPrivateNoteNumByChapter(String chapterId) {
		int count = 0;
		if (mShowingBookNoteList == null || StringUtils2.isEmpty(chapterId)) return count;
		for (int i = 0; i < mShowingBookNoteList.size(); i++) {
			if (chapterId.equals(mShowingBookNoteList.get(i).getChapterId())
					&& mShowingBookNoteList.get(i).getNoteType() == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Called by the online processor after a single add. If the server sent its own copy, the file
	 * is removed under the note's current hash code before copying and written again afterwards,
	 * and a DELETE made in the meantime is kept. Without a copy, the note is only marked as sent
	 * and confirmed. Either way the load observer is told.
	 */
	@Override
	public void onAddSuccess(BookNote mLocaBookNote, BookNote oldBookNote) {
		if (mIsAborted) {
			return;
		}
		int tempAction = mLocaBookNote.getAction();
		if (oldBookNote != null) {// 服务端返回的数据
			deleteFile(mLocaBookNote);
			mLocaBookNote.copy(oldBookNote);
			if (tempAction == DELETE) {
				mLocaBookNote.setAction(DELETE);
			}
		} else {
			mLocaBookNote.setHasUpdateToSever(true);
			mLocaBookNote.setUpdateToSeverSuccess(true);
		}
		writeFile(mLocaBookNote);
		if (mDataLoaderObserver != null) {
			mDataLoaderObserver.onSuccess();
		}
	}
	@Override
	public void onAddFail(BookNote mLocaBookNote) {
	}
	/**
	 * The note leaves both lists only after its file is removed; if that removal throws, it stays
	 * listed.
	 */
	@Override
	public void onDeleteSuccess(BookNote mLocaBookNote) {
		if (mIsAborted) {
			return;
		}
		if(deleteFile(mLocaBookNote)){
			if(mAllBookNoteList != null){
				mAllBookNoteList.remove(mLocaBookNote);
			}
			if(mShowingBookNoteList != null){
				mShowingBookNoteList.remove(mLocaBookNote);
			}
		}
	}
	@Override
	public void onDeleteFail(BookNote mLocaBookNote) {
	}
	/**
	 * Same as onAddSuccess, except the file is not removed before the copy and the action ends as
	 * ORG unless a DELETE arrived in the meantime.
	 */
	@Override
	public void onUpdateSuccess(BookNote mLocaBookNote, BookNote oldBookNote) {
		if (mIsAborted) {
			return;
		}
		int tempAction = mLocaBookNote.getAction();
		if (oldBookNote != null) {// 服务端返回的数据
			mLocaBookNote.copy(oldBookNote);
		} else {
			mLocaBookNote.setHasUpdateToSever(true);
			mLocaBookNote.setUpdateToSeverSuccess(true);
		}
		if (tempAction == DELETE) {
			mLocaBookNote.setAction(DELETE);
		}else{
			mLocaBookNote.setAction(ORG);
		}
		writeFile(mLocaBookNote);
		if (mDataLoaderObserver != null) {
			mDataLoaderObserver.onSuccess();
		}
	}
	@Override
	public void onUpdateFail(BookNote mLocaBookNote) {
	}
	
	
	/**
	 * Starts one load of this book's notes through BookNoteLoader with the shared load callback; a
	 * loader that already exists is released before it is reused. The loading flag is set here and
	 * cleared outside this method.
	 */
	private void updateFromServer(){
		if(mIsAborted 
				|| mIsUpdatingFromServer 
				|| mIsUpdatingToServer){
			return;
		}
		mIsUpdatingFromServer = true;
		if(mContentBookNoteGetter == null){
			 mContentBookNoteGetter = new BookNoteLoader(AppConfig.getContext());
		}else{
			mContentBookNoteGetter.release();
		}
		mContentBookNoteGetter.load(this.mBookId, mContentBookNoteGetterCallBack);
	}
	/**
	 * Orders notes by local update time: true sorts oldest first, false newest first. A value that
	 * cannot be read stays -1, and using explicit comparisons avoids narrowing a long difference
	 * to int.
	 */
	public static class SortTime implements Comparator<Object> {
		boolean mIsAscending;
		public SortTime(boolean ascending){
			mIsAscending = ascending;
		}
		@Override
		public int compare(Object ob1, Object ob2) {
			BookNote o1 = (BookNote) ob1;
			BookNote o2 = (BookNote) ob2;
			long value_1 = -1;
			long value_2 = -1;
			try {
				value_1 = o1.getLocalUpdateTime();
				value_2 = o2.getLocalUpdateTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mIsAscending){//升序
				return (value_1 == value_2) ? 0 : (value_1 > value_2) ? 1 : -1;  
			}else{//降序
				return (value_1 == value_2) ? 0 : (value_1 < value_2) ? 1 : -1;  
			}
			


		}
	}
	
	/**
	 * 把服务端的笔记数据与本地缓存合并，需要时把本地的修改更新到服务器上
	 * @param allNotes 服务端的笔记
	 * @param sync 是否需要把本地修改更新到服务器
	 */
	public void mergeServerData(List<BookNote> allNotes, boolean sync){
		
		// Without start the lists are still empty, so the cache is read first to have something to
		// merge against.
		if(!mHasStarted){
			readCache();
		}
		boolean need_upload = false;
		// A working copy of the server list. Each server note matched by a local one is removed
		// from it, so whatever is left at the end is new from the server.
		List<BookNote> local_all_notes = new ArrayList<BookNote>();
		List<BookNote> local_add_notes = new ArrayList<BookNote>();
		List<BookNote> local_delete_notes = new ArrayList<BookNote>();
		List<BookNote> local_update_notes = new ArrayList<BookNote>();
		if(allNotes != null && allNotes.size() > 0){
			local_all_notes.addAll(allNotes);
		}

		// 将allnotes跟本地缓存相同的进行去重
		if(mAllBookNoteList != null && mAllBookNoteList.size() > 0){
			BookNote current_localnote = null;
			BookNote temp = null;
			// The index is stepped back after every removal from mAllBookNoteList so the following
			// note is not skipped.
			for(int i = 0; i < mAllBookNoteList.size(); i ++){
				current_localnote = mAllBookNoteList.get(i);
				// A local note without an id can only be matched by exact chapter and range.
				if(current_localnote.isNoteIdEmpty()){
					temp = getSameAreaBookNote(current_localnote.getChapterId(),
							current_localnote.getStartPosition(), current_localnote.getEndPosition(),
							local_all_notes, true);
					// The server's like and author flags always win, whatever happens to the rest
					// of the note.
					if(temp != null){
						// 覆盖逻辑
						current_localnote.abetNum = temp.abetNum;
						current_localnote.isAbeted = temp.isAbeted;
						current_localnote.isAuthorNote = temp.isAuthorNote;
						current_localnote.isAuthorReply = temp.isAuthorReply;
						if(current_localnote.getAction() == DELETE){
							// Confirmed add but deleted locally: take the server copy with its id,
							// keep DELETE, and queue it for the batch delete.
							if(current_localnote.hasUpdateToSever() 
									&& current_localnote.updateToSeverSuccess()){//已经添加成功
								deleteFile(current_localnote);
								current_localnote.copy(temp);
								current_localnote.setAction(DELETE);
								writeFile(current_localnote);
								local_delete_notes.add(current_localnote);
							}else{
								// Not confirmed yet: the server copy replaces the local note.
								deleteFile(current_localnote);
								current_localnote.copy(temp);
								writeFile(current_localnote);
								need_upload = true;
							}
						}else{
							// Server copy newer than the local edit: the server copy wins.
							if(temp.getServerUpdateTime() > current_localnote.getLocalUpdateTime()){
								// 覆盖current_localnote
								deleteFile(current_localnote);
								current_localnote.copy(temp);
								writeFile(current_localnote);
								need_upload = true;
							} else {
								String content = temp.getContent();
								String content1 = current_localnote.getContent();
								// Content differs and at least one side is non-empty: keep the
								// local text, take the server id and queue an update. With equal
								// content, the server copy is taken.
								if((!TextUtils.isEmpty(content) || !TextUtils.isEmpty(content1))
										&&(content == null || !content.equals(content1))){
									// 更新noteId，仍然是更新到服务器失败的数据
									deleteFile(current_localnote);
									current_localnote.setNoteId(temp.getNoteId());
									writeFile(current_localnote);
									local_update_notes.add(current_localnote);
									need_upload = true;
								}else{
									// 覆盖current_localnote
									deleteFile(current_localnote);
									current_localnote.copy(temp);
									writeFile(current_localnote);
									need_upload = true;
								}
								
							}
						}
					}else{// 不存在
						// No server match: a local DELETE is dropped, a note marked sent and
						// confirmed is dropped as gone from the server, and anything else is
						// queued as a new add.
						if(current_localnote.getAction() == DELETE){
							deleteFile(current_localnote);
							i = i - 1;
							mAllBookNoteList.remove(current_localnote);
							mShowingBookNoteList.remove(current_localnote);
						}else{
							if(current_localnote.hasUpdateToSever()
									&& current_localnote.updateToSeverSuccess()){
								deleteFile(current_localnote);
								i = i - 1;
								mAllBookNoteList.remove(current_localnote);
								mShowingBookNoteList.remove(current_localnote);
							}else{
								local_add_notes.add(current_localnote);
							}
						}
						
					}
				}else{
					// Notes with an id are matched by id, and the match leaves the working copy.
					temp = getBookNoteById(current_localnote.getNoteId(), 
							local_all_notes, true);
					if(temp != null){
						// 覆盖逻辑
						current_localnote.abetNum = temp.abetNum;
						current_localnote.isAbeted = temp.isAbeted;
						current_localnote.isAuthorNote = temp.isAuthorNote;
						current_localnote.isAuthorReply = temp.isAuthorReply;
						
						// A local DELETE is queued for the batch delete.
						if(current_localnote.getAction() == DELETE){
							local_delete_notes.add(current_localnote);
						}else{
							long server_time = temp.getServerUpdateTime();
							long client_time = current_localnote.getLocalUpdateTime();
							if(server_time > client_time){
								// 覆盖current_localnote
								deleteFile(current_localnote);
								current_localnote.copy(temp);
								writeFile(current_localnote);
								need_upload = true;
							} else{
								String content = temp.getContent();
								String content1 = current_localnote.getContent();
								// Equal times with equal content, where null and empty count as
								// equal, leave the note alone. Otherwise an EDIT note waits for
								// upload and any other note takes the server copy.
								if(!(server_time == client_time
										&& ((TextUtils.isEmpty(content) && TextUtils.isEmpty(content1))
												|| (content1 != null && content1.equals(content))))){
									if(current_localnote.getAction() == EDIT){
										// 等待更新到服务器哟
										local_update_notes.add(current_localnote);
									}else{
										// 覆盖current_localnote
										deleteFile(current_localnote);
										current_localnote.copy(temp);
										writeFile(current_localnote);
										need_upload = true;
									}
								}
							}	
						}
					}else{
						// The server no longer has this id, so the local copy goes as well.
						deleteFile(current_localnote);
						i = i - 1;
						mAllBookNoteList.remove(current_localnote);
						mShowingBookNoteList.remove(current_localnote);
						if(current_localnote.getAction() != DELETE){
							need_upload = true;
						}
					}
					
				}
			}
			
		}
		// The server notes left over are new to this device: they are listed and cached, and the
		// shown list is then resorted.
		if(local_all_notes.size() > 0){
			this.mAllBookNoteList.addAll(local_all_notes);
			this.mShowingBookNoteList.addAll(local_all_notes);
			for(BookNote f :local_all_notes){
				writeFile(f);
			}
			need_upload = true;
		}
		if(need_upload){
			if (mShowingBookNoteList != null
					&& mShowingBookNoteList.size() > 0) {
				try {
					Collections.sort(mShowingBookNoteList, new SortTime(false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			if (mDataLoaderObserver != null) {
				mDataLoaderObserver.onSuccess();
			}
		}
		// need_upload is reused from here: it now means there are local changes to send. When
		// there are none, the metadata becomes ORG and both observers get onSuccess at once.
		if (local_add_notes.size() != 0 || local_delete_notes.size() != 0 || local_update_notes.size() != 0) {
			need_upload = true;
		} else {
			need_upload = false;
			saveMetaData(ORG);
			
			//无更新，直接更新比较UI及需要做的事情
			if(mUpdateServerObserver != null){
				mUpdateServerObserver.onSuccess(mBookId, this);
			}
			if(mExtralUpdateServerObserver != null){
				mExtralUpdateServerObserver.onSuccess(mBookId, this);
			}
		}
		// The lists are sent only when sync is set, and the updating flag then blocks new loads
		// until every reply is in.
		if(sync && need_upload){
			mIsUpdatingToServer = true;
			updateToServer(local_add_notes, local_delete_notes, local_update_notes);
			
		}
	}

	/**
	 * Deletes go first, then adds, then updates; each batch counts itself into mUpdatingActions
	 * before it sends.
	 */
	private void updateToServer(List<BookNote> local_add_notes,
			List<BookNote> local_delete_notes, List<BookNote> local_update_notes) {
		deleteBatchContentNotes(local_delete_notes);
		addBatchUserNotes(local_add_notes);
		updateBatchUserNotes(local_update_notes);

	}

	List<BookNote> mDeleteBookNoteList;
	private void deleteBatchContentNotes(List<BookNote> local_delete_notes) {
		this.mDeleteBookNoteList = local_delete_notes;
		if(mDeleteBookNoteList != null && mDeleteBookNoteList.size() > 0){
			// Each note is rewritten as DELETE before the request, so the cache keeps the pending
			// delete if no reply arrives.
			for(BookNote note : mDeleteBookNoteList){
				note.setAction(DELETE);
				writeFile(note);
			}	
			// All ids travel in one request, so the counter rises by one.
			mUpdatingActions ++;
			ArrayList<String> ids = new ArrayList<String>();
			if (mDeleteBookNoteList != null && mDeleteBookNoteList.size() > 0) {
				for (BookNote note : mDeleteBookNoteList) {
					ids.add(note.getNoteId());
				}
			}
			DeleteBatchContentNotesPresenter deleteBookMarkURLConnection = 
					new DeleteBatchContentNotesPresenter(161, mRequestResultListener, null);
		    Bundle request = new Bundle();
		    request.putBoolean("isBackgoundRequest", true);
		    request.putStringArrayList("deleteBookNotes", ids);
		    deleteBookMarkURLConnection.sendRequest(request);
		}

	}
	
	/**
	 * Builds one NoteInfo element per note. Null string fields are skipped, and so is a paragraph
	 * end of 0 or less. Quote and content have &, < > and double quotes escaped, so a quote a<b&c
	 * becomes a&lt;b&amp;c. Each note is also marked as sent, so calling this changes the notes.
	 */
	public final static String createBatchAddBookNoteListXml(List<BookNote> addNoteList) {
		StringBuilder sb = new StringBuilder();
		if (null != addNoteList && addNoteList.size() > 0) {
			for (BookNote addNote : addNoteList) {
				sb.append("<NoteInfo>");

				if (addNote.getContentId() != null) 
					sb.append("<contentId>").append(addNote.getContentId()).append("</contentId>");
				if (addNote.getChapterId() != null) 
					sb.append("<chapterId>").append(addNote.getChapterId()).append("</chapterId>");
				sb.append("<startPosition>").append(addNote.getStartPosition()).append("</startPosition>");
				sb.append("<endPosition>").append(addNote.getEndPosition()).append("</endPosition>");
				if (addNote.getClientVerType() != null) 
					sb.append("<clientVerType>").append(addNote.getClientVerType()).append("</clientVerType>");
				if (addNote.getQuote() != null) {
					/** 转义xml敏感字符 **/
					String temp = addNote.getQuote();
					// "&" must be escaped first, otherwise the entities added on the next lines
					// would be escaped again. For example, "<" would become "&amp;lt;" instead of
					// "&lt;".
					temp = temp.replaceAll("&", "&amp;");
					temp = temp.replaceAll("<", "&lt;");
					temp = temp.replaceAll(">", "&gt;");
					temp = temp.replaceAll("\"", "&quot;");
					
					sb.append("<quote>").append(temp).append("</quote>");
				}
				if (addNote.getContent() != null) {
					String temp = addNote.getContent();
					// The content uses the same escaping order as the quote above.
					temp = temp.replaceAll("&", "&amp;");
					temp = temp.replaceAll("<", "&lt;");
					temp = temp.replaceAll(">", "&gt;");
					temp = temp.replaceAll("\"", "&quot;");
					sb.append("<content>").append(temp).append("</content>");
				}
				if (addNote.getAddTime() != null) 
					sb.append("<addTime>").append(addNote.getAddTime()).append("</addTime>");
				if(addNote.getParaEndPosition() > 0)
					sb.append("<endParagraphPosition>").append(addNote.getParaEndPosition()).append("</endParagraphPosition>");
				sb.append("</NoteInfo>");
				
				addNote.setHasUpdateToSever(true);
			}

		}
		return sb.toString();
	}
	List<BookNote> mAddBookNoteList;
	List<BookNote> mUpdateBookNoteList;
	/**
	 * Updates go one request at a time, oldest first, and the counter rises by the list size
	 * because each reply lowers it by one.
	 */
	private void updateBatchUserNotes(List<BookNote> local_update_notes) {
		this.mUpdateBookNoteList = local_update_notes;
		if(mUpdateBookNoteList != null && mUpdateBookNoteList.size() > 0){
			mUpdatingActions += mUpdateBookNoteList.size();
			try {
				Collections.sort(mUpdateBookNoteList, new SortTime(true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendNextUpdateUserNoteRequest();
		}
	}
	/**
	 * Every queued note is marked as sent and saved. Notes that already have an id or are being
	 * handled online are then dropped, and the rest are sorted newest first and sent in one
	 * request that counts once.
	 */
	private void addBatchUserNotes(List<BookNote> local_add_notes) {
		this.mAddBookNoteList = local_add_notes;
		if (mAddBookNoteList != null && mAddBookNoteList.size() > 0) {
			for(int i = 0; i < mAddBookNoteList.size();i ++){
				BookNote note = mAddBookNoteList.get(i);
				note.setHasUpdateToSever(true);//在这一次需要添加的到服务端的笔记中，先设为可更新到服务器
				writeFile(note);	
				if (mBookNotesOnlineProcessor != null) {
					if (!note.isNoteIdEmpty() 
							|| mBookNotesOnlineProcessor.isOnlineProcessing(note)) {//已有id或正在在线处理的笔记不参与批量添加
						// The index is stepped back after removing a note so the following one is
						// not skipped.
						mAddBookNoteList.remove(note);
						i = i - 1;
					}
				}
			}
			try {
				Collections.sort(mAddBookNoteList, new SortTime(false));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mUpdatingActions ++;
			// local_add_notes is the same list object as mAddBookNoteList, so the XML holds only
			// the notes that passed the filter.
			String addBookMarkListXml = createBatchAddBookNoteListXml(local_add_notes);
		    AddBatchUserNotesPresenter book_url_conn = new AddBatchUserNotesPresenter(160, mRequestResultListener, 
		    		AddBatchUserNoteRsp.class);
		    Bundle request = new Bundle();
		    request.putBoolean("isBackgoundRequest", true);
		    request.putString("addBookNotes", addBookMarkListXml);
		    book_url_conn.sendRequest(request);
		}
	}
	/**
	 * Sends an update for the note at the head of mUpdateBookNoteList. The note stays in the list
	 * until processUpdateUserNote removes it, and that handler then calls this again for the next
	 * note. Quote and content get the same escaping as the batch add.
	 */
	private void sendNextUpdateUserNoteRequest() {
		if(mUpdateBookNoteList != null 
				&& mUpdateBookNoteList.size() > 0){
			BookNote note = mUpdateBookNoteList.get(0);
			String quote = null;
			String content = null;
			if (note.getQuote() != null) {
				quote = note.getQuote();
				quote = quote.replaceAll("&", "&amp;");
				quote = quote.replaceAll("<", "&lt;");
				quote = quote.replaceAll(">", "&gt;");
				quote = quote.replaceAll("\"", "&quot;");
			}
			if (note.getContent() != null) {
				content = note.getContent();
				content = content.replaceAll("&", "&amp;");
				content = content.replaceAll("<", "&lt;");
				content = content.replaceAll(">", "&gt;");
				content = content.replaceAll("\"", "&quot;");
			}
			Bundle request = new Bundle();
			request.putBoolean("isBackgoundRequest", true);
			request.putString("noteType", note.getNoteType() + "");
			request.putString("contentId", note.getContentId());
			request.putString("noteId", note.getNoteId());
			request.putString("chapterId", note.getChapterId());
			request.putString("startPosition", note.getStartPosition() + "");
			request.putString("endPosition", note.getEndPosition() + "");
			request.putString("clientVerType", note.getClientVerType());
			request.putString("quote", quote);
			request.putString("content", content);
			request.putString("addTime", note.getAddTime());
			UpdateUserNotePresenter updateUserNotePresenter = new UpdateUserNotePresenter(88, mRequestResultListener, null);
			updateUserNotePresenter.setBookNote(note);
			updateUserNotePresenter.sendRequest(request);
		}
	}
	/**
	 * Returns the first note with an equal id and, when remove is set, takes it out of the list.
	 * The loop breaks right after the removal, so the for-each iterator is never advanced over the
	 * changed list.
	 */
	private BookNote getBookNoteById(String nodeId,
			List<BookNote> temp_servers, boolean remove) {
		BookNote result = null;
		if (temp_servers == null || nodeId == null){
			return result;
		}
		for (BookNote server : temp_servers) {
			if (server != null) {
				if (nodeId.equals(server.getNoteId())) {
					result = server;
					if(remove){
						temp_servers.remove(server);
					}
					break;
				}
			}
		}
		return result;
	}
	/**
	 * 
	 * @param remove 是否在找到目标之后直接移除链表中的目标，true 移除，false 不移除
	 */
	private BookNote getSameAreaBookNote(String chapterId, int startPosition,
			int endPosition, List<BookNote> tempServerBNL, boolean remove) {
		// Matches the chapter ignoring case and requires the exact same start and end, not just an
		// overlap; when remove is set, it takes the match out and breaks in the same way.
		BookNote result = null;
		if (tempServerBNL == null) {
			return result;
		}
		for (BookNote server : tempServerBNL) {
			if (server != null) {
				if(chapterId == null || server.getChapterId() == null){
					continue;
				}
				if (server.getChapterId().equalsIgnoreCase(chapterId)) {
					int sp = server.getStartPosition();
					int ep = server.getEndPosition();
					if (startPosition == sp && endPosition == ep) {
						result = server;
						if(remove){
							tempServerBNL.remove(server);
						}
						break;
					}
				}

			}
		}
		return result;
	}
	
	/**
	 * Uses the device's default time zone and locale.
	 */
	private String parseDate(long time) {
		String format = "yyyyMMdd";
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	/**
	 * A result code of 0 means success: each sent note gets its server id and is marked confirmed.
	 * On failure the sent flags are cleared and saved, so the next merge queues those notes as
	 * adds again. Both paths lower the counter, and at zero they end the round and notify both
	 * observers.
	 */
	final void processAddBatchUserNotes(int resultCode, Object data) {
		if (resultCode == 0) {
			if (mAddBookNoteList != null && mAddBookNoteList.size() > 0) {
				List<UserNoteInfo> infos = null;
				if (data != null) {
					AddBatchUserNoteRsp rspContainer = (AddBatchUserNoteRsp) data;
					infos = rspContainer.getUserNoteInfoList();
				}
				for(BookNote note : mAddBookNoteList){
					updateNoteId(note, infos);
					note.setHasUpdateToSever(true);
					note.setUpdateToSeverSuccess(true);
					writeFile(note);
				}
				
			}
			mUpdatingActions --;
			if (mUpdatingActions <= 0) {//所有请求都结束后，设置中间状态为未更新，并且抛出结束消息
				mIsUpdatingToServer = false;
				if (mUpdateServerObserver != null) {
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if (mExtralUpdateServerObserver!=null) {
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
		} else {//添加失败
			if(mAddBookNoteList != null && mAddBookNoteList.size() > 0){
				for(BookNote note : mAddBookNoteList){
					note.setHasUpdateToSever(false);
					note.setUpdateToSeverSuccess(false);
					writeFile(note);
				}
				
			}
			mUpdatingActions --;
			
			if (mUpdatingActions <= 0) {//所有请求都结束后，设置中间状态为未更新，并且抛出结束消息
				mIsUpdatingToServer = false;
				if (mUpdateServerObserver != null) {
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if (mExtralUpdateServerObserver!=null) {
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
		}
	}
	/**
	 * Gives the local note the id of the first server entry with equal content id and chapter id,
	 * both ignoring case, and the same range.
	 */
	private void updateNoteId(BookNote locBookNote,
			List<UserNoteInfo> userNoteInfoList) {
		if (userNoteInfoList != null) {
			/*
			 * 本地的单个笔记和服务器的对应
			 */
			for (UserNoteInfo noteinfo : userNoteInfoList) {
				if (locBookNote.getContentId().equalsIgnoreCase(
						noteinfo.getContentId())
						&& locBookNote.getChapterId().equalsIgnoreCase(
								noteinfo.getChapterId())
						&& locBookNote.getStartPosition() == noteinfo
								.getStartPosition()
						&& locBookNote.getEndPosition() == noteinfo
								.getEndPosition()) {
					locBookNote.setNoteId(noteinfo.getNoteId());
					// Removing the matched entry means two local notes over the same range receive
					// different ids; break ends the loop right after the removal.
					userNoteInfoList.remove(noteinfo);
					break;

				}
			}
		}
	}
	/**
	 * On success, every note of the batch leaves both lists and the cache. On failure the notes
	 * stay hidden and marked DELETE on disk, so a later merge that still finds them on the server
	 * queues them again.
	 */
	final void processDeleteBatchUserNotes(int resultCode) {
		if (resultCode == 0) {
			if (mDeleteBookNoteList != null && mDeleteBookNoteList.size() > 0) {
				while(mDeleteBookNoteList.size() > 0){
					BookNote note = mDeleteBookNoteList.remove(0);
					mShowingBookNoteList.remove(note);
					mAllBookNoteList.remove(note);
					deleteFile(note);
				}

			}
			mUpdatingActions --;

			if (mUpdatingActions <= 0) {//所有请求都结束后，设置中间状态为未更新，并且抛出结束消息
				mIsUpdatingToServer = false;
				if (mUpdateServerObserver != null) {
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if (mExtralUpdateServerObserver!=null) {
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
		} else {//删除失败，但是不修改GUI的状态
			mUpdatingActions --;
			
			if (mUpdatingActions <= 0) {//所有请求都结束后，设置中间状态为未更新，并且抛出结束消息
				mIsUpdatingToServer = false;
				if (mUpdateServerObserver != null) {
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if (mExtralUpdateServerObserver!=null) {
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
		}
	}
	/**
	 * Handles the reply for the note at the head of mUpdateBookNoteList. On success, the returned
	 * note takes the local like count, like flag and author-note flag and is copied in; without
	 * one, the note is only marked confirmed. The action becomes ORG unless it is DELETE. On
	 * failure the head is dropped unchanged. Either way the next note is sent, and the counter
	 * reaches zero after the last reply.
	 */
	final void processUpdateUserNote(int resultCode, BookNoteRequestRsp data) {
		if (resultCode == 0) {
			BookNote newBN = null;
			if (data != null) {
				data.getLocalBookNote();
				newBN = (BookNote) data.getResponseObj();
			}
			if (mUpdateBookNoteList != null && mUpdateBookNoteList.size() > 0) {
				BookNote note = mUpdateBookNoteList.remove(0);
				//发出去更新的数据，如果有返回则覆盖，没有返回仅将是否已更新成功设置为true
				int tempAction = note.getAction();
				if (newBN != null) {
					newBN.abetNum = note.abetNum;
					newBN.isAuthorNote = note.isAuthorNote;
					newBN.isAbeted = note.isAbeted;
					note.copy(newBN);
					
				} else {
					note.setHasUpdateToSever(true);
					note.setUpdateToSeverSuccess(true);
				}
				if (tempAction == DELETE) {
					note.setAction(DELETE);
				}else{
					note.setAction(ORG);
				}
				writeFile(note);
				if (mUpdateBookNoteList.size() > 0) {
					sendNextUpdateUserNoteRequest();
				}
			}
			mUpdatingActions --;
		
			if (mUpdatingActions <= 0) {//所有请求都结束后，设置中间状态为未更新，并且抛出结束消息
				mIsUpdatingToServer = false;
				if (mUpdateServerObserver != null) {
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if (mExtralUpdateServerObserver!=null) {
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
		} else {//更新失败，继续下一条
			if(mUpdateBookNoteList != null && mUpdateBookNoteList.size() > 0){
				mUpdateBookNoteList.remove(0);
				if(mUpdateBookNoteList.size() > 0){
					sendNextUpdateUserNoteRequest();
				}
			}
			mUpdatingActions --;
			
			if (mUpdatingActions <= 0) {//所有请求都结束后，设置中间状态为未更新，并且抛出结束消息
				mIsUpdatingToServer = false;
				if (mUpdateServerObserver != null) {
					mUpdateServerObserver.onSuccess(mBookId, this);
				}
				if (mExtralUpdateServerObserver!=null) {
					mExtralUpdateServerObserver.onSuccess(mBookId, this);
				}
			}
		}
	}
	/**
	 * Returns the current local time as a yyyyMMddHHmmss number, which fits easily in a long.
	 */
	private long getCurrentTime(long time) {
		long current_time = 0;

		String format = "yyyyMMddHHmmss";
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String str = sdf.format(curDate);

		current_time = Long.parseLong(str);
		return current_time;
	}
	/**
	 * True whenever the metadata holds anything but ORG; a missing or unreadable file reads as
	 * ORG.
	 */
	public boolean needUpdate(){
		return readMetaData() != ORG;
	}
	/**
	 * Sets the modification time on the user's cache directory, not the book's.
	 */
	protected void setLastModified(long time){
		File dir = new File(UserBookNotesManager.CACHE_BODY + this.mUserId);
		if(dir.exists()){
			dir.setLastModified(time);
		}
	}
	public final static boolean isMetaData(File file) {
		if (file != null && METADATA.equals(file.getName()))
			return true;
		else
			return false;
	}
	/**
	 * 在某本书的笔记数据发现更改之后，设置当前书籍的修改状态
	 */
	private void saveMetaData(int object) {
		String md_file = UserBookNotesManager.CACHE_BODY + mUserId +"/"+mBookId+"/"
				+ METADATA;
		try {
			File file = new File(md_file);
			int rov = object;
			FileWriter writer = new FileWriter(file, false);
			writer.write(rov);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns ORG (0) when the file cannot be opened or read.
	 */
	private int readMetaData() {
		String md_file = UserBookNotesManager.CACHE_BODY + mUserId +"/"+mBookId+"/"
				+ METADATA;
		int md_value = 0;
		try {
			File sf = new File(md_file);
			FileReader reader = new FileReader(sf);
			int num = reader.read();
			md_value = num;
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			md_value = 0;
		}
		return md_value;
	}
	/**
	 * Returns false when no user id is stored.
	 */
	public boolean isUser(String userId) {
		return this.mUserId!=null && this.mUserId.equals(userId);
	}
	public HashMap<String,String> getParaNoteNum(){
		return mParaNoteNum;
	}
}
