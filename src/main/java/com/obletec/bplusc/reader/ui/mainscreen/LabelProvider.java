/*
 * Single-method contract for supplying a label string through getLabel.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface LabelProvider {

    /**
     * 获取界面上显示的标签。
     */
    public String getLabel();
}
