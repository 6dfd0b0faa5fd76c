/*
 * When run, shows a progress dialog from the builder it was given and records the resulting dialog
 * in the owner's registeredActions under its dialog id. The owner can then find that dialog later
 * by the same id. Nothing is recorded if show throws.
 */
package com.talletia.zdm.application.activities;

import com.talletia.zdm.application.mmi.BaseDialog;
import com.talletia.zdm.application.mmi.CustomDialogBuilder;
import com.talletia.zdm.log.Logger;

public class ProgressDialogShowRunnable implements Runnable
{
    final AndroidDisplayManager2  owner;

    int                        dialogId;

    CustomDialogBuilder        builder;

    public ProgressDialogShowRunnable(AndroidDisplayManager2 androiddisplaymanager2, CustomDialogBuilder builder, int dialogId)
    {
        owner = androiddisplaymanager2;
        this.builder = builder;
        this.dialogId = dialogId;
    }

    @Override
    public void run()
    {
        Logger.debug(this, "Showing progress dialog: "+dialogId);
        BaseDialog msg = builder.show();
        owner.registeredActions.put(dialogId, msg);
    }

}
