package com.zendarel.uem.statistics.deeplink;

/** The app's listener that the deep-link component calls to bring back the scene a link names. */
public interface RestoreSceneListener {
}
