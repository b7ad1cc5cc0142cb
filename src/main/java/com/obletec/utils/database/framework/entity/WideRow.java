/*
 * Holds one row of twenty-six string columns as a serializable bean. A row starts with every
 * column empty through the no-argument constructor, or receives all twenty-six values at once from
 * the all-arguments constructor. After that, each column is read and replaced through its own
 * final getter and setter pair. No method relates one column to another, so any meaning or format
 * in a column is kept by the code that fills it.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

/**
 * Implements Serializable with only String fields, so standard serialization can write all
 * twenty-six columns. No method validates, trims or converts a value.
 */
public class WideRow implements Serializable
{
    /**
     * Every column from column1 to column26 starts as the empty string. A row made with the
     * no-argument constructor therefore never returns null from a getter until a setter stores
     * one.
     */
    private String column1 = "";
    
    private String column2 = "";
    
    private String column3 = "";
    
    private String column4 = "";
    
    private String column5 = "";
    
    private String column6 = "";
    
    private String column7 = "";
    
    private String column8 = "";
    
    private String column9 = "";
    
    private String column10 = "";
    
    private String column11 = "";
    
    private String column12 = "";
    
    private String column13 = "";
    
    private String column14 = "";
    
    private String column15 = "";
    
    private String column16 = "";
    
    private String column17 = "";
    
    private String column18 = "";
    
    private String column19 = "";
    
    private String column20 = "";
    
    private String column21 = "";
    
    private String column22 = "";
    
    private String column23 = "";
    
    private String column24 = "";
    
    private String column25 = "";
    
    private String column26 = "";
    
    public WideRow()
    {
    }
    
    /**
     * Arguments map by position: column n receives the nth argument. Because all twenty-six are
     * Strings, swapping two arguments compiles and silently swaps those columns. Initializers run
     * before this body, so each empty-string default is replaced, and a null argument leaves that
     * column null.
     */
    public WideRow(String column1, String column2, String column3, String column4, String column5, String column6,
                  String column7, String column8, String column9, String column10, String column11, String column12,
                  String column13, String column14, String column15, String column16, String column17, String column18,
                  String column19, String column20, String column21, String column22, String column23, String column24,
                  String column25, String column26)
    {
        this.column1 = column1;
        this.column2 = column2;
        this.column3 = column3;
        this.column4 = column4;
        this.column5 = column5;
        this.column6 = column6;
        this.column7 = column7;
        this.column8 = column8;
        this.column9 = column9;
        this.column10 = column10;
        this.column11 = column11;
        this.column12 = column12;
        this.column13 = column13;
        this.column14 = column14;
        this.column15 = column15;
        this.column16 = column16;
        this.column17 = column17;
        this.column18 = column18;
        this.column19 = column19;
        this.column20 = column20;
        this.column21 = column21;
        this.column22 = column22;
        this.column23 = column23;
        this.column24 = column24;
        this.column25 = column25;
        this.column26 = column26;
    }
    
    /**
     * Getters are final and return the stored reference, so a subclass cannot change what a column
     * reads as.
     */
    public final String getColumn1()
    {
        return column1;
    }
    
    /**
     * Setters are final and store the argument exactly as given, null included. They do not affect
     * any other column.
     */
    public final void setColumn1(String column1)
    {
        this.column1 = column1;
    }
    
    public final String getColumn2()
    {
        return column2;
    }
    
    public final void setColumn2(String column2)
    {
        this.column2 = column2;
    }
    
    public final String getColumn3()
    {
        return column3;
    }
    
    public final void setColumn3(String column3)
    {
        this.column3 = column3;
    }
    
    public final String getColumn4()
    {
        return column4;
    }
    
    public final void setColumn4(String column4)
    {
        this.column4 = column4;
    }
    
    public final String getColumn5()
    {
        return column5;
    }
    
    public final void setColumn5(String column5)
    {
        this.column5 = column5;
    }
    
    public final String getColumn6()
    {
        return column6;
    }
    
    public final void setColumn6(String column6)
    {
        this.column6 = column6;
    }
    
    public final String getColumn7()
    {
        return column7;
    }
    
    public final void setColumn7(String column7)
    {
        this.column7 = column7;
    }
    
    public final String getColumn8()
    {
        return column8;
    }
    
    public final void setColumn8(String column8)
    {
        this.column8 = column8;
    }
    
    public final String getColumn9()
    {
        return column9;
    }
    
    public final void setColumn9(String column9)
    {
        this.column9 = column9;
    }
    
    /**
     * column10 to column26 follow the same pattern as the columns before them: default "", no
     * checks on read or write.
     */
    public final String getColumn10()
    {
        return column10;
    }
    
    public final void setColumn10(String column10)
    {
        this.column10 = column10;
    }
    
    public final String getColumn11()
    {
        return column11;
    }
    
    public final void setColumn11(String column11)
    {
        this.column11 = column11;
    }
    
    public final String getColumn12()
    {
        return column12;
    }
    
    public final void setColumn12(String column12)
    {
        this.column12 = column12;
    }
    
    public final String getColumn13()
    {
        return column13;
    }
    
    public final void setColumn13(String column13)
    {
        this.column13 = column13;
    }
    
    public final String getColumn14()
    {
        return column14;
    }
    
    public final void setColumn14(String column14)
    {
        this.column14 = column14;
    }
    
    public final String getColumn15()
    {
        return column15;
    }
    
    public final void setColumn15(String column15)
    {
        this.column15 = column15;
    }
    
    /**
     * Returns column16; on a fresh row made with the no-argument constructor this is "".
     */
    public final String getColumn16()
    {
        return column16;
    }
    
    public final void setColumn16(String column16)
    {
        this.column16 = column16;
    }
    
    public final String getColumn17()
    {
        return column17;
    }
    
    public final void setColumn17(String column17)
    {
        this.column17 = column17;
    }
    
    public final String getColumn18()
    {
        return column18;
    }
    
    public final void setColumn18(String column18)
    {
        this.column18 = column18;
    }
    
    public final String getColumn19()
    {
        return column19;
    }
    
    public final void setColumn19(String column19)
    {
        this.column19 = column19;
    }
    
    public final String getColumn20()
    {
        return column20;
    }
    
    public final void setColumn20(String column20)
    {
        this.column20 = column20;
    }
    
    public final String getColumn21()
    {
        return column21;
    }
    
    public final void setColumn21(String column21)
    {
        this.column21 = column21;
    }
    
    public final String getColumn22()
    {
        return column22;
    }
    
    public final void setColumn22(String column22)
    {
        this.column22 = column22;
    }
    
    public final String getColumn23()
    {
        return column23;
    }
    
    public final void setColumn23(String column23)
    {
        this.column23 = column23;
    }
    
    /**
     * Returns column24 as stored, which may be null only if the constructor or a setter passed
     * one.
     */
    public final String getColumn24()
    {
        return column24;
    }
    
    public final void setColumn24(String column24)
    {
        this.column24 = column24;
    }
    
    public final String getColumn25()
    {
        return column25;
    }
    
    public final void setColumn25(String column25)
    {
        this.column25 = column25;
    }
    
    public final String getColumn26()
    {
        return column26;
    }
    
    /**
     * Sets the last column. The row has no method that reads or writes columns by index, so each
     * column is reached only through its own accessor pair.
     */
    public final void setColumn26(String column26)
    {
        this.column26 = column26;
    }
}
