package com.obletec.bplusc.reader.playmedia;

/**
 * The PE player's settings as PEPlayerActivity reads them when it sets the player up: decoders
 * and renderers, log output, local cache, the frame-rate window, closed captions, the source
 * format, the bitrate cap and the subtitle mode. The values are the player's defaults: hardware
 * video decoding, AudioTrack sound, no log file, no cache, no FPS window, subtitles drawn by the
 * app; only the log level is changed (from the log level dialog).
 */
public class PEPlayerApp {

    /** 0 none, 1 to a file (PEPlayerActivity.OUTLOG_FILE). */
    private int outlogType = 0;

    private String outlogPath = "";

    private int logLevel = 0;

    private int cpuMonitor = 0;

    /** 0 software (rendered as videoRenderType), 1 hardware. */
    private int videoDecoderType = 1;

    private String videoRenderType = "SKIA";

    /** 0 software, 1 hardware. */
    private int audioDecoderType = 0;

    private String audioRenderType = "AUDIOTRACK";

    private int localCacheFlg = 0;

    /** Seconds; 0 means the player's own 40. */
    private int localCacheTimeLength = 0;

    private String localCachePath = "";

    /** 1 shows the frame-rate window. */
    private int curFPS = 0;

    /** 1 turns closed captions on. */
    private int ccFlg = 0;

    private int sourceFormatFlg = 0;

    private String sourceFormat = "";

    private int maximumBitrateFlg = 0;

    private int maximumBitrate = 0;

    /** 1: the player hands the subtitle cues to the activity, which draws them. */
    private int subtlDisplayMode = 1;

    public int getOutlogType() {
        return outlogType;
    }

    public String getOutlogPath() {
        return outlogPath;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getCpuMonitor() {
        return cpuMonitor;
    }

    public int getVideoDecoderType() {
        return videoDecoderType;
    }

    public String getVideoRenderType() {
        return videoRenderType;
    }

    public int getAudioDecoderType() {
        return audioDecoderType;
    }

    public String getAudioRenderType() {
        return audioRenderType;
    }

    public int getLocalCacheFlg() {
        return localCacheFlg;
    }

    public int getLocalCacheTimeLength() {
        return localCacheTimeLength;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public int getCurFPS() {
        return curFPS;
    }

    public int getCCFlg() {
        return ccFlg;
    }

    public int getSourceFormatFlg() {
        return sourceFormatFlg;
    }

    public String getSourceFormat() {
        return sourceFormat;
    }

    public int getMaximumBitrateFlg() {
        return maximumBitrateFlg;
    }

    public int getMaximumBitrate() {
        return maximumBitrate;
    }

    public int getSubtlDisplayMode() {
        return subtlDisplayMode;
    }
}
