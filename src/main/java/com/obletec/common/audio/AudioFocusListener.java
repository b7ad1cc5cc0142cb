package com.obletec.common.audio;

import com.obletec.common.audiofocus.LostFocusListener;

/**
 * 注册到 AudioFocusManager 的播放器: 失去音频焦点时收到 onLostFocus, 重新得到时收到 onGetFocus.
 */
public interface AudioFocusListener extends LostFocusListener {

    void onGetFocus();
}
