package com.renvilia.reader.ui.component;

/** Hears CMScaleAnimation cross each tenth of its progress (0.1, 0.2 ... 1). */
public interface ScaleProgressListener {
    void onProgress(float progress);
}
