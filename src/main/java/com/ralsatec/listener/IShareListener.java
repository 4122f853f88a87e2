package com.ralsatec.listener;

/**
 * Told how a share went; shareType is the one the game passed in.
 */
public interface IShareListener {
    void onSuccess(int shareType);

    void onFailed(int shareType, String msg);
}
