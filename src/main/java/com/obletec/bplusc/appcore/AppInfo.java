package com.obletec.bplusc.appcore;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class AppInfo extends AppConfig {
}
