/*
 * Places label views left to right, wraps to a new line when a row is full, and shows one page of
 * labels at a time. onMeasure records in firstWrapIndex the first child past the page's lines.
 * onLayout positions the children by line, then hides every child from that index on. setLabels
 * fills the children from an offset that rotates through the label list. It sets firstPass so the
 * next measure records a fresh cut-off, and it advances the offset by the cut-off from the
 * previous pass.
 */
package com.obletec.bplusc.websearch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.websearch.HotWord;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every child must be a TextView with MarginLayoutParams: setLabels casts children to TextView,
 * and both passes cast their params, which the generateLayoutParams overrides supply. setLabels
 * only rebinds the existing children and never adds views.
 */
public class FlowLayout extends ViewGroup {

    /**
     * 第一个不显示的子视图下标，同时也是每页显示的标签数量
     */
    private int firstWrapIndex = 0;

    /**
     * 是否在初始化布局状态
     */
    private boolean firstPass = true;

    /**
     * 最新标签列表的起始地址
     */
    private int labelOffset = 0;

    /**
     * 标签是否已经被轮训完毕
     */
    private boolean labelsExhausted = false;

    /**
     * 记录所有的childView，按行记录
     */
    private List<List<View>> lineViews = new ArrayList<List<View>>();

    /**
     * 每一行的高度
     */
    private List<Integer> lineHeights = new ArrayList<Integer>();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新设置显示标签的起始地址
     */
    public final void resetLabelOffset() {
        this.labelOffset = 0;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mLineHeight = 0;
        int mLineWidth = 0;
        int width = 0;
        int height = 0;
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child that does not fit closes the current line: that line's width feeds the
            // widest total, its height is added, and the child starts the next line.
            if (mLineWidth + childWidth > sizeWidth) {
                width = Math.max(width, mLineWidth);
                mLineWidth = childWidth;
                height += mLineHeight;
                mLineHeight = childHeight;
            } else {
                mLineWidth += childWidth;
                mLineHeight = Math.max(mLineHeight, childHeight);
            }

            if (height > mLineHeight * 2 && firstPass) {
                firstPass = false;
                firstWrapIndex = i;
            }

            // The last line never wraps, so it is added here.
            if (i == cCount -1) {
                width = Math.max(width, mLineWidth);
                height += mLineHeight;
            }
        }

        // Outside EXACTLY the content size is used as it is, not clamped to an AT_MOST limit.
        int resultWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
        int resultHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;
        setMeasuredDimension(resultWidth, resultHeight);//wrap_content
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineList = new ArrayList<View>();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width) {
                lineHeights.add(lineHeight);
                lineViews.add(lineList);
                lineWidth = 0;
                lineList = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineList.add(child);
        }
        // Adds the unfinished last line; with no children this is one empty line of height 0.
        lineHeights.add(lineHeight);
        lineViews.add(lineList);

        int left = 0;
        int top = 0;
        int lineNum = lineViews.size();

        for (int i = 0; i < lineNum; i ++) {
            lineList = lineViews.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineList.size(); j++) {
                View child = lineList.get(j);
                // GONE children take no space here, though they still counted toward the line
                // split above.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                int childRight = childLeft + child.getMeasuredWidth();
                int childBottom = childTop + child.getMeasuredHeight();


                child.layout(childLeft, childTop, childRight, childBottom);

                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            left = 0;
            top += lineHeight;
        }
        // Runs after positioning, so children past the measured cut-off are placed but hidden.
        for (int i = firstWrapIndex; i < cCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(GONE);
        }
    }

    /**
     * Example with 10 labels, 8 children and a previous page of 5: the offset moves from 0 to 5,
     * and children 0 to 4 get labels 5 to 9. shift then reaches 10 and wraps to 0, and children 5
     * to 7 get labels 0 to 2. Once labelsExhausted is set, calls do nothing.
     */
    public final void setLabels(List<HotWord> labels) {
        if (!labelsExhausted) {
            int total_count = getChildCount();
            for (int i = 0; i < total_count; i++) {
                TextView text = (TextView) getChildAt(i);
                // Children left without a label stay hidden, and a main style from the last page
                // does not carry over.
                text.setVisibility(View.GONE);
                text.setBackgroundResource(R.drawable.web_search_hot_lebel);
                text.setTextColor(getResources().getColor(com.obletec.web.R.color.text_hot_label_normal_color));
            }
            // 起始地址后移上一页显示的标签数量
            labelOffset += firstWrapIndex;
            // All labels fit on one page and the offset just advanced from 0, so nothing more can
            // rotate; resetLabelOffset does not clear this flag.
            if (labels.size() <= firstWrapIndex && labelOffset == firstWrapIndex) {
                labelsExhausted = true;
                labelOffset = 0;
            }
            // 起始地址越界时回绕
            if (labelOffset >= labels.size()) {
                // Subtracts the size once: offset 12 with 10 labels becomes 2.
                labelOffset -= labels.size();
            }

            // 当前要显示的标签下标
            int shift = labelOffset;
            int i = 0;
            while (true) {
                if (shift >= labels.size()) {
                    // 标签已全部展示或没有分页时不再循环
                    if (labelsExhausted || firstWrapIndex == 0) {
                        break;
                    }
                    // 面板溢出情况下，地址回滚处理
                    shift -= labels.size();
                }
                // At most one label per child is shown, even after a wrap.
                if (i >= total_count) {
                    break;
                }
                if (shift >= 0 && shift < labels.size()) {
                    TextView text = (TextView) getChildAt(i);
                    text.setText(labels.get(shift).wordName);
                    text.setVisibility(View.VISIBLE);
                    // Only an isHot of exactly "1" gets the main style; other labels keep the
                    // normal style set above.
                    if (!TextUtils.isEmpty(labels.get(shift).isHot)
                            && labels.get(shift).isHot.equals("1")) {
                        text.setBackgroundResource(R.drawable.web_search_main_hot_lebel);
                        text.setTextColor(getResources().getColor(com.obletec.web.R.color.text_hot_label_main_color));
                    }
                }
                i++;
                shift++;
            }

            firstPass = true;

            // On the first call, where offset and cut-off are both 0, or once exhausted, the
            // cut-off becomes the list size, so the next call advances by the whole list unless
            // the next measure overwrites it. Otherwise it is 0 and stays 0 unless the next
            // measure finds overflow.
            if ((labelOffset == firstWrapIndex && labelOffset == 0) || labelsExhausted) {
                firstWrapIndex = labels.size();
            }else {
                firstWrapIndex = 0;
            }

            invalidate();
        }
    }
}
