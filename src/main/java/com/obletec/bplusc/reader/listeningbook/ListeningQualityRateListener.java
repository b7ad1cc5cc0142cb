/*
 * Quality-selection listener that maps the three quality actions to a bit rate for
 * activity.switchBitRate. LISTENTQUALITYL gives 32, LISTENTQUALITYH gives 64, and LISTENTQUALITYS
 * gives 128.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListeningBookRate;

final class ListeningQualityRateListener implements ListeningBookRate.OnQualitySelectListener {
    
    final ListeningBookActivity activity;
    
    ListeningQualityRateListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onQualitySelected(ReaderAction pAction) {
        switch (pAction) {
            case LISTENTQUALITYL:
                activity.switchBitRate(32);
                break;
            case LISTENTQUALITYH:
                activity.switchBitRate(64);
                break;
            case LISTENTQUALITYS:
                activity.switchBitRate(128);
                break;
            // Any other action is ignored, and the bit rate stays as it was.
            default:
                break;
        }
    }
    
}
