package com.obletec.bplusc.error;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ErrorCodeMapper extends AppConfig {
}
