package com.obletec.bplusc.gexin;

import android.os.Bundle;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.database.framework.entity.GexinPush;

import java.util.ArrayList;
import java.util.List;

/**
 * The newspaper that a push of several items opens (GexinWakeup, JUMP_MUL_NEWSPAPER): the pushed
 * items, the list of the extra GexinItemData (PushNotifier.openMultiNewsPaper), in a NewspaperView.
 */
public class GexinMulNewsPaperActivity extends CMActivity {

    private NewspaperView newspaperView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<GexinPush> items = new ArrayList<GexinPush>();
        Object push = getIntent().getSerializableExtra("GexinItemData");
        if (push instanceof List) {
            items.addAll((List<GexinPush>) push);
        }
        newspaperView = new NewspaperView(this, items);
        setContentView(newspaperView);
    }

    @Override
    protected void onDestroy() {
        if (newspaperView != null) {
            newspaperView.recycle();
        }
        super.onDestroy();
    }
}
