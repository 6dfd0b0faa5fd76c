/*
 * Stores the tapped list index in the owning ChoiceDialogController, so ChoiceConfirmListener can
 * later save it to the session.
 */
package com.talletia.zdm.application.actions;

import android.content.DialogInterface;

// 选择列表点击时记录选中的索引值
class ChoiceSelectListener implements DialogInterface.OnClickListener {
    // 持有外部类实例引用
    final ChoiceDialogController owner;

    ChoiceSelectListener(ChoiceDialogController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 保存选中的索引到外部类
        owner.selectedIndex = which;
    }
}
