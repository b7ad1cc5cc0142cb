package com.obletec.bplusc.errorcode;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ErrorCodeHelper extends AppConfig {
}
