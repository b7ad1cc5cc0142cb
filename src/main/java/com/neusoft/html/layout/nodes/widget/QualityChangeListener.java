/*
 * Makes a VideoNode's three quality radios act as one group and switches the stream. Pressing a
 * radio clears the other two and looks up the media URL for that quality. If a URL is found it
 * becomes the current URL and is reported through changeVideoQuality.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;

class QualityChangeListener implements PressListener
{
    final VideoNode video;

    QualityChangeListener(VideoNode owner)
    {
        video = owner;
    }

    @Override
    public void onPressedChanged(Button2 button, boolean pressed)
    {
        // MEDIUM is only a starting value; releases never use it because they return below.
        MediaQuality quality = MediaQuality.MEDIUM;

        if (button == video.lowRadio && pressed)
        {
            video.mediumRadio.setPressed(false);
            video.highRadio.setPressed(false);
            quality = MediaQuality.LOW;
        }
        else if (button == video.mediumRadio && pressed)
        {
            video.lowRadio.setPressed(false);
            video.highRadio.setPressed(false);
            quality = MediaQuality.MEDIUM;
        }
        else if (button == video.highRadio && pressed)
        {
            video.lowRadio.setPressed(false);
            video.mediumRadio.setPressed(false);
            quality = MediaQuality.HIGH;
        }

        // Releases stop here, including the ones the clearing calls above trigger on the other
        // radios while this call is still running.
        if (!pressed)
        {
            return;
        }
        MediaUrl found = video.mediaData.findQualityResource(quality);
        if (found != null)
        {
            video.currentUrl = found;
            if (pressed && video.eventCallback != null)
            {
                video.eventCallback.changeVideoQuality(video, video.currentUrl);
            }
        }
        else
        {
            // quality not supported
            video.updateRadios();
            if (video.eventCallback != null)
            {
                video.eventCallback.invalidate(video.box.toRectangle());
            }
        }
    }
}
