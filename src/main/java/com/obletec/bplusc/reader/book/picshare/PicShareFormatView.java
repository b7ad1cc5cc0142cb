/*
 * Builds the large share card for a note or a quote from one inflated layout, and keeps the child
 * views it needs in fields. bindData sets the theme, layout type and typeface and then the text.
 * bindNoteData refills only the text and reuses the last theme, type and typeface. Both then call
 * applyContentMode, setTheme and applyTypeface in that order, because setTheme chooses the quote
 * colour from hasNote, which the bind has just set. release drops every view reference and
 * recycles the QR bitmap, and no other method may be called after it.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.message.view.CircleImageView;
import com.obletec.utils.net.ImageLoader;
import com.renvilia.reader.ui.R;

/**
 * 分享图片大模板的view
 *
 *
 */
public class PicShareFormatView extends RelativeLayout {
    /**
     * 主题
     */
    public static final int[] backgroundResIds = { R.drawable.pic_share_white_format_back,
            R.drawable.pic_share_dark_format_back };

    /**
     * 是否有分享的乐章
     */
    private boolean hasNote = false;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 主题
     */
    private int theme;
    /**
     * 布局类型（是否带摘录）
     */
    private int layoutType;
    /**
     * 字体
     */
    private Typeface typeface;

    /**
     * 填充器
     */
    private LayoutInflater inflater;

    /**
     * 背景布局
     */
    private LinearLayout backgroundLayout;
    /**
     * 乐章内容区域
     */
    private RelativeLayout authorContentArea;
    /**
     * 乐章右侧区域
     */
    private LinearLayout authorRightStyle;
    /**
     * 用户头像
     */
    private CircleImageView userHeaderView;
    /**
     * 用户名称
     */
    private TextView authorNameRight;
    /**
     * 无乐章区域
     */
    private RelativeLayout authorUncontentArea;
    /**
     * 书籍区域布局
     */
    private LinearLayout bookArea;
    /**
     * 书名
     */
    private TextView bookNameMiddle;
    /**
     * 书的作者
     */
    private TextView bookAuthorMiddle;
    /**
     * 乐章内容
     */
    private TextView noteContentText;
    /**
     * 摘录区域布局
     */
    private RelativeLayout quoteContentArea;
    /**
     * 摘录区右侧布局
     */
    private LinearLayout quoteRightStyle;
    /**
     * 摘录内容
     */
    private TextView quoteContentRight;
    /**
     * 摘录对应的书名
     */
    private TextView quoteBookNameRight;
    /**
     * 摘录章节信息
     */
    private TextView quoteChapterNameRight;
    /**
     * 摘录无乐章的章节信息
     */
    private TextView noContentChapterNameRight;
    /**
     * 扫码提示
     */
    private TextView scanCodeText;
    /**
     * 二维码
     */
    private ImageView scanCodeImage;
    /**
     * 应用名称
     */
    private TextView appNameText;
    /**
     * 二维码
     */
    private RelativeLayout scanCodeImageLayout;
    /**
     * 头像的地址
     */
    private String avatarUrl = null;
    /**
     * 作者名称
     */
    private String authorName = null;
    /**
     * 乐章内容
     */
    private String noteContent = null;
    /**
     * 书的名称
     */
    private String bookName = null;
    /**
     * 书的作者
     */
    private String author = null;
    /**
     * 章节名称
     */
    private String chapterName = null;
    /**
     * 摘录内容
     */
    private String quoteContent = null;

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     */
    public PicShareFormatView(Context context) {
        // context is stored before initViews, because initViews needs it to get the inflater and
        // the resources.
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     * @param attrs
     *            属性集合
     */
    public PicShareFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // With this view as the root, the layout's children are attached here, which lets the
        // findViewById calls below find them.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pic_share_format_layout, this);

        backgroundLayout = (LinearLayout) findViewById(R.id.pic_share_format_background);
        // LayoutParams here means RelativeLayout.LayoutParams, so the background must be a direct
        // child of a RelativeLayout in the layout file. Its width is fixed to
        // PicShareUtils.getContentWidth() and its height wraps the content.
        LayoutParams layoutParams = (LayoutParams) backgroundLayout.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = PicShareUtils.getContentWidth();
        backgroundLayout.setLayoutParams(layoutParams);
        authorContentArea = (RelativeLayout) findViewById(R.id.pic_share_note_author_contnet_area);
        authorRightStyle = (LinearLayout) findViewById(R.id.pic_share_note_author_right_style);
        userHeaderView = (CircleImageView) findViewById(R.id.note_user_header_right_iv);
        userHeaderView.setBorderColor(context.getResources().getColor(R.color.pic_share_color_00FFFFFF));
        authorNameRight = (TextView) findViewById(R.id.pic_share_note_quthor_name_right);
        authorUncontentArea = (RelativeLayout) findViewById(R.id.pic_share_note_author_uncontnet_area);
        bookArea = (LinearLayout) findViewById(R.id.pic_share_note_book_area);
        bookNameMiddle = (TextView) findViewById(R.id.pic_share_note_book_middle_name);
        bookAuthorMiddle = (TextView) findViewById(R.id.pic_share_note_book_middle_author);
        noteContentText = (TextView) findViewById(R.id.pic_share_note_content_text);
        quoteContentArea = (RelativeLayout) findViewById(R.id.pic_share_quote_content_area);
        quoteRightStyle = (LinearLayout) findViewById(R.id.pic_share_quote_content_right_style);
        quoteContentRight = (TextView) findViewById(R.id.pic_share_quote_content_right);
        quoteBookNameRight = (TextView) findViewById(R.id.pic_share_quote_book_name_right);
        quoteChapterNameRight = (TextView) findViewById(R.id.pic_share_quote_chapter_name_right);
        noContentChapterNameRight = (TextView) findViewById(R.id.pic_quote_nocontent_chapter_name_right);
        scanCodeImageLayout = (RelativeLayout) findViewById(R.id.pic_share_scan_code_image_layout);
        scanCodeImage = (ImageView) findViewById(R.id.pic_share_scan_code_image);
        scanCodeText = (TextView) findViewById(R.id.pic_share_scancode_text);
        appNameText = (TextView) findViewById(R.id.pic_share_app_name_text);

        // 默认显示白色模式
        theme = 0;
        // These are the theme and layout type that bindNoteData uses if bindData has never been
        // called.
        layoutType = 0;
    }

    /**
     * 设置有内容的模式
     *
     * @param type
     *            显示的模式
     */
    private void applyContentMode(int type) {
        // Only the type is recorded here. Every visibility and margin below depends on hasNote
        // alone.
        layoutType = type;
        // 乐章内容
        if (hasNote) {
            // With a note, the author block with avatar and name replaces the plain book-title
            // block.
            authorContentArea.setVisibility(View.VISIBLE);
            authorUncontentArea.setVisibility(View.GONE);
            authorRightStyle.setVisibility(View.VISIBLE);

            // 用户头像赋值
            ImageLoader.Builder builder = new ImageLoader.Builder();
            // The same drawable is used as the default and the error image, so a null or failing
            // avatar URL still shows a placeholder.
            builder.setImageView(userHeaderView);
            builder.setUrl(avatarUrl);
            builder.setDefaultImageRes(R.drawable.slip_img_userhead);
            builder.setErrorImageRes(R.drawable.slip_img_userhead);
            ImageLoader loader = builder.build();
            loader.load();
            // 用户名称
            if (authorName != null) {
                // A null name leaves whatever text the view already holds, so a rebind does not
                // clear an earlier name.
                authorNameRight.setText(authorName);
            }
            // 乐章
            MiguKeyboardHelper.spannableEmoticonFilter(noteContentText, noteContent);

        } else {
            // Without a note, the book title is shown wrapped in the two bracket strings, with the
            // author below it.
            authorUncontentArea.setVisibility(View.VISIBLE);
            authorContentArea.setVisibility(View.GONE);

            // 书名（批注）
            bookNameMiddle.setText(context.getResources().getString(R.string.book_note_reply_bookname_left) + bookName
                    + context.getResources().getString(R.string.book_note_reply_bookname_right));
            // 书的作者
            if (author != null) {
                bookAuthorMiddle.setText(author);
            }

        }
        // 调整乐章View的显示
        if (hasNote) {
            // The cast needs the note text to sit in a LinearLayout. The margins are converted
            // from dimension resources to whole pixels.
            noteContentText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams noteContentParams = (LinearLayout.LayoutParams) noteContentText
                    .getLayoutParams();
            noteContentParams.leftMargin = (int) context.getResources().getDimension(
                    R.dimen.pic_share_dimens_16);
            noteContentParams.rightMargin = (int) context.getResources().getDimension(
                    R.dimen.pic_share_dimens_16);
            noteContentText.setLayoutParams(noteContentParams);
        } else {
            noteContentText.setVisibility(View.GONE);
        }

        // 摘录内容
        if (hasNote) {
            // The quote block is visible in both cases. What changes is that a note shows the
            // separate book and chapter lines, while no note shows a single chapter line.
            quoteRightStyle.setVisibility(View.VISIBLE);
            noContentChapterNameRight.setVisibility(View.GONE);
            quoteBookNameRight.setVisibility(View.VISIBLE);
            quoteChapterNameRight.setVisibility(View.VISIBLE);
            // 摘录内容
            if (quoteContent != null) {
                quoteContentRight.setText(quoteContent);
            }
            // 书名
            quoteBookNameRight.setText(context.getResources().getString(R.string.pic_share_book_name_left) + bookName
                    + context.getResources().getString(R.string.pic_share_book_name_right));
            // 章节名
            if (chapterName != null) {
                quoteChapterNameRight.setText(chapterName);
            }
        } else {
            // When there is no note, the chapter label and the chapter name are joined into one
            // line. A null chapter name becomes an empty string, which leaves just the label and a
            // space.
            quoteRightStyle.setVisibility(View.VISIBLE);
            noContentChapterNameRight.setVisibility(View.VISIBLE);
            quoteBookNameRight.setVisibility(View.GONE);
            quoteChapterNameRight.setVisibility(View.GONE);

            // 摘录内容
            if (quoteContent != null) {
                // As with the other fields, a null quote keeps the previous quote text.
                quoteContentRight.setText(quoteContent);
            }
            // 章节名
            noContentChapterNameRight.setText(context.getResources().getString(R.string.pic_share_chapter_name) + " "
                    + (chapterName != null ? chapterName : ""));
        }

        // 调整摘录内容显示
        LinearLayout.LayoutParams quoteContentParams = (LinearLayout.LayoutParams) quoteContentRight
                .getLayoutParams();
        // Under a note the quote gets a larger top margin and no bottom margin. On its own it gets
        // a smaller top margin and a bottom margin.
        if (hasNote) {
            quoteContentParams.topMargin = (int) context.getResources().getDimension(
                    R.dimen.pic_share_dimens_16);
            quoteContentParams.bottomMargin = 0;
        } else {
            quoteContentParams.topMargin = (int) context.getResources().getDimension(
                    R.dimen.pic_share_dimens_12);
            quoteContentParams.bottomMargin = (int) context.getResources().getDimension(
                    R.dimen.pic_share_dimens_16);
        }
        quoteContentRight.setLayoutParams(quoteContentParams);
    }

    /**
     * 设置主题
     *
     * @param theme
     *            主题
     */
    public final void setTheme(int theme) {
        // backgroundResIds has two entries, so theme must be 0 or 1, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        this.theme = theme;
        backgroundLayout.setBackgroundResource(backgroundResIds[this.theme]);

        // 文字颜色
        switch (theme) {
        // In both themes the quote text colour depends on hasNote, so the content has to be bound
        // before setTheme runs. Otherwise the colour from the previous bind remains.
        case 0:
            setAuthorNameColor(R.color.pic_share_color_90826C);
            setNoteTextColor(R.color.pic_share_color_454C56);
            if (hasNote) {
                setQuoteTextColor(R.color.pic_share_color_90826C);
            } else {
                setQuoteTextColor(R.color.pic_share_color_454C56);
            }
            setQuoteBookColor(R.color.pic_share_color_BAD98B);
            setQuoteChapterColor(R.color.pic_share_color_BAD98B);
            // The footer colours are the same in every theme, which is why setFooterColors takes
            // no parameter.
            setFooterColors();
            setBookNameColor(R.color.pic_share_color_90826C);
            setNoContentChapterColor(R.color.pic_share_color_9B9B9B);
            break;
        case 1:
            setAuthorNameColor(R.color.pic_share_color_BAD98B);
            setNoteTextColor(R.color.pic_share_color_BAD98B);
            if (hasNote) {
                setQuoteTextColor(R.color.pic_share_color_90826C);
            } else {
                setQuoteTextColor(R.color.pic_share_color_BAD98B);
            }
            setQuoteBookColor(R.color.pic_share_color_90826C);
            setQuoteChapterColor(R.color.pic_share_color_90826C);
            setFooterColors();
            setBookNameColor(R.color.pic_share_color_BAD98B);
            setNoContentChapterColor(R.color.pic_share_color_90826C);
            break;
        default:
            break;
        }

        // 摘录背景
        switch (theme) {
        case 0:
            // The quote background drawable changes with the theme, so it must be reapplied
            // whenever the theme changes.
            quoteRightStyle.setBackgroundResource(R.drawable.pic_share_quot_background_white);
            break;
        case 1:
            quoteRightStyle.setBackgroundResource(R.drawable.pic_share_quote_background_black);
            break;
        default:
            break;
        }

        // 二维码背景
        switch (theme) {
        case 0:
            // The area behind the QR image gets its own colour per theme.
            scanCodeImageLayout.setBackgroundColor(getResources().getColor(R.color.pic_share_color_00FFFFFF));
            break;
        case 1:
            scanCodeImageLayout.setBackgroundColor(getResources().getColor(R.color.pic_share_color_BAD98B));
            break;
        default:
            break;
        }

    }

    /**
     * 设置作者名称的颜色
     *
     * @param colorId
     *            颜色
     */
    private void setAuthorNameColor(int colorId) {
        // This and the other colour helpers resolve through context, which release sets to null,
        // so none of them may run after release.
        authorNameRight.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置文字的颜色
     *
     * @param colorId
     *            颜色
     */
    private void setNoteTextColor(int colorId) {
        noteContentText.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置摘录文字的颜色
     *
     * @param colorId
     *            颜色
     */
    private void setQuoteTextColor(int colorId) {
        quoteContentRight.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置摘录的书籍颜色
     *
     * @param colorId
     *            颜色
     */
    private void setQuoteBookColor(int colorId) {
        quoteBookNameRight.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置摘录的章节
     *
     * @param colorId
     *            颜色
     */
    private void setQuoteChapterColor(int colorId) {
        quoteChapterNameRight.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置尾部文字颜色
     */
    private void setFooterColors() {
        scanCodeText.setTextColor(context.getResources().getColor(R.color.pic_share_color_90826C));
        appNameText.setTextColor(context.getResources().getColor(R.color.pic_share_color_90826C));
    }

    /**
     * 设置书名的颜色
     *
     * @param colorId
     *            颜色
     */
    private void setBookNameColor(int colorId) {
        bookNameMiddle.setTextColor(context.getResources().getColor(colorId));
        bookAuthorMiddle.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置无乐章的章节的颜色
     *
     * @param colorId
     *            颜色
     */
    private void setNoContentChapterColor(int colorId) {
        noContentChapterNameRight.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置字体
     *
     * @param typeface
     *            字体类型
     */
    public final void applyTypeface(Typeface typeface) {
        // The typeface is kept so that bindNoteData can apply it again to newly bound text. The
        // footer text views are not given this typeface.
        this.typeface = typeface;
        authorNameRight.setTypeface(typeface);
        bookNameMiddle.setTypeface(typeface);
        bookAuthorMiddle.setTypeface(typeface);
        noteContentText.setTypeface(typeface);
        noContentChapterNameRight.setTypeface(typeface);
        quoteContentRight.setTypeface(typeface);
        quoteBookNameRight.setTypeface(typeface);
        quoteChapterNameRight.setTypeface(typeface);
    }

    /**
     * 进行数据绑定
     *
     * @param isTraditionalChinese
     *            主题
     * @param quoteLayoutType
     *            模板选择的状态，是否有摘录
     * @param typeFace
     *            字体
     * @param noteContentP1
     *            乐章内容
     * @param avatarUrlP1
     *            头像的url
     * @param authorP2
     *            书的作者
     * @param authorNameP3
     *            作者姓名
     * @param quoteContentP4
     *            摘录内容
     * @param bookNameP5
     *            书籍名称
     * @param chapterNameP6
     *            章节名称
     */
    public final void bindData(int isTraditionalChinese, int quoteLayoutType, Typeface typeFace, String noteContentP1,
            String avatarUrlP1, String authorP2, String authorNameP3, String quoteContentP4, String bookNameP5,
            String chapterNameP6) {

        // The int named isTraditionalChinese is used as the theme index, so it must be 0 or 1.
        theme = isTraditionalChinese;
        layoutType = quoteLayoutType;
        typeface = typeFace;

        // 乐章内容
        if (!TextUtils.isEmpty(noteContentP1)) {
            // A null or empty note sets hasNote to false. noteContent keeps any earlier value, but
            // its view is hidden.
            hasNote = true;
            noteContent = noteContentP1;
        } else {
            hasNote = false;
        }

        avatarUrl = avatarUrlP1;
        author = authorP2;
        bookName = bookNameP5;
        authorName = authorNameP3;
        chapterName = chapterNameP6;
        // A null or empty quote leaves the previous quote in place, as described in
        // setQuoteContent.
        setQuoteContent(quoteContentP4);

        // The content mode must be applied before setTheme, because setTheme reads hasNote to
        // choose the quote colour.
        applyContentMode(layoutType);
        setTheme(theme);
        applyTypeface(typeface);
    }

    /**
     * 数据绑定
     *
     * @param noteContentP1
     *            乐章内容
     * @param avatarUrlP1
     *            头像
     * @param authorP2
     *            作者
     * @param authorNameP3
     *            作者名称
     * @param quoteContentP4
     *            摘录内容
     * @param bookNameP5
     *            书本名称
     * @param chapterNameP6
     *            章节名称
     */
    public final void bindNoteData(String noteContentP1, String avatarUrlP1, String authorP2, String authorNameP3,
            String quoteContentP4, String bookNameP5, String chapterNameP6) {
        // 乐章内容
        if (!TextUtils.isEmpty(noteContentP1)) {
            // This is the same note test as in bindData, but theme, layoutType and typeface are
            // not touched here.
            hasNote = true;
            noteContent = noteContentP1;
        } else {
            hasNote = false;
        }

        avatarUrl = avatarUrlP1;
        author = authorP2;
        bookName = bookNameP5;
        authorName = authorNameP3;
        chapterName = chapterNameP6;
        setQuoteContent(quoteContentP4);

        // These use the values from the last bindData call, or the defaults set in initViews. If
        // bindData never ran, typeface is still null.
        applyContentMode(layoutType);
        setTheme(theme);
        applyTypeface(typeface);

    }

    /**
     * 给摘录内容进行赋值
     *
     * @param quoteContentP4
     *            摘录内容
     */
    private void setQuoteContent(String quoteContentP4) {
        // 摘录内容，去掉开头的换行
        if (!TextUtils.isEmpty(quoteContentP4)) {

            // Only one leading newline is removed: "\nabc" becomes "abc", and "\n\nabc" becomes
            // "\nabc". The isEmpty check above ensures substring(0, 1) has a character to read.
            if (quoteContentP4.substring(0, 1).equals("\n")) {
                quoteContent = quoteContentP4.substring(1, quoteContentP4.length());
            } else {
                quoteContent = quoteContentP4;
            }
        }
    }

    /**
     * 设置二维码
     *
     * @param bitmap
     *            图片
     */
    public final void setScanCodeImage(Bitmap bitmap) {
        if (bitmap != null) {
            // The QR bitmap is set as the background drawable. That is where release looks to
            // recycle it. A null bitmap leaves the previous image in place.
            scanCodeImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * 获取Container
     *
     * @return LinearLayout
     */
    public final LinearLayout getContainer() {
        // Returns the fixed-width background block sized in initViews.
        return backgroundLayout;
    }

    /**
     * 获取样式参数
     *
     * @return 样式参数
     */
    public final int getStyle() {
        // Returns the theme index last set through bindData or setTheme.
        return theme;
    }

    /**
     * 是否含有摘录
     *
     * @return int
     */
    public final int getLayoutType() {
        return layoutType;
    }

    /**
     * 资源释放
     */
    public final void release() {

        // Clearing context here is why the colour helpers and setTheme cannot be used after
        // release.
        inflater = null;
        context = null;

        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundDrawable(null);
            // The background drawable and any drawing cache are dropped before the reference is
            // cleared.
            backgroundLayout.destroyDrawingCache();
            backgroundLayout = null;
        }

        // 乐章部分
        if (authorContentArea != null) {
            // removeAllViews detaches the children of each container before the field is set to
            // null.
            authorContentArea.removeAllViews();
            authorContentArea = null;
        }

        if (authorRightStyle != null) {
            authorRightStyle.removeAllViews();
            authorRightStyle = null;
        }

        if (userHeaderView != null) {
            userHeaderView = null;
        }

        if (authorNameRight != null) {
            authorNameRight = null;
        }

        if (authorUncontentArea != null) {
            authorUncontentArea.removeAllViews();
            authorUncontentArea = null;
        }

        if (bookArea != null) {
            bookArea.removeAllViews();
            bookArea = null;
        }

        if (bookNameMiddle != null) {
            bookNameMiddle = null;
        }

        if (bookAuthorMiddle != null) {
            bookAuthorMiddle = null;
        }

        if (noteContentText != null) {
            noteContentText = null;
        }

        // 摘录部分
        if (quoteRightStyle != null) {
            quoteRightStyle.removeAllViews();
            quoteRightStyle = null;
        }

        if (quoteContentRight != null) {
            quoteContentRight = null;
        }

        if (quoteBookNameRight != null) {
            quoteBookNameRight = null;
        }

        if (quoteChapterNameRight != null) {
            quoteChapterNameRight = null;
        }

        if (noContentChapterNameRight != null) {
            noContentChapterNameRight = null;
        }

        // 二维码部分
        if (scanCodeText != null) {
            scanCodeText = null;
        }

        if (appNameText != null) {
            appNameText = null;
        }

        if (scanCodeImageLayout != null) {
            scanCodeImageLayout.removeAllViews();
            scanCodeImageLayout = null;
        }

        if (scanCodeImage != null) {
            // The code image is held as the background. Its bitmap is recycled, so callers must
            // not reuse it.
            BitmapDrawable bitmapDrawable = scanCodeImage.getBackground() instanceof BitmapDrawable
                    ? (BitmapDrawable) scanCodeImage.getBackground() : null;
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // Clearing the background means the view no longer holds the bitmap that was just
            // recycled.
            scanCodeImage.setBackgroundDrawable(null);
            scanCodeImage = null;
        }

        scanCodeText = null;
    }

}
