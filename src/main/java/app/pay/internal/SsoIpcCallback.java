/*
 * Receives replies from the SSO service over AIDL and converts each Bundle into a result JSON. The
 * resultCode picks the builder, and on success the commandid picks it. Successful authentication
 * commands also store the returned passid on MiguAuthClient. Each built result is logged and then
 * posted to the client.
 */
package app.pay.internal;

import android.os.Bundle;

import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 父类IPCCallback.Stub,与java跨进程、AIDL相关概念
 * 功能：AIDL消息回调
 *
 */
@NBSInstrumented
final class SsoIpcCallback extends IPCCallback.Stub {
	/**
	 * Client whose received flag is set and to which every built result is posted.
	 */
	private MiguAuthClient sdk;

    SsoIpcCallback(MiguAuthClient client) {
        this.sdk = client;
    }

    /**
     * Turns one AIDL reply bundle into a result JSON and hands exactly one result to the client
     * through postResult, whatever the code.
     */
    public final void callback(Bundle bundle) {
        JSONObject result;
        // Bundle.getInt returns 0 for a missing key, so a missing resultCode matches none of the
        // known codes and ends in the generic branch with the bundle's resultString.
        int resultCode = bundle.getInt("resultCode");
        int commandid = bundle.getInt("commandid");
        // Only on success does the JSON shape depend on commandid. Only here is the result marked
        // received, and that happens before the result is built.
        if (102000 == resultCode) {
            MiguAuthClient.markResultReceived(this.sdk);
            LogUtil.info(new StringBuilder("commandid = ").append(commandid).toString());
            switch (commandid) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 16:
                case 22:
                case 66:
                case 67:
                    result = ResultJsonBuilder.buildAuthnResult(bundle);
                    // passId is a static field on MiguAuthClient, so each successful
                    // authentication command overwrites the value for all clients.
                    MiguAuthClient.passId = bundle.getString("passid");
                    break;
                case 7:
                case 8:
                    result = ResultJsonBuilder.buildUserListResult(bundle);
                    break;
                case 13:
                case 36:
                case 87:
                    result = ResultJsonBuilder.buildMiguPassportResult(bundle);
                    break;
                case 17:
                    result = ResultJsonBuilder.buildAvatarProfileResult(bundle);
                    break;
                case 21:
                    result = ResultJsonBuilder.buildAvatarResult(bundle);
                    break;
                case 23:
                    result = ResultJsonBuilder.buildDeviceResult(bundle);
                    break;
                case 24:
                    result = ResultJsonBuilder.buildResultStringResult(bundle);
                    break;
                case 25:
                    result = ResultJsonBuilder.buildSetPwdResult(resultCode, bundle);
                    break;
                case 27:
                    result = ResultJsonBuilder.buildOpenIdResult(resultCode, bundle);
                    break;
                case 55:
                    result = ResultJsonBuilder.buildThirdPartyProfileResult(bundle);
                    break;
                case 56:
                    result = ResultJsonBuilder.buildNicknameResult(bundle);
                    break;
                case 65:
                    result = ResultJsonBuilder.buildHsTextResult(resultCode, bundle);
                    break;
                case 82:
                    result = ResultJsonBuilder.buildPassportTypeResult(bundle);
                    break;
                case 85:
                case 86:
                // A successful command 89 uses the cancel builder, as does a failed 89 with code
                // 103211 further down.
                case 89:
                    result = ResultJsonBuilder.buildCancelResult(resultCode, bundle);
                    break;
                default:
                    // Command ids not listed still succeed, but the result carries only code
                    // 102000 and no message or payload.
                    result = ResultJsonBuilder.buildResultWithMessage(resultCode, null);
                    break;
            }
        } else if (103602 == resultCode) {
            result = ResultJsonBuilder.buildResultWithAccount(bundle);
        } else if (103507 == resultCode) {
            result = ResultJsonBuilder.buildSmsResult(bundle);
        } else if (103607 == resultCode) {
            result = ResultJsonBuilder.buildSmsCodeResult(bundle);
        } else if (103510 == resultCode || 103511 == resultCode) {
            result = ResultJsonBuilder.buildSmsCodeOnlyResult(bundle);
        } else if (103516 == resultCode || 103515 == resultCode || 103901 == resultCode) {
            result = ResultJsonBuilder.buildSlidingResult(bundle);
        } else if (103522 == resultCode || 103521 == resultCode) {
            // These two codes reuse the builder command 27 uses on success; ThirdBindTokenListener
            // treats 103522 as a required bind and 103521 as an optional one.
            result = ResultJsonBuilder.buildOpenIdResult(resultCode, bundle);
        } else if (103530 == resultCode) {
            result = ResultJsonBuilder.buildFlowResult(resultCode, bundle);
        } else if (103536 == resultCode || 103540 == resultCode) {
            result = ResultJsonBuilder.buildCancelResult(resultCode, bundle);
        } else if (89 != commandid || 103211 != resultCode) {
            result = ResultJsonBuilder.buildResultWithMessage(resultCode, bundle.getString("resultString"));
        } else {
            result = ResultJsonBuilder.buildCancelResult(resultCode, bundle);
        }
        if (result instanceof JSONObject) {
            LogUtil.info(NBSJSONObjectInstrumentation.toString(result));
        } else {
            LogUtil.info(result.toString());
        }
        MiguAuthClient.postResult(this.sdk, result);
    }
}
