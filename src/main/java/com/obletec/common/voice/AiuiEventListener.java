/*
 * Turns AIUI agent events into VoiceManager state changes and VoiceListener callbacks. Result
 * events are parsed by VoiceManager.parseSemanticResult and mapped to a command number passed to
 * every listener's onCommand. State events update manager.state; entering state 3 stops wake-word
 * listening and starts the recorder, and leaving it stops recording and restarts wake-word
 * listening. Events 13 and 14 set manager.speechActive, which both the state and error handling
 * read.
 */
package com.obletec.common.voice;

import android.text.TextUtils;

import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.aiui.data.audio.recorder.PcmRecorder;
import com.iflytek.aiui.error.AIUIError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AIUI事件监听
 */
final class AiuiEventListener implements AIUIListener {
	
	/**
	 * voice监听项
	 */
	final VoiceManager manager;
	
	/**
	 * 构造函数
	 * @param manager 语音助手对象
	 */
	AiuiEventListener(VoiceManager manager) {
		this.manager = manager;
	}

    @Override
    public void onEvent(AIUIEvent event) {
        // Types 4, 5, 11 and 12 and any type not listed are ignored.
        switch (event.eventType) {
            case 4:
                break;

            // 结果事件
            case 1:
                // A null result, from a parse failure or a result whose sub is not nlp, dispatches
                // nothing.
                JSONObject result_json = VoiceManager.parseSemanticResult(event);
                new StringBuilder("AIUIConstant.EVENT_RESULT：").append(result_json);

                if (manager.listeners != null && result_json != null) {
                    // A missing rc is read as 0. With rc 4, a message of type 20 is sent to the
                    // agent when one exists, and every non-null listener gets command 0.
                    if (result_json.optInt("rc", 0) == 4) {
                        if (manager.agent != null) {
                            manager.agent.sendMessage(new AIUIMessage(20, 0, 0, "", null));
                        }
                    	for (VoiceManager.VoiceListener listener : manager.listeners) {
                			if (listener != null) {
                				listener.onCommand(0);
              				}
       					}
                    } else {
                        // Only the first semantic entry is used; an empty array makes
                        // getJSONObject(0) throw, and the JSONException below swallows it so no
                        // command is sent.
                        JSONArray semantics = result_json.optJSONArray("semantic");
                        if (semantics != null) {
                            try {
                                JSONObject semantic = semantics.getJSONObject(0);
                                if (semantic != null) {
                                    String intent = semantic.optString("intent");
                                    if (!TextUtils.isEmpty(intent)) {
                                    	// Known intents map to 1 through 4 or 6;
                                    	// "min_volume_order" gives 2. An unknown non-empty intent
                                    	// keeps 0 and listeners still receive onCommand(0), while
                                    	// an empty intent sends nothing.
                                    	int intentType = 0;
                                    	switch (intent) {
                                        	case "add_volume_order":
                                        	    // 增加音量
                                        	    intentType = 1;
                                        		break;
			                         	    case "min_volume_order":
			                         	        // 减小音量
			                         	        intentType = 2;
                                        		break;
			                         	    case "suspend_order":
			                         	        // 暂停操作
			                         	        intentType = 3;
                                        		break;
			                         	    case "resume_order":
			                         	        // 恢复操作
			                         	        intentType = 4;
                                        		break;
			                         	   case "enter_ready_order":
			                         	        // 进入控制状态
			                         	        if (manager.agent != null) {
			                         	            // For enter_ready_order the type 6 message goes to
			                         	            // the agent before the listeners receive command 6.
			                         	            AIUIMessage message = new AIUIMessage(6, 0, 0, "", null);
			                         	            manager.agent.sendMessage(message);
			                         	        }
			                         	       intentType = 6;
			                         	       break;
			                         	   default:
			                         		   break;
                                        }
                                        
                                        for (VoiceManager.VoiceListener listener : manager.listeners) {
                                			if (listener != null) {
                                				listener.onCommand(intentType);
                                  			}
                           				}
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            // 错误事件
            case 2:
                HashMap<String, String> errorResult = new HashMap<String, String>();
                errorResult.put("errorInfo", event.info);

                new StringBuilder("AIUIConstant.EVENT_ERROR: ").append(event.arg1).append(", ").append(event.info);

                // Error 20001 in state 3 passes the current speechActive to the listeners, and
                // 10120 in state 3 passes null; other codes, or any code outside state 3, only
                // build the unused text.
                if (event.arg1 == 20001) {
                    if (manager.state == 3) {
                        if (manager.listeners != null) {
                			for (VoiceManager.VoiceListener listener : manager.listeners) {
                    			if (listener != null) {
                    				listener.onSpeechActiveChanged(manager.speechActive);
                      			}
           					}
                        }
                    }
                } else if (event.arg1 == 10120) {
                    if (manager.state == 3) {
                        if (manager.listeners != null) {
                			for (VoiceManager.VoiceListener listener : manager.listeners) {
                    			if (listener != null) {
                    				listener.onSpeechActiveChanged(null);
                      			}
           					}
                        }
                    }
                }
                break;

            // VAD事件
            case 6:
            	if (manager.listeners != null) {
        			for (VoiceManager.VoiceListener listener : manager.listeners) {
   					}
                }
                new StringBuilder("AIUIConstant.EVENT_VAD: ").append(event.arg2);
                break;

            case 11:
                break;

            case 12:
                break;

            // 状态事件，3为工作状态
            case 3:
                new StringBuilder("AIUIConstant.EVENT_STATE：").append(manager.state).append("-->").append(event.arg1);

                // After VoiceManager.unregister clears the agent, state events are ignored and
                // manager.state is not updated.
                if (manager.agent != null) {
                    // Entering state 3, for example 1 to 3, starts capture; leaving it, for
                    // example 3 to 1, stops capture; changes between two non-3 states only update
                    // the stored state.
                    if (manager.state != 3
                            && event.arg1 == 3) {
                        if (manager.listeners != null) {
                			for (VoiceManager.VoiceListener listener : manager.listeners) {
                    			if (listener != null) {
                    				// When speech is not active, the first non-null listener gets
                    				// null, resetAiui runs and the method returns at once: later
                    				// listeners are skipped, nothing is started, and state keeps
                    				// its old value.
                    				if (manager.speechActive) {
                    					listener.onSpeechBegin();
                    				} else {
                    					listener.onSpeechActiveChanged(null);
                    					manager.resetAiui();
                    					return;
                    				}
                      			}
           					}
                        }

                        // Wake listening stops and listening is set before the recorder starts, so
                        // the first buffers from onRecordBuffer are already written through
                        // _writeAudio. The sample rate given to the recorder matches the
                        // sample_rate=16000 in the audio messages.
                        manager.stopWakeupListening();
                        manager.beginAudioInput();

                        try {
                            // A recorder is created only if none exists; stopRecording clears the
                            // field so the next entry into state 3 creates a new one.
                            if (manager.recorder == null) {
                                manager.recorder = new PcmRecorder(16000, 40);
                                manager.recorder.startRecording(manager);
                            }
                        } catch (AIUIError e) {
                            e.printStackTrace();
                        }
                    } else if (manager.state == 3
                            && event.arg1 != 3) {
                        if (manager.listeners != null) {
                			for (VoiceManager.VoiceListener listener : manager.listeners) {
                    			if (listener != null) {
                    				listener.onSpeechEnd();
                      			}
           					}
                        }

                        // These run while manager.state is still 3, which endAudioInput needs
                        // because _sendMessage only sends in state 3.
                        manager.stopRecording();
                        manager.endAudioInput();
                        manager.startWakeup();
                    }

                    // The state is stored last, so the checks above compare the previous state
                    // with event.arg1.
                    manager.state = event.arg1;
                }
                break;

            // 命令返回事件
            case 8:
                new StringBuilder("AIUIConstant.EVENT_CMD_RETURN: ").append(event.info);
                break;

            case 13:
                // speechActive is set in every state, but listeners are told only while in state
                // 3.
                manager.speechActive = true;

                if (manager.state == 3) {
                    if (manager.listeners != null) {
                		for (VoiceManager.VoiceListener listener : manager.listeners) {
                    		if (listener != null) {
                    			listener.onSpeechActiveChanged(manager.speechActive);
                  			}
       					}
                    }
                }
                break;

            case 14:
                // Clearing the flag here means a later entry into state 3 takes the reset path
                // above unless event 13 arrives first.
                manager.speechActive = false;

                if (manager.state == 3) {
                    if (manager.listeners != null) {
                		for (VoiceManager.VoiceListener listener : manager.listeners) {
                    		if (listener != null) {
                    			listener.onSpeechActiveChanged(manager.speechActive);
                  			}
       					}
                    }
                }
                break;

            case 5:
            	break;
            default:
            	break;
        }
    }
}
