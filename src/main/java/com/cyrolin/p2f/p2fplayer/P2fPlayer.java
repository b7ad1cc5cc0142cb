/*
 * Plays paged image content inside a layout, either as a news player or as a scrolling page
 * reader, with the type taken from a binary header. The caller starts a fetch through the listener
 * and passes each arriving byte block to p2fDataDoWithProcess. A state field routes each block. In
 * state 0 the header is parsed: the file table, the JSON page description (decrypted and gunzipped
 * when flagged), and either the first image or a request for one page's bytes. State 1 hands the
 * first image to the UI thread through the handler. State 2 feeds later images to whichever child
 * view was created.
 */
package com.cyrolin.p2f.p2fplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.cyrolin.p2f.news.NewsPlayer;
import com.cyrolin.p2f.pageview.PageView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class P2fPlayer extends RelativeLayout {

	/**
	 * 控件分辨率宽度
	 */
	int viewWidth;

	/**
	 * 控件分辨率高度
	 */
	int viewHeight;

	/**
	 * 父activity
	 */
	Context context;

	/**
	 * 与外界交互使用的监听器
	 */
	P2fPlayerListener listener;

	/**
	 * 滚屏播放控件
	 */
	PageView readView;

	/**
	 * 新闻播放控件
	 */
	NewsPlayer newsView;

	/**
	 * 最小编号图片
	 */
	private Bitmap coverBitmap;

	/**
	 * 控件当前状态
	 * 下载成功前：0 
	 * 数据下载完成：1
	 * 图片显示完成：2 
	 * */
	int state = 0;

	/**
	 * 初次下载数据长度
	 */
	private int fetchSize = 51200;

	/**
	 * P2f文件数量
	 * */
	private int p2fFileNum = 0;

	/**
	 * P2f配置文件参数列表
	 * */
	private Vector p2fConfigList = new Vector();

	/**
	 * P2fPage文件列表
	 * */
	private Vector p2fPageList = new Vector();

	/**
	 * 新闻组列表
	 */
	private Vector newsGroupList = new Vector();

	/**
	 * 文件类型
	 * 新闻直播：0
	 * 普通直播：1
	 * */
	int viewType = 0;
	/**
	 * Set when the read view starts and changed by setContentOrderedStatus and setTimerFlag; this
	 * class only stores it and exposes it through getTimerFlag.
	 */
	boolean timerFlag = false;

	/**
	 * Changed only for news content (viewType 0), where it is true exactly when
	 * setContentOrderedStatus received status 1.
	 */
	private boolean orderFlag;

	/**
	 * 获得图像数据的方式
	 * 持续获得数据：0(直播数据)
	 * 按照配置文件获得数据：1（点播数据）
	 * */
	public int obtainType = 0;

	/**
	 * 点播数据时页码（点播数据直播数据中没用(点播页码从0开始)）
	 * */
	int historyPageIndex = 0;

	/**
	 * 控件从开始播放到停止播放的总页数
	 */
	private int maxPage = 0;

	/**
	 * 新闻组数量
	 */
	private int newsGroupCount = 0;
	/**
	 * 下载图片在P2f文件中的偏移量
	 * */
	private int dataOffset = 0;

	/**
	 * 下载图片在P2f文件中的长度
	 * */
	private int dataLength = 0;

	/**
	 * Holds the first image to show: cut from the header for continuous fetching, or replaced by
	 * the fetched page bytes when a page is requested by offset. showFirstImage passes it to the
	 * newly created view.
	 */
	byte[] newsImageBuff = null;
	/**
	 * 滚屏模式
	 * */
	int layoutMode = 1;

	/**
	 * 阅读模式
	 * */
	int readModeFlag;

	/**
	 * 计时器
	 * */
	Timer timer = new Timer(true);

	/**
	 * 计时器任务
	 * */
	TimerTask timerTask = new PlayTimerTask(this);

	/**
	 * UI线程处理Handler，处理外界得到的数据
	 * */
	private Handler handler = new MessageHandler(this);

	/**
	 * 数据解密
	 * 
	 * @param cekey
	 *            密钥编号
	 * @param rawBytes
	 *            传入数据
	 * @return 解密并解压后的数据，失败时为null
	 * */
	private byte[] decryptPage(long cekey, byte[] rawBytes) throws IOException {
		// Stays null on every failure path, such as a missing key, a cipher error or bad block
		// size, so callers see null rather than an exception for those cases. A GZIP error still
		// throws IOException.
		byte[] bytes = null;
		// Byte 0 is skipped; bytes 1 and 2 are the lengths of two strings that follow from offset
		// 3.
		if (rawBytes == null || rawBytes.length < 3) {
			return null;
		}
		int strLen1 = (rawBytes[1] & 0xFF);
		int strLen2 = (rawBytes[2] & 0xFF);
		if (!isInRange(rawBytes, 3, strLen1 + strLen2)) {
			return null;
		}

		String asus = new String(rawBytes, 3, strLen1);

		String tunnel = new String(rawBytes, 3 + strLen1, strLen2);

		int[] offset = new int[1];

		// After the two strings come two varints: the length of a text block and the length of the
		// IV-plus-ciphertext block that follows it.
		offset[0] = 3 + strLen1 + strLen2;
		int datalen = readVarint(rawBytes, offset);
		int ivlen = readVarint(rawBytes, offset);
		int deskl = offset[0];
		// The second block must hold at least the 16-byte IV, and both blocks must lie inside the
		// array before any String or cipher call touches them.
		if (ivlen < 16 || !isInRange(rawBytes, deskl, datalen)
				|| !isInRange(rawBytes, deskl + datalen, ivlen)) {
			return null;
		}

		String desk = new String(rawBytes, deskl, datalen);

		// The header's 64-bit key id is turned into key text by the listener; a null result skips
		// decryption, and the method returns null.
		String cek = listener.getCEKey(cekey);

		Cipher cipher = null;
		byte[] ivb = null;

		if (cek != null) {
			byte[] key = PayConfig.decodeKey(cek);
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

			try {
				// NoPadding means the ciphertext length (ivlen - 16) must be a multiple of the AES
				// block size of 16. Otherwise doFinal throws IllegalBlockSizeException, which is
				// printed and leaves the result null.
				cipher = Cipher.getInstance("AES/CBC/NoPadding");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}

			if (cipher != null) {
				// The first 16 bytes of the second block are the CBC IV; the ciphertext starts
				// right after them.
				IvParameterSpec paramSpec = new IvParameterSpec(
						rawBytes, deskl + datalen, 16);
				try {
					cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
					try {
						ivb = cipher.doFinal(rawBytes, deskl + datalen + 16,
								ivlen - 16);

						// The decrypted plaintext is a GZIP stream; the returned bytes are its
						// fully inflated content.
						ByteArrayInputStream bais = new ByteArrayInputStream(
								ivb);
						GZIPInputStream gzip = new GZIPInputStream(bais);
						ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
						StreamUtil.copyStream(baos1, gzip);
						bytes = baos1.toByteArray();
						baos1.close();

						gzip.close();
						bais.close();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					}

				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				}

			}
		}
		return bytes;
	}

	/**
	 * 数据解析
	 * */
	private boolean parseData(byte[] header) {
		boolean zhiboFlag = true;
		// At least 40 bytes are required up front so that the fixed fields (bytes 9-21 and the
		// count at 36-39) can be read without further checks.
		if (header == null || !isInRange(header, 0, 40)) {
			return false;
		}
		viewType = ByteReader.readInt(header, 9);
		int encrypt = (header[13] & 0xFF);

		// Bytes 14-21 hold the key id in little-endian order: byte 14 is the lowest 8 bits and
		// byte 21 the highest.
		long cekey = (header[14] & 0xFFL)
				+ ((header[15] & 0xFFL) << 8)
				+ ((header[16] & 0xFFL) << 16)
				+ ((header[17] & 0xFFL) << 24)
				+ ((header[18] & 0xFFL) << 32)
				+ ((header[19] & 0xFFL) << 40)
				+ ((header[20] & 0xFFL) << 48)
				+ ((header[21] & 0xFFL) << 56);

		p2fFileNum = ByteReader.readInt(header, 36);

		// The offset starts on the count field, and each loop pass first steps 4 bytes past the
		// field it last read. Example with one entry and a name length of 5: the name length is at
		// 40, the name at 44-48, the entry offset at 49 and the entry length at 53.
		int offset = 36;
		for (int i = 0; i < p2fFileNum; i++) {
			P2fConfigEntry p2fEntry = new P2fConfigEntry();
			offset += 4;
			if (!isInRange(header, offset, 4)) {
				return false;
			}
			p2fEntry.nameLength = ByteReader.readInt(header, offset);
			if (!isInRange(header, offset + 4, p2fEntry.nameLength)) {
				return false;
			}
			p2fEntry.fileName = new String(header, offset + 4, p2fEntry.nameLength);
			offset += 4 + p2fEntry.nameLength;
			if (!isInRange(header, offset, 8)) {
				return false;
			}
			p2fEntry.offset = ByteReader.readInt(header, offset);
			offset += 4;
			p2fEntry.length = ByteReader.readInt(header, offset);
			p2fConfigList.add(p2fEntry);
		}
		// This skips the last field read (the final entry length, or the count when there are no
		// entries), so with the example above the JSON length is read at 57.
		offset += 4;
		byte[] body = null;
		if (!isInRange(header, offset, 4)) {
			return false;
		}
		int length = ByteReader.readInt(header, offset);
		if (!isInRange(header, offset + 4, length)) {
			return false;
		}

		try {
			offset += 4;
			body = new byte[length];
			System.arraycopy(header, offset, body, 0, length);
			String jsonStr = null;

			byte[] data = null;
			// Only flag value 1 means encrypted; any other value treats the body as plain UTF-8
			// JSON.
			if (encrypt == 1) {
				try {
					data = decryptPage(cekey, body);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				if (data == null || data.length == 0) {
					return false;
				}
				jsonStr = new String(data, 0, data.length, "UTF-8");

			} else {
				jsonStr = new String(body, 0, length, "UTF-8");
			}

			// News content reports a JSON failure through maxPage = -1, which is checked here.
			// Read content keeps whatever pages parsed before the failure.
			if (viewType == 0) {
				parseNewsJson(jsonStr);
				if (maxPage < 0) {
					return false;
				}
			} else {
				parseReadJson(jsonStr);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			zhiboFlag = false;
		}

		// 解析第一组图片
		if (zhiboFlag == true) {
			// For continuous fetching, the first image follows the JSON body as a 4-byte length
			// plus bytes. Offset already points past the JSON length field, so adding the body
			// length lands on it.
			if (obtainType == 0) {
				offset += length;
				if (!isInRange(header, offset, 4)) {
					return false;
				}
				length = ByteReader.readInt(header, offset);
				if (!isInRange(header, offset + 4, length)) {
					return false;
				}
				newsImageBuff = new byte[length];
				System.arraycopy(header, offset + 4, newsImageBuff, 0, length);
			} else {
				// For fetching by page, config entry pageIndex is requested. Example:
				// historyPageIndex 0 gives entry 1, and historyPageIndex 4 with maxPage 10 gives
				// entry 5. The index must also be below the number of entries read.
				state = 1;
				int pageIndex = Math.max(1, historyPageIndex + 1);
				pageIndex = Math.min(pageIndex, maxPage);
				if (pageIndex < 0 || pageIndex >= p2fConfigList.size()) {
					return false;
				}

				P2fConfigEntry p2fConfigEntry = (P2fConfigEntry) p2fConfigList
						.get(pageIndex);
				dataOffset = p2fConfigEntry.offset;
				// The listener receives the entry's start offset and its end position (offset plus
				// length), not the length itself.
				dataLength = p2fConfigEntry.offset + p2fConfigEntry.length;
				listener.fetchData(dataOffset, dataLength);
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断 [off, off + len) 是否位于数组范围内
	 */
	private static boolean isInRange(byte[] buf, int off, int len) {
		// Written as off <= buf.length - len, not off + len <= buf.length, so a large len cannot
		// overflow the sum and pass the check.
		return off >= 0 && len >= 0 && off <= buf.length - len;
	}

	/**
	 * 读取变长整数（每字节低7位为数据，最高位为续位标志），并更新偏移量
	 */
	private static int readVarint(byte[] bytes, int[] offset) {
		// Bytes are most-significant first. Example: 0x81 0x00 gives 1 after the first byte, then
		// (1 << 7) | 0 = 128, and the offset advances by 2.
		int value = 0;
		int count = offset[0];
		while ((bytes[count] & 0x80) != 0) {
			value = (value << 7) | (bytes[count] & 0x7F);
			count++;
		}
		value = (value << 7) | (bytes[count] & 0x7F);
		count++;
		offset[0] = count;

		return value;
	}

	/**
	 * Continuous mode asks the listener with (-1, 0). Page mode asks for the first fetchSize bytes
	 * (51200), so the whole header, its JSON and its file table must fit in that range or
	 * parseData fails its range checks.
	 */
	private void requestData() {
		listener.notifyState(1);

		if (obtainType == 0) {
			listener.fetchData(-1, 0);
		} else {
			listener.fetchData(0, fetchSize);
		}
	}

	private void parseNewsJson(String header) {

		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(header);
			JSONObject headerObject = object.getJSONObject("header");
			// Group and page loops trust the counts in the JSON. If the arrays are shorter,
			// getJSONObject throws JSONException and maxPage becomes -1.
			maxPage = headerObject.getInt("pageNum");
			JSONObject pageGroupObject = object.getJSONObject("pageGroup");
			newsGroupCount = pageGroupObject.getInt("groupNum");
			JSONArray groupArray = pageGroupObject.getJSONArray("group");
			for (int i = 0; i < newsGroupCount; i++) {
				newsGroup news = new newsGroup();
				JSONObject newsObject = groupArray.getJSONObject(i);
				news.setRangeFrom(newsObject.getInt("rangeFrom"));
				news.setRangeTo(newsObject.getInt("rangeTo"));
				news.setGroupName(newsObject.getString("name"));
				newsGroupList.add(news);
			}
			JSONArray jsonArray = object.getJSONArray("page");

			for (int i = 0; i < maxPage; i++) {
				PageInfo2 page = new PageInfo2();

				page.pageIndex = i;

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				page.framesLoaded = false;
				page.frameCount = jsonObject.getInt("frameNum");
				page.desc = jsonObject.getString("desc");
				// A description holding the text "null" in any case or spacing is stored as an
				// empty string.
				if (page.desc == null
						|| ((page.desc != null)
								&& "null".equals(page.desc.trim().toLowerCase()))) {
					page.desc = "";
				}
				page.fileName = jsonObject.getString("fileName");
				page.frames = new Vector();
				for (int j = 0; j < page.frameCount; j++) {
					PageFrame frame = new PageFrame();
					JSONArray frameArray = jsonObject.getJSONArray("frame");
					JSONObject frameObject = frameArray.getJSONObject(j);
					String rectStr = frameObject.getString("rect");
					// News rects are "x,y,width,height" in whole pixels.
					String[] rect = rectStr.split(",");
					frame.rect = new FrameRect();

					frame.rect.x = Integer.parseInt(rect[0]);
					frame.rect.y = Integer.parseInt(rect[1]);
					frame.rect.width = Integer.parseInt(rect[2]);
					frame.rect.height = Integer.parseInt(rect[3]);
					frame.frameIndex = j;
					page.frames.add(frame);
				}

				p2fPageList.add(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			maxPage = -1;
		}
	}
	private void parseReadJson(String header) {

		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(header);
			JSONObject headerObject = object.getJSONObject("header");
			maxPage = headerObject.getInt("pageNum");
			JSONArray jsonArray = object.getJSONArray("page");

			for (int i = 0; i < maxPage; i++) {
				PageInfo2 page = new PageInfo2();

				page.pageIndex = i;

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				page.framesLoaded = false;
				page.frameCount = jsonObject.getInt("frameNum");
				page.desc = jsonObject.getString("desc");

				page.fileName = jsonObject.getString("fileName");
				page.frames = new Vector();

				// Read-mode rects are fractions of the mobile image size. Example:
				// "0.5,0.25,0.5,0.5" with a width of 800 and a height of 1200 gives x 400, y 300,
				// width 400 and height 600.
				float img_width = jsonObject.getInt("mobileImgWidth");
				float img_height = jsonObject.getInt("mobileImgHeight");

				for (int j = 0; j < page.frameCount; j++) {
					PageFrame frame = new PageFrame();
					JSONArray frameArray = jsonObject.getJSONArray("frame");
					JSONObject frameObject = frameArray.getJSONObject(j);
					String rectStr = frameObject.getString("rect");
					String[] rect = rectStr.split(",");
					frame.rect = new FrameRect();

					frame.rect.x = (int) (Float.parseFloat(rect[0]) * img_width);
					frame.rect.y = (int) (Float.parseFloat(rect[1]) * img_height);
					frame.rect.width = (int) (Float.parseFloat(rect[2]) * img_width);
					frame.rect.height = (int) (Float.parseFloat(rect[3]) * img_height);
					frame.frameIndex = j;
					page.frames.add(frame);
				}

				p2fPageList.add(page);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// maxPage is reset to the count of pages actually added, so after a JSON error it counts
		// only the pages parsed before the error.
		this.maxPage = p2fPageList.size();
	}

	public Bitmap createBitmap(byte[] image, int offset, int length) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		try {
			// inPurgeable is set by reflection; any failure, including a missing field, is printed
			// and decoding goes on without it.
			Field inPurgeable = opts.getClass().getField("inPurgeable");
			inPurgeable.setBoolean(opts, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The first decode only measures the image into outWidth and outHeight; the second decode
		// builds the bitmap with the computed sample size.
		opts.inJustDecodeBounds = true;
		// 图片初始尺寸
		Bitmap bp = NBSBitmapFactoryInstrumentation.decodeByteArray(image, offset, length, opts);
		setRecycleBitmap(bp);
		// With maxNumOfPixels equal to the image's own pixel count, initialSize is ceil(sqrt(1)) =
		// 1, so this call always yields a sample size of 1 and decodes at full size.
		opts.inSampleSize = computeSampleSize(opts, -1, opts.outWidth
				* opts.outHeight);
		// 最终尺寸
		opts.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(image, offset, length,
					opts);
		} catch (OutOfMemoryError e) {

			// On running out of memory the listener is told, the news view is notified and the
			// player is stopped, and null is returned.
			listener.notifyException(e, "decode byteArray fail");

			if (newsView != null) {
				newsView.onOutOfMemory();
			}
			stop();
			Log.d("MyTest", Log.getStackTraceString(new Throwable()));
		}

		return bitmap;
	}

	public Bitmap createGlobalBitmap(Bitmap bitmap, byte[] image, int offset, int length) {
		// The passed bitmap is recycled before decoding, so the caller must not draw or reuse it
		// afterwards.
		setRecycleBitmap(bitmap);
		return createBitmap(image, offset, length);
	}

	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = 1;
		double w = options.outWidth;
		double h = options.outHeight;
		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			// initialSize is the square root of the area ratio, rounded up. Example: 4000x3000
			// with a limit of 3,000,000 gives ceil(sqrt(4)) = 2.
			initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		int lowerBound = 128;
		if (minSideLength == -1) {
			lowerBound = 128;
		} else {
			lowerBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}
		// The side-length bound replaces the pixel-based size only when a side length was given
		// and the bound is at least as large. With neither limit given, the size is 1.
		if (lowerBound >= initialSize) {
			if (maxNumOfPixels == -1) {
				if (minSideLength != -1) {
					initialSize = lowerBound;
				} else {
					initialSize = 1;
				}
			} else {
				if (minSideLength != -1) {
					initialSize = lowerBound;
				}
			}
		}
		int roundedSize = 1;
		// Sizes up to 8 round up to a power of two (3 becomes 4); larger sizes round up to a
		// multiple of 8 (10 becomes 16).
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 创建播放控件并显示第一组图片，由消息Handler调用
	 * */
	static void showFirstImage(P2fPlayer player) {
		// Creates and adds exactly one child view for the content type, then sets state to 2 so
		// later blocks go to that view.
		if (player.viewType == 0) {
			byte[] imageBuff = player.newsImageBuff;
			player.newsView = new NewsPlayer(player, player.context,
					player.viewWidth, player.viewHeight, player.listener);
			player.addView(player.newsView);
			player.newsView.setFetchStatus(0);
			player.newsView.showImage(imageBuff, player.historyPageIndex);
			player.listener.notifyState(0);
			player.state = 2;
		} else {
			player.readView = new PageView(player, player.context,
					player.viewWidth, player.viewHeight, player.listener,
					player.layoutMode);
			player.addView(player.readView);
			player.readView.init();
			// The read view receives the first image bytes that parseData cut from the header or
			// that arrived in state 1.
			player.readView.setImageData(player.newsImageBuff);
			player.listener.notifyState(0);
			player.setReadMode(player.readModeFlag);
			player.timerFlag = true;
			player.state = 2;
			// stop() sets the timer to null, so a new one is made here; the task runs every 300 ms
			// after a 1 ms delay.
			if (player.timer == null) {
				player.timer = new Timer(true);
			}
			player.timer.schedule(player.timerTask, 1L, 300L);
		}
	}

	/**
	 * 调用者传入的配置信息，在控件使用中用来设置参数
	 * */
	public void setP2fPlayerParams(Bitmap coverBitmap, int viewWidth,
			int viewHeight, int obtainType, P2fPlayerListener listener) {
		// The context is not set here; only the full constructor assigns it, and showFirstImage
		// passes it to the child views.
		System.out.println("进入setP2fPlayerParams。。。。");
		this.coverBitmap = coverBitmap;
		this.listener = listener;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.obtainType = obtainType;
		System.out.println("走出setP2fPlayerParams。。。。");
	}

	/**
	 * These layout constructors leave the context, listener and sizes unset, so setP2fPlayerParams
	 * must be called before start(); the context field stays null on this path.
	 */
	public P2fPlayer(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public P2fPlayer(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	/**
	 * 构造方法
	 * */
	public P2fPlayer(Context context, Bitmap coverBitmap, int viewWidth,
			int viewHeight, int obtainType, P2fPlayerListener listener,
			int readModeFlag, int layoutMode) {
		super(context);
		System.out.println("漫画入口，进入P2fPlayer。。。。");
		this.context = context;
		this.readModeFlag = readModeFlag;

		this.setP2fPlayerParams(coverBitmap, viewWidth, viewHeight, obtainType,
				listener);
		this.layoutMode = layoutMode;
		System.out.println("漫画出口，走出P2fPlayer。。。。");
	}

	/**
	 * Recycles only a non-null bitmap that is not yet recycled, then requests garbage collection.
	 */
	public void setRecycleBitmap(Bitmap bp) {

		if (bp != null && !bp.isRecycled()) {
			bp.recycle();
			System.gc();
		}
	}

	/**
	 * Restarts from page 0: the news view starts at index 0, and page mode requests config entry
	 * 1.
	 */
	public void start() {
		historyPageIndex = 0;
		requestData();
	}

	public void stop() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once,
			// so both are replaced for the next showFirstImage.
			timer.cancel();
			timer = null;
			timerTask = new PlayTimerTask(this);
		}

		if (newsView != null) {
			newsView.release();
			newsView = null;
		}

		if (readView != null) {
			readView.release();
			readView = null;
		}
		// Returning to state 0 makes the next data block be parsed as a header again.
		state = 0;
	}

	/**
	 * Delegates to the news or read view by viewType; the view must already exist.
	 */
	public void preStep() {
		if (viewType == 0) {
			newsView.preStep();
		} else {
			readView.preStep();
		}
	}

	public void nextStep() {
		if (viewType == 0) {
			newsView.nextStep();
		} else {
			readView.nextStep();
		}
	}

	/**
	 * The start index chooses both the news view's starting page and, in page mode, config entry
	 * startIndex + 1.
	 */
	public void restart(int startIndex) {
		historyPageIndex = startIndex;
		requestData();
	}

	public void setReadMode(int mode) {
		if (viewType == 1) {
			readView.setReadMode(mode);
		}
	}

	public void p2fDataDoWithProcess(byte[] bytes) {

		// A failed parse stops the player. On success in continuous mode the first image is
		// already in newsImageBuff and is posted at once; in page mode the posting waits for the
		// requested page bytes, which arrive in state 1.
		if (state == 0) // 普通方式下显示的第一组
		{
			boolean parseSuccess = parseData(bytes);
			if (parseSuccess == false) {
				stop();
			} else {
				state = 1;
				if (obtainType == 0) {
					try {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (state == 1) {
			// These bytes replace newsImageBuff so that showFirstImage shows the fetched page.
			newsImageBuff = bytes;
			try {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bytes;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (state == 2) // 直播方式下显示的图片
		{
			// Later images go to the live view; the news view is first marked as having fetched an
			// image successfully.
			if (viewType == 0) {
				newsView.setFetchStatus(1); // 1：获得图片成功，0：获取图片失败;
				newsView.setImageData(bytes);
			} else {
				// 普通直播文件切换
				readView.setImageData(bytes);
			}
		}
	}

	public void notifyHttpError() {
		if (newsView != null) {
			newsView.onHttpError();
		}
	}

	public int getP2fFileNum() {
		return p2fFileNum;
	}

	public Vector getP2fConfigList() {
		return p2fConfigList;
	}

	public void setP2fFileNum(int p2fFileNum) {
		this.p2fFileNum = p2fFileNum;
	}

	public void setP2fConfigList(Vector p2fConfigList) {
		this.p2fConfigList = p2fConfigList;
	}

	public void setP2fOrientation(int tag) {
		if (viewType == 1) {
			readView.setOrientation(tag);
		}
	}

	public void setP2fPageList(Vector p2fPageList) {
		this.p2fPageList = p2fPageList;
	}

	public Vector getP2fPageList() {
		return p2fPageList;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public int getHistoryPageIndex() {
		return historyPageIndex;
	}

	/**
	 * Returns 0 when the matching view has not been created yet.
	 */
	public int getCurrPageIndex() {
		int index = 0;
		if (viewType == 0) {
			if (newsView != null) {
				index = newsView.getCurrPageIndex();
			}
		} else {
			if (readView != null) {
				index = readView.getCurrPageIndex();
			}
		}

		return index;
	}

	public void jumpPageIndex(int pageIndex) {
		if (viewType == 0) {
			if (newsView != null) {
				newsView.jumpPageIndex(pageIndex);
			}
		} else {
			if (readView != null) {
				readView.jumpPageIndex(pageIndex);
			}
		}
	}

	public byte[] getCurrNewsImageBuff() {
		if (viewType == 0 && newsView != null) {
			return newsView.getCurrImageBuff();
		} else {
			return null;
		}
	}

	public boolean getOrderFlag() {
		return this.orderFlag;
	}

	public int getPageCount() {
		return maxPage;
	}

	/**
	 * Returns null for read content; for news it returns the live list that parseNewsJson fills.
	 */
	public Vector getNewsGroupList() {
		Vector ret = null;
		if (viewType == 0)
			ret = newsGroupList;
		return ret;
	}

	public void setShowNewsText(boolean status) {
		if (viewType == 0) {
			if (newsView != null) {
				newsView.setShowNewsText(status);
			}
		}
	}

	/**
	 * News content: status 1 sets both flags true, status 0 sets both false, and other values
	 * clear orderFlag but leave timerFlag unchanged. Read content always sets timerFlag true and
	 * leaves orderFlag unchanged.
	 */
	public void setContentOrderedStatus(int status) {
		if (viewType == 0) {
			this.orderFlag = status == 1 ? true : false;
		}

		if (viewType == 0) {
			if (status == 0) {
				timerFlag = false;
			} else if (status == 1) {
				timerFlag = true;
			}

		} else {

			timerFlag = true;

		}

	}

	public boolean getTimerFlag() {
		return timerFlag;
	}

	public void setTimerFlag(boolean flag) {
		this.timerFlag = flag;
	}

	/**
	 * Forwards the value to the listener; does nothing when no listener is set.
	 */
	public void isContentOrdered(int ordered) {
		if (listener != null) {
			listener.isContentOrdered(ordered);
		}
	}

}
