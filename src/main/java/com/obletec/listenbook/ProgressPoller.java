/*
 * Polls playback for the description fragment. While playProgress has a file, it re-posts itself
 * on the fragment's handler every 250 ms and, during playback, feeds the current play time into
 * playProgress. When there is no file it shows a tip and stops polling; a null playProgress stops
 * polling silently.
 */
package com.obletec.listenbook;

import com.obletec.utils.AppConfig;

final class ProgressPoller implements Runnable
{
	final ListeningDescriptionFragment fragment;

	ProgressPoller(ListeningDescriptionFragment frag)
	{
		fragment = frag;
	}

	@Override
	public final void run()
	{
		if (fragment.playProgress != null)
		{
			if (fragment.playProgress.hasFile)
			{
				if (fragment.playProgress.isPlaying())
				{
					long currentTimeMillis = ListenBookPlaybackState.getPlayingCurrentTime(AppConfig.getContext());
					// Negative times are skipped, but polling continues.
					if (currentTimeMillis > -1)
					{
						// Playback jumped back by a second or more: restart the progress sync
						if (fragment.lastPlayingTime - currentTimeMillis >= 1000)
						{
							fragment.playProgress.lastSyncTime = 0;
							fragment.playProgress.syncCount = 0;
						}
						fragment.lastPlayingTime = currentTimeMillis;
						fragment.playProgress.updatePosition(currentTimeMillis);
					}
				}
				fragment.handler.postDelayed(this, 250);
			}
			else
			{
				fragment.showTip(fragment.getString(R.string.the_chapter_have_no_file), false);
			}
		}
	}
}
