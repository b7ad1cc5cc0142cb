/*
 * Receiver that pauses audio playback when connectivity is lost. It reacts only to the
 * connectivity change action, and only when the reader has a player fragment whose isCompleted is
 * true. In that case, if the network is absent or not CONNECTED and the audio bar is playing, it
 * shows the network error toast and pauses playback.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class NetworkChangeReceiver extends BroadcastReceiver
{
    NetworkChangeReceiver(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)reader.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取代表联网状态的NetWorkInfo对象
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            
            if ((reader.playerFragment != null) && (reader.playerFragment.isCompleted()))
            {
                // A null NetworkInfo means there is no active network, so it falls to the
                // disconnected branch.
                if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED))
                {
                    // 网络已连接，不做处理
                }
                else
                {
                    // 网络断开时暂停播放
                    if (AudioControlBar.isPlaying())
                    {
                        ToastUtil.showToastWithDuration(reader,
                        		reader.getString(R.string.network_error_hint),
                        		Toast.LENGTH_LONG);
                        reader.playerFragment.pausePlayback();
                    }
                }
            }

        }
    }
}
