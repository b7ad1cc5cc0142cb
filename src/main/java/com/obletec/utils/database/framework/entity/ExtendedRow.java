/*
 * Holds one row made of a Long key and twenty-one string attributes as a serializable bean. A row
 * is created empty with declared defaults, or filled by the all-arguments constructor. Its values
 * are then read and replaced through final getters and setters that store exactly what they are
 * given. Among the string attributes there are two default groups: attr2 to attr11 start as "0",
 * and attr1 and attr12 to attr21 start as "".
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

/**
 * Implements Serializable with only String and Long fields, so standard serialization can write
 * every field. No method validates or derives a value.
 */
public class ExtendedRow implements Serializable
{
    /**
     * The key is a boxed Long with no initializer. It is null until the constructor or setKey
     * supplies one, and it is the only field without a non-null default.
     */
    private Long key;
    
    /**
     * attr1 starts empty, unlike the next ten attributes, which start as "0".
     */
    private String attr1 = "";
    
    /**
     * attr2 through attr11 each start as the string "0". A no-argument row therefore reads "0"
     * from getAttr2 to getAttr11.
     */
    private String attr2 = "0";
    
    private String attr3 = "0";
    
    private String attr4 = "0";
    
    private String attr5 = "0";
    
    private String attr6 = "0";
    
    private String attr7 = "0";
    
    private String attr8 = "0";
    
    private String attr9 = "0";
    
    private String attr10 = "0";
    
    private String attr11 = "0";
    
    /**
     * attr12 through attr21 each start as the empty string.
     */
    private String attr12 = "";
    
    private String attr13 = "";
    
    private String attr14 = "";
    
    private String attr15 = "";
    
    private String attr16 = "";
    
    private String attr17 = "";
    
    private String attr18 = "";
    
    private String attr19 = "";
    
    private String attr20 = "";
    
    private String attr21 = "";
    
    public ExtendedRow()
    {
    }
    
    /**
     * Takes the key first, then attr1 to attr21 in order. Initializers run before this body, so
     * every default is replaced, including by null arguments. Because all attributes are Strings,
     * swapping two arguments compiles and silently swaps those columns.
     */
    public ExtendedRow(Long key, String attr1, String attr2, String attr3, String attr4, String attr5, String attr6,
                  String attr7, String attr8, String attr9, String attr10, String attr11, String attr12, String attr13,
                  String attr14, String attr15, String attr16, String attr17, String attr18, String attr19,
                  String attr20, String attr21)
    {
        this.key = key;
        this.attr1 = attr1;
        this.attr2 = attr2;
        this.attr3 = attr3;
        this.attr4 = attr4;
        this.attr5 = attr5;
        this.attr6 = attr6;
        this.attr7 = attr7;
        this.attr8 = attr8;
        this.attr9 = attr9;
        this.attr10 = attr10;
        this.attr11 = attr11;
        this.attr12 = attr12;
        this.attr13 = attr13;
        this.attr14 = attr14;
        this.attr15 = attr15;
        this.attr16 = attr16;
        this.attr17 = attr17;
        this.attr18 = attr18;
        this.attr19 = attr19;
        this.attr20 = attr20;
        this.attr21 = attr21;
    }
    
    /**
     * Returns the stored key, which is null on a row made with the no-argument constructor and
     * never given a key.
     */
    public final Long getKey()
    {
        return key;
    }
    
    /**
     * Accepts null, so a key can be cleared after being set.
     */
    public final void setKey(Long key)
    {
        this.key = key;
    }
    
    /**
     * Accessors are final, so subclasses cannot change how values are read or written. Getters
     * return the stored reference unchanged.
     */
    public final String getAttr1()
    {
        return attr1;
    }
    
    public final void setAttr1(String attr1)
    {
        this.attr1 = attr1;
    }
    
    /**
     * Returns "0" on a fresh row made with the no-argument constructor.
     */
    public final String getAttr2()
    {
        return attr2;
    }
    
    public final void setAttr2(String attr2)
    {
        this.attr2 = attr2;
    }
    
    public final String getAttr3()
    {
        return attr3;
    }
    
    public final void setAttr3(String attr3)
    {
        this.attr3 = attr3;
    }
    
    public final String getAttr4()
    {
        return attr4;
    }
    
    public final void setAttr4(String attr4)
    {
        this.attr4 = attr4;
    }
    
    public final String getAttr5()
    {
        return attr5;
    }
    
    public final void setAttr5(String attr5)
    {
        this.attr5 = attr5;
    }
    
    public final String getAttr6()
    {
        return attr6;
    }
    
    public final void setAttr6(String attr6)
    {
        this.attr6 = attr6;
    }
    
    public final String getAttr7()
    {
        return attr7;
    }
    
    public final void setAttr7(String attr7)
    {
        this.attr7 = attr7;
    }
    
    public final String getAttr8()
    {
        return attr8;
    }
    
    public final void setAttr8(String attr8)
    {
        this.attr8 = attr8;
    }
    
    public final String getAttr9()
    {
        return attr9;
    }
    
    public final void setAttr9(String attr9)
    {
        this.attr9 = attr9;
    }
    
    public final String getAttr10()
    {
        return attr10;
    }
    
    public final void setAttr10(String attr10)
    {
        this.attr10 = attr10;
    }
    
    public final String getAttr11()
    {
        return attr11;
    }
    
    public final void setAttr11(String attr11)
    {
        this.attr11 = attr11;
    }
    
    /**
     * From here on, getters return "" by default rather than "0".
     */
    public final String getAttr12()
    {
        return attr12;
    }
    
    public final void setAttr12(String attr12)
    {
        this.attr12 = attr12;
    }
    
    public final String getAttr13()
    {
        return attr13;
    }
    
    public final void setAttr13(String attr13)
    {
        this.attr13 = attr13;
    }
    
    public final String getAttr14()
    {
        return attr14;
    }
    
    public final void setAttr14(String attr14)
    {
        this.attr14 = attr14;
    }
    
    public final String getAttr15()
    {
        return attr15;
    }
    
    public final void setAttr15(String attr15)
    {
        this.attr15 = attr15;
    }
    
    public final String getAttr16()
    {
        return attr16;
    }
    
    public final void setAttr16(String attr16)
    {
        this.attr16 = attr16;
    }
    
    public final String getAttr17()
    {
        return attr17;
    }
    
    public final void setAttr17(String attr17)
    {
        this.attr17 = attr17;
    }
    
    public final String getAttr18()
    {
        return attr18;
    }
    
    public final void setAttr18(String attr18)
    {
        this.attr18 = attr18;
    }
    
    public final String getAttr19()
    {
        return attr19;
    }
    
    public final void setAttr19(String attr19)
    {
        this.attr19 = attr19;
    }
    
    public final String getAttr20()
    {
        return attr20;
    }
    
    public final void setAttr20(String attr20)
    {
        this.attr20 = attr20;
    }
    
    public final String getAttr21()
    {
        return attr21;
    }
    
    /**
     * Stores the argument as is; no trimming or null replacement is done.
     */
    public final void setAttr21(String attr21)
    {
        this.attr21 = attr21;
    }
    
}
