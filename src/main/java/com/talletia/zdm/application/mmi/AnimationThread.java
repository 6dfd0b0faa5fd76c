/*
 * Background loop that drives a frame animation. Each pass picks the drawable for the current
 * AnimationState, posts it to the listener as a Message, sleeps 100 ms and advances the state. The
 * owner supplies the receiver with setListener and ends the loop with setStopped(true) or by
 * clearing the listener. The volatile fields carry those changes from the owner's thread to this
 * one.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.os.Message;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

class AnimationThread extends Thread {

    /**
     * Receiver of the frame messages; the loop runs only while it is non-null, and it is cleared
     * when the loop ends.
     */
    private volatile DmPayload listener;// 主线程
    private Message message;
    /**
     * Written by the owner and read by the loop; volatile so the loop sees the change without
     * other locking.
     */
    private volatile boolean stopped = false;// 子线程用来控制自己是否结束运行
    /**
     * Current frame, read and advanced only on the run thread, starting from STATE1.
     */
    private AnimationState state = AnimationState.STATE1;

    public void setListener(DmPayload mainActivity) {

        this.listener = mainActivity;
    }

    public void setStopped(boolean stopped) {

        this.stopped = stopped;
    }

    @Override
    public void run() {

        while (!stopped && listener != null) {

            // A new Message is built each pass because one already sent belongs to the receiver's
            // queue; every frame carries arg1 180, and what carries the drawable id.
            message = new Message();
            message.arg1 = 180;

            switch (state) {
                case STATE18:
                    message.what = R.drawable.animation18;
                    break;
                case STATE16:
                    message.what = R.drawable.animation16;
                    break;
                case STATE14:
                    message.what = R.drawable.animation14;
                    break;
                case STATE12:
                    message.what = R.drawable.animation12;
                    break;
                case STATE10:
                    message.what = R.drawable.animation10;
                    break;
                case STATE9:
                    message.what = R.drawable.animation9;
                    break;
                case STATE8:
                    message.what = R.drawable.animation8;
                    break;
                case STATE7:
                    message.what = R.drawable.animation7;
                    break;
                case STATE6:
                    message.what = R.drawable.animation6;
                    break;
                case STATE5:
                    message.what = R.drawable.animation5;
                    break;
                case STATE4:
                    message.what = R.drawable.animation4;
                    break;
                case STATE3:
                    message.what = R.drawable.animation3;
                    break;
                case STATE2:
                    message.what = R.drawable.animation2;
                    break;
                case STATE1:
                    message.what = R.drawable.animation1;
                    break;
                case STATE17:
                    message.what = R.drawable.animation17;
                    break;
                case STATE15:
                    message.what = R.drawable.animation15;
                    break;
                case STATE13:
                    message.what = R.drawable.animation13;
                    break;
                case STATE11:
                    message.what = R.drawable.animation11;
                    break;

                default:
                    message.what = R.drawable.animation1;
                    break;
            }
            // Copied to a local so that a concurrent setListener(null) between the check and the
            // send cannot cause a null dereference.
            DmPayload current = listener;
            if (current != null) {
                current.sendMessage(message);
            }
            // 100 ms per frame gives about ten frames a second; an interrupt is only printed, so
            // it does not end the loop.
            try {
                Thread.sleep(100);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The frame order is whatever AnimationState.next() returns.
            state = state.next();


        }
        Logger.warn(this, "====================thread=========end");
        // Drops the receiver so that no further frames reach it.
        listener = null;
    }
}
