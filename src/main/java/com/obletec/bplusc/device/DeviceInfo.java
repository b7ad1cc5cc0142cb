package com.obletec.bplusc.device;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class DeviceInfo extends AppConfig {
}
