/*
 * Serves the remote interface that clients reach through MainService's binder. sendRequest maps an
 * action name to a class in the service package, builds it by reflection as a BaseRequest, and
 * gives it the caller's callback and MainService's handler before queueing it. loadParsedXmlAsJson
 * reads a cached XML file, parses it into a map and returns that map as JSON. onTransact catches
 * runtime exceptions thrown while any of these calls are dispatched.
 */
package com.renvilia.reader.service.service;

import android.os.Parcel;
import android.os.RemoteException;

import com.renvilia.reader.service.aidl.RemoteService;
import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.block.parser.Dom4jParser;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.RequestQueue;
import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.service.request.authenticate4;
import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.service.util.ReaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

class MyBinder extends RemoteService.Stub {

    /**
     * Owner of the shared handler and callback fields, which this binder reads and writes.
     */
    private final MainService service;

    MyBinder(final MainService service) {
        this.service = service;
    }

    @Override
    public final void sendRequest(final Request request, final iCallback callback) {

        NLog.debug("newnet", "MainService sendRequest :" + request.getAction());

        final String actionName = request.getAction();

        final String servicePackage = HttpUtils.getServicePackage();
        // For example, a service package "p" and the action "authenticate4" give
        // "p.authenticate4", so an action must match a class name exactly, including case.
        final String actionFullClassName = servicePackage + "." + actionName;

        Class<?> actionClass = null;

        // On any reflection failure the request is dropped after printing the trace, and the
        // callback is never called.
        try {
            actionClass = Class.forName(actionFullClassName);
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        BaseRequest baseRequest = null;

        try {
            // Needs a public no-argument constructor; a class that is not a BaseRequest throws
            // ClassCastException here, which onTransact catches.
            baseRequest = (BaseRequest) actionClass.newInstance();
        } catch (final InstantiationException e) {
            e.printStackTrace();
            return;
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        if (baseRequest instanceof authenticate4) {

            // Replaces any earlier callback; MainService's re-authentication handler reuses the
            // value stored here.
            this.service.callback = callback;

        }

        baseRequest.init(request, callback, this.service.handler);

        RequestQueue.getInstance().add(baseRequest);

    }

    @Override
    public final String loadParsedXmlAsJson(final String filename, final String filterName) {
        // Rejects either name if it holds '/' or the platform separator, so neither can add a
        // directory level to the cached path; null names pass this check.
        if (containsSeparator(filename) || containsSeparator(filterName)) {
            return null;
        }
        final String cachedFilename = ReaderUtil.buildCachedFilename(filename, filterName);
        final File file = new File(cachedFilename);
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (final FileNotFoundException e1) {
            // A missing cache file gives null rather than an error.
            return null;
        }

        final SAXReader reader = new SAXReader();
        Document document = null;
        try {
            document = reader.read(stream);
        } catch (final DocumentException e) {
            e.printStackTrace();
        }

        Map<String, Object> data = null;
        try {
            data = Dom4jParser.parseDocument(document);
        } finally {
            try {
                stream.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        String jsonData = null;
        // A null or empty map gives null, not "{}".
        if (data != null && data.size() > 0) {
            jsonData = GsonUtil.toJson(data);

        }

        return jsonData;
    }

    private static boolean containsSeparator(final String name) {
        return name != null && (name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0);
    }

    @Override
    public final boolean isRegistered() {
        final boolean registered = HttpUtils.isUserPermission();
        NLog.debug("MainService", "MainService registerred=" + registered);
        return registered;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {

        boolean result = false;

        try {
            // A RuntimeException from dispatch, including from the methods above, is printed and
            // the call returns false instead of propagating.
            result = super.onTransact(code, data, reply, flags);
        } catch (final RuntimeException re) {
            re.printStackTrace();
        }

        return result;
    }

}
