package com.obletec.common.thread;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Redirect handler.
 */
final class LocationRedirectHandler implements RedirectHandler {
    
    /**
     * Only 301, 302, 303 and 307 are followed; any other status, 300 and 304 included, is handed
     * back as the final response.
     */
    public final boolean isRedirectRequested(final HttpResponse response,
            final HttpContext context) {
        int nStatusCode = response.getStatusLine().getStatusCode();
        boolean redirectRequested = false;
        if (nStatusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || nStatusCode == HttpStatus.SC_MOVED_TEMPORARILY
                || nStatusCode == HttpStatus.SC_SEE_OTHER
                || nStatusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
            redirectRequested = true;
        }

        return redirectRequested;
    }

    /**
     * Returns a URI built from the location header of the response.
     * 
     * @param response
     *            the response to analyze
     * @param context
     *            the context
     * 
     * @return the target of the redirect, or null if there is no location header
     */
    public final URI getLocationURI(HttpResponse response,
            HttpContext context) throws ProtocolException {

        URI uri = null;
        // HttpClient matches header names ignoring case, so "Location" is found here; only the
        // first such header is used.
        Header locationHeader = response.getFirstHeader("location");

        if (locationHeader != null) {
            String location = locationHeader.getValue();
            if (location != null) {
                // A malformed value makes URI.create throw IllegalArgumentException, not
                // ProtocolException.
                uri = URI.create(location);
            }
        }

        return uri;
    }
}
