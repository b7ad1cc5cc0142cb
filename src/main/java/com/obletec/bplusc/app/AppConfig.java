package com.obletec.bplusc.app;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class AppConfig extends com.obletec.bplusc.appcore.AppConfig {
}
