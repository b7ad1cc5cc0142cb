package com.obletec.bplusc.gexin;

import android.os.Bundle;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.database.framework.entity.GexinPush;

import java.util.ArrayList;
import java.util.List;

/**
 * The newspaper that a push of several items opens (GexinWakeup, JUMP_MUL_NEWSPAPER): the pushed
 * items of the extra GexinItemData in a NewspaperView.
 */
public class GexinMulNewsPaperActivity extends CMActivity {

    private NewspaperView newspaperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<GexinPush> items = new ArrayList<GexinPush>();
        Object push = getIntent().getSerializableExtra("GexinItemData");
        if (push instanceof GexinPush) {
            items.add((GexinPush) push);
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
