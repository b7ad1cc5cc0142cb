package com.obletec.utils.track;

/** The track switch (TrackBase.enabled) under the name some callers use. */
public final class TrackConfig extends TrackBase {

    private TrackConfig() {
    }
}
