/*
 * Stand-in of the Easemob chat service (callback of EMChatManager.login), for running the app here.
 */
package com.easemob.chat;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);
}
