/*
 * Builds a synchronous download request from a Bundle of content fields. setRequestParams turns
 * those fields into a DownloadItem with a composed display name, keeps the caller's headers and
 * derives the expected byte count from a Range header. getRequestURL then reads the URL back from
 * that item, and addCustomHeaders copies the kept headers into the outgoing map. getBookName is a
 * standalone helper that cuts a name at its last bracketed group.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.api.NetworkProvider;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class UpdateDownloadContent extends downloadContent{
	private static final long serialVersionUID = 1L;

	/**
	 * Hides the inherited field of the same name; the getter, setter and getRequestURL here all
	 * use this one.
	 */
	private DownloadItem mDownloadData;  
	
	/**
	 * Stays 0 unless the headers carry a Range with both a start and an end.
	 */
	private int mDownloadContentLength;
	private DownloadAction mDownloadType; 
	
	@Override
	protected void addCustomHeaders(Map<String, String> mHeader) {
	    if(mHeaders!=null){
	        mHeader.putAll(mHeaders);
        }
	}

	@Override
	public String getRequestURL() {
		
		// Throws a NullPointerException until setRequestParams or setmDownloadData has supplied an
		// item.
		return mDownloadData.mUrl;
	}
	/**
	 * 参数格式： <br>
	 * {"CONTENTID" <br>
	 * ,"CONTENTTYPE" <br> 
	 * ,"CHARGEMODE" <br>
	 * ,"AUTHORNAME" <br>
	 * ,"IMAGEURI" <br>
	 * ,"CHAPTERNAME" <br>
	 * ,"CHAPTERID" <br>
	 * ,"CONTENTNAME" <br>
	 * ,"url"} <br>
	 * 
	 */
	@Override
	public void setRequestParams(Bundle params) {
		// params is used without a null check, so it must not be null.
		DownloadItem downloadData = new DownloadItem();
		
		try {
            // A missing CHARGEMODE counts as "0". A non-numeric one is logged, and the field keeps
            // what new DownloadItem() gave it.
            downloadData.mChargeMode = Integer.parseInt(params.getString("CHARGEMODE") == null ? "0" : params
                    .getString("CHARGEMODE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
		downloadData.mContentId = params.getString("CONTENTID");
        downloadData.mContentName = params.getString("CONTENTNAME");
        downloadData.mUrl = params.getString("url");
        String authorName = params.getString("AUTHORNAME");
        String chapterName = params.getString("CHAPTERNAME");
        // Example: CONTENTNAME "A", CHAPTERNAME "B" and AUTHORNAME "C" give "A B  ( C )", with two
        // spaces before the bracket. If CONTENTNAME is missing but another part is present, string
        // concatenation starts the name with "null".
        String baseName = downloadData.mContentName;
        if (chapterName != null) {
            baseName += " " + chapterName;
        }
        if (authorName != null) {
            baseName += "  ( " + authorName + " )";
        }
        downloadData.mDisplayName = baseName;
        downloadData.mChapterName = chapterName;
        downloadData.mImageUri = params.getString("IMAGEURI");
        downloadData.mContentType = params.getString("CONTENTTYPE") == null ? "0" : params
                .getString("CONTENTTYPE");
        downloadData.mChapterId = params.getString("CHAPTERID");

        @SuppressWarnings("unchecked")
        HashMap<String, String> mHeader = (HashMap<String, String>)params.getSerializable("headers");
        setmDownloadData(downloadData);
        if (mHeader != null) {
            setmHeaders(mHeader);
            String range = mHeader.get("Range");
            String startS = "0";
            String endS = "0";
            // For "bytes=100-199" the split gives "bytes=100" and "199", and substring(6) drops
            // the six-character prefix to leave "100", so the length is 199 - 100 + 1 = 100. An
            // open range such as "bytes=100-" splits into one element, so no length is set; a
            // non-numeric end is logged and leaves the length unchanged.
            String[] arr = range == null ? new String[0] : range.split("-");
            if (arr.length > 1) {
                startS = arr[0].substring(6).trim();
            }
            if (arr.length > 1) {
                endS = arr[1];
                try {
                    setmDownloadContentLength(Integer.parseInt(endS) - Integer.parseInt(startS) + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}

	@Override
	public String getXMLParam() {
		
		return null;
	}

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.SYNC;
	}

	@Override
	public DownloadAction getRequestMsgType() {
	    return mDownloadType == null ? DownloadAction.GENERALIZATION_HTTP : mDownloadType;
	}
	
	@Override
	public boolean equals(Object o) {
		// Identity comparison: two requests built from the same Bundle are still unequal.
		return this == o;
	}

    @Override
    public void setmDownloadType(DownloadAction mDownloadType) {
        this.mDownloadType = mDownloadType;
    }
    
    @Override
    public void setmDownloadData(DownloadItem mDownloadData) {
        this.mDownloadData = mDownloadData;
    }
    
    @Override
    public DownloadItem getmDownloadData() {
        return mDownloadData;
    }
    
    /**
     * 当书名中带有括弧时，需要去掉昵称后面的括弧
     */
    public static String getBookName(String str) {
        // Walks the reversed string: each ')' adds to the queue and each '(' removes one, so the
        // loop stops at the '(' that brings the depth back to zero. "Title(A(B))" reverses to
        // "))B(A(eltiT", the depth reaches zero at index 5, and "eltiT" reversed gives "Title".
        // Text after that group is dropped too, so "A(B)C" gives "A".
        Queue<Character> stack = new LinkedList<Character>();
        String strReverse = new StringBuilder(str).reverse().toString();
        int pos = 0;
        for (int i = 0; i < strReverse.length(); i++) {
            char c = strReverse.charAt(i);
            if (c == ')') {
                stack.offer(c);
            } else if (c == '(') {
                stack.poll();
                if (stack.isEmpty()) {
                    pos = i;
                    break;
                }
            }
        }
        // pos 0 also means not found, so a string with no brackets, or one ending in '(', comes
        // back unchanged.
        if (pos == 0) {
            return str;
        } else {
            return new StringBuilder(strReverse.substring(pos + 1))
                    .reverse().toString();
        }
    }
    
    @Override
    public int getmDownloadContentLength() {
        return mDownloadContentLength;
    }
    
    @Override
    public void setmDownloadContentLength(int mDownloadContentLength) {
        this.mDownloadContentLength = mDownloadContentLength;
    }
}
