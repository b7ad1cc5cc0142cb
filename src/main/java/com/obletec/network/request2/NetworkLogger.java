/*
 * Sends tracking events for network activity through the CMTrackLog singleton. logActionResponse
 * reads the saved response body of a fixed set of key actions and logs it under a per-action tag.
 * logHttpError decides, from the HTTP status and the server error code, whether a failure is worth
 * logging. reportPayEvent maps payment outcome names to event names.
 */
package com.obletec.network.request2;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class NetworkLogger {

    /*
     * 读取关键接口的响应内容文件，并记录埋点日志
     */
    public static void logActionResponse(String action, File bodyFile) {
        // Empty or null actions are ignored outright.
        if (StringUtils2.isEmpty(action)) {
            return;
        }
        String responseXML = "";
        // 关键接口均记录
        if ("getToken".equalsIgnoreCase(action) || "authenticate4".equals(action) || "getDescriptions".equalsIgnoreCase(action)
                || "checkReaderUser".equalsIgnoreCase(action) || "getNewBookMark".equalsIgnoreCase(action)
                || "getReloadChapterInfo".equalsIgnoreCase(action) || "subscribeContent2".equalsIgnoreCase(action)
                || "addUserBookmark".equalsIgnoreCase(action) || "downloadContent".equalsIgnoreCase(action)
                || "batchDownloadChapter".equalsIgnoreCase(action) || "batchDownloadFascicle".equalsIgnoreCase(action)
                || "getPluginList".equals(action)) {
            BufferedReader reader = null;
            try {
                // If the file cannot be opened, reader stays null. The read loop's exception then
                // lands in the general catch, and responseXML stays empty.
                reader = new BufferedReader(new FileReader(bodyFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder(); // 用来存储字符串的动态数组
            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, so the logged body loses its line
                    // breaks.
                    sb.append(line);
                }
                responseXML = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Each tag pairs a ReturnCodes prefix with an offset from a range start. Actions outside
        // this chain keep an empty tag.
        String actionTag = "";
        if ("getToken".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 14);
        } else if ("authenticate4".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 15);
        } else if ("getDescriptions".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 16);
        } else if ("checkReaderUser".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 32);
        } else if ("getNewBookMark".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 22);
        } else if ("getReloadChapterInfo".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 14);
        } else if ("subscribeContent2".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 15);
        } else if ("addUserBookmark".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 16);
        } else if ("downloadContent".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9004);
        } else if ("batchDownloadChapter".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9005);
        } else if ("batchDownloadFascicle".equalsIgnoreCase(action)) {
            actionTag = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9006);
        } else if ("getPluginList".equals(action)) {
            actionTag = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9103);
            new StringBuilder("Action : ").append(action).append("---ResponseXML : ").append(responseXML);
        }

        // Only actions that received a tag are logged, so any action not listed above produces no
        // event.
        if (!actionTag.equals("")) {
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getInstance();
            trackLog.logEvent(new TrackEvent("Service", actionTag), null, "Action : " + action + "---ResponseXML : " + responseXML);
        }

    }

    /**
     * Returns true only when an event was actually logged. Traced cases: status 206 gives false.
     * Status 404 logs and gives true. Status 200 with error code "0" gives false. Status 200 with
     * code "9040" logs and gives true. Status 416 skips the status branch and is judged by error
     * code alone.
     */
    public static boolean logHttpError(String action, String errorCode, int errorTag, String errorMsg) {
        // VIP关键接口
        new StringBuilder("sendCMTrackLogForVip NetworkManager.sendXmlReponse action = ").append(action)
                .append(" statusCode:").append(errorTag).append(" errorMsg:").append(errorMsg);
        if (errorTag == 206) {
            // 206按正常处理，不记录
            return false;
        }
        // Any status outside 200–299, except 416, is logged regardless of the error code.
        if (errorTag < 200 || errorTag > 299) {
            // 非2xx响应码
            if (errorTag != 416) {
                // 服务器响应码不是成功
                CMTrackLog trackLog = CMTrackLog.getInstance();
                ActivityStack.getInstance();
                ActivityStack.getTopActivity();
                trackLog.logInfoEvent(
                        new TrackEvent("Service", ReturnCodes.code26 + (ReturnCodes.rangeStart1 + 1)), "NetworkManager.sendXmlReponse action = " + action + " statusCode:"
                                + errorTag + " errorMsg:" + errorMsg);
                return true;
            }
        }

        // These server error codes are deliberately not logged. Every other code is logged even
        // when the HTTP status was successful.
        if ("0".equals(errorCode) || "2016".equals(errorCode) || "2017".equals(errorCode) || "3124".equals(errorCode) || "9229".equals(errorCode)
                || "9230".equals(errorCode)) {
            // 这些错误码不记录
            return false;
        } else{// 其余错误码记录
            // When no CMTrackLog instance exists, nothing is logged and the method falls through
            // to false.
            if (CMTrackLog.getInstance() != null) {
                CMTrackLog trackLog = CMTrackLog.getInstance();
                ActivityStack.getInstance();
                ActivityStack.getTopActivity();
                trackLog.logInfoEvent(new TrackEvent("Service", ReturnCodes.code26 + (ReturnCodes.rangeStart1 + 1)), "NetworkManager.sendXmlReponse action = " + action + " errorCode:"
                        + errorCode + " statusCode:" + errorTag + " errorMsg:" + errorMsg);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a payment outcome name, matched ignoring case, to an event name. An unrecognised name
     * leaves the event name empty, and the message is still logged under it.
     */
    public static void reportPayEvent(String e, boolean messageSimple, String message) {
        String payPlantEventName = "";
        if ("unifypaycancel".equalsIgnoreCase(e)) {
            payPlantEventName = ReturnCodes.code27 + (ReturnCodes.rangeStart1 + 1);
        } else if ("unifypaysuccess".equalsIgnoreCase(e)) {
            payPlantEventName = ReturnCodes.code27 + (ReturnCodes.rangeStart1 + 2);
        } else if ("unifypayfailed".equalsIgnoreCase(e)) {
            payPlantEventName = ReturnCodes.code27 + (ReturnCodes.rangeStart1 + 3);
        } else if ("networkerror9229".equalsIgnoreCase(e)) {
            payPlantEventName = ReturnCodes.code28 + (ReturnCodes.rangeStart1 + 1);
        } else if ("networkerror9040".equalsIgnoreCase(e)) {
            payPlantEventName = ReturnCodes.code28 + (ReturnCodes.rangeStart1 + 2);
        }

        // messageSimple selects the simple logging call instead of the full one.
        if (messageSimple) {
            CMTrackLog.getInstance().logMessageSimple(payPlantEventName, message);
        } else {
            CMTrackLog.getInstance().logMessage(payPlantEventName, message);
        }
    }

}
