/*
 * Turns a download action into a request object and starts the download content service with it.
 * initRequest picks the downloadContent subclass for the action, tags it with the action and
 * installs a DownloadCallbackAdapter as networkRequest. onRequestPrepared then passes that same
 * object to MainRouter.startDownloadContentService, so it relies on initRequest having run first.
 */
package com.obletec.network.presenter.download2;

import android.content.Context;
import android.os.Handler;

import com.obletec.network.presenter.CommonHeaderPresenter;
import com.obletec.network.presenter.nativerequest.DeleteDownloadContent;
import com.obletec.network.presenter.nativerequest.PauseDownloadContent;
import com.obletec.network.presenter.nativerequest.UpdateDownloadContent;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;

public final class DownloadPresenter extends CommonHeaderPresenter {
    private Context context;
    private Handler handler;

    public DownloadPresenter(Context context, Handler hand, DownloadTypes.DownloadAction downloadType) {
        super(downloadType);
        this.context = context;
        this.handler = hand;
    }

    /**
     * Leaves handler null; only the other constructor sets it.
     */
    public DownloadPresenter(Context context, DownloadTypes.DownloadAction downloadType) {
        super(downloadType);
        this.context = context;
    }

	@Override
	protected final void initRequest() {
		downloadContent downloadcontent;
		// The action is read from the inherited callback field rather than from a constructor
		// argument.
		DownloadTypes.DownloadAction downloadType = this.callback;
		StringBuilder stringbuilder = new StringBuilder("initDownloadContent---->downloadType=");
		stringbuilder.append(downloadType);
		// Both pause actions share PauseDownloadContent, and any action not listed, including a
		// plain download, gets the base downloadContent.
		switch (downloadType) {
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_ALL_PAUSE:
            	downloadcontent = new PauseDownloadContent();
            	break;
            case DOWNLOAD_DELETE:
            	downloadcontent = new DeleteDownloadContent();
            	break;
            case DOWNLOAD_UPDATE:
            	downloadcontent = new UpdateDownloadContent();
            	break;
            default:
            	downloadcontent = new downloadContent();
            	break;
		}
		this.contentDownloader = downloadcontent;
		// Tagging matters because DOWNLOAD_PAUSE and DOWNLOAD_ALL_PAUSE build the same class, so
		// the stored action is what tells them apart.
		this.contentDownloader.setmDownloadType(this.callback);
		this.networkRequest = new DownloadCallbackAdapter(this);
	}
	
	@Override
	protected final void onRequestPrepared() {
		MainRouter.startDownloadContentService(AppConfig.getContext(), this.contentDownloader);
	}
}
