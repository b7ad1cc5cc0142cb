/*
 * Displays one TTS voice as a tile with its icon, name, VIP badge, download marker, upgrade icon
 * and a countdown timer, and switches between selected and unselected looks. Voice types 10 and 11
 * are special: their look depends on an authorization flag read from ReaderService (isBuyEnabled
 * for 10, isDownloading for 11), which updateSelected and refreshDownloadState re-read and
 * refreshUpgradeIcon uses. Callers select the tile with updateSelected and drive the timer with
 * showTimer, updateTimerText and hideTimer. release frees the icon bitmap when the tile is
 * discarded.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.util.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public final class TtsVoiceItemView extends RelativeLayout {
    private Context context;
    /**
     * -1 means no icon, and the constructor then skips decoding.
     */
    private int iconResId = -1;
    /**
     * Starts true so that the updateSelected(false) call at the end of the constructor sees a
     * change and applies the full unselected look; starting false would make that call do nothing.
     */
    private boolean selected = true;
    private boolean requiresAuth = false;
    /**
     * Only meaningful for types 10 and 11; the constructor, updateSelected and
     * refreshDownloadState refresh it from ReaderService.
     */
    private boolean authorized = false;
    private String name;
    private int voiceType;
    private ImageView itemImage;
    private ImageView downloadImage;
    private ImageView checkedBackground;
    private TextView nameText;
    private TextView unselectedNameText;
    private ImageView coverImage;
    private ImageView upgradeImage;
    private ImageView vipImage;
    private TextView timerText;
    /**
     * The view owns this bitmap, and release recycles it after detaching it from itemImage.
     */
    private Bitmap iconBitmap;

    public TtsVoiceItemView(Context context, String name, int voiceType, int iconResId, boolean requiresAuth) {
        super(context);
        this.context = context;
        this.name = name;
        this.iconResId = iconResId;
        this.voiceType = voiceType;
        this.requiresAuth = requiresAuth;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout inflates into this view itself, so each findViewById below searches the
        // inflated children.
        inflater.inflate(R.layout.tts_voice_item_layout, this);
        this.itemImage = (ImageView) findViewById(R.id.item_image);
        this.downloadImage = (ImageView) findViewById(R.id.download_image);
        this.checkedBackground = (ImageView) findViewById(R.id.item_bg_checked);
        this.nameText = (TextView) findViewById(R.id.tts_voice_name);
        this.unselectedNameText = (TextView) findViewById(R.id.tts_voice_name_unselected);
        this.coverImage = (ImageView) findViewById(R.id.cover_image);
        this.upgradeImage = (ImageView) findViewById(R.id.tts_voice_upgrade_imageView);
        this.vipImage = (ImageView) findViewById(R.id.tts_voice_vip_iv);
        this.timerText = (TextView) findViewById(R.id.tts_timer_tv);
        // Load voice icon bitmap
        if (this.iconResId != -1) {
            InputStream is = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.outHeight = this.getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_height);
                opts.outWidth = this.getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_width);
                // RGB_565 uses 2 bytes per pixel instead of 4, halving the bitmap's memory.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                // Below 480 px of screen width, a sample size of 2 halves each dimension, so a
                // 200x200 icon decodes to 100x100, a quarter of the pixels.
                if (ScreenUtils.getScreenWidth(this.context) < 480) {
                    opts.inSampleSize = 2;
                }
                is = this.context.getResources().openRawResource(this.iconResId);
                // Any failure, including running out of memory, is logged and leaves the image
                // empty; the finally block still closes the stream.
                this.iconBitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, opts);
                this.itemImage.setImageBitmap(this.iconBitmap);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }
        }
        // Set voice name
        this.unselectedNameText.setText(this.name);
        this.nameText.setText(this.name);
        // The selected-name text starts invisible, and updateSelected decides which of the two
        // name views shows.
        this.nameText.setVisibility(View.INVISIBLE);
        // Show VIP badge if needed
        if (this.requiresAuth) {
            // The badge is set here once; updateSelected hides it while selected and shows it
            // again when unselected.
            this.vipImage.setImageResource(R.drawable.tts_vip);
            this.vipImage.setVisibility(View.VISIBLE);
        }
        // Special voice types 10 and 11 depend on their authorization state
        if (11 == this.voiceType || 10 == this.voiceType) {
            // Types 10 and 11 never show the unselected-name text, and their name appears only
            // through nameText.
            this.unselectedNameText.setVisibility(View.GONE);
            if (this.voiceType == 11) {
                this.upgradeImage.setBackgroundResource(R.drawable.tts_upgrade);
                // Type 11 counts as authorized when ReaderService reports isDownloading;
                // authorized tiles hide the download marker and the cover.
                if (isFirstVoiceAuthorized()) {
                    this.authorized = true;
                    this.downloadImage.setVisibility(View.GONE);
                    this.nameText.setVisibility(View.VISIBLE);
                    this.coverImage.setVisibility(View.GONE);
                    // The upgrade icon shows only if the standard local voice is ready, and
                    // INVISIBLE keeps its space in the layout.
                    if (TTSPlayer.isStandardLocalVoiceReady()) {
                        this.upgradeImage.setVisibility(View.VISIBLE);
                    } else {
                        this.upgradeImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    this.authorized = false;
                    this.downloadImage.setVisibility(View.VISIBLE);
                    this.downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
                    this.nameText.setVisibility(View.GONE);
                    this.coverImage.setVisibility(View.VISIBLE);
                    this.upgradeImage.setVisibility(View.INVISIBLE);
                }
            } else if (this.voiceType == 10) {
                this.upgradeImage.setBackgroundResource(R.drawable.tts_upgrade);
                // Type 10 uses isBuyEnabled. Unlike type 11, this branch leaves coverImage alone,
                // but the updateSelected(false) call below sets it from the same flag.
                if (isSecondVoiceAuthorized()) {
                    this.authorized = true;
                    this.downloadImage.setVisibility(View.GONE);
                    this.nameText.setVisibility(View.VISIBLE);
                    if (TTSPlayer.isEnhancedLocalVoiceReady()) {
                        this.upgradeImage.setVisibility(View.VISIBLE);
                    } else {
                        this.upgradeImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    this.authorized = false;
                    this.downloadImage.setVisibility(View.VISIBLE);
                    this.downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
                    this.nameText.setVisibility(View.GONE);
                    this.upgradeImage.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Because selected starts true, this always runs the unselected branch of updateSelected,
        // which also calls hideTimer.
        updateSelected(false);
    }

    public final int getVoiceType() {
        return this.voiceType;
    }

    /**
     * The text is always stored, but the timer replaces the name on screen only while the tile is
     * selected; on an unselected tile its visibility is not changed.
     */
    public final void showTimer(String text) {
        if (this.timerText != null) {
            this.timerText.setText(text);
            if (this.selected) {
                this.timerText.setVisibility(View.VISIBLE);
                if (this.nameText != null) {
                    this.nameText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the text changes; visibility is left to showTimer and hideTimer.
     */
    public final void updateTimerText(String text) {
        if (this.timerText != null) {
            this.timerText.setText(text);
        }
    }

    /**
     * Clears and hides the timer, and brings the name back only on a selected tile.
     */
    public final void hideTimer() {
        if (this.timerText != null) {
            this.timerText.setText((String) null);
            this.timerText.setVisibility(View.GONE);
            if (this.selected && this.nameText != null) {
                this.nameText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates the marker, name and cover only when the authorization flag has changed since it was
     * last read; backgrounds and the upgrade icon are left to updateSelected and
     * refreshUpgradeIcon.
     */
    public final void refreshDownloadState() {
        if (11 == this.voiceType) {
            boolean authorized = isFirstVoiceAuthorized();
            if (this.authorized != authorized) {
                this.authorized = authorized;
                if (this.authorized) {
                    this.downloadImage.setVisibility(View.GONE);
                    this.nameText.setVisibility(View.VISIBLE);
                    this.coverImage.setVisibility(View.GONE);
                } else {
                    this.downloadImage.setVisibility(View.VISIBLE);
                    this.nameText.setVisibility(View.GONE);
                    this.downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
                    this.coverImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (10 == this.voiceType) {
            boolean authorized = isSecondVoiceAuthorized();
            if (this.authorized != authorized) {
                this.authorized = authorized;
                if (this.authorized) {
                    this.downloadImage.setVisibility(View.GONE);
                    this.nameText.setVisibility(View.VISIBLE);
                    this.coverImage.setVisibility(View.GONE);
                } else {
                    this.downloadImage.setVisibility(View.VISIBLE);
                    this.nameText.setVisibility(View.GONE);
                    this.downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
                    this.coverImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * An unchanged state returns at once, so re-reading authorization without a selection change
     * needs refreshDownloadState.
     */
    public final void updateSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            // Determine download visibility for special voice types
            if (11 == this.voiceType || 10 == this.voiceType) {
                if (11 == this.voiceType) {
                    // Authorization is re-read on every selection change for types 10 and 11.
                    this.authorized = isFirstVoiceAuthorized();
                } else {
                    this.authorized = isSecondVoiceAuthorized();
                }
                if (this.authorized) {
                    this.downloadImage.setVisibility(View.GONE);
                    this.nameText.setVisibility(View.VISIBLE);
                    this.coverImage.setVisibility(View.GONE);
                } else {
                    this.downloadImage.setVisibility(View.VISIBLE);
                    this.nameText.setVisibility(View.GONE);
                    this.downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
                    this.coverImage.setVisibility(View.VISIBLE);
                }
            } else {
                // Other voice types never show the download marker.
                this.downloadImage.setVisibility(View.GONE);
            }
            // Set background for selection state
            if (11 == this.voiceType || 10 == this.voiceType) {
                // For types 10 and 11 the background follows authorization, not requiresAuth: an
                // unauthorized tile has no background whether selected or not.
                if (this.selected) {
                    if (this.authorized) {
                        this.checkedBackground.setBackgroundResource(R.drawable.tts_online_item_selected);
                    } else {
                        this.checkedBackground.setBackgroundDrawable(null);
                    }
                } else {
                    if (this.authorized) {
                        this.checkedBackground.setBackgroundResource(R.drawable.tts_online_item_unselected);
                    } else {
                        this.checkedBackground.setBackgroundDrawable(null);
                    }
                }
            } else {
                if (this.selected) {
                    // VIP voices get their own selected background, and an unselected tile of
                    // these types has none.
                    if (this.requiresAuth) {
                        this.checkedBackground.setBackgroundResource(R.drawable.tts_online_item_selected_vip);
                    } else {
                        this.checkedBackground.setBackgroundResource(R.drawable.tts_online_item_selected);
                    }
                } else {
                    this.checkedBackground.setBackgroundDrawable(null);
                }
            }
            // Toggle name/unselected text visibility
            if (this.selected) {
                if (11 == this.voiceType || 10 == this.voiceType) {
                    this.unselectedNameText.setVisibility(View.INVISIBLE);
                    this.nameText.setVisibility(View.VISIBLE);
                    if (this.authorized) {
                        this.coverImage.setVisibility(View.GONE);
                    } else {
                        this.coverImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.unselectedNameText.setVisibility(View.INVISIBLE);
                    this.nameText.setVisibility(View.VISIBLE);
                    this.coverImage.setVisibility(View.GONE);
                    if (this.requiresAuth) {
                        // The VIP badge is hidden while a VIP voice is selected and restored in
                        // the unselected branch below.
                        this.vipImage.setVisibility(View.GONE);
                    }
                }
            } else {
                // When unselected, types 10 and 11 keep the name visible if authorized;
                // unauthorized tiles show the cover instead.
                if (11 == this.voiceType || 10 == this.voiceType) {
                    this.unselectedNameText.setVisibility(View.INVISIBLE);
                    if (this.authorized) {
                        this.coverImage.setVisibility(View.GONE);
                        this.nameText.setVisibility(View.VISIBLE);
                    } else {
                        this.coverImage.setVisibility(View.VISIBLE);
                        this.nameText.setVisibility(View.GONE);
                    }
                } else {
                    this.unselectedNameText.setVisibility(View.VISIBLE);
                    this.nameText.setVisibility(View.INVISIBLE);
                    this.coverImage.setVisibility(View.VISIBLE);
                    if (this.requiresAuth) {
                        this.vipImage.setVisibility(View.VISIBLE);
                    }
                }
                // Deselecting always clears and hides the timer text.
                hideTimer();
            }
        }
    }

    /**
     * The cleared views stay null afterwards, so this should be the last call on the tile.
     */
    public final void release() {
        if (this.itemImage != null) {
            this.itemImage.setImageBitmap(null);
            this.itemImage.setBackgroundDrawable(null);
            this.itemImage = null;
        }
        // The ImageView is detached from the bitmap above, before recycling, so nothing draws a
        // recycled bitmap.
        if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
            this.iconBitmap.recycle();
            this.iconBitmap = null;
        }
        if (this.checkedBackground != null) {
            this.checkedBackground.setBackgroundDrawable(null);
            this.checkedBackground = null;
        }
        if (this.unselectedNameText != null) {
            this.unselectedNameText = null;
        }
        if (this.nameText != null) {
            this.nameText = null;
        }
        if (this.coverImage != null) {
            this.coverImage.setBackgroundDrawable(null);
            this.coverImage = null;
        }
    }

    /**
     * Shows the upgrade icon only when the tile is authorized and the matching local voice is
     * ready: standard for 11, enhanced for 10. It uses the last-read authorized flag without
     * re-reading it, changes visibility only when it differs, and leaves other types untouched.
     */
    public final void refreshUpgradeIcon() {
        if (this.voiceType == 11) {
            if (this.authorized && TTSPlayer.isStandardLocalVoiceReady()) {
                if (this.upgradeImage.getVisibility() != View.VISIBLE) {
                    this.upgradeImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.upgradeImage.getVisibility() == View.VISIBLE) {
                    this.upgradeImage.setVisibility(View.INVISIBLE);
                }
            }
        } else if (this.voiceType == 10) {
            if (this.authorized && TTSPlayer.isEnhancedLocalVoiceReady()) {
                if (this.upgradeImage.getVisibility() != View.VISIBLE) {
                    this.upgradeImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.upgradeImage.getVisibility() == View.VISIBLE) {
                    this.upgradeImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Authorization for type 11 is true only if a ReaderService instance exists and reports
     * isDownloading.
     */
    private static boolean isFirstVoiceAuthorized() {
        return ReaderService.getInstance() != null && ReaderService.getInstance().isDownloading();
    }

    /**
     * Authorization for type 10 is true only if a ReaderService instance exists and reports
     * isBuyEnabled.
     */
    private static boolean isSecondVoiceAuthorized() {
        return ReaderService.getInstance() != null
                && ReaderService.getInstance().isBuyEnabled();
    }
}
