package com.obletec.utils.data;

/**
 * A listener of the app's data, as the settings screen holds one.
 */
public interface DataListener {
}
