package com.talletia.backup.reporter;

import android.os.Handler;

import com.talletia.backup.composer.Composer;

/**
 * Posts progress to the backup screen's handler: 0 a composer starts (arg1 its type, arg2 its
 * total), 1 its count (arg1 type, arg2 items done), 2 it ends (arg1 type, arg2 result), 3 the total
 * of all composers (arg1), 4 all composers are done.
 */
public class ProgressReporter implements IProgressReporter {
    private final Handler handler;

    public ProgressReporter(Handler handler) {
        this.handler = handler;
    }

    private void post(int what, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
    }

    @Override
    public void updateStartStauts(Composer composer) {
        post(0, composer.getType().ordinal(), composer.getTotalNum());
    }

    @Override
    public void updateProcessStatus(Composer composer) {
        post(1, composer.getType().ordinal(), composer.getCurNum());
    }

    @Override
    public void updateEndStatus(int typeOrdinal, int result) {
        post(2, typeOrdinal, result);
    }

    public void postMsgAllComposerDataCount(int total) {
        post(3, total, 0);
    }

    public void postMsgAllComposerCompleted() {
        post(4, 0, 0);
    }
}
