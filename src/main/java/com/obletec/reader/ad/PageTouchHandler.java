/*
 * Turns touches on a page into actions for an in-text ad backed by a SpecialConfig. A press in the
 * ad area, when the config is enabled, or in the remove area is recorded in touching and
 * pressedArea. ACTION_UP then either calls onAdRemoveClick, or calls handleAdClick and shows the
 * config. Moving beyond the touch slop or a cancel abandons the press. The ad area is redrawn
 * whenever its pressed state changes, and nothing is handled while clientView is null.
 */
package com.obletec.reader.ad;

import android.view.MotionEvent;

import com.obletec.reader.page.PageRenderer;

/**
 * 广告弹窗触屏处理器
 *
 */
public final class PageTouchHandler extends NullAdView {

    private final int removeAreaCode = 1;
    private final int adAreaCode = 2;

    private SpecialConfig config; // 广告弹窗配置
    private boolean touching = false; // 是否正在触屏
    private int pressedArea = -1;

    private long touchTime = 0; // 触屏时间

    private int downX = 0; // 按下的x横坐标
    private int downY = 0; // 按下的y纵坐标

    public PageTouchHandler(SpecialConfig specialConfig, String adTitle) {
        super(adTitle);
        config = specialConfig;
    }

    @Override
    public final void onTextChanged(String text) {
        if (config != null) {
            config.showWith(text);
        }
    }

    @Override
    public final void recycle() {
        super.recycle();
        config = null;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
       
    	boolean ishandle=false;
    	if(clientView!=null){
    		
    	
        boolean flag = touching;

        // 点击位置
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 轻微触屏的像素判断
        int minMove = clientView.getTouchSlop();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // State is reset on every press, so an unfinished earlier gesture cannot carry
                // into this one.
                pressedArea = -1;

                touching = false;
                touchTime = System.currentTimeMillis();
                downX = x;
                downY = y;

                checkArea:
                {
                    // The ad area takes priority: the labeled break skips the remove check, so a
                    // point inside both areas counts as an ad press. A missing or disabled config
                    // lets the remove check run instead.
                    if (PageRenderer.getInstance().isInAdArea(x, y)) {
                        // 正文消息广告区域被点击
                        if ((config != null) && config.enabled) {
                            touching = true; // 记录标志位
                            pressedArea = adAreaCode; // 广告区域

                            if(config != null){
                                // Stores the press x and y in the config through setStartPage and
                                // setEndPage.
                                config.setStartPage(downX);
                                config.setEndPage(downY);
                            }
						

                            break checkArea; // 只针对正文消息广告，不要处理正文消息广告关闭按钮
                        }
                    }

                    if (PageRenderer.getInstance().isInRemoveAdArea(x, y)) {
                        //  点击正文关闭按钮
                        touching = true; // 记录标志位
                        pressedArea = removeAreaCode; // 关闭广告区域
                    }
                }

                // 判断是否有触屏
                flag = touching;

                // 如果是广告，需要重绘
                if (touching && (pressedArea == adAreaCode)) {
                    clientView.invalidatePage(null);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Reports the state before release, so the UP that completes a tracked tap is
                // returned as handled.
                flag = touching;

                // 判断是否有触屏
                if (touching) {
                    long current = System.currentTimeMillis(); // 当前时间
                    switch (pressedArea) {
                        case removeAreaCode:
                            clientView.onAdRemoveClick(); // 触屏结束调用 隐藏广告弹窗方法
                            break; // 执行触发删除按钮操作
                        case adAreaCode:
                            clientView.handleAdClick(config);
                            if(config != null)
                			{
                			// Stores the release x and y through setChapterIndex and setPageCount
                			// before the config is shown.
                			config.setChapterIndex(x);
                			config.setPageCount(y);
                			}
                            if (config != null) {
                                config.show(); // 显示广告弹窗方法
                            }

                            break; // 进行广告界面操作
                        default:
                            break;
                    }
                    touching = false; // 取消触屏标志

                    // 广告重绘
                    if (pressedArea == adAreaCode) {
                        clientView.invalidatePage(null);
                    }
                    pressedArea = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果手指移动超过一定值，则不当成点击
                if (touching && ((Math.abs(x - downX) > minMove)
                        || (Math.abs(y - downY) > minMove))) {
                    touching = false; // 触屏标志清除

                    // 广告重绘
                    if (pressedArea == adAreaCode) {
                        clientView.invalidatePage(null);
                    }
                    pressedArea = -1;
                    flag = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false; // 触屏标志清除

                    // 广告重绘
                    if (pressedArea == adAreaCode) {
                        clientView.invalidatePage(null);
                    }
                    pressedArea = -1;
                    flag = false;
                }
                break;
            default:
                break;
        }
        // True only while a press is tracked, or on the UP that completes one.
        ishandle= flag;
    	}
        return ishandle;
        
    }

    @Override
    public final boolean isVisible() {
        // Visible only when a config exists and isTypeOne reports true.
        return (config != null) ? config.isTypeOne() : false;
    }

    @Override
    public final String getAdTitle() {

        return (config != null) ? config.title : null;
    }

    @Override
    public final String getAdUrl() {
        return (config != null) ? config.adUrl : null;
    }

}
