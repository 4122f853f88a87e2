package com.mirevia.data.callback;

/**
 * 初始化结果回调，由游戏实现
 */
public interface InitCallBack {
    /** 初始化成功 */
    void bdcSuccess();

    /** 初始化失败 */
    void bdcFail(String msg);
}
