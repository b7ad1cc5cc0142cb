/*
 * Runs on the animation worker thread. It parses an animation XML resource, reads the raw bytes of
 * each item's drawable into a new Frame with its duration, and appends the frames to the player's
 * list. It then sets the player's loaded flag. When a callback was given, it posts a
 * CallbackRunnable to the player's UI handler so the callback runs on the UI thread.
 */
package com.obletec.utils.graphics;

import android.content.res.XmlResourceParser;

import com.obletec.utils.AppConfig;
import com.obletec.utils.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 帧数据加载类.
 * 
 */
final class FrameLoader implements Runnable {

	final AnimationPlayer player;
	final int resId;
	final AnimationPlayer.FrameCallback callback;

	FrameLoader(AnimationPlayer animationPlayer, int anidId,
			AnimationPlayer.FrameCallback cb) {
		player = animationPlayer;
		resId = anidId;
		callback = cb;
	}

	@Override
	public final void run() {
        XmlResourceParser xrp = AppConfig.getContext().getResources().getXml(resId);
        try {
            // Only START_TAG events for item elements produce frames. All other events are skipped
            // until END_DOCUMENT.
            int type = XmlPullParser.END_DOCUMENT;
            type = xrp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (type) {
                case XmlPullParser.START_TAG:
                    name = xrp.getName();
                    if (name.equals("item")) {
                        // read frame parameters.
                        byte[] data = null;
                        int duraion = 1000;

                        for (int i = 0; i < xrp.getAttributeCount(); i++) {
                            if (xrp.getAttributeName(i).equals("drawable")) {
                                String drawableStr = xrp.getAttributeValue(i);
                                // A compiled XML resource reports a reference as "@" followed by
                                // the decimal resource id, so dropping the first character leaves
                                // the number to parse.
                                int id = Integer.parseInt(drawableStr.substring(1));
                                InputStream is = AppConfig.getContext()
                                        .getResources().openRawResource(id);
                                try {
                                    data = StreamUtils.readBytes(is);
                                } finally {
                                    is.close();
                                }
                            } else if (xrp.getAttributeName(i).equals("duration")) {
                                // The duration is in milliseconds, since it is later passed to
                                // postDelayed. It defaults to 1000 when the attribute is missing
                                // or unparsable.
                                duraion = xrp.getAttributeIntValue(i, 1000);
                            }
                        }

                        // create a Frame and add it to the Frames array.
                        AnimationPlayer.Frame frame = player.new Frame();
                        frame.data = data;
                        frame.duration = duraion;
                        player.frames.add(frame);
                    }
                    break;
                }
                type = xrp.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            xrp.close();
        }

        // mark the frames as loaded.
        player.loaded = true;

        // 执行回调方法
        if (callback != null) {
            // Parse errors are printed above and still reach this point, so the callback runs with
            // whatever frames were read.
            player.uiHandler.post(new CallbackRunnable(this));
        }
    }
}
