/*
 * Holds one row of fifteen string parts as a serializable bean. A row starts empty with declared
 * defaults, or is filled in one step by the all-arguments constructor. Values are then read and
 * replaced through final getters and setters that store exactly what they receive. No method
 * combines, checks or converts the parts.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

/**
 * Implements Serializable with only String fields, so standard serialization can write every part.
 */
public class MediumRow implements Serializable
{
    /**
     * part1 has no initializer, so it is null after the no-argument constructor. It is the only
     * part that starts null, and callers of getPart1 must handle that.
     */
    private String part1;
    
    /**
     * part2 through part15 start as empty strings.
     */
    private String part2 = "";
    
    private String part3 = "";
    
    private String part4 = "";
    
    private String part5 = "";
    
    private String part6 = "";
    
    private String part7 = "";
    
    private String part8 = "";
    
    private String part9 = "";
    
    private String part10 = "";
    
    private String part11 = "";
    
    private String part12 = "";
    
    private String part13 = "";
    
    private String part14 = "";
    
    private String part15 = "";
    
    public MediumRow()
    {
    }
    
    /**
     * Arguments map by position: part n receives the nth argument. Initializers run before this
     * body, so every default, including the empty strings, is replaced, and null arguments are
     * stored as null.
     */
    public MediumRow(String part1, String part2, String part3, String part4, String part5, String part6, String part7,
                  String part8, String part9, String part10, String part11, String part12, String part13, String part14,
                  String part15)
    {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
        this.part6 = part6;
        this.part7 = part7;
        this.part8 = part8;
        this.part9 = part9;
        this.part10 = part10;
        this.part11 = part11;
        this.part12 = part12;
        this.part13 = part13;
        this.part14 = part14;
        this.part15 = part15;
    }
    
    /**
     * All accessors are final. Getters return the stored reference unchanged, and setters accept
     * null.
     */
    public final String getPart1()
    {
        return part1;
    }
    
    public final void setPart1(String part1)
    {
        this.part1 = part1;
    }
    
    public final String getPart2()
    {
        return part2;
    }
    
    public final void setPart2(String part2)
    {
        this.part2 = part2;
    }
    
    public final String getPart3()
    {
        return part3;
    }
    
    public final void setPart3(String part3)
    {
        this.part3 = part3;
    }
    
    public final String getPart4()
    {
        return part4;
    }
    
    public final void setPart4(String part4)
    {
        this.part4 = part4;
    }
    
    public final String getPart5()
    {
        return part5;
    }
    
    public final void setPart5(String part5)
    {
        this.part5 = part5;
    }
    
    public final String getPart6()
    {
        return part6;
    }
    
    public final void setPart6(String part6)
    {
        this.part6 = part6;
    }
    
    public final String getPart7()
    {
        return part7;
    }
    
    public final void setPart7(String part7)
    {
        this.part7 = part7;
    }
    
    public final String getPart8()
    {
        return part8;
    }
    
    public final void setPart8(String part8)
    {
        this.part8 = part8;
    }
    
    public final String getPart9()
    {
        return part9;
    }
    
    public final void setPart9(String part9)
    {
        this.part9 = part9;
    }
    
    public final String getPart10()
    {
        return part10;
    }
    
    public final void setPart10(String part10)
    {
        this.part10 = part10;
    }
    
    public final String getPart11()
    {
        return part11;
    }
    
    public final void setPart11(String part11)
    {
        this.part11 = part11;
    }
    
    public final String getPart12()
    {
        return part12;
    }
    
    public final void setPart12(String part12)
    {
        this.part12 = part12;
    }
    
    public final String getPart13()
    {
        return part13;
    }
    
    public final void setPart13(String part13)
    {
        this.part13 = part13;
    }
    
    public final String getPart14()
    {
        return part14;
    }
    
    public final void setPart14(String part14)
    {
        this.part14 = part14;
    }
    
    public final String getPart15()
    {
        return part15;
    }
    
    /**
     * Stores the argument directly; part15 holds whatever was last set.
     */
    public final void setPart15(String part15)
    {
        this.part15 = part15;
    }
    
}
