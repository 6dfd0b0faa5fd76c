/*
 * Maps each TaskFactory request to a concrete Android dialog class and passes the session straight
 * through. Step listeners are the one request that gets null.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.task.ArrayResultListener;
import com.talletia.zdm.task.ItemListener;
import com.talletia.zdm.task.ResultListener;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.task.SmsArrayListener;
import com.talletia.zdm.task.StatusListener;
import com.talletia.zdm.task.StepListener;
import com.talletia.zdm.task.TaskFactory;

// Android平台MMI对话框工厂，实现TaskFactory接口，用于创建各种对话框组件
public class AndroidMmiDialogFactory implements TaskFactory {

    // 创建确认对话框
    @Override
    public ResultListener createResultListener(SessionState session) {
        Logger.debug(this, "createConfirmationDlg()");
        // Confirmations use the TD variant, which wakes the screen and plays a sound, instead of
        // AndroidConfirmationDialog.
        return new AndroidTdConfirmationDialog(session);
    }

    // 创建步骤监听器（当前未支持，返回null）
    @Override
    public StepListener createStepListener(int mode) {
        // The mode is ignored, and callers must cope with a null step listener.
        return null;
    }

    @Override
    public ItemListener createItemListener(SessionState session) {
        return new AlertDialogController(session);
    }

    @Override
    public StatusListener createStatusListener(SessionState session) {
        return new InputPromptDialog(session);
    }

    // 创建选择对话框
    @Override
    public ArrayResultListener createArrayListener(SessionState session) {
        return new ChoiceDialogController(session);
    }

    @Override
    public SmsArrayListener createSmsArrayListener(SessionState session) {
        return new MultiChoiceDialog(session);
    }
}
