/*
 * Lazily created singleton holding shelf measurements, computed once from the shorter screen side
 * so that rotation does not change them. Cell getters return full or small sizes depending on the
 * steal and cover mode preferences, which are read on every call.
 */
package com.obletec.bookshelf.layout;

import android.util.DisplayMetrics;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 静态类，用来初始化和保存书架布局尺寸和位置信息
 */
public final class ShelfDimens {
    private int iconSize; // 图标尺寸

    private int screenSize; // 屏幕尺寸

    private int shelfWidth; // 书架宽度（布局）

    private int cellWidth; // 单元格宽度

    private int cellHeight; // 单元格高度

    private int baseCellHeight; // 基本单元格高度

    private int gap; // 间隙

    private int stroke; // 边框宽度

    private int maxCount;

    private int innerWidth; // 单元格高度-2*边框

    private int innerHeight; // 单元格宽度-2*边框

    private int smallCellHeight;

    private int smallCellWidth;

    private int smallInnerWidth;

    private int smallInnerHeight;

    private int leftMargin; // 书架预留左边距，包含gap

    private int gapBetween; // 图书间隙

    private int rightEdge;

    public static ShelfDimens getInstance() {
        return InstanceHolder.instance;
    }

    private ShelfDimens() {
        DisplayMetrics dm = AppConfig.getContext().getResources().getDisplayMetrics();

        if (dm.heightPixels < dm.widthPixels) {
            screenSize = dm.heightPixels;
        } else {
            screenSize = dm.widthPixels;
        }

        // For a 720 px short side, shelfWidth and cellWidth are 240, cellHeight is 180, gap rounds
        // to 16 and stroke is 1.
        shelfWidth = screenSize / 3; // 其中1/3为书架宽度，其中包括间隙
        iconSize = (int) (32.5f * dm.density);

        cellWidth = screenSize / 3;
        cellHeight = (int) (cellWidth * 0.75f); // 宽与高的比例1/1.33
        baseCellHeight = cellHeight;
        // 以720宽度为基准按比例缩放的间隙
        gap = Math.round(16 * ((float) screenSize / 720));
        stroke = 1;
        maxCount = 5;
        // Inner sizes subtract one stroke on each side: innerWidth from cellHeight (178) and
        // innerHeight from cellWidth (238). At 720 the small sizes are 110, 148, 108 and 146.
        innerWidth = cellHeight - (stroke << 1);
        innerHeight = cellWidth - (stroke << 1);
        smallCellHeight = (int) (cellHeight / 1.635f);
        smallCellWidth = (int) (cellWidth / 1.621f);
        smallInnerWidth = smallCellHeight - (stroke << 1);
        smallInnerHeight = smallCellWidth - (stroke << 1);

        // At 720, leftMargin = (240 - 180)/2 + 16 = 46 and gapBetween = (720 - 92 - 540)/2 = 44,
        // so rightEdge = 46 + 180 + 44 = 270.
        leftMargin = ((shelfWidth - cellHeight) >> 1) + gap;
        gapBetween = ((screenSize - (leftMargin << 1) - (cellHeight * 3)) >> 1); // 与width有关
        rightEdge = leftMargin + cellHeight + gapBetween;
    }

    public int getShelfWidth() {
        return shelfWidth;
    }

    /**
     * Steal or cover mode gives the full cell width, otherwise the small one, so the result
     * follows changes to those preferences.
     */
    public int getCellWidth() {
        if (AppPreferences.isSteal()) {
            return cellWidth;
        } else if (AppPreferences.isCoverMode()) {
            return cellWidth;
        } else {
            return smallCellWidth;
        }
    }

    public int getCellHeight() {
        if (AppPreferences.isSteal()) {
            return cellHeight;
        } else if (AppPreferences.isCoverMode()) {
            return cellHeight;
        } else {
            return smallCellHeight;
        }
    }

    public int getGap() {
        return gap;
    }

    public int getInnerWidth() {
        if (AppPreferences.isSteal()) {
            return innerWidth;
        } else if (AppPreferences.isCoverMode()) {
            return innerWidth;
        } else {
            return smallInnerWidth;
        }
    }

    public int getInnerHeight() {
        if (AppPreferences.isSteal()) {
            return innerHeight;
        } else if (AppPreferences.isCoverMode()) {
            return innerHeight;
        } else {
            return smallInnerHeight;
        }
    }

    public int getStroke() {
        return stroke;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightEdge() {
        return rightEdge;
    }

    /**
     * 实例类
     */
    static final class InstanceHolder {
        /**
         * Created on the first getInstance through class initialisation, which the JVM makes
         * thread-safe; AppConfig's context must be available by then.
         */
        static final ShelfDimens instance = new ShelfDimens();
    }
}
