/*
 * String map that turns a null value into an empty string when it is added through put or
 * putParam. put delegates to putParam, so both paths share that rule.
 */
package com.obletec.utils.analytics;

import java.util.HashMap;

/**
 * <p>Description: 参数类</p>
 */
public class EventParams extends HashMap<String, String> {
    /**
     * 放入参数
     */
    @Override
    public String put(String key, String value) {
        return putParam(key, value);
    }
    
    public String putParam(String key, String value) {
        if (value == null) {
            value = "";
        }
        
        return super.put(key, value);
    }
}
