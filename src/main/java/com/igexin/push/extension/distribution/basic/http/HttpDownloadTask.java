/*
 * Worker that performs one BaseTask's HTTP exchange on a background thread and hands the result
 * back to the task. It sends a GET when the task has neither data nor a stream; otherwise it sends
 * a POST with the stream or the byte array as body, with 60-second timeouts either way. A 200
 * response body goes to task.onResponse, and the task is then queued and dispatched on
 * TaskManager. Any other status, or a failure while sending, goes to task.onError and is rethrown.
 * dispose aborts the request and shuts the connection manager down.
 */
package com.igexin.push.extension.distribution.basic.http;

import android.os.Process;

import com.igexin.base.core.common.TaskManager;
import com.igexin.base.core.task.BaseWorker;
import com.igexin.push.network.http.BaseTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

@NBSInstrumented
public class HttpDownloadTask extends BaseWorker {
    public HttpRequestBase request;
    public HttpClient client;
    public BaseTask task;

    public HttpDownloadTask(BaseTask task) {
        super(0);
        this.task = task;
    }

    @Override
    public final int getTypeId() {
        return -2147483639;
    }

    @Override
    public void cancel() {
        // Only sets the flag; a request already in flight is aborted by dispose, not here.
        cancelled = true;
    }

    @Override
    protected void prepare() {
    }

    @Override
    public final void runTask() {
        try {
            super.runTask();
            // Background priority keeps downloads from competing with UI threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            String url = task.getUrl();
            byte[] data = task.getData();
            InputStream inputStream = task.getInputStream();
            if (task != null && url != null) {
                client = NBSInstrumentation.initDefaultHttpClient();
                // Both values are milliseconds: 60 s to connect and 60 s of silence allowed
                // between reads.
                client.getParams().setParameter("http.connection.timeout", 60000);
                client.getParams().setParameter("http.socket.timeout", 60000);

                HttpResponse resp;
                try {
                    if (task.getData() == null && task.getInputStream() == null) {
                        HttpGet get = new HttpGet(URI.create(url));
                        request = get;
                        if (!(client instanceof HttpClient)) {
                            resp = client.execute(get);
                        } else {
                            resp = NBSInstrumentation.execute((HttpClient) client, get);
                        }
                    } else {
                        HttpPost post = new HttpPost(URI.create(url));
                        request = post;
                        if (inputStream != null) {
                            // A stream body is sent with the length the task reports, a byte array
                            // with its own length.
                            post.setEntity(new InputStreamEntity(inputStream, task.getContentLength()));
                        } else {
                            ByteArrayInputStream bais = new ByteArrayInputStream(data);
                            post.setEntity(new InputStreamEntity(bais, data.length));
                        }

                        if (!(client instanceof HttpClient)) {
                            resp = client.execute(post);
                        } else {
                            resp = NBSInstrumentation.execute((HttpClient) client, post);
                        }
                    }
                } catch (Exception e) {
                    // onError runs before the rethrow, so the task learns of the failure even
                    // though the worker itself also fails.
                    task.onError(e);
                    throw e;
                }

                // Only exactly 200 counts as success, and other 2xx codes go to onError.
                // Exceptions thrown by onResponse itself escape without onError being called.
                if (resp.getStatusLine().getStatusCode() == 200) {
                    task.onResponse(EntityUtils.toByteArray(resp.getEntity()));
                    TaskManager.getInstance().enqueue(task);
                    TaskManager.getInstance().dispatch();
                } else {
                    Exception e = new Exception("Http response code is : " + resp.getStatusLine().getStatusCode());
                    task.onError(e);
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave runTask unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // abort can interrupt a request still running on the worker thread before the connections
        // are shut down.
        if (request != null) {
            request.abort();
        }

        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        client = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
