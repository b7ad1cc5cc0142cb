/*
 * Hosts four seek bars for line, paragraph, vertical and horizontal spacing, treating progress as
 * 0 to 100 in steps of 10, and converts between progress and real spacing values. The constructor
 * inflates the layout, finds the titles and bars, attaches one seek listener per bar and applies
 * the day or night theme. The listeners read the bar fields, context and spaceListener directly,
 * snap the progress with roundProgress and convert it with getSpaceValue. Type numbers 0 to 3
 * select the line, paragraph, vertical and horizontal ranges in both getSpaceValue and
 * getSpaceProgress. release nulls these fields, after which neither the listeners nor applyTheme
 * can run.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 该类用于显示阅读界面中自定义行距、段距、纵横间距的设置布局
 */
public final class ReaderFormatLayout extends RelativeLayout {
    /**
     * 行距SeekBar
     */
    SeekBar lineSpaceSeekBar;

    /**
     * 段距SeekBar
     */
    SeekBar paragraphSpaceSeekBar;

    /**
     * 纵向间距SeekBar
     */
    SeekBar verticalSpaceSeekBar;

    /**
     * 横向间距SeekBar
     */
    SeekBar horizontalSpaceSeekBar;

    /**
     * 间隙变化监听
     */
    SpaceChangeListener spaceListener;

    /**
     * 行距监听
     */
    private SeekBar.OnSeekBarChangeListener lineSpaceListener = new LineSpaceSeekListener(this);

    /**
     * 段距监听
     */
    private SeekBar.OnSeekBarChangeListener paragraphSpaceListener = new ParagraphSpaceSeekListener(this);

    /**
     * 纵向间距监听
     */
    private SeekBar.OnSeekBarChangeListener verticalSpaceListener = new VerticalSpaceSeekListener(this);

    /**
     * 横向间距监听
     */
    private SeekBar.OnSeekBarChangeListener horizontalSpaceListener = new HorizontalSpaceSeekListener(this);

    /**
     * Context.
     */
    Context context;

    /**
     * the titles of space.
     */
    private TextView lineSpaceTitle;

    /**
     * the titles of space.
     */
    private TextView paragraphSpaceTitle;

    /**
     * the titles of space.
     */
    private TextView verticalSpaceTitle;

    /**
     * the titles of space.
     */
    private TextView horizontalSpaceTitle;

    public ReaderFormatLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // Inflates straight into this layout, so the findViewById calls below search its children;
        // the four listeners already exist from the field initializers.
        inflater.inflate(R.layout.reader_user_defined_format_layout, this);
        lineSpaceTitle = (TextView) findViewById(R.id.line_space_title);
        paragraphSpaceTitle = (TextView) findViewById(R.id.paragraph_space_title);
        verticalSpaceTitle = (TextView) findViewById(R.id.vertical_space_title);
        horizontalSpaceTitle = (TextView) findViewById(R.id.horizontal_space_title);
        lineSpaceSeekBar = (SeekBar) findViewById(R.id.line_space_seekbar);
        paragraphSpaceSeekBar = (SeekBar) findViewById(R.id.paragraph_space_seekbar);
        verticalSpaceSeekBar = (SeekBar) findViewById(R.id.vertical_space_seekbar);
        horizontalSpaceSeekBar = (SeekBar) findViewById(R.id.horizontal_space_seekbar);

        // update the space listener.
        lineSpaceSeekBar.setOnSeekBarChangeListener(lineSpaceListener);
        paragraphSpaceSeekBar.setOnSeekBarChangeListener(paragraphSpaceListener);
        verticalSpaceSeekBar.setOnSeekBarChangeListener(verticalSpaceListener);
        horizontalSpaceSeekBar.setOnSeekBarChangeListener(horizontalSpaceListener);

        // Must come after the titles and bars are found, because it styles them.
        applyTheme();
    }

    /**
     * <p>SeekBar旋钮的位置，比如行间距，段间距，纵间距，横间</p>
     * 
     * @param lineSpace 行间
     * @param paragraphSpace 段间
     * @param verticalSpace 纵间
     * @param horizontalSpace 横间
     */
    public void setSpaceProgress(int lineSpace, int paragraphSpace, int verticalSpace, int horizontalSpace) {
        // Snaps each progress to a multiple of 10; setting it here sends nothing to spaceListener,
        // because the seek listeners act only in onStopTrackingTouch.
        lineSpaceSeekBar.setProgress(roundProgress(lineSpace));
        paragraphSpaceSeekBar.setProgress(roundProgress(paragraphSpace));
        verticalSpaceSeekBar.setProgress(roundProgress(verticalSpace));
        horizontalSpaceSeekBar.setProgress(roundProgress(horizontalSpace));
    }

    /**
     * <p>设置间距变化监听</p>
     * 
     * @param listener 监听
     */
    public void setSpaceListener(SpaceChangeListener listener) {
        // May be null, since each seek listener checks before calling it.
        spaceListener = listener;
    }

    /**
     * 根据类型计算默认间距对应的Progress
     * 
     * @param context 上下文
     * @param type 类型，区别点：行、段、纵、横
     * @return Progress
     */
    public static int getSpaceProgress(Context context, int type) {
        // An unknown type returns 0.
        int result = 0;
        float min;
        float max;
        switch (type) {
            case 0:
                min = 1.0f;
                max = 1.94f;
                // For example, (1.34 - 1.0) / 0.094 * 10 is about 36.2, which truncates to 36.
                result = computeProgress(max, min, 1.34f);
                break;
            case 1:
                min = 0f;
                max = 1f;
                // (0.4 - 0) / 0.1 * 10 gives 40.
                result = computeProgress(max, min, 0.4f);
                break;
            case 2:
                // The vertical and horizontal ranges and defaults are pixel sizes from dimension
                // resources, as getDimension returns them.
                min = context.getResources().getDimension(R.dimen.reader_min_vertical_space);
                max = context.getResources().getDimension(R.dimen.reader_max_vertical_space);
                result = computeProgress(max, min,
                        context.getResources().getDimension(R.dimen.reader_common_vertical_space));
                break;
            case 3:
                min = context.getResources().getDimension(R.dimen.reader_min_horizontal_space);
                max = context.getResources().getDimension(R.dimen.reader_max_horizontal_space);
                result = computeProgress(max, min,
                        context.getResources().getDimension(R.dimen.reader_common_horizontal_space));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * <p>Progress</p>
     * 
     * @param max 最大值
     * @param min 最小值
     * @param value 当前值
     * @return Progress
     */
    private static int computeProgress(float max, float min, float value) {
        // Maps value linearly so that min gives 0 and max gives 100; the int cast truncates toward
        // zero.
        float base = (max - min) / 10;
        return (int) (((value - min) / base) * 10);
    }

    /**
     * get line, paragraph, vertical or horizontal spacing value.
     * 
     * @param context 上下文
     * @param type 类型
     * @param progress 进度
     * @return current spacing value.
     */
    public static float getSpaceValue(Context context, int type, int progress) {
        // Integer division drops the last digit, so 47 and 40 both give step 4; the step is then
        // clamped to 0 through 10.
        progress = progress / 10;
        progress = (progress <= 10) ? (progress < 0) ? 0 : progress : 10;
        // An unknown type keeps min and max at 0 and so returns 0.
        float min = 0f;
        float max = 0f;
        float value = 0f;
        switch (type) {
            case 0:
                min = 1.0f;
                max = 1.94f;
                break;
            case 1:
                min = 0f;
                max = 1.0f;
                break;
            case 2:
                min = context.getResources().getDimension(R.dimen.reader_min_vertical_space);
                max = context.getResources().getDimension(R.dimen.reader_max_vertical_space);
                break;
            case 3:
                min = context.getResources().getDimension(R.dimen.reader_min_horizontal_space);
                max = context.getResources().getDimension(R.dimen.reader_max_horizontal_space);
                break;
            default:
                break;
        }
        // For example, type 0 at progress 40 gives 1.0 + 0.094 * 4 = 1.376, and progress 100 gives
        // 1.94.
        float base = ((max - min) / 10) * progress;
        value = (float) (min + base);
        return value;
    }

    /**
     * <p>将Progress取整到10的倍数</p>
     * 
     * @param progress 进度
     * @return 取整后的进度
     */
    static int roundProgress(int progress) {
        int retValue = 0;
        // Rounds to the nearest multiple of 10 with halves going up: 44 gives 40 and 45 gives 50,
        // 95 or more gives 100, and anything below 5, including negatives, gives 0.
        if (progress >= 95) {
            retValue = 100;
        } else if (progress >= 85) {
            retValue = 90;
        } else if (progress >= 75) {
            retValue = 80;
        } else if (progress >= 65) {
            retValue = 70;
        } else if (progress >= 55) {
            retValue = 60;
        } else if (progress >= 45) {
            retValue = 50;
        } else if (progress >= 35) {
            retValue = 40;
        } else if (progress >= 25) {
            retValue = 30;
        } else if (progress >= 15) {
            retValue = 20;
        } else if (progress >= 5) {
            retValue = 10;
        }

        return retValue;
    }

    /**
     * Each callback gets the snapped progress and the value getSpaceValue derives from it, once
     * per release of a bar's thumb.
     */
    public interface SpaceChangeListener {

        /**
         * <p>行间</p>
         * 
         * @param progress progress
         * @param lineSpacingValue 行间
         */
        void onLineSpaceChanged(int progress, float lineSpacingValue);

        /**
         * <p>段间</p>
         * 
         * @param progress progress
         * @param paragraphSpacingValue  段间
         */
        void onParagraphSpaceChanged(int progress, float paragraphSpacingValue);

        /**
         * <p>纵向间</p>
         * 
         * @param progress progress
         * @param verticalSpacingValue 间距值
         */
        void onVerticalSpaceChanged(int progress, float verticalSpacingValue);

        /**
         * <p>横间</p>
         * 
         * @param progress progress
         * @param horizontalSpacingValue 横向值
         */
        void onHorizontalSpaceChanged(int progress, float horizontalSpacingValue);
    }

    /**
     * Call only when done with the panel, because applyTheme and the seek listeners read the
     * fields nulled here.
     */
    public void release() {
        spaceListener = null;
        context = null;
        lineSpaceTitle = null;
        paragraphSpaceTitle = null;
        verticalSpaceTitle = null;
        horizontalSpaceTitle = null;
        lineSpaceSeekBar = null;
        paragraphSpaceSeekBar = null;
        verticalSpaceSeekBar = null;
        horizontalSpaceSeekBar = null;
        removeAllViews();
    }

    /**
     * 根据主题修改风格
     */
    public void applyTheme() {
        // Reads the theme preference on every call, so calling again after it changes restyles the
        // background, title colors, track drawables and thumbs.
        if (AppPreferences.isNightTheme()) {
            this.setBackgroundResource(R.color.reader_menu_night_bg_color);

            lineSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            paragraphSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            verticalSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            horizontalSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));

            SeekbarPlus.setStyledProgressDrawable(lineSpaceSeekBar, R.drawable.reader_seek_bar_bg_night);
            lineSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_night));

            SeekbarPlus.setStyledProgressDrawable(paragraphSpaceSeekBar, R.drawable.reader_seek_bar_bg_night);
            paragraphSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_night));

            SeekbarPlus.setStyledProgressDrawable(verticalSpaceSeekBar, R.drawable.reader_seek_bar_bg_night);
            verticalSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_night));

            SeekbarPlus.setStyledProgressDrawable(horizontalSpaceSeekBar, R.drawable.reader_seek_bar_bg_night);
            horizontalSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_night));

        } else {
            this.setBackgroundResource(R.color.reader_tool_bar_bg);

            lineSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            paragraphSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            verticalSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            horizontalSpaceTitle.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));

            SeekbarPlus.setStyledProgressDrawable(lineSpaceSeekBar, R.drawable.reader_seek_bar_bg);
            lineSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_day));

            SeekbarPlus.setStyledProgressDrawable(paragraphSpaceSeekBar, R.drawable.reader_seek_bar_bg);
            paragraphSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_day));

            SeekbarPlus.setStyledProgressDrawable(verticalSpaceSeekBar, R.drawable.reader_seek_bar_bg);
            verticalSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_day));

            SeekbarPlus.setStyledProgressDrawable(horizontalSpaceSeekBar, R.drawable.reader_seek_bar_bg);
            horizontalSpaceSeekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_day));

        }
    }
}
