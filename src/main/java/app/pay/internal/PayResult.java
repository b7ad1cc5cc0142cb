/*
 * Parses an SDK payment reply into resultStatus, result and memo. The reply can be a
 * semicolon-separated string of key={value} parts or a key-value map. getStatusMessage maps status
 * codes to user-facing messages, and toString rebuilds the string form.
 */
package app.pay.internal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class PayResult {
    public String resultStatus;
    private String result;
    private String memo;
    private static final Map<String, String> statusCodes = new HashMap();

    static {
        statusCodes.put("9000", "1");
        statusCodes.put("4000", "0");
        statusCodes.put("S001", "2");
    }

    private static final Map<String, String> statusMessages = new HashMap();

    static {
        statusMessages.put("9000", "支付成功");
        statusMessages.put("8000", "正在处理中");
        statusMessages.put("4000", "订单支付失败");
        statusMessages.put("4001", "订单参数错误");
        statusMessages.put("6001", "中途取消支付");
        statusMessages.put("6002", "网络连接错误");
    }

    public PayResult(String string) {
        if (!TextUtils.isEmpty(string)) {
            // Each part is matched by prefix, and resultStatus is tested first because it also
            // starts with "result". Example: "resultStatus={9000};memo={}" gives resultStatus
            // "9000" and memo "". Parts with other prefixes are ignored.
            for (String str : string.split(";")) {
                if (str.startsWith("resultStatus")) {
                    this.resultStatus = extractField(str, "resultStatus");
                } else if (str.startsWith("result")) {
                    this.result = extractField(str, "result");
                }
                if (str.startsWith("memo")) {
                    this.memo = extractField(str, "memo");
                }
            }
        }
    }

    public PayResult(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.equals(key, "resultStatus")) {
                        this.resultStatus = value;
                    } else if (TextUtils.equals(key, "result")) {
                        this.result = value;
                    } else if (TextUtils.equals(key, "memo")) {
                        this.memo = value;
                    }
                } else {
                    // A null entry ends parsing, so fields not yet seen stay null. Unknown keys
                    // are skipped.
                    return;
                }
            }
        }
    }

    /**
     * Returns null for any code not in statusMessages.
     */
    public static String getStatusMessage(String resultCode) {
        return (String) statusMessages.get(resultCode);
    }

    private static String extractField(String message, String field) {
        String pattern = field + "={";
        // Takes the text from just after "field={" up to the part's last "}", so a value that
        // contains braces keeps them. Example: "resultStatus={9000}" gives substring(14, 18),
        // which is "9000".
        return message.substring(pattern.length() + message.indexOf(pattern), message.lastIndexOf("}"));
    }

    /**
     * Null fields print as "null".
     */
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("resultStatus={").append(this.resultStatus).append("};memo={").append(this.memo).append("};result={");
        stringBuilder.append(this.result);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
