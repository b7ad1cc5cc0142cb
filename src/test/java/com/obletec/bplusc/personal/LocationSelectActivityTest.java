package com.obletec.bplusc.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

    /** The stored city (none stored: Beijing's Dongcheng) is marked in the city list, the others are not. */
    @Test
    public void theStoredCityIsMarked() {
        LocationSelectActivity activity = Robolectric.buildActivity(LocationSelectActivity.class).setup().get();
        ListView cities = (ListView) activity.findViewById(R.id.city_lv);
        View first = cities.getChildAt(0).findViewById(R.id.city_selected_image);
        View second = cities.getChildAt(1).findViewById(R.id.city_selected_image);
        assertTrue(first.isShown() && first.getHeight() > 0);
        assertEquals(View.INVISIBLE, second.getVisibility());
    }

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
