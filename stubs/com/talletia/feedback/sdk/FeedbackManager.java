/*
 * Stand-in for the outside user-feedback SDK (com.talletia.feedback.sdk), which no registry
 * serves: feedback() lets the user write feedback by opening a send-text chooser.
 */
package com.talletia.feedback.sdk;

import android.content.Context;
import android.content.Intent;

public class FeedbackManager {
    private final Context context;

    public FeedbackManager(Context context) {
        this.context = context;
    }

    public void feedback() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        Intent chooser = Intent.createChooser(send, "Feedback");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
