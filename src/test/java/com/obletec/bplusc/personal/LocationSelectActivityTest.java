package com.obletec.bplusc.personal;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvilia.reader.ui.R;

import host.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location page: it opens on the stored province's cities, and a province tap lists its own. */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectActivityTest {

    @Test
    public void provinceTapListsItsCities() {
        LocationSelectActivity activity = Robolectric.buildActivity(LocationSelectActivity.class).setup().get();
        ListView provinces = (ListView) activity.findViewById(R.id.province_lv);
        ListView cities = (ListView) activity.findViewById(R.id.city_lv);
        ListAdapter cityList = cities.getAdapter();
        // no stored location: Beijing and its districts (assets/location.json)
        assertEquals(3, cityList.getCount());

        AppLauncher.tap(provinces.getChildAt(1 - provinces.getFirstVisiblePosition()));
        assertEquals(2, cityList.getCount());
    }
}
