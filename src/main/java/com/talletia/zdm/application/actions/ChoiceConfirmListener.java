package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

// 确认按钮点击后将选中的索引交给会话
class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    // 持有外部类实例引用
    final ChoiceDialogController owner;

    ChoiceConfirmListener(ChoiceDialogController controller) {
        this.owner = controller;
    }

    /**
     * Requires selectedIndex to be set by a list tap before confirm is pressed; the index is
     * stored and persisted in one step.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The timer is cancelled first so the timeout cannot answer after this choice.
        owner.cancelTimer();
        // 将选中的索引设置到会话中
        owner.session.setRetryCount(owner.selectedIndex.intValue());
        owner.session.save();
    }
}
