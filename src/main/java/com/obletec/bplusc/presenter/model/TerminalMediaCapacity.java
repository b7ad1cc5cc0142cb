package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * One rate a video can be played at, as the terminal reports it for media adaptation.
 */
public class TerminalMediaCapacity implements Serializable {

    private String bitRate;

    private String videoCode;

    private String audioCode;

    private String resolution;

    private String frameRate;

    private String mediaFormat;

    private String mediaUrl;

    private String dftMediaCode;

    private String dftMediaUrl;

    public String getBitRate() {
        return bitRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public String getAudioCode() {
        return audioCode;
    }

    public void setAudioCode(String audioCode) {
        this.audioCode = audioCode;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(String frameRate) {
        this.frameRate = frameRate;
    }

    public String getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(String mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getDftMediaCode() {
        return dftMediaCode;
    }

    public void setDftMediaCode(String dftMediaCode) {
        this.dftMediaCode = dftMediaCode;
    }

    public String getDftMediaUrl() {
        return dftMediaUrl;
    }

    public void setDftMediaUrl(String dftMediaUrl) {
        this.dftMediaUrl = dftMediaUrl;
    }
}
