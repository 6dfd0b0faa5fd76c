package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

// 取消按钮点击后清除会话状态
class ChoiceCancelListener implements DialogInterface.OnClickListener {
    // 持有外部类实例引用
    final ChoiceDialogController owner;

    ChoiceCancelListener(ChoiceDialogController controller) {
        this.owner = controller;
    }

    /**
     * Clears the session state and persists it at once; the tapped index is never written on this
     * path.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The timer is cancelled first so the timeout cannot answer after this choice.
        owner.cancelTimer();
        // 清除当前会话状态
        owner.session.clearState();
        owner.session.save();
    }
}
