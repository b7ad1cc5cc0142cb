/*
 * Supplies the DRM ticket for a certificate ID. It reads the ticket from local storage first,
 * moving it over from a legacy directory when found there. When no ticket exists, it asks the DRM
 * server through NetworkService and acts as the HttpObserver for the reply. getTicketData sets
 * mCertID and mebOb, and the request, the digest, the file write and response() all use these
 * values afterwards. response() stores the received bytes in mTicketData and reports failures to
 * mebOb as numeric codes.
 */
package com.renvilia.reader.drm;

import android.content.Context;

import com.renvilia.reader.drm.model.Request;
import com.renvilia.reader.drm.model.Response;
import com.renvilia.reader.meb.observer.HttpObserver;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TicketService implements HttpObserver {

    private static final String TAG = "TicketService";
    
    private static TicketService ticketService;
    private Context mContext;
    private byte[] mTicketData;
    private int mTicketLen = 0;
    private String mCertID;
    private MebObserver mebOb;
    private int responseResult;

    private TicketService() {
        DRMService.makeDir();
    }

    /**
     * Creates the singleton on first use and reassigns its context on every call. The application
     * context is stored, and a null argument leaves mContext null.
     */
    public static TicketService getInstance(Context context) {
        if (ticketService == null) {
            ticketService = new TicketService();
        }
        ticketService.mContext = context == null ? null : context.getApplicationContext();
        return ticketService;
    }
    
    /**
     * Drops the observer reference so the singleton no longer holds the last caller.
     */
    public static void clear() {
    	if (ticketService != null) {
    		ticketService.mebOb = null;
    	}
    }

    /**
     * Returns the stored ticket when a non-empty one exists. Otherwise it requests one (online) or
     * reports 103 (offline). A ticket from the network is only in the returned value if response()
     * has already run before requestTicket returns.
     */
    public byte[] getTicketData(MebObserver observer, String certID) {
        mebOb = observer;
        mCertID = certID;
        mTicketData = readTicketFile();
        if (mTicketData == null || mTicketData.length == 0) {
            NLog.d(TAG, "Request DRM Data");
            if (AirplaneMode.isNetworkAvailable(mContext)) {
                requestTicket(2);
                // Code 2 is reported unless responseResult already equals 2. The field is never
                // reset here, so a 2 left over from an earlier call also suppresses the report.
                if ((mTicketData == null || mTicketData.length == 0) && responseResult != 2) {
                    responseResult = 2;
                    mebOb.errorHandler(responseResult);
                }
            } else {
                responseResult = 103;
                mebOb.errorHandler(responseResult);
            }
        }
        return mTicketData;
    }

    /**
     * Builds the ticket URL from the configured DRM service address. The headers are an
     * alternating name/value array. request.sign is set to the request type (2 from
     * getTicketData), and response() later reads that value back as response.sign.
     */
    private void requestTicket(int requestType) {
        StringBuffer urlBuilder = new StringBuffer(CM_Utility.getDrmServiceAddress());
        urlBuilder.append("/drmc/ticket");
        String[] head ={"requesttype", String.valueOf(requestType),
                "Nonce", CM_Utility.getNonce(),
                "CID", mCertID,
                "ReqDigest", new String(getContentReqDigest(requestType))
        };
        Request request = new Request(urlBuilder.toString(), head, this);
        request.sign = requestType;

        NetworkService.getInstance().sendRequest(request);
    }

    /**
     * Deletes every entry directly inside the credential directory. A subdirectory is removed only
     * if it is empty, because File.delete does not remove a directory that still has contents.
     */
    public void deleteAllCerts() {
        NLog.d(TAG, "deleteAllCerts Begin");
        String credictPath = DRMService.getCredictSubPath();
        File newFile = new File(credictPath);
        File[] files = newFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        NLog.d(TAG, "deleteAllCerts End");
    }

    /**
     * The ticket file path is the credential directory path followed directly by the certificate
     * ID.
     */
    public void deleteTicket(String certID) {
        NLog.d(TAG, "deleteTicket Begin");
        String dir = DRMService.getCredictSubPath() + certID;
        File newFile = new File(dir);
        try {
            if (newFile.exists()) {
                newFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NLog.d(TAG, "deleteTicket End");
    }
    
    /**
     * Charge types 1 and 3 delete the ticket stored under the book ID, and type 2 deletes the one
     * under the chapter ID. Any other value deletes nothing, and a parse exception is caught and
     * logged.
     */
    public void deleteTicket(String bookId, String chapterId, String chargetype) {
    	try {
			int chargeType = StringUtil.parseInt(chargetype);
			switch (chargeType) {
			case 1:
				deleteTicket(bookId);
				break;
			case 2:
				deleteTicket(chapterId);
				break;
			case 3:
				deleteTicket(bookId);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Stores the ticket under mCertID. It creates the credential directory if needed (mkdir
     * creates one level only) and removes any existing file first, so the new bytes fully replace
     * the old ones.
     */
    private void writeTicketFile(byte[] certInfo) {
        mTicketLen = certInfo.length;
        String id = mCertID;
        String dir = DRMService.getCredictSubPath() + id;
        File newFile = new File(DRMService.getCredictSubPath());
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        File file = new File(dir);
        FileOutputStream outPut;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outPut = new FileOutputStream(file, false);
            outPut.write(certInfo);
            outPut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates a buffer of the file's length and fills it with one read call; realLen is only
     * logged. It returns null when neither the new nor the legacy file exists, or when an
     * exception occurs. An empty file yields a zero-length array, which getTicketData treats the
     * same as a missing ticket.
     */
    private byte[] readTicketFile() {
        byte[] result = null;
        NLog.i(TAG, "getDrmData Begin: " + mCertID + " Data Len is: " + mTicketLen);
        String id = mCertID;
        String dir = DRMService.getCredictSubPath() + id;
        File newFile = new File(dir);
        byte[] buffer = null;
        int realLen = 0;
        try {
            if (newFile.exists()) {
                buffer = new byte[(int) newFile.length()];
                FileInputStream in = new FileInputStream(newFile);
                realLen = in.read(buffer);
                in.close();
            } else {
            	// 旧目录中的证书读出后移到新目录
            	dir = "/data/data/com.renvilia.reader.ui/meb/credict/" + id;
            	File file = new File(dir);
            	if(!file.exists()) {
            		return result;
            	} 
            	buffer = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                realLen = in.read(buffer);
                in.close();
            	// After the legacy file is read, it is renamed into the new location, so later
            	// calls find it on the first path.
            	file.renameTo(newFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        NLog.i(TAG, "getDrmData End data len is: " + buffer.length + " RealLen is : " + realLen);
        result = buffer;
        return result;
    }

    /**
     * The digest input is the concatenation of request type, nonce, client version, user ID,
     * certificate ID and password, in that order, and Algorithm encodes it. For example, with
     * request type 2 the string starts with "2" followed directly by the nonce.
     */
    private byte[] getContentReqDigest(int requestType) {
        StringBuffer buffer = new StringBuffer(String.valueOf(requestType));
        buffer.append(CM_Utility.getNonce());
        buffer.append(CM_Utility.getClientVersion());
        buffer.append(CM_Utility.getUserID());
        buffer.append(mCertID);
        buffer.append(CM_Utility.getPassword());
        Algorithm algorithm = Algorithm.getInstance();
        return algorithm.encode(buffer.toString().getBytes());
    }

    /**
     * Status 0 or 1 means a reply arrived. A resultcode other than 0 is passed to the observer,
     * and otherwise the body is saved and becomes mTicketData. Status 2 maps to 91 when sign is 10
     * or 0 and to 90 otherwise, so a ticket request (sign 2) gives 90. Status 11 maps to 104, and
     * any other status maps to 1.
     */
    @Override
    public void response(Response response) throws Exception {
    	NLog.d(TAG, "response.status" + response.status);
        switch (response.status) {
            case 0:
            case 1:
              //根据resultcode判断是否出错
                if(response.resultcode != null) {
                	// A non-numeric resultcode makes parseInt throw NumberFormatException, which
                	// leaves this method through its throws clause.
                	responseResult = Integer.parseInt(response.resultcode);
                	if (responseResult != 0) {
                		NLog.d(TAG, "resultCode != 0: " + response.resultcode);
                		mebOb.errorHandler(responseResult);
                		break;
                	} else {
                		writeTicketFile(response.data);
                	}
                } else {
                	writeTicketFile(response.data);
                }
                mTicketData = response.data;
                break;
            case 2:
            if (response.sign == 10 || response.sign == 0) {
            	responseResult = 91;
            } else {
            	responseResult = 90;
            	
            }
            mebOb.errorHandler(responseResult);
                break;
            case 11:
            	NLog.d(TAG,"HttpObserver.TIMEOUT");
            	responseResult = 104;
            	mebOb.errorHandler(responseResult);
                break;
            default:
            	responseResult = 1;
            	mebOb.errorHandler(responseResult);
                break;
        }
    }
}
