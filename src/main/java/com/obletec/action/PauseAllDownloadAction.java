package com.obletec.action;

import android.content.Context;
import android.os.Bundle;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.utils.DownloadTypes;

import java.util.HashMap;

public final class PauseAllDownloadAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		return false;
	}

	@Override
	public final ActionResult execute(final Context context, HashMap<String, String> parameter){
	  // Sends one DOWNLOAD_ALL_PAUSE request with no bundle. Code 0 is built right after
	  // prepareRequest, so it does not confirm that downloads have stopped.
	  DownloadPresenter presenter = new DownloadPresenter(context, DownloadTypes.DownloadAction.DOWNLOAD_ALL_PAUSE);
	  presenter.prepareRequest((Bundle) null);
	  return new ActionResultBuilder().setCode(0).setMessage("pause all download").setData(null).setExtra("").build();
	}
}
