/*
 * Holds one row of thirty-one values as a serializable bean: twenty-four text fields, six extra
 * fields, a Long version and a Long creation time. A row is either created empty with its declared
 * defaults or filled by the constructor that takes twenty-nine values. It is then read and changed
 * through final accessors, which store values without checks. Several text fields default to "0"
 * and the rest to "", so a fresh row has no null field.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

/**
 * Implements Serializable with only String and Long fields, so standard serialization writes every
 * field, including the six extras.
 */
public class SyncRow implements Serializable
{
    /**
     * text1 through text9 start as empty strings.
     */
    private String text1 = "";
    
    private String text2 = "";
    
    private String text3 = "";
    
    private String text4 = "";
    
    private String text5 = "";
    
    private String text6 = "";
    
    private String text7 = "";
    
    private String text8 = "";
    
    private String text9 = "";
    
    /**
     * Starts at -1; as a boxed Long it can also hold null if one is passed in.
     */
    private Long version = -1L;
    
    /**
     * Evaluated once per instance at construction, in milliseconds since the epoch. The
     * all-arguments constructor overwrites it with the caller's value.
     */
    private Long createdTime = System.currentTimeMillis();
    
    private String text10 = "";
    
    /**
     * text11 starts as "0", as do text15 to text17, text20 and text22 to text24. The remaining
     * text fields start empty.
     */
    private String text11 = "0";
    
    private String text12 = "";
    
    private String text13 = "";
    
    private String text14 = "";
    
    /**
     * text15, text16 and text17 each start as "0".
     */
    private String text15 = "0";
    
    private String text16 = "0";
    
    private String text17 = "0";
    
    /**
     * text18 and text19 start empty, between two groups of "0" defaults.
     */
    private String text18 = "";
    
    private String text19 = "";
    
    /**
     * text20 starts as "0", while text21 after it starts empty.
     */
    private String text20 = "0";
    
    private String text21 = "";
    
    /**
     * text22 through text24 each start as "0".
     */
    private String text22 = "0";
    
    private String text23 = "0";
    
    private String text24 = "0";
    
    /**
     * extra1 through extra6 start as empty strings.
     */
    private String extra1 = "";
    
    private String extra2 = "";
    
    private String extra3 = "";
    
    private String extra4 = "";
    
    private String extra5 = "";
    
    private String extra6 = "";
    
    public SyncRow()
    {
    }
    
    /**
     * Parameter order is text1 to text9, version, createdTime, text10 to text24, then extra1 to
     * extra3: twenty-nine arguments in all. extra4 to extra6 are not parameters, so they keep
     * their empty-string initial values after this constructor runs. Every other default is
     * replaced, including by null.
     */
    public SyncRow(String text1, String text2, String text3, String text4, String text5, String text6, String text7,
                  String text8, String text9, Long version, Long createdTime, String text10, String text11,
                  String text12, String text13, String text14, String text15, String text16, String text17,
                  String text18, String text19, String text20, String text21, String text22, String text23,
                  String text24, String extra1, String extra2, String extra3)
    {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.version = version;
        this.createdTime = createdTime;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text13 = text13;
        this.text14 = text14;
        this.text15 = text15;
        this.text16 = text16;
        this.text17 = text17;
        this.text18 = text18;
        this.text19 = text19;
        this.text20 = text20;
        this.text21 = text21;
        this.text22 = text22;
        this.text23 = text23;
        this.text24 = text24;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }
    
    /**
     * All accessors are final. Getters return the stored reference unchanged, and setters accept
     * any value, including null.
     */
    public final String getText1()
    {
        return text1;
    }
    
    public final void setText1(String text1)
    {
        this.text1 = text1;
    }
    
    public final String getText2()
    {
        return text2;
    }
    
    public final void setText2(String text2)
    {
        this.text2 = text2;
    }
    
    public final String getText3()
    {
        return text3;
    }
    
    public final void setText3(String text3)
    {
        this.text3 = text3;
    }
    
    public final String getText4()
    {
        return text4;
    }
    
    public final void setText4(String text4)
    {
        this.text4 = text4;
    }
    
    public final String getText5()
    {
        return text5;
    }
    
    public final void setText5(String text5)
    {
        this.text5 = text5;
    }
    
    public final String getText6()
    {
        return text6;
    }
    
    public final void setText6(String text6)
    {
        this.text6 = text6;
    }
    
    public final String getText7()
    {
        return text7;
    }
    
    public final void setText7(String text7)
    {
        this.text7 = text7;
    }
    
    public final String getText8()
    {
        return text8;
    }
    
    public final void setText8(String text8)
    {
        this.text8 = text8;
    }
    
    public final String getText9()
    {
        return text9;
    }
    
    public final void setText9(String text9)
    {
        this.text9 = text9;
    }
    
    public final Long getVersion()
    {
        return version;
    }
    
    /**
     * Stores any Long, including null; nothing compares it with the previous version.
     */
    public final void setVersion(Long version)
    {
        this.version = version;
    }
    
    public final Long getCreatedTime()
    {
        return createdTime;
    }
    
    /**
     * Overwrites the construction-time value with no range check.
     */
    public final void setCreatedTime(Long createdTime)
    {
        this.createdTime = createdTime;
    }
    
    public final String getText10()
    {
        return text10;
    }
    
    public final void setText10(String text10)
    {
        this.text10 = text10;
    }
    
    public final String getText11()
    {
        return text11;
    }
    
    public final void setText11(String text11)
    {
        this.text11 = text11;
    }
    
    public final String getText12()
    {
        return text12;
    }
    
    public final void setText12(String text12)
    {
        this.text12 = text12;
    }
    
    public final String getText13()
    {
        return text13;
    }
    
    public final void setText13(String text13)
    {
        this.text13 = text13;
    }
    
    public final String getText14()
    {
        return text14;
    }
    
    public final void setText14(String text14)
    {
        this.text14 = text14;
    }
    
    public final String getText15()
    {
        return text15;
    }
    
    public final void setText15(String text15)
    {
        this.text15 = text15;
    }
    
    public final String getText16()
    {
        return text16;
    }
    
    public final void setText16(String text16)
    {
        this.text16 = text16;
    }
    
    public final String getText17()
    {
        return text17;
    }
    
    public final void setText17(String text17)
    {
        this.text17 = text17;
    }
    
    public final String getText18()
    {
        return text18;
    }
    
    public final void setText18(String text18)
    {
        this.text18 = text18;
    }
    
    public final String getText19()
    {
        return text19;
    }
    
    public final void setText19(String text19)
    {
        this.text19 = text19;
    }
    
    public final String getText20()
    {
        return text20;
    }
    
    public final void setText20(String text20)
    {
        this.text20 = text20;
    }
    
    public final String getText21()
    {
        return text21;
    }
    
    public final void setText21(String text21)
    {
        this.text21 = text21;
    }
    
    public final String getText22()
    {
        return text22;
    }
    
    public final void setText22(String text22)
    {
        this.text22 = text22;
    }
    
    public final String getText23()
    {
        return text23;
    }
    
    public final void setText23(String text23)
    {
        this.text23 = text23;
    }
    
    /**
     * From here the accessors for text24 and the extra fields are interleaved, not grouped by
     * field.
     */
    public final void setExtra1(String extra1)
    {
        this.extra1 = extra1;
    }
    
    public final String getText24()
    {
        return text24;
    }
    
    public final void setText24(String text24)
    {
        this.text24 = text24;
    }
    
    public final void setExtra2(String extra2)
    {
        this.extra2 = extra2;
    }
    
    public final String getExtra1()
    {
        return extra1;
    }
    
    public final void setExtra3(String extra3)
    {
        this.extra3 = extra3;
    }
    
    public final String getExtra2()
    {
        return extra2;
    }
    
    /**
     * The only ways to change extra5 after construction are this setter and serialization.
     */
    public final void setExtra5(String extra5)
    {
        this.extra5 = extra5;
    }
    
    public final String getExtra3()
    {
        return extra3;
    }
    
    public final void setExtra6(String extra6)
    {
        this.extra6 = extra6;
    }
    
    /**
     * Returns extra4, which both constructors leave at its empty-string initial value.
     */
    public final String getExtra4()
    {
        return extra4;
    }
    
    public final String getExtra5()
    {
        return extra5;
    }
    
    /**
     * Returns extra6, which is "" unless setExtra6 has been called.
     */
    public final String getExtra6()
    {
        return extra6;
    }
    
}
