/*
 * Requests a user's notes: setRequestParams reads three integers from the Bundle, and
 * getRequestURL turns them, plus a fixed client version marker, into a query string. equals and
 * hashCode compare those three integers only. The request is synchronous and has no XML body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

public class getUserNotes extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public int noteCount;
    public int count;
    public int start;

    /**
     * Private and never reassigned in this class, so the clientVerType parameter is always
     * appended with "-1".
     */
    private String clientVerType = "-1";

    @Override
    public void setRequestParams(Bundle params) {
        // Requires a non-null Bundle; a missing key reads as 0, so start and count default to 0
        // rather than the -1 that getRequestURL treats as absent.
        this.noteCount = params.getInt("noteCount");
        this.count = params.getInt("count");
        this.start = params.getInt("start");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        StringBuffer sb = new StringBuffer();
        // The first parameter present opens the query with "?"; noteCount=5, start=0, count=10 gives
        // "?noteCount=5&start=0&count=10&clientVerType=-1".
        if (noteCount != 0) {
            sb.append("?noteCount=" + noteCount);
        }
        if (start != -1) {
            sb.append("&start=" + start);
        }
        if (count != -1) {
            sb.append("&count=" + count);
        }
        if (clientVerType != null) {
            sb.append("&clientVerType=" + clientVerType);
        }
        // When noteCount is 0 the string starts with "&": start=2, count=10 gives
        // "&start=2&count=10&clientVerType=-1", and this step swaps the first character to produce
        // "?start=2&count=10&clientVerType=-1".
        if (sb.length() > 0 && sb.charAt(0) == '&') {
            sb.setCharAt(0, '?');
        }
        return sb.toString();
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.SYNC;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + noteCount;
        result = prime * result + count;
        result = prime * result + start;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getUserNotes other = (getUserNotes) obj;
        if (noteCount != other.noteCount)
            return false;
        if (count != other.count) {
            return false;
        }
        if (start != other.start) {
            return false;
        }
        return true;
    }
}
