/*
 * Creates a Message with what set to 2004 and hands it to the owner's screen through setData, not
 * through a handler.
 */
package com.talletia.zdm.application.actions;

import android.os.Message;

// 向屏幕发送what为2004的消息
class SendMessage2004Runnable implements Runnable {
    // 外部类引用
    final DownloadUiController owner;

    SendMessage2004Runnable(DownloadUiController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2004;
        owner.screen.setData(msg);
    }
}
