package viva.vmag.render.jsInterface;

/**
 * Javascript接口类
 */
public interface JavascriptInterface {

	/**
	 * 页面切换
	 */
	public void actionForwardPage(String pageIndex);

	/**
	 * 图片点击事件
	 */
	public void actionPopPictures(String pictures);

	/**
	 * 音频播放事件
	 */
	public void actionPlayAudio(String audio);

	/**
	 * 视频播放事件
	 */
	public void actionPlayVideo(String audio);
}
