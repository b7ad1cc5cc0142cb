package com.obletec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本次登录过程的诊断记录: 短信, 上报, 登录请求和请求参数, 随登录日志上报.
 */
public final class UserSession {

    private static UserSession instance;

    private final SmsRecord smsRecord = new SmsRecord();
    private final ReportRecord reportRecord = new ReportRecord();
    private final RequestRecord requestRecord = new RequestRecord();
    private final ParamRecord paramRecord = new ParamRecord();

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /** 当前时间, 形如 20190101123000 */
    public static String formatTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public SmsRecord getSmsRecord() {
        return smsRecord;
    }

    public ReportRecord getReportRecord() {
        return reportRecord;
    }

    public RequestRecord getRequestRecord() {
        return requestRecord;
    }

    public ParamRecord getParamRecord() {
        return paramRecord;
    }

    /** 本次登录的方式, 即登录请求记下的方式 */
    public String getLoginType() {
        return requestRecord.getLoginType();
    }

    /** 本次登录的流水号: 短信登录上报的随机数 */
    public String getDeviceToken() {
        return reportRecord.getRandom();
    }

    /** 本次登录请求发出的时间 */
    public String getTimestamp() {
        return requestRecord.getSendTime();
    }

    /** 登录短信的发送记录 */
    public static final class SmsRecord {
        private String sendResult;
        private String sendTime;
        private String content;
        private String msisdn;
        private String connCode;
        private String resCode;

        public void setSendResult(String result) {
            sendResult = result;
            sendTime = formatTimestamp();
        }

        public String getSendResult() {
            return sendResult;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getContent() {
            return content;
        }

        public String getMsisdn() {
            return msisdn;
        }

        public String getConnCode() {
            return connCode;
        }

        public String getResCode() {
            return resCode;
        }
    }

    /** 登录进度的上报记录 */
    public static final class ReportRecord {
        private String step;
        private String sendTime;
        private String random;
        private String simsi;
        private String result;
        private String resultType;
        private String errCode;
        private String resCode;
        private String reqNum;

        public void setStep(String step) {
            this.step = step;
        }

        public String getStep() {
            return step;
        }

        /** 记下当前时间 */
        public void recordTime() {
            sendTime = formatTimestamp();
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        public String getRandom() {
            return random;
        }

        public void setSimsi(String simsi) {
            this.simsi = simsi;
        }

        public String getSimsi() {
            return simsi;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public String getErrCode() {
            return errCode;
        }

        public String getResCode() {
            return resCode;
        }

        public String getReqNum() {
            return reqNum;
        }
    }

    /** 登录请求的记录 */
    public static final class RequestRecord {
        private String step;
        private String result;
        private String errorCode;
        private String sendTime;
        private String resCode;
        private String isSend;
        private String loginType;
        private String loginEndTime;

        public void setStep(String step) {
            this.step = step;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrCode() {
            return errorCode;
        }

        /** 记下当前时间 */
        public void recordTime() {
            sendTime = formatTimestamp();
            loginEndTime = sendTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getResCode() {
            return resCode;
        }

        public String getIsSend() {
            return isSend;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getLoginEndTime() {
            return loginEndTime;
        }
    }

    /** 请求参数 */
    public static final class ParamRecord {

        public String getVersion() {
            return AppConfig.getClientVersion();
        }

        public String getChannelId() {
            return AppConfig.getChannelId();
        }

        public String getUserAgent() {
            return AppConfig.buildUserAgent();
        }

        public String getAccessPoint() {
            return "";
        }

        public String getBearType() {
            return "";
        }
    }
}
