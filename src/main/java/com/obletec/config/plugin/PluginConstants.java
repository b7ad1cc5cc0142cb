package com.obletec.config.plugin;

/** Plug-in download states (ResourcePaths.DownloadState) under the name some callers use. */
public final class PluginConstants {

    private PluginConstants() {
    }

    /** The constants of ResourcePaths.DownloadState. */
    public static final class PluginState {

        private PluginState() {
        }

        public static final com.obletec.config.storage.ResourcePaths.DownloadState CAN_DOWNLOAD = com.obletec.config.storage.ResourcePaths.DownloadState.CAN_DOWNLOAD;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState DOWNLOADING = com.obletec.config.storage.ResourcePaths.DownloadState.DOWNLOADING;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState INSTALLING = com.obletec.config.storage.ResourcePaths.DownloadState.INSTALLING;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState CAN_USE = com.obletec.config.storage.ResourcePaths.DownloadState.CAN_USE;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState CAN_UPDATE = com.obletec.config.storage.ResourcePaths.DownloadState.CAN_UPDATE;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState PAUSE = com.obletec.config.storage.ResourcePaths.DownloadState.PAUSE;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState WAITING = com.obletec.config.storage.ResourcePaths.DownloadState.WAITING;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState USING = com.obletec.config.storage.ResourcePaths.DownloadState.USING;
        public static final com.obletec.config.storage.ResourcePaths.DownloadState CAN_INSTALL = com.obletec.config.storage.ResourcePaths.DownloadState.CAN_INSTALL;

        public static com.obletec.config.storage.ResourcePaths.DownloadState[] values() {
            return com.obletec.config.storage.ResourcePaths.DownloadState.values();
        }
    }
}
