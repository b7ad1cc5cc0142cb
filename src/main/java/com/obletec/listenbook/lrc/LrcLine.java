/*
 * Parses timestamped lyric text into lines sorted by start time and keeps each line's text layout
 * for drawing. parseLyrics splits the text on newlines and passes each line to parseLine.
 * parseLine turns every leading time tag into its own entry, and all those entries share the same
 * text. getLayout returns null and getHeight returns 0 until buildLayout has run.
 */
package com.obletec.listenbook.lrc;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词行
 */
final class LrcLine implements Comparable {

    /**
     * 从原始歌词文本解析，形如：[00:26.88]歌词 , [01:34.04][00:06.80]歌词
     * 后者解析为两行的LrcLine歌词行
     */
    private static final String VAL_PATTERN = "((\\[\\d\\d:\\d\\d.\\d\\d\\])+)(.+)";

    /**
     * [00:26.88]
     */
    private static final String VAL_TIME_TAG_PATTERN = "\\[(\\d\\d):(\\d\\d).(\\d\\d)\\]";

    /**
     * 时长，毫秒
     */
    private long timeMs;

    /**
     * 歌词文字
     */
    private String text;

    /**
     * 文字布局，可为空
     */
    private StaticLayout layout;

    @Override
    public final int compareTo(Object arg0) {
        LrcLine targetLine = (LrcLine) arg0;
        // Subtraction orders lines by start time. The largest time two-digit fields allow is
        // 6,039,990 ms, so the cast to int cannot overflow. A null target counts as greater than
        // this line.
        return targetLine == null ? -1 : (int) (this.timeMs - targetLine.timeMs);
    }

    /**
     * @param timeMs
     *            开始时间 毫秒
     * @param text
     *            歌词文本
     */
    private LrcLine(long timeMs, String text) {
        super();
        this.timeMs = timeMs;
        this.text = text;
    }

    /**
     * 按给定宽度创建文字布局
     *
     * @param textPaint
     *            文字渲染
     * @param width
     *            布局宽度
     */
    final void buildLayout(TextPaint textPaint, int width) {
        // A spacing multiplier of 1.5 spreads the wrapped rows of one lyric. Passing the view's
        // text width makes the wrapping match what LrcView draws.
        this.layout = new StaticLayout(this.text, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                1.5f, 0.0f, false);
    }

    /**
     * @return 当前行的开始时间，毫秒
     */
    final long getTimeMs() {
        return this.timeMs;
    }

    /**
     * @return 静态布局界面
     */
    final StaticLayout getLayout() {
        return this.layout;
    }

    /**
     * @return 行布局高度，如果 {@link LrcLine#layout} 为 null，则返回 0
     */
    final float getHeight() {
        return null == this.layout ? 0 : this.layout.getHeight();
    }

    /**
     * 解析歌词
     *
     * @param lyrics
     *            原始歌词文本
     * @return 解析后的歌词行列表
     */
    static List<LrcLine> parseLyrics(String lyrics) {
        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(lyrics)) {
            return null;
        }

        List<LrcLine> lrcLineList = new ArrayList<>();

        String[] lines = lyrics.split("\\n");
        for (String line : lines) {
            List<LrcLine> tmp = parseLine(line);
            if (null != tmp && !tmp.isEmpty()) {
                lrcLineList.addAll(tmp);
            }
        }
        // Sorting is needed because one line can carry several tags. For example,
        // [01:34.04][00:06.80]x adds 94040 ms first and 6800 ms after it.
        Collections.sort(lrcLineList);
        return lrcLineList;
    }

    /**
     * 解析歌词
     *
     * @param line
     *            原始歌词行文本
     * @return 解析后的歌词行列表
     */
    private static List<LrcLine> parseLine(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        line = line.trim();

        // matches() needs the whole trimmed line to fit the pattern: one or more tags, then at
        // least one character of text. Lines with only tags, or lines in another form, give null.
        Matcher lineMatcher = Pattern.compile(VAL_PATTERN).matcher(line);

        if (!lineMatcher.matches()) {
            return null;
        }

        String times = lineMatcher.group(1);
        // The four leading spaces indent every lyric as drawn.
        String text = "    " + lineMatcher.group(3);

        List<LrcLine> lrcLinesList = new ArrayList<>();

        Matcher timeMatcher = Pattern.compile(VAL_TIME_TAG_PATTERN).matcher(times);
        while (timeMatcher.find()) {
            long min = Long.parseLong(timeMatcher.group(1));
            long sec = Long.parseLong(timeMatcher.group(2));
            long mil = Long.parseLong(timeMatcher.group(3));
            // The third group is hundredths of a second, so [00:26.88] gives 0*60000 + 26*1000 +
            // 88*10 = 26880 ms.
            lrcLinesList.add(new LrcLine(min * 60 * 1000 + sec * 1000 + mil * 10, text));
        }
        return lrcLinesList;
    }
}
