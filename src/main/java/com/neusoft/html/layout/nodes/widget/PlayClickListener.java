/*
 * Starts playback when the poster image or the play button of its VideoNode is activated; both
 * make the same playVideo call with the current URL and the value 1, and other widgets are
 * ignored.
 */
package com.neusoft.html.layout.nodes.widget;

class PlayClickListener implements WidgetActionListener
{
    final VideoNode video;

    PlayClickListener(VideoNode owner)
    {
        video = owner;
    }

    @Override
    public void onActivated(TouchWidget touchWidget)
    {
        if (touchWidget == video.posterImage)
        {
            if (video.eventCallback != null)
            {
                video.eventCallback.playVideo(video, video.currentUrl, 1);
            }
        }
        else if (touchWidget == video.playButton)
        {
            if (video.eventCallback != null)
            {
                video.eventCallback.playVideo(video, video.currentUrl, 1);
            }
        }
    }

}
