package com.ixtenia.framework.floatwindow;

/**
 * 悬浮窗监听事件
 */
public interface MagnetViewListener {

    /**
     * 点击事件
     *
     * @param floatingMagnetView
     */
    void onClick(FloatingMagnetView floatingMagnetView);

    /**
     * 删除事件
     *
     * @param magnetView
     */
    void onRemove(FloatingMagnetView magnetView);
}
