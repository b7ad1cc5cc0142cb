/*
 * A process-wide voice assistant built by the first register call and torn down when the last
 * listener unregisters. It owns a wake-word engine and an AIUI agent: WakeupListener wakes the
 * agent on a strong enough wake result, and AiuiEventListener moves between wake listening and
 * recording as the AIUI state enters or leaves 3. PCM buffers from the recorder reach the agent
 * only while listening is set and state is 3. The state, speechActive, agent, recorder and
 * listeners fields are shared with these package classes, which read and write them directly.
 */
package com.obletec.common.voice;

import android.content.Context;
import android.content.res.AssetManager;

import com.obletec.utils.FileUtils;
import com.obletec.utils.storage.StorageManager;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.aiui.data.audio.recorder.PcmRecorder;
import com.iflytek.aiui.error.AIUIError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音助手管理类
 */
@NBSInstrumented
public class VoiceManager implements PcmRecorder.PcmRecordListener {

    /**
     * TAG名称
     */
    static final String TAG = VoiceManager.class.getName();
    
    /**
     * 创建VoiceManager实例
     * @param context 上下文Context 
     */
    private VoiceManager(Context context) {
        // context must be set before startWakeup, which uses it to copy the wake resource and
        // build its path.
        this.context = context;
        // The created engine is not used through this field afterwards; startWakeup and
        // stopWakeupListening fetch it again with getWakeuper.
        this.wakeuper = VoiceWakeuper.createWakeuper(context, new VoiceInitListener(this));

        new StringBuilder("createWakeUpper: ").append(wakeuper);

        startWakeup();

        if (agent == null) {
            // The agent gets the JSON config from readAiuiParams and an AiuiEventListener that
            // routes its events back into this instance.
            agent = AIUIAgent.createAgent(context, readAiuiParams(context), new AiuiEventListener(this));
        }
    }

    /**
     * 注册监听
     * @param context 上下文Context
     * @param listener 语音回调监听
     */
    public static void register(Context context, VoiceListener listener) {
        // A null listener is ignored and never creates an instance; only the first non-null call
        // builds the instance under the class lock, and later calls ignore their context.
        if (listener != null) {
            if (instance == null) {
                synchronized (VoiceManager.class) {
                    if (instance == null) {
                        instance = new VoiceManager(context);
                    }
                }
            }

            // addListener skips duplicates, so registering the same listener twice leaves one
            // entry.
            instance.addListener(listener);
        }
    }

    /**
     * 注销监听
     * @param listener 语音回调监听
     */
    public static void unregister(VoiceListener listener) {
        // Teardown happens only when the last listener is removed: with two registered,
        // unregistering one leaves a list of size 1, removeListener returns false and nothing is
        // destroyed.
        if (listener != null && instance != null && instance.removeListener(listener)) {
            // 销毁AIUI Agent
            if (instance.agent != null) {
                // Recording stops and the closing audio message is sent while the agent still
                // exists, because _sendMessage needs a non-null agent.
                instance.stopRecording();
                instance.endAudioInput();
                AIUIAgent sAgent = instance.agent;
                // The field is cleared before destroy, so the event and wakeup listeners, which
                // check manager.agent, ignore anything arriving from here on.
                instance.agent = null;
                sAgent.destroy();
            }

            // 销毁唤醒资源
            instance.wakeuper = VoiceWakeuper.getWakeuper();
            if (instance.wakeuper != null) {
                new StringBuilder("destroyWakeUpper: ").append(instance.wakeuper);
                instance.wakeuper.stopListening();
                instance.wakeuper.destroy();
                instance.wakeuper = null;
            }

            if (instance.listeners != null) {
                instance.listeners.clear();
                instance.listeners = null;
            }
            instance.context = null;

            // With instance null, the next register builds a fresh manager with a new agent and
            // wakeup engine.
            instance = null;
        }
    }

    /**
     * 重置AI
     */
    public static void resetAgent() {
        // With no registered listener there is no instance and this does nothing.
        if (instance != null) {
            instance.resetAiui();
        }
    }

    /**
     * 开启音频写入
     */
    public synchronized void beginAudioInput() {
        // This flag gates _writeAudio; both are synchronized on this instance so each buffer write
        // sees a settled value.
        listening = true;
    }

    /**
     * 停止录音及语义处理
     */
    public synchronized void endAudioInput() {
        // The closing message goes out only if the agent exists and state is 3, as enforced by
        // _sendMessage.
        _sendMessage(new AIUIMessage(3, 0, 0, "data_type=audio,sample_rate=16000", null));
        listening = false;
    }

    /**
     * 停止录音
     */
    void stopRecording() {
        if (recorder != null) {
            // Clearing the field lets AiuiEventListener create a new recorder on the next entry
            // into state 3.
            recorder.stopRecord(true);
            recorder = null;
        }
    }

    /**
     * 工作状态下重置唤醒
     */
    void resetAiui() {
        // Outside state 3 nothing is sent; in state 3 a type 8 message goes to the agent.
        if (state == 3) {
            AIUIMessage wakeupMsg = new AIUIMessage(8, 0, 0, "", null);
            agent.sendMessage(wakeupMsg);
        }
    }

    /**
     * 对象实例
     */
    private static VoiceManager instance;

    /**
     * Android Context
     */
    private Context context;
    
    /**
     * AIUI状态，3为工作状态
     */
    int state = 1;
    
    /**
     * 监听标识
     */
    private boolean listening = false;
    
    /**
     * 当前是否处于语音流中标识
     */
    boolean speechActive = false;
    
    /**
     * Wakeup对象
     */
    VoiceWakeuper wakeuper;
    
    /**
     * AIUIAgent对象
     */
    AIUIAgent agent;
    
    /**
     * 录音对象
     */
    PcmRecorder recorder;
    
    /**
     * 语音监听列表
     */
    List<VoiceListener> listeners;

    /**
     * 初始化唤醒事件
     */
    final void startWakeup() {
        // The engine is fetched each time; if none exists, nothing is configured or started.
        this.wakeuper = VoiceWakeuper.getWakeuper();
        if (wakeuper != null) {
            // 清空参数
            wakeuper.setParameter("params", null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
            wakeuper.setParameter("ivw_threshold", "0:-20");
            // 设置唤醒模式
            wakeuper.setParameter("sst", "wakeup");
            // 设置持续进行唤醒
            wakeuper.setParameter("keep_alive", "1");

            // 设置唤醒资源路径
            String ivwPath = StorageManager.getIvwDir() + "ivw2.jet";
            // The wake resource is copied from assets into the storage directory on each start,
            // and the engine is pointed at that copy.
            FileUtils.copyAsset(context, "ivw/ivw.jet", ivwPath);
            String resPath = ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.path, ivwPath);
            wakeuper.setParameter("ivw_res_path", resPath);

            new StringBuilder("startListening -- resPath: ").append(resPath).append(", path: ").append(ivwPath);

            // A new WakeupListener is attached on each start, so wake results and errors reach
            // this instance.
            wakeuper.startListening(new WakeupListener(this));
        }
    }

    /**
     * 停止唤醒监听
     */
    void stopWakeupListening() {
        // Only listening stops here; the engine is destroyed only in unregister.
        this.wakeuper = VoiceWakeuper.getWakeuper();
        new StringBuilder("stopWakeupListening: ").append(wakeuper);
        if (wakeuper != null) {
            wakeuper.stopListening();
        }
    }

    /**
     * 读取AIUI SDK配置参数
     * @param context Android Context
     * @return AIUI SDK配置参数
     */
    private String readAiuiParams(Context context) {
        // If the asset cannot be opened or read, the initial value is returned; if it is read but
        // JSON handling fails, the unmodified file text is returned.
        String paramCfg = "";
        try {
            AssetManager am = context.getResources().getAssets();
            //读取assets目录下的配置文件
            InputStream ins = am.open("cfg/aiui_phone.cfg");
            byte[] buffer = new byte[ins.available()];

            ins.read(buffer);
            ins.close();

            paramCfg = new String(buffer);
            JSONObject paramJson = NBSJSONObjectInstrumentation.init(paramCfg);

            new StringBuilder("getAIUIParams -- paramsJson: ").append(paramJson);

            String vadPath = StorageManager.getVadDir() + "meta_vad_16k.jet";
            // 将vad资源复制到可读可写目录下
            FileUtils.copyAsset(context, "vad/meta_vad_16k.jet", vadPath);

            // The config must contain a vad object, or getJSONObject throws and the file text is
            // returned without the path change.
            JSONObject vadJson = paramJson.getJSONObject("vad");
            vadJson.put("res_type", "path");
            vadJson.put("res_path", vadPath);

            // The edited JSON is serialized back, so the agent gets the VAD resource path of the
            // copied file.
            paramCfg = NBSJSONObjectInstrumentation.toString(paramJson);
        } catch (IOException e) {
            new StringBuilder("getAIUIParams -- IOException: ").append(e);
            e.printStackTrace();
        } catch (JSONException e) {
            new StringBuilder("getAIUIParams -- JSONException: ").append(e);
            e.printStackTrace();
        }

        return paramCfg;
    }

    /**
     * 解析语义结果
     * @param event AIUI事件对象
     * @return JSONObject语义解析结果
     */
    static JSONObject parseSemanticResult(AIUIEvent event) {
        // The lookup goes info, then data[0], then its params and content[0]; content's cnt_id
        // names a byte array in event.data, decoded as UTF-8 JSON. Its intent object is returned
        // only when params.sub is "nlp", so a sub of "iat" gives null, as does any error, since
        // every Throwable is caught.
        try {
            new StringBuilder("getSemanticResult: ").append(event.info);

            JSONObject bizParamJson = NBSJSONObjectInstrumentation.init(event.info);
            JSONArray data = bizParamJson.getJSONArray("data");
            JSONObject bizParamData = data.getJSONObject(0);
            JSONObject params = bizParamData.getJSONObject("params");
            JSONObject content = bizParamData.getJSONArray("content").getJSONObject(0);

            if (content.has("cnt_id")) {
                String cnt_id = content.getString("cnt_id");
                JSONObject cntJson = NBSJSONObjectInstrumentation.init(
                        new String(event.data.getByteArray(cnt_id), "utf-8"));

                String sub = params.optString("sub");
                if ("nlp".equals(sub)) {
                    // 解析得到语义结果
                    return cntJson.optJSONObject("intent");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 添加监听
     * @param listener VoiceListener对象实例
     */
    @SuppressWarnings("PMD.UselessParentheses")
    private synchronized void addListener(VoiceListener listener) {
        if (listener != null) {
            // The list is created on first use and removeListener treats a null list as empty.
            if (listeners == null) {
                listeners = new ArrayList<VoiceListener>();
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听
     * @param listener VoiceListener对象实例
     * @return 是否已经没有对象实例
     */
    private synchronized boolean removeListener(VoiceListener listener) {
    	// true means no listeners remain: removing the only entry of [a] returns true, and a null
    	// listener returns true only if the list is absent or empty.
    	boolean result = false;
    	if (listener == null) {
    		result = listeners == null || listeners.size() == 0;
    	} else if (listeners == null) {
            return true;
        } else {
            this.listeners.remove(listener);
            result = listeners.size() == 0;
        }
    	
    	return result;
    }

    @Override
    public void onRecordStarted(boolean recordFail) {
    }

    @Override
    public void onRecordReleased() {
    }

    @Override
    public void onRecordBuffer(byte[] data, int offset, int length) {
        byte[] cloneData = Arrays.copyOfRange(data, offset, length);
        String paramStr = String.format("pers_param=%s", "");

        // The buffer reaches the agent only while listening is set and state is 3; otherwise it is
        // dropped.
        _writeAudio(cloneData, paramStr);
    }

    @Override
    public void onError(AIUIError pcmRecorderError) {
    }

    /**
     * AIUI消息发送，仅在工作状态下发送
     * @param message AIUI消息对象
     */
    @SuppressWarnings("PMD.UselessParentheses")
    private void _sendMessage(AIUIMessage message) {
        // Messages outside state 3 or without an agent are dropped without notice, which is why
        // callers send before state changes.
        if (agent != null && state == 3) {
            agent.sendMessage(message);
        }
    }

    /**
     * 写入音频
     * @param data 音频数据
     * @param params 位置参数
     */
    private synchronized void _writeAudio(byte[] data, String params) {
        // Holding the instance lock keeps this check in step with beginAudioInput and
        // endAudioInput.
        if (listening) {
            _sendMessage(new AIUIMessage(2, 0, 0, "data_type=audio,sample_rate=16000," + params, data));
        }
    }

    /**
     * VoiceListener监听接口
     *
     */
    public interface VoiceListener {
        
        /**
         * 唤醒出错事件
         * @param code
         */
        void onWakeupError(int code);

        /**
         * 语音变化事件处理
         * @param speaking 是否处理语音流中
         */
        void onSpeechActiveChanged(Boolean speaking);

        /**
         * 语音开始事件处理
         */
        void onSpeechBegin();

        /**
         * 语音结束事件处理
         */
        void onSpeechEnd();

        /**
         * 语音命令事件处理
         * @param command 命令标识
         */
        void onCommand(int command);
    }
}
