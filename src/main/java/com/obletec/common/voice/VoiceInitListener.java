/*
 * Receives the init result of the wakeup engine created in VoiceManager; onInit ignores the code,
 * so init failures produce no callback.
 */
package com.obletec.common.voice;

import com.iflytek.cloud.InitListener;

/**
 * 初始化监听
 */
final class VoiceInitListener implements InitListener {
	/**
     * voice监听项
     */
    final VoiceManager manager;
    
    /**
     * 构造函数
     * @param manager 语音助手对象
     */
    VoiceInitListener(VoiceManager manager) {
		this.manager = manager;
	}

	@Override
    public void onInit(int code) {
    }
}
