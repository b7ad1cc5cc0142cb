/*
 * Builds a video placeholder. attach creates four child widgets, each placed from the box width: a
 * poster ImageNode, three quality RadioButton2s and a play Button2. resolveStage sizes the box to
 * its width by 0.67 of that width, with a frame drawable. The media data and current URL are
 * shared with QualityChangeListener, which switches the stream, and with PlayClickListener, which
 * plays the current URL. updateRadios needs attach to have run first.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.drawing.MediaFrameDrawable;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.style.FontStyle;

public class VideoNode extends TouchWidget
{
    /**
     * Both start non-null so the listeners can dereference them before setMediaData is called.
     */
    MediaData mediaData = new MediaData();
    MediaUrl  currentUrl = new MediaUrl();

    Button2   playButton;
    RadioButton2 highRadio, mediumRadio, lowRadio;
    ImageNode posterImage;

    public VideoNode(LayoutBox box, EventCallback callback)
    {
        super(box, callback);
    }

    /**
     * One listener of each kind serves all three radios or the poster and play button, telling
     * them apart by reference.
     */
    private PressListener qualityListener = new QualityChangeListener(this);
    private WidgetActionListener playListener = new PlayClickListener(this);

    /**
     * Presses the radio matching the current URL's quality, treating a null URL as MEDIUM; other
     * values leave the radios as they are. A radio whose state changes fires
     * QualityChangeListener, which may call changeVideoQuality.
     */
    final void updateRadios()
    {
        final MediaQuality defaultQuality = MediaQuality.MEDIUM;

        MediaQuality currentQuality;
        currentQuality = currentUrl != null ? currentUrl.mQuality : defaultQuality;

        switch (currentQuality)
        {
            case MEDIUM:
                highRadio.setPressed(false);
                mediumRadio.setPressed(true);
                lowRadio.setPressed(false);
                break;

            case HIGH:
                highRadio.setPressed(true);
                mediumRadio.setPressed(false);
                lowRadio.setPressed(false);
                break;

            case LOW:
                highRadio.setPressed(false);
                mediumRadio.setPressed(false);
                lowRadio.setPressed(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox layoutBox, LayoutStage stage, FontStyle parentStyle)
    {
        float width  = layoutBox.descent;
        // The height is 0.67 of the width, so a box 400 wide is 268 tall; attach uses the same
        // ratio.
        float height = width * 0.67f;

        layoutBox.setContentWidth(width);
        layoutBox.setContentHeight(height);
        // The frame is put before any drawables already in the box.
        layoutBox.prependDrawable(new MediaFrameDrawable(0, 0, width, height));

        layoutBox.stage = stage;

        updateRadios();
    }

    public void setMediaData(MediaData mediaData)
    {
        this.mediaData = mediaData;
        // The URL is matched against the new data's own src; with no match an empty MediaUrl is
        // used, so currentUrl stays non-null.
        currentUrl = MediaData.matchResource(this.mediaData, mediaData.src);
        if (currentUrl == null)
        {
            currentUrl = new MediaUrl();
        }

        // Radios are created in attach, so they are refreshed only once the box has passed the
        // NONE stage.
        if (this.box != null && this.box.stage != LayoutStage.NONE)
        {
            updateRadios();
        }
    }

    /**
     * Every child position comes from the box: with width 400 the margin is 400 * 0.015 = 6, and
     * the poster starts 6 right of and 6 below the box corner. The poster is 388 wide and 388 *
     * 0.5628 ≈ 218.37 tall.
     */
    @Override
    public boolean attach(HtmlPage page, LayoutBox box, FontStyle fontStyle)
    {
        float width, height;
        float buttonSize;
        float top, left;
        float ratio, widthAll, imageHeight;
        float imageLeft, imageTop;

        left  = box.left;
        top   = box.top;
        width = box.descent;
        height = width * 0.67f;

        ratio = 0.015f;
        imageLeft = width * ratio + left;
        imageTop  = width * ratio + top;
        widthAll = width * 0.97f;
        imageHeight = widthAll * 0.5628f;

        // Cleared first so a second attach rebuilds the children instead of adding another set.
        children2.clear();

        // poster image
        {
            LayoutBox imageLayoutBox = new LayoutBox(page);

            posterImage = new ImageNode(imageLayoutBox, page);
            // Only the poster's box gets a parent link back to its node here.
            imageLayoutBox.parent = posterImage;

            // imageAttr holds the URL at 0, the width at 1 and the height at 2; ImageNode takes the
            // height as caption and the width as thumbnail.
            String posterUrl = mediaData.imageAttr[0];
            posterImage.setFullImageUrl(posterUrl);

            posterImage.setScaleType(ScaleType.FILL);
            // With no URL, the default image gets the computed size as strings, for example the
            // thumbnail "388.0" for a box 400 wide.
            if (posterUrl == null || posterUrl.trim().length() == 0)
            {
                // put a default image with specified width and height
                posterImage.setCaption(imageHeight + "");
                posterImage.setThumbnail(widthAll + "");
            }
            else
            {
                posterImage.setCaption(mediaData.imageAttr[2]);
                posterImage.setThumbnail(mediaData.imageAttr[1]);
            }

            children2.add(posterImage);

            imageLayoutBox.setLeft(imageLeft);
            imageLayoutBox.setTop(imageTop);
            imageLayoutBox.setDescent(widthAll);
            imageLayoutBox.setAscent(imageHeight);
        }

        float radioWidth;

        // stream quality buttons
        {
            // With width 400 the padding is 6: the toolbar sits 6 below the poster, is 268 -
            // 218.37 - 18 ≈ 31.63 tall and 388 - 24 = 364 wide, and starts 18 from the left. Each
            // radio gets 364 / 3 ≈ 121.33.
            float padding = width * ratio;
            float toolTop = imageTop + imageHeight + padding;
            float toolHeight = height - imageHeight - padding * 3;
            float toolWidth = widthAll - padding * 4;
            float toolLeft = (width - toolWidth) / 2 + left;

            radioWidth = toolWidth / 3;

            // lowest quality
            {
                LayoutBox layoutBox = new LayoutBox(page);
                // Low starts checked and the others unchecked; resolveStage later calls
                // updateRadios to match the current URL.
                lowRadio = new RadioButton2(layoutBox, true, page);
                lowRadio.setDelegate(qualityListener);
                lowRadio.setText("流畅");
                // The scale types align the three radios to the left, centre and right of their
                // thirds.
                lowRadio.setScaleType(ScaleType.CENTER_LEFT);
                children2.add(lowRadio);

                layoutBox.setLeft(toolLeft);
                layoutBox.setTop(toolTop);
                layoutBox.setDescent(radioWidth);
                layoutBox.setAscent(toolHeight);
            }

            // medium quality
            {
                LayoutBox layoutBox = new LayoutBox(page);

                mediumRadio = new RadioButton2(layoutBox, false, page);
                mediumRadio.setDelegate(qualityListener);
                mediumRadio.setText("标清");
                mediumRadio.setScaleType(ScaleType.CENTER);
                children2.add(mediumRadio);
                layoutBox.setLeft(toolLeft + radioWidth);
                layoutBox.setTop(toolTop);
                layoutBox.setDescent(radioWidth);
                layoutBox.setAscent(toolHeight);
            }

            // high quality
            {
                LayoutBox layoutBox = new LayoutBox(page);
                highRadio = new RadioButton2(layoutBox, false, page);
                highRadio.setDelegate(qualityListener);
                highRadio.setText("高清");
                highRadio.setScaleType(ScaleType.CENTER_RIGHT);
                children2.add(highRadio);
                layoutBox.setLeft(toolLeft + 2 * radioWidth);
                layoutBox.setTop(toolTop);
                layoutBox.setDescent(radioWidth);
                layoutBox.setAscent(toolHeight);
            }
        }


        // player button
        {
            // The play button is square and 0.3 of the poster height: 65.51 for a poster 218.37
            // tall, centred horizontally at left + 167.24.
            buttonSize = imageHeight * 0.3f;

            float buttonLeft = left + (width - buttonSize) / 2;

            LayoutBox buttonLayoutBox = new LayoutBox(page);

            playButton = new Button2(buttonLayoutBox, page);

            // Uses the play listener as its action listener, not the press delegate the radios
            // use.
            playButton.setListener(playListener);

            // Empty text, so only the image shows.
            playButton.setText("");
            playButton.setImageIds(Resource.getDrawable("video_release"), Resource.getDrawable("video_pressed"));

            children2.add(playButton);
            buttonLayoutBox.setLeft(buttonLeft);
            buttonLayoutBox.setLeft(buttonLeft);
            // The top centres the button over the poster height measured from the box top, not
            // from imageTop; in the example it sits at top + 76.43.
            buttonLayoutBox.setTop(top + (imageHeight - buttonSize) / 2);
            buttonLayoutBox.setDescent(buttonSize);
            buttonLayoutBox.setAscent(buttonSize);
        }

        return true;
    }
}
