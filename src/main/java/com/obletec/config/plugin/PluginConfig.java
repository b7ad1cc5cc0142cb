package com.obletec.config.plugin;

/** 插件的类型, 下载状态和解压目录 (ResourcePaths 的常量). */
public final class PluginConfig {

    /** 插件解压目录: the voice plug-ins' (TTSManagement) and the fonts' (FontManagement), as PluginManager unzips them */
    public static final String PLUGIN_UNZIP_PATH = com.obletec.config.storage.ResourcePaths.ttsDir;
    public static final String UNZIP_DIR = com.obletec.config.storage.ResourcePaths.fontDir;

    private PluginConfig() {
    }

    /** The constants of ResourcePaths.PlugInType. */
    public static final class PlugInType {

        private PlugInType() {
        }

        public static final com.obletec.config.storage.ResourcePaths.PlugInType DEFAULT = com.obletec.config.storage.ResourcePaths.PlugInType.DEFAULT;
        public static final com.obletec.config.storage.ResourcePaths.PlugInType ZIP_PLUG_IN = com.obletec.config.storage.ResourcePaths.PlugInType.ZIP_PLUG_IN;
        public static final com.obletec.config.storage.ResourcePaths.PlugInType APK_PLUG_IN = com.obletec.config.storage.ResourcePaths.PlugInType.APK_PLUG_IN;
        public static final com.obletec.config.storage.ResourcePaths.PlugInType FONT = com.obletec.config.storage.ResourcePaths.PlugInType.FONT;

        public static com.obletec.config.storage.ResourcePaths.PlugInType[] values() {
            return com.obletec.config.storage.ResourcePaths.PlugInType.values();
        }
    }

    /** The constants of ResourcePaths.PlugInType. */
    public static final class PluginType {

        private PluginType() {
        }

        public static final com.obletec.config.storage.ResourcePaths.PlugInType DEFAULT = com.obletec.config.storage.ResourcePaths.PlugInType.DEFAULT;
        public static final com.obletec.config.storage.ResourcePaths.PlugInType ZIP_PLUG_IN = com.obletec.config.storage.ResourcePaths.PlugInType.ZIP_PLUG_IN;
        public static final com.obletec.config.storage.ResourcePaths.PlugInType APK_PLUG_IN = com.obletec.config.storage.ResourcePaths.PlugInType.APK_PLUG_IN;
        public static final com.obletec.config.storage.ResourcePaths.PlugInType FONT = com.obletec.config.storage.ResourcePaths.PlugInType.FONT;

        public static com.obletec.config.storage.ResourcePaths.PlugInType[] values() {
            return com.obletec.config.storage.ResourcePaths.PlugInType.values();
        }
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
