package com.talletia.zdm.heartyservice.ui;

import android.os.Handler;
import android.os.Message;

/**
 * super() binds to the Looper of the thread that builds the view, so frames run on that thread.
 */
class AnimationHandler extends Handler {
    final InflateAnimation animation;
    AnimationHandler(InflateAnimation animation) {
        super();
        this.animation = animation;
    }
    // Reschedules itself so the animation keeps advancing until its messages are removed.
    @Override
    public void handleMessage(Message msg) {
        // The next frame is queued before this one is drawn, keeping the 100 ms cadence.
        sendEmptyMessageDelayed(animation.MSG_TICK, 100);
        animation.advance();
    }
}
