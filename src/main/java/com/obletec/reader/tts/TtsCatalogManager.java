/*
 * Tracks the selected TTS voice catalog, fetches and caches each catalog's authentication info,
 * and meters preview play time through a TtsPlayTimeLimiter for voices that require
 * authentication. requestAuthentication sends request 174, and CatalogRequestHandler writes the
 * reply into catalogInfoMap and catalogInfoCache and reports it to the listener. selectCatalog
 * sets the current voice and limiter that the playable, remaining-time and progress methods rely
 * on. release ends the cycle by clearing the caches, listener and context.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.reader.presenter.TtsAuthenticateCatalogPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.HashMap;

public final class TtsCatalogManager {
    Context context;
    private RoleInfo currentCatalog;
    private TtsCatalogInfo currentCatalogInfo;
    private TtsPlayTimeLimiter catalogPlayer;
    TtsCatalogListener listener;
    /**
     * Working copy of catalog info keyed by auth type; clearCache empties it, while
     * catalogInfoCache keeps its entries until release.
     */
    HashMap<String, TtsCatalogInfo> catalogInfoMap = new HashMap<>();
    HashMap<String, TtsCatalogInfo> catalogInfoCache = new HashMap<>();
    TtsAuthenticateCatalogPresenter authPresenter;
    /**
     * Snapshots of each auth type's monthly preview time, taken by cacheTitle and consumed by
     * saveCatalogProgress.
     */
    private HashMap<String, String> pendingTitles = new HashMap<>();
    /**
     * One handler is shared by every request this manager sends.
     */
    private RequestCallback authCallback = new CatalogRequestHandler(this);

    public TtsCatalogManager(Context context) {
        this.context = context;
    }

    public final void setCatalogListener(TtsCatalogListener listener) {
        this.listener = listener;
    }

    /** Selects a voice catalog and starts a play-time limiter for time-limited voices. */
    public final void selectCatalog(int voiceOrdinal) {
        // Re-selecting the current voice ordinal is a no-op, so its limiter and cached info are
        // kept.
        if (this.currentCatalog == null || this.currentCatalog.voiceType != voiceOrdinal) {
            if (this.catalogPlayer != null) {
                // The previous voice's limiter is saved before being dropped, so its used time
                // persists.
                this.catalogPlayer.save();
                this.catalogPlayer = null;
            }
            this.currentCatalogInfo = null;
            // An unknown ordinal leaves currentCatalog null; isCatalogPlayable then returns true
            // and no limiter exists.
            this.currentCatalog = TtsVoiceConfig.findVoice(voiceOrdinal);
            if (this.currentCatalog != null) {
                if (this.currentCatalog.requiresAuth()) {
                    // Only voices that require auth get a limiter; free voices leave catalogPlayer
                    // null.
                    this.catalogPlayer = new TtsPlayTimeLimiter(this.currentCatalog.authType);
                    if (this.catalogInfoMap == null) {
                        this.catalogInfoMap = new HashMap<>();
                    }
                    // This is null if the type has not been fetched yet or was cleared;
                    // getCurrentCatalogInfo repeats the lookup later.
                    this.currentCatalogInfo = this.catalogInfoMap.get(this.currentCatalog.authType);
                }
            }
        }
    }

    /** Returns true if the preview dialog has been shown fewer than three times for the voice. */
    public static boolean canUseCatalog(int voiceOrdinal) {
        String authType = TtsVoiceConfig.getVoiceAuthType(voiceOrdinal);
        // For example, a count of 2 gives true, and 3 or more gives false.
        return AppPreferences.getTtsPreviewDialogTimes(authType) < 3;
    }

    /**
     * Returns true if no play limiter is active or the limiter is still within its limit.
     */
    public final boolean isCatalogReady() {
        // Unlike isCatalogPlayable, this only queries the limiter and never calls tick.
        return this.catalogPlayer == null || this.catalogPlayer.isWithinLimit();
    }

    /**
     * Checks whether playback can proceed for the current catalog.
     */
    public final boolean isCatalogPlayable() {
        if (this.currentCatalog != null && this.currentCatalog.requiresAuth() && this.catalogPlayer != null) {
            return this.catalogPlayer.tick();
        }
        return true;
    }

    public final void clearCache() {
        if (this.catalogInfoMap != null) {
            this.catalogInfoMap.clear();
        }
        // Only the pointer and the working map are reset; catalogInfoCache keeps its entries, so
        // getCachedCatalogInfo still answers.
        this.currentCatalogInfo = null;
    }

    public final void pausePlayback() {
        if (this.catalogPlayer != null) {
            this.catalogPlayer.reset();
        }
    }

    public final void release() {
        if (this.catalogInfoMap != null) {
            this.catalogInfoMap.clear();
        }
        if (this.catalogInfoCache != null) {
            this.catalogInfoCache.clear();
        }
        if (this.authPresenter != null) {
            this.authPresenter.destroy();
            this.authPresenter = null;
        }
        this.listener = null;
        // With context null, CatalogRequestHandler drops any later response.
        this.context = null;
    }

    public final void requestAuthentication(String voiceAuthType) {
        if (voiceAuthType == null) {
            return;
        }
        // Without permission no request is sent, and the listener gets error "9009" for this type.
        if (!MainRouter.getUserPermission(AppConfig.getContext())) {
            if (this.listener != null) {
                this.listener.onCatalogError(voiceAuthType, "9009");
            }
            return;
        }
        if (this.authPresenter != null) {
            // Only one presenter is kept; an older one is destroyed before the new request is
            // sent.
            this.authPresenter.destroy();
        }
        this.authPresenter = new TtsAuthenticateCatalogPresenter(174, this.authCallback, null);
        Bundle params = new Bundle();
        params.putString("identifyId", LoginPreferences.getIdentityId());
        params.putString("ttsCatalogType", voiceAuthType);
        // CatalogRequestHandler reads the type back from the response extras under this same key.
        this.authPresenter.setBundleParamString("ttsCatalogType", voiceAuthType);
        this.authPresenter.sendRequest(params);
    }

    public final TtsCatalogInfo getCurrentCatalogInfo() {
        // The stored pointer wins; otherwise the map is re-read for the current voice's auth type,
        // which needs selectCatalog to have set a voice.
        if (this.currentCatalogInfo != null) {
            return this.currentCatalogInfo;
        }
        if (this.catalogInfoMap != null) {
            this.currentCatalogInfo = this.catalogInfoMap.get(this.currentCatalog.authType);
        }
        return this.currentCatalogInfo;
    }

    public final TtsCatalogInfo getCachedCatalogInfo() {
        // Reads catalogInfoCache, which survives clearCache, for the current voice's auth type.
        return this.catalogInfoCache != null ? this.catalogInfoCache.get(this.currentCatalog.authType) : null;
    }

    public final void markAsFree(String voiceAuthType) {
        // The synthetic entry's flag reads true through isFlagTrue and is stored in both maps;
        // nulling currentCatalogInfo makes the next getCurrentCatalogInfo pick it up.
        TtsCatalogInfo freeInfo = new TtsCatalogInfo();
        freeInfo.flag = "true";
        this.currentCatalogInfo = null;
        if (this.catalogInfoMap != null) {
            this.catalogInfoMap.put(voiceAuthType, freeInfo);
        }
        if (this.catalogInfoCache != null) {
            this.catalogInfoCache.put(voiceAuthType, freeInfo);
        }
    }

    /**
     * Returns a formatted "00:MM" string of remaining play time, or null.
     */
    public final String getRemainingTimeText() {
        if (this.catalogPlayer != null) {
            // Converts to whole minutes rounding up: 90000 ms gives 1.5, which becomes 2 and is
            // formatted "00:02"; 0 ms gives "00:00".
            int minutes = (int) Math.ceil(this.catalogPlayer.remainingMillis() * 1.0f / 60000.0f);
            return String.format("00:%02d", minutes);
        }
        return null;
    }

    public final void cacheTitle(String voiceAuthType) {
        // A snapshot is taken only when none is stored, so a repeated call keeps the first value.
        if (this.pendingTitles != null && TextUtils.isEmpty(this.pendingTitles.get(voiceAuthType))) {
            String value = AppPreferences.getTtsPreviewMonthlyTime(voiceAuthType);
            if (value != null) {
                this.pendingTitles.put(voiceAuthType, value);
            }
        }
    }

    public final void saveCatalogProgress(String voiceAuthType) {
        String prevValue;
        // Without a snapshot for this type there is nothing to save or restore.
        if (this.pendingTitles == null || !this.pendingTitles.containsKey(voiceAuthType)) {
            return;
        }
        // The limiter path is used only when a limiter exists and this type is the current
        // voice's; every other case writes preferences directly.
        if (this.catalogPlayer == null || this.currentCatalog == null || voiceAuthType == null
                || !voiceAuthType.equals(this.currentCatalog.authType)) {
            prevValue = this.pendingTitles.get(voiceAuthType);
            if (voiceAuthType != null && prevValue != null) {
                try {
                    int lastColon = prevValue.lastIndexOf(":");
                    // The prefix is everything before the last colon, and its first six characters
                    // are compared; a prefix shorter than six gives null.
                    String prevPrefix = prevValue.substring(0, lastColon);
                    String yearMonth = (prevPrefix == null || prevPrefix.length() < 6)
                            ? null
                            : prevPrefix.substring(0, 6);

                    String currentFull = AppPreferences.getTtsPreviewMonthlyTime(voiceAuthType);
                    String currentPrefix = currentFull.substring(0, currentFull.lastIndexOf(":"));
                    String currentYearMonth = (currentPrefix == null || currentPrefix.length() < 6)
                            ? null
                            : currentPrefix.substring(0, 6);

                    // For example, snapshot "ABCDEF:30" with current "ABCDEF:45" writes
                    // "ABCDEF:30" back, but with current "ABCDEG:45" the first six differ, so
                    // "ABCDEG:0" is stored.
                    if (yearMonth == null || yearMonth.equals(currentYearMonth)) {
                        AppPreferences.setTtsPreviewMonthlyTime(voiceAuthType, prevValue);
                    } else {
                        AppPreferences.setTtsPreviewMonthlyTime(voiceAuthType, currentPrefix + ":0");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
        } else {
            // The active limiter takes the snapshot back through restore instead of the
            // preferences write.
            this.catalogPlayer.restore(this.pendingTitles.get(voiceAuthType));
        }
        // Every path past the first check reaches this, so each snapshot is used once.
        this.pendingTitles.remove(voiceAuthType);
    }

    /** Listener for TTS catalog authentication results. */
    public interface TtsCatalogListener {
        void onCatalogInfo(String authType, TtsCatalogInfo info);
        void onCatalogError(String authType, String errorCode);
    }
}
