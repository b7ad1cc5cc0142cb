package com.obletec.bplusc.bookshelf.wifitransfer;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.wifi.WifiTransferServer;
import com.obletec.uilib.dragview.SupportActivity;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Wi-Fi 传书: while this screen is open the phone serves the upload page at
 * WifiTransferUtils.getServerUrl(); every book a computer in the same Wi-Fi uploads is put on the
 * shelf and announced here.
 */
public class WifiTransferBooksActivity extends SupportActivity {

    /** The server address shown for copying. */
    TextView copyTextView;
    /** Set while the screen is open: TransferMessageHandler hears the server, QueuePollRunnable runs on it. */
    Handler handler;
    /** The announcements of received books, shown one at a time by QueuePollRunnable. */
    Queue<String> messageQueue = new ConcurrentLinkedQueue<String>();
    TextView messageView;
    View messageContainer;
    /** Shown without Wi-Fi. */
    View disconnectedView;
    /** Shown with Wi-Fi, with the server address (serverInfoView). */
    View connectedView;
    View serverInfoView;

    private WifiTransferServer server;
    private WifiStateReceiver wifiReceiver;

    /**
     * A book has arrived (TransferMessageHandler, message 1): it goes on the shelf and its name is
     * queued for showing.
     */
    static void handleReceivedData(WifiTransferBooksActivity activity, Bundle bundle) {
        WifiTransferUtils.handleReceivedFile(bundle);
        if (bundle != null && activity.messageQueue != null) {
            activity.messageQueue.offer(activity.getString(R.string.wifi_transfer_success,
                    bundle.getString("fileName")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_transfer_books);
        disconnectedView = findViewById(R.id.wifi_transfer_disconnected);
        connectedView = findViewById(R.id.wifi_transfer_connected);
        serverInfoView = findViewById(R.id.wifi_transfer_server_info);
        copyTextView = (TextView) findViewById(R.id.wifi_transfer_address);
        messageContainer = findViewById(R.id.wifi_transfer_message_container);
        messageView = (TextView) findViewById(R.id.wifi_transfer_message);
        findViewById(R.id.wifi_transfer_copy).setOnClickListener(new CopyTextClickListener(this));
        findViewById(R.id.tv_bookshelf_wifi_setting).setOnClickListener(new WifiSettingsClickListener(this));

        showWifiState(isWifiConnected());

        handler = new TransferMessageHandler(this);
        server = new WifiTransferServer();
        server.setHandler(handler);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
            server.stop();
            server = null;
            serverInfoView.setVisibility(View.GONE);
            Toast.makeText(this, R.string.wifi_transfer_server_failed, Toast.LENGTH_LONG).show();
        }
        wifiReceiver = new WifiStateReceiver(this);
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        handler.post(new QueuePollRunnable(this));
    }

    /** The address shows only while the transfer server runs. */
    final boolean isServerRunning() {
        return server != null;
    }

    /** Shows the address the computer has to open, for the current Wi-Fi connection. */
    final void refreshServerUrl() {
        if (copyTextView != null) {
            copyTextView.setText(WifiTransferUtils.getServerUrl());
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void showWifiState(boolean connected) {
        disconnectedView.setVisibility(connected ? View.GONE : View.VISIBLE);
        connectedView.setVisibility(connected ? View.VISIBLE : View.GONE);
        serverInfoView.setVisibility(connected ? View.VISIBLE : View.GONE);
        if (connected) {
            refreshServerUrl();
        }
    }

    @Override
    protected void onDestroy() {
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        // Ends QueuePollRunnable's loop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        messageQueue.clear();
        super.onDestroy();
    }
}
