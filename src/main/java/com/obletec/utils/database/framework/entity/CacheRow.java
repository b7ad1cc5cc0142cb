/*
 * Holds one row of twenty values as a plain serializable bean: eighteen text fields, a Long
 * version and a Long creation time. Rows are built either empty, where each field keeps its
 * declared default, or with the all-arguments constructor, which sets every field at once. After
 * that, individual values are read and replaced through the final getter and setter pairs. No
 * method checks or converts a value.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String or a Long, so default Java serialization
 * can write the whole row. Callers treat it as a value holder because no method does more than
 * read or write one field.
 */
public class CacheRow implements Serializable
{
    /**
     * text1 through text9 start as empty strings, so a row made with the no-argument constructor
     * returns "" for them rather than null.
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
     * The version starts at -1. Because it is a boxed Long, a null passed to the constructor or to
     * setVersion is stored as null.
     */
    private Long version = -1L;
    
    /**
     * The time is taken once per instance at construction, in milliseconds since the epoch; two
     * rows created about one second apart differ by roughly 1000. The all-arguments constructor
     * then overwrites it with its own argument.
     */
    private Long createdTime = System.currentTimeMillis();
    
    private String text10 = "";
    
    /**
     * text11 starts as the string "0", while its neighbours start empty; text16 and text17 follow
     * the same "0" default.
     */
    private String text11 = "0";
    
    private String text12 = "";
    
    private String text13 = "";
    
    private String text14 = "";
    
    private String text15 = "";
    
    private String text16 = "0";
    
    private String text17 = "0";
    
    /**
     * text18 has no initializer, so it is the only text field that is null after the no-argument
     * constructor. Readers of getText18 must handle null.
     */
    private String text18;
    
    public CacheRow()
    {
    }
    
    /**
     * Field initializers run before this body, and each assignment then replaces them, so no
     * default survives: passing null stores null. The parameter order is text1 to text9, then
     * version and createdTime, then text10 to text18, not strictly numeric.
     */
    public CacheRow(String text1, String text2, String text3, String text4, String text5, String text6, String text7,
                  String text8, String text9, Long version, Long createdTime, String text10, String text11,
                  String text12, String text13, String text14, String text15, String text16, String text17,
                  String text18)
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
    }
    
    /**
     * The getters are final, so subclasses cannot change how a value is read. Each returns the
     * stored reference as is.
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
    
    public final void setVersion(Long version)
    {
        this.version = version;
    }
    
    public final Long getCreatedTime()
    {
        return createdTime;
    }
    
    /**
     * Stores any Long, including null or a value earlier than the row's construction.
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
    
    /**
     * Replaces text18 with the argument. Passing null restores the state the no-argument
     * constructor leaves.
     */
    public final void setText18(String text18)
    {
        this.text18 = text18;
    }
    
}
