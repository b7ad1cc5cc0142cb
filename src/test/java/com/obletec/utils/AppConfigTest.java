package com.obletec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obletec.bi.util.Urls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @After
    public void tearDown() {
        Waits.restoreServer();
        AppConfig.environment = AppConfig.Environment2.PRODUCTION;
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theServerSettingPointsEveryAddressAtThisMachine() {
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:8080");
        AppConfig.environment = AppConfig.Environment2.TEST;
        AppConfig.applyEnvironmentConfig();
        assertEquals("127.0.0.1:8080/reader/portalapi", AppConfig.portalUrl);
        assertEquals("http://127.0.0.1:8080", AppConfig.getDownloadHost());
        assertEquals("http://127.0.0.1:8080/etl/client/upload_statistics_file.do", Urls.getUploadUrl());
    }

    @Test
    public void withoutTheSettingTheEnvironmentChoosesItsPlaceholders() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.environment = AppConfig.Environment2.TEST;
        AppConfig.applyEnvironmentConfig();
        assertEquals("203.0.113.2:9092/reader/portalapi", AppConfig.portalUrl);
        AppConfig.environment = AppConfig.Environment2.PRODUCTION;
        AppConfig.applyEnvironmentConfig();
        assertFalse(AppConfig.getSignKey().equals("YOUR_TEST_API_KEY_3"));
        assertEquals(Urls.uploadUrl, Urls.getUploadUrl());
    }
}
