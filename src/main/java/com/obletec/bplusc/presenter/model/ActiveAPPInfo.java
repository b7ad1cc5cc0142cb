/*
 * Collects device and activation details as strings and turns them into a flat JSON object. The
 * setters for brand and model replace spaces with underscores and those for rmsSize and heapSize
 * trim, while the rest store the value as given. toJsonString writes only the non-null fields in a
 * fixed order, and the cached file reference is held alongside but never serialized. clone gives a
 * shallow copy that shares the same strings and File.
 */
package com.obletec.bplusc.presenter.model;

import java.io.File;

public class ActiveAPPInfo implements Cloneable
{
    /**
     * 品牌
     */
    private String brand;

    /**
     * 机型
     */
    private String model;

    /**
     * 操作系统 android ios
     */
    private String os;

    /** 
     * 分辨率宽 
     */
    private String screenWidth;

    /** 
     * 分辨率高 
     */
    private String screenHeight;

    /** 
     * 入口UA
     */
    private String userAgent;

    /** 
     * 分辨率 
     */
    private String resolution;

    /** 
     * 操作系统版本 
     */
    private String osVersion;

    /**
     * 用户卡的imsi
     */
    private String imsi;

    /** 
     * midp版本 
     */
    private String midpVersion;

    /** 
     * cldc版本 
     */
    private String cldcVersion;

    /** 
     * rms大小 
     */
    private String rmsSize;

    /** 
     * 堆内存大小 
     */
    private String heapSize;

    /**
     * 渠道号
     */
    private String channelCode;

    /**
     * 手机imei
     */
    private String imei;

    /** 
     * IOS用户标识
     */
    private String idfa;

    /**
     * 激活时间
     */
    private String activeTime;

    /**
     * 激活状态类型
     */
    private String activeType;

    /**
     * 本地已缓存激活用户信息文件
     */
    private File mCachedFile = null;

    /**
     * @return the brand
     */
    public String getBrand()
    {
        return brand;
    }

    /**
     * @param brand
     *            the brand to set
     */
    public void setBrand(String brand)
    {
        // Every space becomes an underscore, e.g. "Galaxy Note 3" is stored as "Galaxy_Note_3";
        // null stays null. The pattern " " has no regex metacharacters, so replaceAll acts as a
        // plain replace.
        this.brand = (brand != null ? brand.replaceAll(" ", "_") : null);
    }

    /**
     * @return the model
     */
    public String getModel()
    {
        return model;
    }

    /**
     * @param model
     *            the model to set
     */
    public void setModel(String model)
    {
        // Same underscore rule as setBrand.
        this.model = (model != null ? model.replaceAll(" ", "_") : null);
    }

    /**
     * @return the os
     */
    public String getOs()
    {
        return os;
    }

    /**
     * @param os
     *            the os to set
     */
    public void setOs(String os)
    {
        // os and the other plain setters store the value unchanged; a null value just omits its
        // key from toJsonString.
        this.os = os;
    }

    /**
     * @return the screenWidth
     */
    public String getScreenWidth()
    {
        return screenWidth;
    }

    /**
     * @param screenWidth
     *            the screenWidth to set
     */
    public void setScreenWidth(String screenWidth)
    {
        this.screenWidth = screenWidth;
    }

    /**
     * @return the screenHeight
     */
    public String getScreenHeight()
    {
        return screenHeight;
    }

    /**
     * @param screenHeight
     *            the screenHeight to set
     */
    public void setScreenHeight(String screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    /**
     * @return the userAgent
     */
    public String getUserAgent()
    {
        return userAgent;
    }

    /**
     * @param userAgent
     *            the userAgent to set
     */
    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    /**
     * @return the resolution
     */
    public String getResolution()
    {
        return resolution;
    }

    /**
     * @param resolution
     *            the resolution to set
     */
    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion()
    {
        return osVersion;
    }

    /**
     * @param osVersion
     *            the osVersion to set
     */
    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    /**
     * @return the imsi
     */
    public String getImsi()
    {
        return imsi;
    }

    /**
     * @param imsi
     *            the imsi to set
     */
    public void setImsi(String imsi)
    {
        this.imsi = imsi;
    }

    /**
     * @return the midpVersion
     */
    public String getMidpVersion()
    {
        return midpVersion;
    }

    /**
     * @param midpVersion
     *            the midpVersion to set
     */
    public void setMidpVersion(String midpVersion)
    {
        this.midpVersion = midpVersion;
    }

    /**
     * @return the cldcVersion
     */
    public String getCldcVersion()
    {
        return cldcVersion;
    }

    /**
     * @param cldcVersion
     *            the cldcVersion to set
     */
    public void setCldcVersion(String cldcVersion)
    {
        this.cldcVersion = cldcVersion;
    }

    /**
     * @return the rmsSize
     */
    public String getRmsSize()
    {
        return rmsSize;
    }

    /**
     * @param rmsSize
     *            the rmsSize to set
     */
    public void setRmsSize(String rmsSize)
    {
        // Leading and trailing whitespace is dropped, e.g. " 512 " becomes "512"; setHeapSize
        // follows the same rule.
        this.rmsSize = (rmsSize != null ? rmsSize.trim() : null);
    }

    /**
     * @return the heapSize
     */
    public String getHeapSize()
    {
        return heapSize;
    }

    /**
     * @param heapSize
     *            the heapSize to set
     */
    public void setHeapSize(String heapSize)
    {
        this.heapSize = (heapSize != null ? heapSize.trim() : null);
    }

    /**
     * @return the channelCode
     */
    public String getChannelCode()
    {
        return channelCode;
    }

    /**
     * @param channelCode
     *            the channelCode to set
     */
    public void setChannelCode(String channelCode)
    {
        this.channelCode = channelCode;
    }

    /**
     * @return the imei
     */
    public String getImei()
    {
        return imei;
    }

    /**
     * @param imei
     *            the imei to set
     */
    public void setImei(String imei)
    {
        this.imei = imei;
    }

    /**
     * @return 始终返回空字符串
     */
    public String getIdfa()
    {
        // The stored idfa is ignored here, yet toJsonString reads the field directly, so a value
        // given to setIdfa still appears in the JSON.
        return "";
    }

    /**
     * @param idfa
     *            the idfa to set
     */
    public void setIdfa(String idfa)
    {
        this.idfa = idfa;
    }

    /**
     * 设置激活类型。
     * @param type 激活的类型
     * 
     */
    public void setAcitiveType(String type)
    {
        // Written to the JSON under the key "activeType".
        this.activeType = type;
    }

    /**
     * 获得激活类型
     * @return 当前激活类型
     */
    public String getAcitiveType()
    {
        return activeType;
    }

    /**
     * 设置激活时间
     * @param time 激活时间
     */
    public void setActiveTime(String time)
    {
        // Written last in the JSON, under the key "activeTime".
        this.activeTime = time;
    }

    /**
     * 获得激活时间
     * @return 激活时间
     */
    public String getActiveTime()
    {
        return activeTime;
    }

    /**
     * 设置本地激活缓存文件
     * @param file 本地文件
     */
    public void setCacheFile(File file)
    {
        // Only held for callers; toJsonString leaves it out.
        mCachedFile = file;
    }

    /**
     * 获取本地缓存激活文件
     * @return 本地缓存激活文件
     */
    public File getCacheFile()
    {
        return mCachedFile;
    }
    
    /**
     * Object.clone copies field references, so the clone and the original share the same File
     * object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String toJsonString()
    {
        // Each present field is appended as "key":"value" followed by a comma, with the value
        // written verbatim between quotes.
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        if (this.brand != null)
        {
            buf.append("\"");
            buf.append("brand");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.brand);
            buf.append("\",");
        }
        if (this.model != null)
        {
            buf.append("\"");
            buf.append("model");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.model);
            buf.append("\",");
        }
        if (this.os != null)
        {
            buf.append("\"");
            buf.append("os");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.os);
            buf.append("\",");
        }
        if (this.screenWidth != null)
        {
            buf.append("\"");
            buf.append("screenWidth");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.screenWidth);
            buf.append("\",");
        }
        if (this.screenHeight != null)
        {
            buf.append("\"");
            buf.append("screenHeight");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.screenHeight);
            buf.append("\",");
        }
        if (this.userAgent != null)
        {
            buf.append("\"");
            buf.append("userAgent");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.userAgent);
            buf.append("\",");
        }
        if (this.resolution != null)
        {
            buf.append("\"");
            buf.append("resolution");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.resolution);
            buf.append("\",");
        }
        if (this.osVersion != null)
        {
            buf.append("\"");
            buf.append("osVersion");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.osVersion);
            buf.append("\",");
        }
        if (this.imsi != null)
        {
            buf.append("\"");
            buf.append("imsi");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.imsi);
            buf.append("\",");
        }
        if (this.midpVersion != null)
        {
            buf.append("\"");
            buf.append("midpVersion");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.midpVersion);
            buf.append("\",");
        }
        if (this.cldcVersion != null)
        {
            buf.append("\"");
            buf.append("cldcVersion");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.cldcVersion);
            buf.append("\",");
        }
        if (this.rmsSize != null)
        {
            buf.append("\"");
            buf.append("rmsSize");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.rmsSize);
            buf.append("\",");
        }

        if (this.heapSize != null)
        {
            buf.append("\"");
            buf.append("heapSize");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.heapSize);
            buf.append("\",");
        }
        if (this.channelCode != null)
        {
            buf.append("\"");
            buf.append("channelCode");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.channelCode);
            buf.append("\",");
        }
        if (this.imei != null)
        {
            buf.append("\"");
            buf.append("imei");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.imei);
            buf.append("\",");
        }
        // Reads the field itself, not getIdfa, so a set idfa is emitted.
        if (this.idfa != null)
        {
            buf.append("\"");
            buf.append("idfa");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.idfa);
            buf.append("\",");
        }
        if (this.activeType != null)
        {
            buf.append("\"");
            buf.append("activeType");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.activeType);
            buf.append("\",");
        }
        // activeTime is the final key, so it is written without a trailing comma.
        if (this.activeTime != null)
        {
            buf.append("\"");
            buf.append("activeTime");
            buf.append("\":");
            buf.append("\"");
            buf.append(this.activeTime);
            buf.append("\"");
        }
        // Removes the comma left by the last written field when activeTime is null. Example: with
        // only brand "X" set the buffer holds {"brand":"X", and after this step and the closing
        // brace the result is {"brand":"X"}. With nothing set the last character is "{", so the
        // result is {}.
        if (buf.charAt(buf.length() - 1) == ',')
        {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append("}");
        return buf.toString();
    }
}
