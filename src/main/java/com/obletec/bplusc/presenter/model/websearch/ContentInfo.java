/*
 * Describes one hot word or recommendation entry, parsed by Simple XML from a contentInfo element.
 * HotWordSmartResponse uses it as the item type of its list. All seven text fields are optional,
 * and unknown children are skipped. The class also defines six hot word type codes, the strings
 * "1" through "6"; nothing in this class compares them with a field. A ContentInfo class with the
 * same simple name exists in the setting package, so imports must pick the right package.
 */
package com.obletec.bplusc.presenter.model.websearch;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "contentInfo", strict = false)
public class ContentInfo {

    /**
     * 关键字
     */
    @Element(required = false)
    private String hotword;

    /**
     * 推荐类型
     */
    @Element(required = false)
    private String RecommendType;

    /**
     * 词类型
     */
    @Element(required = false)
    private String wordsType;

    /**
     * url地址
     */
    @Element(required = false)
    private String url;

    /**
     * 对应图片logo地址
     */
    @Element(required = false)
    private String smallLogo;

    /**
     * 关键字
     */
    @Element(required = false)
    private String searchWord;

    /**
     * 是否为热门标签
     */
    @Element(required = false)
    private String isHot;

    /**
     * 热词类型常量
     */
    public static final String HOTWORDNORMAL = "1";
    /**
     * The codes are strings, not ints, so they must be compared with equals rather than ==.
     */
    public static final String HOTWORDURL = "2";
    public static final String HOTWORDBOOKS = "3";
    public static final String HOTWORDLABEL = "4";
    public static final String HOTWORDBOOKS_LISTEN = "5";
    public static final String HOTWORDBOOKS_CARTOON = "6";

    public String getHotword()
    {
        return hotword;
    }

    public String getRecommendType()
    {
        // The field name starts with a capital R, so the element read is RecommendType, while the
        // accessors use the usual getRecommendType and setRecommendType names.
        return RecommendType;
    }

    public String getWordsType()
    {
        return wordsType;
    }

    public String getUrl()
    {
        return url;
    }

    public String getSmallLogo()
    {
        return smallLogo;
    }

    public String getSearchWord()
    {
        return searchWord;
    }

    public String getIsHot()
    {
        return isHot;
    }

    public void setHotword(String hotword)
    {
        this.hotword = hotword;
    }

    public void setRecommendType(String recommendType)
    {
        // The parameter differs from the field only in case, so the assignment reaches the field
        // without this.
        RecommendType = recommendType;
    }

    public void setWordsType(String wordsType)
    {
        this.wordsType = wordsType;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setSmallLogo(String smallLogo)
    {
        this.smallLogo = smallLogo;
    }

    public void setSearchWord(String searchWord)
    {
        this.searchWord = searchWord;
    }

    public void setIsHot(String isHot)
    {
        this.isHot = isHot;
    }

    @Override
    public String toString()
    {
        // Lists every field in declaration order and prints null for any element missing from the
        // reply.
        return "ContentInfo{" + "hotword='" + hotword + '\'' + ", RecommendType='" + RecommendType + '\''
                + ", wordsType='" + wordsType + '\'' + ", url='" + url + '\'' + ", smallLogo='" + smallLogo + '\''
                + ", searchWord='" + searchWord + '\'' + ", isHot='" + isHot + '\'' + '}';
    }
}
