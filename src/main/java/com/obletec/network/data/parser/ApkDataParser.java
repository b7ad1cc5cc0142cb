package com.obletec.network.data.parser;

import com.obletec.network.download.core.NetworkConfig;

/**
 * 客户端下载与请求的公共数据: 内容请求的版本参数, 下载文件的命名和删除, 用户最近一次取到的书券信息.
 */
public final class ApkDataParser {

    /** 内容请求的 version 参数: 不指定版本, 取最新的内容 (漫画阅读器的同一请求也不指定). */
    public static final String VERSION = null;

    /** 最近一次取到的书券信息 (服务端返回的原文). */
    private static String ticketInfo;

    private ApkDataParser() {
    }

    /** 保存取到的书券信息. */
    public static synchronized void saveTicketInfo(String info) {
        ticketInfo = info;
    }

    /** 清除保存的书券信息. */
    public static synchronized void reset() {
        ticketInfo = null;
    }

    /** url 对应的下载文件名 (不含扩展名), 与下载清理时用的名字相同. */
    public static String getFileName(String url) {
        return NetworkConfig.hashOf(url);
    }

    /** 删除文件, 删除成功时为 true. */
    public static boolean deleteFile(String path) {
        return NetworkConfig.deleteFile(path);
    }
}
