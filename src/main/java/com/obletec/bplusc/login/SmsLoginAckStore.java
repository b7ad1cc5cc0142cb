/*
 * Writes an XML log of the steps of an SMS direct login to a file in the app's files folder.
 * initLogFile creates the file and writes the opening tags once. Each writeLoginInfoXml call then
 * appends one SmsLoginInfo entry built from UserSession's records. checkRecentLogin sets
 * isRecentLogin from the last SMS send time and deletes a file that holds too little. All state is
 * static, and the folder path is fixed when the class first loads.
 */
package com.obletec.bplusc.login;

import android.util.Xml;

import com.obletec.utils.AppConfig;
import com.obletec.utils.UserSession;
import com.obletec.utils.sms.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class SmsLoginAckStore
{
    // The log holds the phone number, the token and the SMS text: the app's own folder keeps it.
    public static final String LOG_DIR = AppConfig.getContext().getFilesDir().getAbsolutePath() + "/CMReaderLog/";

    /**
     * Public and mutable; initLogFile and writeXmlHeader use it, while deleteLogFile,
     * writeLoginInfoXml and checkRecentLogin always build the fixed path from LOG_DIR.
     */
    public static String LOG_FILE_PATH = LOG_DIR + "smsDirectloginAck.xml";

    public static boolean isRecentLogin = false;

    private static StringBuilder logBuffer = null;

    public SmsLoginAckStore()
    {
    }

    public static void initLogFile()
    {
        File logDir = new File(LOG_DIR);
        if (!logDir.exists())
        {
            logDir.mkdirs();
        }

        File logFile = new File(LOG_FILE_PATH);
        // The header is written only when the file is new, so appending never repeats it; if
        // createNewFile throws, no header is written.
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
                writeXmlHeader();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    // 新建日志文件时写入XML头及起始标签
    private static boolean writeXmlHeader()
    {
        // The three elements stay open so that each later entry can be appended inside
        // SmsLoginInfoList.
        StringBuilder sb = new StringBuilder(100);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<Request>");
        sb.append("<SmsLoginInfoAckReq>");
        sb.append("<SmsLoginInfoList>");

        FileWriter fw = null;
        try
        {
            // Append mode, although the file is empty right after creation.
            fw = new FileWriter(LOG_FILE_PATH, true);
            fw.write(sb.toString());
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void resetLogPath()
    {
        LOG_FILE_PATH = LOG_DIR + "smsDirectloginAck.xml";
    }

    public static void deleteLogFile()
    {
        File useFile = new File(LOG_DIR + "smsDirectloginAck.xml");
        if (useFile.exists())
        {
            useFile.delete();
        }
    }

    public static boolean writeLoginInfoXml()
    {
        XmlSerializer serializer = Xml.newSerializer();
        FileWriter fw = null;
        try
        {
            // Append mode places each entry after the header and any earlier entries; if the
            // writer cannot be opened, false is returned and nothing is written.
            fw = new FileWriter(LOG_DIR + "smsDirectloginAck.xml", true);
            serializer.setOutput(fw);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            closeWriter(fw);
            return false;
        }

        boolean result = true;
        try
        {
            // No startDocument call is made, so the serializer writes no second XML declaration in
            // the middle of the file.
            serializer.startTag(null, "SmsLoginInfo");

            serializer.startTag(null, "opName");
            serializer.text(UserSession.getInstance().getLoginType());
            serializer.endTag(null, "opName");

            serializer.startTag(null, "transId");
            serializer.text(UserSession.getInstance().getDeviceToken());
            serializer.endTag(null, "transId");

            serializer.startTag(null, "loginSTime");
            serializer.text(UserSession.getInstance().getTimestamp());
            serializer.endTag(null, "loginSTime");

            serializer.startTag(null, "ComInfo");
            {
                serializer.startTag(null, "version");
                serializer.text(UserSession.getInstance().getParamRecord().getVersion());
                serializer.endTag(null, "version");

                serializer.startTag(null, "channelId");
                serializer.text(UserSession.getInstance().getParamRecord().getChannelId());
                serializer.endTag(null, "channelId");

                serializer.startTag(null, "userAgent");
                serializer.text(UserSession.getInstance().getParamRecord().getUserAgent());
                serializer.endTag(null, "userAgent");

                serializer.startTag(null, "bearType");
                serializer.text(UserSession.getInstance().getParamRecord().getBearType());
                serializer.endTag(null, "bearType");

                serializer.startTag(null, "accessPoint");
                serializer.text(UserSession.getInstance().getParamRecord().getAccessPoint());
                serializer.endTag(null, "accessPoint");
            }
            serializer.endTag(null, "ComInfo");

            // These flushes pass finished sections to the file, so a failure later on can leave a
            // partial SmsLoginInfo entry.
            serializer.flush();

            // 请求短信直接登录之Sdk发短信所用Log
            {
                serializer.startTag(null, "SendSms");

                serializer.startTag(null, "msisdn");
                serializer.text(UserSession.getInstance().getSmsRecord().getMsisdn());
                serializer.endTag(null, "msisdn");

                serializer.startTag(null, "connCode");
                serializer.text(UserSession.getInstance().getSmsRecord().getConnCode());
                serializer.endTag(null, "connCode");

                serializer.startTag(null, "content");
                serializer.text(UserSession.getInstance().getSmsRecord().getContent());
                serializer.endTag(null, "content");

                serializer.startTag(null, "sendtime1");
                serializer.text(UserSession.getInstance().getSmsRecord().getSendTime());
                serializer.endTag(null, "sendtime1");

                serializer.startTag(null, "resCode1");
                serializer.text(UserSession.getInstance().getSmsRecord().getResCode());
                serializer.endTag(null, "resCode1");

                serializer.endTag(null, "SendSms");
            }
            // end

            // 请求SDK取得短信登录Token
            {
                serializer.startTag(null, "GenToken");

                serializer.startTag(null, "reqNum");
                serializer.text(UserSession.getInstance().getReportRecord().getReqNum());
                serializer.endTag(null, "reqNum");

                serializer.startTag(null, "sendtime2");
                serializer.text(UserSession.getInstance().getReportRecord().getSendTime());
                serializer.endTag(null, "sendtime2");

                serializer.startTag(null, "random");
                serializer.text(UserSession.getInstance().getReportRecord().getRandom());
                serializer.endTag(null, "random");

                serializer.startTag(null, "simsi");
                serializer.text(UserSession.getInstance().getReportRecord().getSimsi());
                serializer.endTag(null, "simsi");

                serializer.startTag(null, "resCode2");
                serializer.text(UserSession.getInstance().getReportRecord().getResCode());
                serializer.endTag(null, "resCode2");

                serializer.startTag(null, "errCode2");
                serializer.text(UserSession.getInstance().getReportRecord().getErrCode());
                serializer.endTag(null, "errCode2");

                serializer.endTag(null, "GenToken");
            }
            // end

            serializer.flush();

            // 短信登录请求
            {
                serializer.startTag(null, "LoginAuth");

                serializer.startTag(null, "isSend");
                serializer.text(UserSession.getInstance().getRequestRecord().getIsSend());
                serializer.endTag(null, "isSend");

                serializer.startTag(null, "sendtime3");
                serializer.text(UserSession.getInstance().getRequestRecord().getSendTime());
                serializer.endTag(null, "sendtime3");

                serializer.startTag(null, "loginETime");
                serializer.text(UserSession.getInstance().getRequestRecord().getLoginEndTime());
                serializer.endTag(null, "loginETime");

                serializer.startTag(null, "logintype");
                serializer.text(UserSession.getInstance().getRequestRecord().getLoginType());
                serializer.endTag(null, "logintype");

                serializer.startTag(null, "resCode3");
                serializer.text(UserSession.getInstance().getRequestRecord().getResCode());
                serializer.endTag(null, "resCode3");

                serializer.startTag(null, "errCode3");
                serializer.text(UserSession.getInstance().getRequestRecord().getErrCode());
                serializer.endTag(null, "errCode3");

                serializer.endTag(null, "LoginAuth");
            }
            // end

            serializer.endTag(null, "SmsLoginInfo");

            // The writer is closed here and again in finally; a second close of a FileWriter has
            // no effect.
            serializer.flush();
            fw.flush();
            fw.close();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            result = false;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            result = false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            closeWriter(fw);
        }

        return result;
    }

    private static void closeWriter(FileWriter fw)
    {
        if (fw != null)
        {
            try
            {
                fw.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    public static void checkRecentLogin()
    {
        // A send less than 60 seconds ago marks a recent login: sent 30 s ago gives true, sent 90
        // s ago goes to the file check.
        if (System.currentTimeMillis() - DeviceInfo.getInstance().sendTimestamp < 60 * 1000)
        {
            isRecentLogin = true;
        }
        else
        {
            File file = new File(LOG_DIR + "smsDirectloginAck.xml");
            if (file.exists())
            {
                // A file with only the header holds 85 bytes (38 for the declaration, 9, 20 and 18
                // for the three tags), so it is deleted; isRecentLogin keeps its old value in that
                // case.
                if (file.length() < 200)
                {
                    file.delete();
                }
                else
                {
                    // A larger file clears the flag; with no file at all the flag is left
                    // unchanged.
                    isRecentLogin = false;
                }
            }
        }
    }
}
