package com.obletec.bplusc.preset;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preset books at a start: the loader keeps the guid of the preset assets it has gone through,
 * so that a later start copies them only when the assets change. (No preset book ships: the list
 * in assets/PresetBooks/db/sql.txt is empty.)
 */
@RunWith(RobolectricTestRunner.class)
public class PresetBookLoaderTest {

    @Test
    public void theStartKeepsTheGuidOfThePresetAssets() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("guid", Context.MODE_PRIVATE).edit().clear().commit();

        new PresetBookLoader(app).loadPresetBooks();

        assertEquals("1", app.getSharedPreferences("guid", Context.MODE_PRIVATE)
                .getString("preset_book_assets_guid", null));
    }
}
