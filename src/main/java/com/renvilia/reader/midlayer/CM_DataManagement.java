/*
 * Serializes storage requests to a database helper and a local-file helper under one lock. Each
 * public method waits until no worker is pending, stores the request in shared fields, then either
 * calls the helper directly or starts a one-shot worker thread. The worker makes one pass, reports
 * through CM_Utility.sendMessage with the request code, a feedback ordinal and the activity, then
 * clears the pending flag and wakes any waiting callers.
 */
package com.renvilia.reader.midlayer;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CM_DataManagement implements Runnable 
{
	//private members
	private static final String Tag = "CM_DataManagement";
	private static final boolean DEBUG = false;
	/**
	 * Static: start launches a thread only while this is null, and stop clears it so the next
	 * start launches a fresh thread.
	 */
	private static Thread DataManagementThread = null;
	private static CM_DataManagement self_ = null;
	private int mCurrentRequest = 0;
	
	private static final int DM_SAVETODATABASE = 2000;
	private static final int DM_READFROMDATABASE = 2001;
	private static final int DM_FINDINDATABASE = 2002;
	private static final int DM_SAVETOLOCALFILE = 2003;
	private static final int DM_READFROMLOCALFILE = 2004;
	
	private int mRequest;
	private String xml;
	private String filename;
	private CM_ActivityList mActivity;
	private CM_Database mDatabase = new CM_Database();
	private CM_LocalFile mLocalFile = new CM_LocalFile();
	private Lock mMutexLock = new ReentrantLock();
	private Condition mWorkerDone = mMutexLock.newCondition();
	private boolean mWorkerPending = false;
	private CM_ConstDef.CM_FeedBack mHandleResult = null;

	//construct
	public CM_DataManagement()
	{
		// Each construction replaces the shared instance returned by Instance.
		self_ = this;
	}
	
	public static CM_DataManagement Instance()
	{
		if(null == self_)
		{
			self_ = new CM_DataManagement();
		}
		return self_;
	}
	
						
	private void start()
	{
		if(null == DataManagementThread)
		{
			// Set while the caller still holds the lock, so the next lockWhenIdle waits until run
			// has finished.
			mWorkerPending = true;
			DataManagementThread = new Thread(this);
			DataManagementThread.start();
		}
	}
	
	/**
	 * Returns with the lock held, and callers must unlock; awaitUninterruptibly releases the lock
	 * while waiting and retakes it before returning.
	 */
	private void lockWhenIdle()
	{
		mMutexLock.lock();
		while (mWorkerPending)
		{
			mWorkerDone.awaitUninterruptibly();
		}
	}
	
	private void stop()
	{
		if(null != DataManagementThread)
		{
			DataManagementThread.interrupt();
			DataManagementThread = null;
		}
	}
	
	@Override
	public void run() 
	{
		boolean deal = false;
		// Blocks until the requesting method unlocks, so the worker sees every field that method
		// set.
		mMutexLock.lock();
		while (!deal)
		{
			switch ( mCurrentRequest )
			{
				case DM_SAVETODATABASE:
					deal = mDatabase.save(xml, mRequest);
					
					break;
					
				case DM_READFROMDATABASE:
					deal = true;
					break;
					
				case DM_FINDINDATABASE:
					deal = ( -1 == mDatabase.find(mRequest) ) ? false : true;
					mHandleResult = CM_ConstDef.CM_FeedBack.CM_DATABASE_HANDLED;
					
					break;
					
				case DM_SAVETOLOCALFILE:
					deal = mLocalFile.save( filename );
					mHandleResult = CM_ConstDef.CM_FeedBack.CM_LOCALFILE_HANDLED;
					
					break;
					
				case DM_READFROMLOCALFILE:
					deal = mLocalFile.read( filename ) != null;
					mHandleResult = CM_ConstDef.CM_FeedBack.CM_LOCALFILE_HANDLED;
					// Runs right after the file read, while the lock is still held.
					Read();
					
					break;
					
				default:
					deal = true;
					break;
			}
			
			// notify the upper layer of the handled request
			CM_Utility.sendMessage(mRequest, mHandleResult.ordinal(), mActivity, null);
			
			// Forces a single pass whatever the helper returned.
			deal = true;
		}
		
		// Clears the thread reference before signalling, so a woken caller's start creates a new
		// thread.
		stop();
		mWorkerPending = false;
		mWorkerDone.signalAll();
		
		mMutexLock.unlock();
	}

	public boolean SaveToDatabase(String string, int request, CM_ActivityList activity) 
	{
		lockWhenIdle();
		
		boolean ret = false;
		xml = string;
		mCurrentRequest = DM_SAVETODATABASE;
		mActivity = activity;
		mRequest = request;
		
		// Saves on the calling thread; this request starts no worker.
		mDatabase.save(xml, mRequest);
		
		mMutexLock.unlock();
				
		return ret;
	}
	
	public String ReadFromDatabase(int request, int position, CM_ActivityList activity)
	{
		lockWhenIdle();
		
		String retStr = null;
		mCurrentRequest = DM_READFROMDATABASE;
		mActivity = activity;
		mRequest = request;
		
		// Reads on the calling thread and returns that result directly.
		retStr = mDatabase.read(mRequest);
		
		mMutexLock.unlock();
		
		return retStr;
	}
	
	public int FindInDatabase(int request, CM_ActivityList activity)
	{
		lockWhenIdle();
		
		int index = -1;
		mCurrentRequest = DM_FINDINDATABASE;
		mActivity = activity;
		mRequest = request;
		
		start();
		
		mMutexLock.unlock();
		
		// Returns -1 at once; the outcome arrives later as the worker's message.
		return index;
	}
	
	public boolean SaveToLocal(int request, String recordName, CM_ActivityList activity)
	{
		lockWhenIdle();
		
		boolean ret = false;
		filename = recordName;
		mCurrentRequest = DM_SAVETOLOCALFILE;
		mActivity = activity;
		mRequest = request;
		
		start();
		
		mMutexLock.unlock();
		
		// Returns false at once; the save outcome goes out through the worker's message.
		return ret;
	}
	
	public boolean ReadFromLocal(int request, String recordName, CM_ActivityList activity)
	{	
		lockWhenIdle();
		boolean ret = true;
		filename = recordName;
		mCurrentRequest = DM_READFROMLOCALFILE;
		mActivity = activity;
		mRequest = request;
		
		start();
		
		mMutexLock.unlock();
		
		// Returns true once the worker is started, before the file is read.
		return ret;
	}
	
	/**
	 * Always returns true; run calls it after a local-file read.
	 */
	public boolean Read()
	{
		boolean ret = true;
				
		return ret;
	}

}
