package com.obletec.bookshelf.wifi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The HTTP server of the Wi-Fi book import, listening on port 10123 of the phone (the address
 * that WifiTransferUtils.getServerUrl shows). The requests are read by NanoHTTPD: uploads
 * (multipart forms) arrive in serve's files map as the paths of temporary copies, form and query
 * fields in parms.
 */
public abstract class HttpServer {

    /** The port of the server, as WifiTransferUtils.getServerUrl gives it. */
    public static final int PORT = 10123;

    public enum Method {
        GET, PUT, POST, DELETE, HEAD, OPTIONS;

        static Method lookup(String name) {
            for (Method method : values()) {
                if (method.name().equalsIgnoreCase(name)) {
                    return method;
                }
            }
            return null;
        }
    }

    /** What serve answers: a status, a MIME type and the body. */
    public static class Response {

        public enum Status {
            OK(200), BAD_REQUEST(400), NOT_FOUND(404), INTERNAL_ERROR(500);

            final int code;

            Status(int code) {
                this.code = code;
            }
        }

        final Status status;
        final String mimeType;
        final InputStream data;

        /** An HTML page. */
        public Response(String html) {
            this(Status.OK, "text/html;charset=UTF-8", html);
        }

        public Response(Status status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
        }

        public Response(Status status, String mimeType, String text) {
            this(status, mimeType, toStream(text));
        }

        private static InputStream toStream(String text) {
            try {
                return new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return new ByteArrayInputStream(new byte[0]);
            }
        }
    }

    private final NanoHTTPD server;

    public HttpServer() {
        this(PORT);
    }

    public HttpServer(int port) {
        server = new NanoHTTPD(port) {
            @Override
            public NanoHTTPD.Response serve(IHTTPSession session) {
                return answer(session);
            }
        };
    }

    /**
     * Answers a request. uri is the path, header the request headers, parms the query and form
     * fields, files the uploaded parts (field name to the path of a temporary copy). A null
     * answer is sent as 404.
     */
    public abstract Response serve(String uri, Method method, Map<String, String> header,
            Map<String, String> parms, Map<String, String> files);

    public void start() throws IOException {
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    public void stop() {
        server.stop();
    }

    public final boolean isAlive() {
        return server.isAlive();
    }

    @SuppressWarnings("deprecation")
    final NanoHTTPD.Response answer(NanoHTTPD.IHTTPSession session) {
        Map<String, String> files = new HashMap<String, String>();
        Method method = Method.lookup(session.getMethod() == null ? null : session.getMethod().name());
        if (Method.PUT.equals(method) || Method.POST.equals(method)) {
            try {
                session.parseBody(files);
            } catch (IOException e) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR,
                        NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
            } catch (NanoHTTPD.ResponseException e) {
                return NanoHTTPD.newFixedLengthResponse(e.getStatus(), NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
            }
        }
        Response response = serve(session.getUri(), method, session.getHeaders(), session.getParms(), files);
        if (response == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
                    NanoHTTPD.MIME_PLAINTEXT, "Not Found");
        }
        NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.lookup(response.status.code);
        return NanoHTTPD.newChunkedResponse(status, response.mimeType, response.data);
    }
}
