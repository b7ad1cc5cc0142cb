package com.obletec.bplusc.util;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ErrorMessages extends AppConfig {
}
