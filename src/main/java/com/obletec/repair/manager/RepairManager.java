/*
 * Fetches and installs a hot-fix patch. A lazily created singleton sends the patch check through a
 * presenter. repair takes a check response, empties the patch folder under the app's files
 * directory and starts an HTTP download of the patch URL. downloadPatchSuccess then checks the
 * file's MD5 against the response hash, adds the file to the PatchManager, keeps a record in the
 * repair database and sets its status and fail count from RepairStatus. downloadPatchFailure
 * instead inserts or increments a fail-count record. Both rely on the response, save path and
 * static version that repair stores, so repair must run first.
 */
package com.obletec.repair.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.euler.andfix.patch.PatchManager;
import com.obletec.bplusc.presenter.hotfix.CheckHotfixPresenter;
import com.obletec.bplusc.presenter.model.repair.CheckHotfixPatchUpdateRsp;
import com.obletec.network.presenter.download.FileDownloadPresenter;
import com.obletec.repair.db.RepairDbOperation;
import com.obletec.repair.model.RepairRecord;
import com.obletec.repair.util.FileMd5Util;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.statistics.EventReporter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.DownloadTypes;
import com.renvilia.reader.ui.ObletecApplication;

import java.io.File;
import java.io.IOException;

public class RepairManager {
	
	/**
	 * Created on the first getInstance call and then reused, so every caller shares the stored
	 * response and save path.
	 */
	private static RepairManager manager = null;
	private static final String TAG = RepairManager.class.getSimpleName();   //获取当前类名字;
	private CheckHotfixPatchUpdateRsp mPatchUpdateRsp;
	CheckHotfixPatchUpdateRsp mCheckHotfixPatchUpdateRsp = null; //检测热更新消息；
	private CheckHotfixPresenter mCheckHotfixPatchUpdateMsgPresenter = null;  //执行检测热更新消息协议的对象；
	private Context mContext=null;
	RepairDbOperation mRepairDBOperation=null; //记录热更新数据库操作;
	private PatchManager mPatchManager;
    
	/**
	 * Patch folder under the application's files directory. It is read through ObletecApplication
	 * when the instance is built, so the application object must already exist.
	 */
	private final String downLoadFilePosition =  ObletecApplication.getInstance().getFilesDir()+File.separator+"pactch";
	
	private File file=new File(downLoadFilePosition);
	private String mPactchSavePath;
	/**
	 * Static: repair sets it from the response, and each report here sends it as
	 * updatePatchVersion until the next repair call replaces it.
	 */
	private static String updatePatchVersion_toBIUpload = null ;//上报BI用的补丁版本
	
	//私有构造：初始化依赖对象；
	private RepairManager(){
		this.mContext = ObletecApplication.getInstance();
		this.mPatchManager = ObletecApplication.getInstance().getPatchManager();
		mRepairDBOperation=new RepairDbOperation(ObletecApplication.getInstance());
		// Field initializers run before the constructor body, so resultListenr and downloadHandler
		// already exist when the presenter receives resultListenr here.
		mCheckHotfixPatchUpdateMsgPresenter=new CheckHotfixPresenter(resultListenr, CheckHotfixPatchUpdateRsp.class);
		}
	
	public static RepairManager getInstance() {
		if (manager == null) {
			manager = new RepairManager();
		}
		return manager;
	}
	
	//发送请求;
	public void sendGetRepairInfo(){
		mCheckHotfixPatchUpdateMsgPresenter.sendRequest();
	}
		
		/**
		 * 描述：删除文件夹下的所有文件
		 */
		public static void deleteAllFile(File packUpFile) {
			/* 删除文件目录下所有文件 */
			File[] fileList = packUpFile.listFiles();
			// Removes only the direct entries of the folder. A subfolder that still holds files
			// stays, because File.delete fails on a non-empty directory, and each delete result is
			// ignored.
			if(fileList.length>0){
			for (int i = 0; i < fileList.length; i++) {
				fileList[i].delete();
			}
			}
		}
		
		/*
		 * 下载补丁;
		 */


    private Handler downloadHandler = new PatchDownloadHandler(this);

    /**
     * Builds the expected save path itself, so downloadPatchSuccess finds the file only if the
     * presenter names it the same way. String.hashCode can be negative, so a URL hashing to -1042
     * gives .../pactch/-1042.apatch.
     */
    private void downLoadPatch(String udpatePatchVersion, String udpatePatchUrl) {
		// The presenter takes the folder and saves the file there as the url's hash code plus the suffix.
		mPactchSavePath = downLoadFilePosition + File.separator+udpatePatchUrl.hashCode()+".apatch";
		
		// The presenter gets the handler for its results, the folder with a trailing separator,
		// and the suffix; it reads the address from the Bundle's url key.
		FileDownloadPresenter mTask = new FileDownloadPresenter(downloadHandler,
				DownloadTypes.DownloadAction.DOWNLOAD_FILE_HTTP,
				downLoadFilePosition + File.separator, "apatch");
		Bundle requestParams = new Bundle();
		requestParams.putString("url", udpatePatchUrl); 
		mTask.prepareRequest(requestParams);
	}

    /**
     * Needs mPatchUpdateRsp from repair and mPactchSavePath from downLoadPatch. A missing file or
     * a missing response returns with no report, while an MD5 mismatch clears the folder before
     * returning.
     */
    final void downloadPatchSuccess() {
        File patchFile = new File(mPactchSavePath);
        if (!patchFile.exists()) {
            return;
        }
        boolean md5CheckResult = false;
        if (mPatchUpdateRsp != null) {
            md5CheckResult = checkMD5(patchFile, mPatchUpdateRsp.getPatchHash());
            if (!md5CheckResult) {
                RepairManager.deleteAllFile(file);
                return;
            }
        } else {
            return;
        }

        // If addPatch throws, the record is never inserted and an e4 report is sent. The finally
        // block still clears the folder, and the status step below still runs.
        try {
            RepairRecord mRepairRecord = new RepairRecord();
            mPatchManager.addPatch(patchFile.getAbsolutePath());
            mRepairRecord.patchVersion = mPatchUpdateRsp.getUpdatePatchVersion();
            mRepairRecord.patchCode = mPatchUpdateRsp.getUpdatePatchCode();
            mRepairRecord.failCount = 0;
            // Inserts only when no record exists for this patch code, so a repeated download keeps
            // the existing row and its fail count.
            if (mRepairDBOperation.queryByPatchCode(mPatchUpdateRsp.getUpdatePatchCode()) == null) {
                mRepairDBOperation.insert(mRepairRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventParams params = new EventParams();
            params.put("ErrorCode", "e4");
            params.put("updatePatchVersion", updatePatchVersion_toBIUpload);
            EventReporter.report(3410001L, params);
        } finally {
            RepairManager.deleteAllFile(file);
        }
        try {
            // A positive status marks the record 1000, resets its fail count and reports status 0.
            // Otherwise it marks -1000, adds one to the stored fail count (2 becomes 3) and
            // reports -1 with e1.
            if (RepairStatus.getInstance().getRepairStatues() > 0) {
                mRepairDBOperation.updateStatus(mPatchUpdateRsp.getUpdatePatchCode(), 1000);
                mRepairDBOperation.updateFailCount(mPatchUpdateRsp.getUpdatePatchCode(), 0);

                EventParams params = new EventParams();
                params.put("RepairStatusCode", "0");
                params.put("updatePatchVersion", updatePatchVersion_toBIUpload);
                EventReporter.report(3410001L, params);
            } else {
                mRepairDBOperation.updateStatus(mPatchUpdateRsp.getUpdatePatchCode(), -1000);
                RepairRecord mRepairRecord = mRepairDBOperation.queryByPatchCode(mPatchUpdateRsp.getUpdatePatchCode());
                if (mRepairRecord != null) {
                    int hasFailTime = mRepairRecord.failCount;
                    mRepairDBOperation.updateFailCount(mPatchUpdateRsp.getUpdatePatchCode(), hasFailTime + 1);
                }
                EventParams params = new EventParams();
                params.put("RepairStatusCode", "-1");
                params.put("ErrorCode", "e1");
                params.put("updatePatchVersion", updatePatchVersion_toBIUpload);
                EventReporter.report(3410001L, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
	/**
	 * Reports e2 even without a response. With one, a new record starts at fail count 1, and an
	 * existing one is incremented, for example from 1 to 2.
	 */
	final void downloadPatchFailure() {
        EventParams params = new EventParams();
        params.put("ErrorCode", "e2");
        params.put("updatePatchVersion", updatePatchVersion_toBIUpload);
        EventReporter.report(3410001L, params);
        if (mPatchUpdateRsp != null) {
            RepairRecord mRepairRecord = mRepairDBOperation.queryByPatchCode(mPatchUpdateRsp.getUpdatePatchCode());
            if (null == mRepairRecord) {
                RepairRecord mRepairRecordinsert = new RepairRecord();
                mRepairRecordinsert.patchVersion = mPatchUpdateRsp.getUpdatePatchVersion();
                mRepairRecordinsert.patchCode = mPatchUpdateRsp.getUpdatePatchCode();
                mRepairRecordinsert.failCount = 1;
                mRepairDBOperation.insert(mRepairRecordinsert);
            } else {
                int hasFailTime = mRepairRecord.failCount;
                mRepairDBOperation.updateFailCount(mPatchUpdateRsp.getUpdatePatchCode(), hasFailTime + 1);
            }
        }
    }
	
    /**
     * 修复请求回调
     */

    private RequestCallback resultListenr = new PatchResultCallback(this);

    /**
     * True only when both digests are non-empty and equal by String.equals, which is
     * case-sensitive, so ABC and abc differ. An empty digest returns false without a report; a
     * mismatch or an IOException reports e3.
     */
    private boolean checkMD5(File file, String md5) {
		boolean ret = false;
		try {
			String localMD5String = FileMd5Util.getFileMd5(file.getAbsolutePath());
			if (!TextUtils.isEmpty(localMD5String) && !TextUtils.isEmpty(md5)) {
				// 本地md5或服务端md5为空，或两者不一致时都返回false；
				if (localMD5String.equals(md5)) {
					ret = true;
				}else{
					EventParams params = new EventParams();
					 params.put("ErrorCode", "e3");
					 params.put("updatePatchVersion", updatePatchVersion_toBIUpload);
					 EventReporter.report(3410001L, params);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			e.printStackTrace();
	        e.printStackTrace();
            EventParams params = new EventParams();
            params.put("ErrorCode", "e3");
            params.put("updatePatchVersion", updatePatchVersion_toBIUpload);
            EventReporter.report(3410001L, params);
		}
		return ret;
	}
	
	/**
	 * Stores the response and its version first, so reports and later steps see them even when the
	 * URL is empty and nothing is downloaded.
	 */
	public void repair(CheckHotfixPatchUpdateRsp mRepairRsp){
		mPatchUpdateRsp=mRepairRsp;
		updatePatchVersion_toBIUpload = mPatchUpdateRsp.getUpdatePatchVersion();
		if(!file.exists()){
			file.mkdirs();
		}
		// The folder is emptied before each download, so earlier files are gone before the new one
		// is written.
		if(!TextUtils.isEmpty(mRepairRsp.getUpdatePatchURL())){
			RepairManager.deleteAllFile(file);
			this.downLoadPatch(mRepairRsp.getUpdatePatchVersion(),mRepairRsp.getUpdatePatchURL());
		}
		
	}


}
