package com.obletec.bplusc.reader.fm;

import android.os.AsyncTask;
import android.os.Handler;

import com.obletec.utils.database.entity.RadioProgram;

import java.util.List;

/**
 * Loads the page of programmes that RadioFMService.playContent asked for (the service's content
 * id, start page and page size) and hands it to the service's handler.
 */
final class ProgramLoadTask extends AsyncTask<String, Void, List<RadioProgram>> {
    private final Handler handler;

    ProgramLoadTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected final List<RadioProgram> doInBackground(String... params) {
        RadioFMService service = RadioFMService.getInstance();
        if (service == null || service.dataManager == null) {
            return null;
        }
        try {
            return service.dataManager.fetchPrograms(service.contentId, service.startPage, service.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(List<RadioProgram> programs) {
        if (programs == null) {
            handler.sendEmptyMessage(RadioHandler.LOAD_FAILED);
        } else {
            handler.obtainMessage(RadioHandler.PROGRAMS_LOADED, programs).sendToTarget();
        }
    }
}
