/*
 * Callbacks the layout widgets use to reach the host. Each one passes the originating widget where
 * relevant, along with its on-screen rectangle, so the client can place zoomed images, notes and
 * book notes, repaint a region, or start playback and switch video quality.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.layout.nodes.widget.Button2;
import com.neusoft.html.layout.nodes.widget.ImageNode;
import com.neusoft.html.layout.nodes.widget.NoteButton;
import com.neusoft.html.layout.nodes.widget.VideoNode;
import com.neusoft.html.view.region.Rectangle;

/**
 * 这里是客户端实现的边栏交互。
 */
public interface EventCallback {
	/**
	 * 显示放大的图片
	 */
	void showZoomedImage(ImageNode imgNode, String clickUrl,
			Rectangle clickRect, String text);
	
	public void showNote(NoteButton button, String noteText, Rectangle dim);

	public void invalidate(Rectangle dim);

	public void showImageNote(Rectangle dim, String url);

	public void showBookNote(Button2 butt, String audioId,							
			Rectangle dim);

	public void playVideo(VideoNode videoNode, MediaUrl oldRes, int currentPos);

	public void changeVideoQuality(VideoNode videoNode,MediaUrl toVQ);
}
