/*
 * Routes the two outcomes of a download-mode choice for a book detail dialog. A serial bundle
 * opens the batch chapter picker, carrying the bundle as intent extras and reporting a bookshelf
 * entry first. A preset bundle goes straight to the download controller.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.analytics.StatisticsReporter;

final class BatchDownloadCallback implements DownloadModeHelper.DownloadCallback
{
	final BookDetailDialog dialog;
	
	BatchDownloadCallback(BookDetailDialog bookDialog) {
		this.dialog = bookDialog;
	}
	
	@Override
	public void onSerialBundle(Bundle bundle) {
        Intent batchIntent = new Intent(dialog.context, BatchDownloadPickActivity.class);
        // The picker receives the same keys the mode helper put in the bundle, since putExtras
        // copies every mapping into the intent.
        batchIntent.putExtras(bundle);
		StatisticsReporter.reportEntry("BOOKSHELF");
        dialog.context.startActivity(batchIntent);
	}
	
	@Override
	public void onPresetBundle(Bundle bundle) {
		DownloadContentController.getInstance(dialog.context).startDownload(bundle);
	}
}
