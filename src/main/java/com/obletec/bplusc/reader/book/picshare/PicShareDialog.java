/*
 * Shows a bottom-anchored dialog that previews a book quote as a shareable card with a white or
 * dark theme, then turns that card into a bitmap. onCreate inflates the layout, binds the text,
 * builds a theme-colored QR code, wires listeners that reach back into this dialog's fields, and
 * applies a plug-in font when one is usable. On confirm, createPreviewView builds an off-screen
 * copy of the card. captureView renders that copy for getShareBitmap, captureLayout and the static
 * save methods, which reach the dialog through the static instance. release clears that pointer
 * and frees views and bitmaps.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.action.ReaderAction;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.storage.StorageManager;
import com.obletec.web.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public final class PicShareDialog extends AlertDialog
{
    /**
     * Each constructor sets this to the newest dialog, and release clears it. The static save
     * methods return false while it is null.
     */
    public static PicShareDialog instance = null;

    public static PicShareDialog getInstance()
    {
        return instance;
    }

    /** Scroll container of the format view. */
    private ScrollView scrollView;

    /** The format view. */
    PicShareFormatView formatView = null;

    /** Off-screen copy of the format view used for capture. */
    private PicShareFormatView previewFormatView = null;

    /** The bookName. */
    private String bookName = null;

    /** The author. */
    private String author = null;

    /** Share text. */
    private String shareText = null;

    /** default share text. */
    private String defaultText = null;

    /** Book cover. */
    private String bookCover = null;

    /** Chapter name. */
    private String chapter = null;

    /** share url. */
    private String shareUrl = null;

    /** book id. */
    String bookId = null;

    /** share Way. */
    String shareWay = null;
    
    /** share color. */
    String color = "white";

    /**
     * Static, so it keeps the plug-in info from the most recent onCreate across dialog instances.
     */
    public static PluginInfoData pluginInfo = null;
    /**
     * Stays null unless the font plug-in is usable and a .ttf file is found. The preview copy
     * receives the same value.
     */
    private Typeface typeface = null;
    private AbsPluginBuilder pluginBuilder = null;
    // Color item
    PicShareColorItem darkColorItem;

    PicShareColorItem whiteColorItem;

    // Button
    private Button cancelButton;

    private Button confirmButton;

    /**
     * Cleared by release, so the listeners and getShareText must not run after release.
     */
    Context context;

    /** The qr code bitmap. */
    Bitmap qrBitmap = null;

    /**
     * Created lazily by the confirm handler and kept for reuse; release frees its views.
     */
    ShareListDialog confirmDialog = null;

    /**
     * Same as the longer constructor, except that chapter stays null and is bound to the card as
     * null.
     */
    public PicShareDialog(Context context, String bookName, String author,
            String shareText, String defaultText, String bookCover,
            String shareUrl, String bookId, String shareWay)
    {
        super(context, R.style.sharePop);
        this.context = context;
        // Every construction overwrites the static pointer, so only the newest dialog is reachable
        // from the static save methods.
        instance = this;
        this.bookName = bookName;
        this.author = author;
        this.shareText = shareText;
        this.defaultText = defaultText;
        this.bookCover = bookCover;
        this.shareUrl = shareUrl;
        this.bookId = bookId;
        this.shareWay = shareWay;
    }

    public PicShareDialog(Context context, String bookName, String author,
            String shareText, String defaultText, String bookCover,
            String chapter, String shareUrl, String bookId, String shareWay)
    {
        super(context, R.style.sharePop);
        this.context = context;
        instance = this;
        this.bookName = bookName;
        this.author = author;
        this.shareText = shareText;
        this.defaultText = defaultText;
        this.bookCover = bookCover;
        this.chapter = chapter;
        this.shareUrl = shareUrl;
        this.bookId = bookId;
        this.shareWay = shareWay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // init main view size
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        // The dialog spans the full screen width, and its height wraps the content.
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        setContentView(LayoutInflater.from(getContext()).inflate(
                com.renvilia.reader.ui.R.layout.pic_share_main_view, null), new LinearLayout.LayoutParams(width, height));

        scrollView = (ScrollView) findViewById(com.renvilia.reader.ui.R.id.pic_share_format_view_scroll);
        // Sizes the scroll area to the card's 390:325 height-to-width ratio. For example, a
        // content width of 650 gives a height of 650 * 390 / 325 = 780.
        int scrollHeight = PicShareUtils.getScaledHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = scrollHeight;
        scrollView.setLayoutParams(params);

        // bind data
        formatView = (PicShareFormatView) findViewById(com.renvilia.reader.ui.R.id.pic_share_format_view);
        if (formatView != null)
        {
            // The QR code built next uses theme 0 so that it matches the white item, which is
            // checked by default below.
            formatView.bindNoteData(
                    shareText, bookName, chapter, author, defaultText, bookCover, shareUrl);

            // create qr code
            qrBitmap = createQrCode("http://wap.reader.example/r/p/MesShareBack.jsp?vt=3", 0);
            // format view
            formatView.setScanCodeImage(qrBitmap);
        }

        // Color item
        whiteColorItem = (PicShareColorItem)findViewById(com.renvilia.reader.ui.R.id.pic_share_color_white);
        darkColorItem = (PicShareColorItem)findViewById(com.renvilia.reader.ui.R.id.pic_share_color_dark);

        // data
        whiteColorItem.setTag(ReaderAction.PICSHARECOLORWHITE);
        // The tags let the shared listeners tell the items apart through ReaderAction values.
        darkColorItem.setTag(ReaderAction.PICSHARECOLORDARK);

        // theme
        whiteColorItem.setColorStyle(0);
        darkColorItem.setColorStyle(1);

        // default
        whiteColorItem.setChecked(true);
        // White starts checked, matching the theme-0 QR code and the initial value of the color
        // field.
        darkColorItem.setChecked(false);

        // listener
        whiteColorItem.setOnClickListener(colorClickListener);
        darkColorItem.setOnClickListener(colorClickListener);

        cancelButton = (Button)findViewById(com.renvilia.reader.ui.R.id.pic_share_button_cancel);
        confirmButton = (Button)findViewById(com.renvilia.reader.ui.R.id.pic_share_button_confirm);

        cancelButton.setTag(ReaderAction.PICSHARECANCEL);
        confirmButton.setTag(ReaderAction.PICSHARECONFIRM);

        confirmButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);

        // The touch listener only recolors the background and returns false, so the click listener
        // still fires.
        cancelButton.setOnTouchListener(touchListener);
        confirmButton.setOnTouchListener(touchListener);

        // Get plugin info
        pluginBuilder = new Plugin0301();
        pluginInfo = pluginBuilder.buildPluginInfo(context);
        // The plug-in font is applied only when the plug-in is ready or already in use; in any
        // other state the card keeps its default font.
        if (pluginInfo.state == ResourcePaths.DownloadState.CAN_USE
                || pluginInfo.state == ResourcePaths.DownloadState.USING)
        {
            // The installed font files lie in the plug-in's folder (localPath is the downloaded
            // package).
            typeface = createTypeface(pluginInfo.pluginPath);
            formatView.applyTypeface(typeface);
        }

        final Window dialogWindow = PicShareDialog.this.getWindow();
        WindowManager.LayoutParams lp = PicShareDialog.this.getWindow().getAttributes();
        // Dims the content behind the dialog to a quarter; the FLAG_DIM_BEHIND added below turns
        // the dimming on.
        lp.dimAmount=0.25f;

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Tapping outside the dialog cancels it.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Create font type face.
     * 
     * @param path the font dir path
     * @return on success Typeface, otherwise null.
     */
    private static Typeface createTypeface(String path)
    {
        Typeface typeface = null;
        try
        {
            // An empty name means no font was found, and the method then returns null.
            String fileName = "";
            if (!TextUtils.isEmpty(path))
            {
                File file = new File(path);
                File[] files = file.listFiles();
                if (files != null && files.length > 0)
                {
                    for (File tmpFile : files)
                    {
                        // Takes the first entry whose name ends with lowercase .ttf and ignores
                        // the rest.
                        if (tmpFile.getName().endsWith(".ttf"))
                        {
                            fileName = tmpFile.getAbsolutePath();
                            break;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(fileName))
            {
                typeface = Typeface.createFromFile(fileName);
            }
        }
        catch (Exception e)
        {
            // Any failure while listing files or loading the font is logged, and null is returned.
            e.printStackTrace();
        }

        return typeface;
    }

    public void createPreviewView()
    {
        // Each call builds a new off-screen card that copies the on-screen view's style and layout
        // type, plus the current font and text.
        previewFormatView = new PicShareFormatView(context);
        // The preview shares the dialog's qrBitmap object, so recycling that bitmap in the color
        // listener or in release affects both views.
        previewFormatView.setScanCodeImage(qrBitmap);
        previewFormatView.bindData(formatView.getStyle(), formatView.getLayoutType(),
                typeface, shareText, bookName, chapter, author, defaultText, bookCover, shareUrl);
    }

    public PicShareFormatView getPreviewView()
    {
        return previewFormatView;
    }

    public void release()
    {
        // Clears the static pointer whichever dialog it currently names.
        if (instance != null)
        {
            instance = null;
        }
        
        if (formatView != null)
        {
            formatView.release();
            formatView = null;
        }

        if (previewFormatView != null)
        {
            previewFormatView.release();
            previewFormatView = null;
        }

        if (whiteColorItem != null)
        {
            whiteColorItem.release();
        }

        if (darkColorItem != null)
        {
            darkColorItem.release();
        }

        if (cancelButton != null)
        {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }

        if (confirmButton != null)
        {
            confirmButton.setBackgroundDrawable(null);
            confirmButton = null;
        }

        if (confirmDialog != null)
        {
            confirmDialog.releaseViews();
            confirmDialog = null;
        }

        // This is the same bitmap both format views were given; both views have already been
        // released above.
        if (qrBitmap != null)
        {
            qrBitmap.recycle();
            qrBitmap = null;
        }

        if (scrollView != null)
        {
            scrollView = null;
        }
        
        context = null;
    }

    /**
     * Field initializers run before the constructor body, so these listeners receive the dialog
     * before its fields are set. They read those fields only when a click arrives.
     */
    private View.OnClickListener colorClickListener = new PicShareColorClickListener(this);

    private View.OnClickListener buttonClickListener = new PicShareButtonClickListener(this);

    /**
     * Get text to share.
     */
    public String getShareText()
    {
        String result = "";
        String formatText;

        // An empty or null shareText falls back to defaultText, and then to the share_book_hint
        // resource.
        if (TextUtils.isEmpty(shareText))
        {
            formatText = defaultText;
        }
        else
        {
            formatText = shareText;
        }

        
        // The query tail matches the one createQrCode appends, so the text link and the QR code
        // carry the same channel and book ids.
        String url = "http://wap.reader.example/r/p/MesShareBack.jsp?vt=3&cm="
            + AppConfig.getChannelId() + "&from=1&bid=" + bookId;
        
        if (TextUtils.isEmpty(formatText))
        {
            formatText = context.getResources().getString(R.string.share_book_hint);
        }
        // Only a single leading newline is removed; only the first character is checked.
        if (formatText.substring(0, 1).equals("\n"))
        {
            formatText = formatText.substring(1, formatText.length());
        }
        // Caps text plus link at 140 characters. For example, 150 characters of text with a
        // 60-character link gives 140 - 150 - 60 = -70, so 150 - 70 - 3 = 77 characters are kept,
        // then "..." and the link, for exactly 140.
        int maxThreshold = 140 - formatText.length() - url.length();
        if (maxThreshold < 0)
        {
            result = formatText.substring(0, formatText.length() + maxThreshold - 3)
                + "..." + url;
        }
        else
        {
            result = formatText + url;
        }
        
        return result;
    }

    /**
     * Create QR code.
     * @param data Input data string.
     * @param theme 0 for the white style, 1 for the dark style.
     * @return Return qr code bitmap.
     */
    public Bitmap createQrCode(String data, int theme)
    {
        int colorCode;
        // get qr code color
        switch (theme)
        {
            case 0:
            {
                // Color for set QR modules in the white theme; the value is used as stated.
                colorCode = 0xff847b6d;
                break;
            }
            case 1:
            {
                colorCode = 0xff111111;
                break;
            }
            default:
            {
                colorCode = 0;
                break;
            }
        }

        try
        {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Zero margin and the highest error-correction level; trimMatrix then crops the matrix
            // to the enclosing rectangle of set modules.
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            int imageWidth = (int) context.getResources().getDimension(R.dimen.pic_share_scan_code_width);
            // Both sides come from the same width dimension, so the requested code is square.
            int imageHeight = (int) context.getResources().getDimension(R.dimen.pic_share_scan_code_width);

            // Callers pass only the base link; the channel id and bookId are appended here.
            data = data + "&cm=" + AppConfig.getChannelId()
                + "&from=1&bid=" + bookId;

            MultiFormatWriter writer = new MultiFormatWriter();
            com.google.zxing.common.BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE,
                    imageWidth, imageHeight, hints);

            // Cropping removes the encoder's padding, so the final bitmap can be smaller than the
            // requested size.
            BitMatrix target = PicShareUtils.trimMatrix(matrix);

            final int IMAGE_WIDTH = target.getWidth();
            final int IMAGE_HEIGHT = target.getHeight();
            int[] pixels = new int[IMAGE_WIDTH * IMAGE_HEIGHT];
            for (int y = 0; y < IMAGE_HEIGHT; y++)
            {
                for (int x = 0; x < IMAGE_WIDTH; x++)
                {
                    // Set modules take the theme color. Unset modules take the theme-1 background
                    // when theme is 1, and white otherwise.
                    if (target.get(x, y))
                    {
                        pixels[y * IMAGE_WIDTH + x] = colorCode;
                    }
                    else
                    {
                        if (theme == 1)
                        {
                            pixels[y * IMAGE_WIDTH + x] = 0xffbda98b;
                        }
                        else
                        {
                            pixels[y * IMAGE_WIDTH + x] = 0xffFFFFFF;
                        }
                    }
                }
            }

            Bitmap bitmap = null;
            // RGB_565 stores no alpha, so the alpha bytes in the colors above are dropped.
            bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

            return bitmap;
        }
        catch (WriterException e)
        {
            // On an encoding failure the method returns null, and callers then hand null to
            // setScanCodeImage.
            e.printStackTrace();
        }

        return null;
    }

    View.OnTouchListener touchListener = new PicShareTouchListener(this);

    /** The preview card as a bitmap (null before createPreviewView has run). */
    public Bitmap getShareBitmap()
    {
        // Returns null when no preview exists yet or when the preview has no container.
        LinearLayout layout = previewFormatView == null ? null : previewFormatView.getContainer();
        return layout == null ? null : captureView(layout);
    }

    /**
     * Save image.
     * 
     * @param fileName
     *            Image file name without extension.
     * @return Save result.
     */
    public static boolean saveImage(String fileName)
    {
        Bitmap bitmap = null;

        // Returns false when there is no dialog or preview container; otherwise it returns the
        // result of writing the PNG.
        if (instance != null && instance.previewFormatView != null)
        {
            LinearLayout layout = instance.previewFormatView.getContainer();
            if (layout != null)
            {
                bitmap = captureView(layout);
                // The dialog is dismissed once the capture exists, whether or not the save that
                // follows succeeds.
                instance.dismiss();
                String filePath = StorageManager.getPicShareBmpDir() + fileName + ".PNG";
                boolean result = saveBitmap(bitmap, filePath);

                // Release bitmap memory
                if (bitmap != null)
                {
                    // Recycled only after saveBitmap has finished compressing it into the file.
                    bitmap.recycle();
                }

                return result;
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    /**
     * Save image and add it to the system gallery.
     * 
     * @param fileName
     *            Image file name without extension.
     * @return Save result.
     */
    public static boolean saveImageToGallery(String fileName)
    {
        Bitmap bitmap = null;

        if (instance != null && instance.previewFormatView != null)
        {
            LinearLayout layout = instance.previewFormatView.getContainer();
            if (layout != null)
            {
                bitmap = captureView(layout);
                instance.dismiss();
                // save image
                String filePath = StorageManager.getPicShareBmpDir() + fileName + ".PNG";
                boolean result = saveBitmap(bitmap, filePath);
                // Release bitmap memory
                if (bitmap != null)
                {
                    bitmap.recycle();
                }

                // Rebuilds the same path that was just written. The gallery insert and the scan
                // broadcast run even if the save failed, and only the save result is returned.
                File file = new File(StorageManager.getPicShareBmpDir() + fileName + ".PNG");
                Context appContext = ResourceHelper.getContext();
                
                // 其次把文件插入到系统图库  
                try {
                	// The full file path is also passed as the image title.
                	MediaStore.Images.Media.insertImage(appContext.getContentResolver(), 
                    		file.getAbsolutePath(), filePath, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 最后通知图库更新 
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                		Uri.parse("file://" + file.getPath())));

                return result;
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    /**   
     * 对View内容进行截图   
     * @param view 需要截图的VIEW
     * @return Bitmap 位图
     */  
    private static Bitmap captureView(View view)
    {
        int width = 0;
        int height = 0;
        Bitmap bitmap = null;
        if(null != view)
        {
            ViewGroup.LayoutParams layoutParams  = view.getLayoutParams();  
            if (null == layoutParams)
            {
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            
            // A parent spec of 0 is UNSPECIFIED. A fixed width is measured exactly, while
            // match-parent and wrap-content let the view take its natural width.
            int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width); 
            int heightSpec; 
            // A positive fixed height is honoured exactly; any other height is measured
            // unconstrained, so a tall card keeps its full length.
            if (layoutParams.height > 0)
            { 
                heightSpec = View.MeasureSpec.makeMeasureSpec( 
                		layoutParams.height, View.MeasureSpec.EXACTLY); 
            } 
            else
            { 
                heightSpec = View.MeasureSpec.makeMeasureSpec( 
                        0, View.MeasureSpec.UNSPECIFIED); 
            } 
            view.measure(widthSpec, heightSpec);  
            height = view.getMeasuredHeight();  
            width = view.getMeasuredWidth();
            int targetSize = DisplayUtils.getInstance().getScreenHeight();
            // The preview is never attached to a window, so it is measured and laid out by hand
            // before drawing.
            view.layout(0, 0, width, height);  
            view.requestLayout();  
            view.buildDrawingCache();  
            bitmap = view.getDrawingCache();  
            // When the drawing cache yields nothing, the view is drawn into a new RGB_565 bitmap.
            // Errors such as running out of memory are logged, and the method returns null.
            if (null == bitmap)
            {
                try
                {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                } 
                catch (Exception e)
                {
                    e.printStackTrace();
                } 
                catch (Error e)
                {
                    e.printStackTrace();
                }
            }
            if (null == bitmap)
            {
                return null;
            }
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // JPEG compression here only measures the size; the bytes themselves are discarded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
            int outSize = outstr.size();
            // Downscales only when the JPEG is at least 1,800,000 bytes and the view is taller
            // than the screen. For example, 1080x4000 on a 2000-pixel screen becomes 540x2000.
            if (outSize >= 1800000 && height > targetSize)
            {
                if (null != bitmap)
                {
                    int targetWidth = width * targetSize / height;
                    bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetSize, true);  
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Save bitmap to file.
     * 
     * @param bitmap
     *            Input bitmap.
     * @param newImagePath
     *            File path.
     * @return True when save successful, false otherwise.
     */
    private static boolean saveBitmap(Bitmap bitmap, String newImagePath)
    {
        boolean result = false;
        FileOutputStream os = null;

        try
        {
            os = new FileOutputStream(newImagePath);

            // PNG ignores the quality value. Any exception, including one from a null bitmap,
            // gives false.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**   
     * 对View内容进行截图   
     * @return Bitmap 位图
     */  
    public Bitmap captureLayout()
    {
        Bitmap bitmap = null;
        // Same capture as getShareBitmap; returns null until createPreviewView has run.
        if (null != previewFormatView)
        {
            LinearLayout layout = previewFormatView.getContainer();  
            if (null != layout)
            {
                bitmap = captureView(layout);  
            }
        }
        return bitmap;
    }
}
