package com.obletec.bplusc.common;

import com.obletec.bplusc.appcore.AppConfig;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ErrorMessages extends AppConfig {

    /**
     * URL-encodes the text (UTF-8), for share links and cache keys.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
