/*
 * Callback through which FloatingService reports taps on the overlay.
 */
package com.yb.modulesuspensionwindow;

/**
 * 供模块执行js回调接口
 * 
 */
public interface WindowInterface {
    void onClick();
}
