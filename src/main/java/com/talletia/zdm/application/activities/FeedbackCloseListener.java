/*
 * Closes the feedback screen on click, but does nothing once the feedback activity reference has
 * been cleared, for example after a submit.
 */
package com.talletia.zdm.application.activities;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener
{
        
    final FeedbackActivity feedback;
    
    FeedbackCloseListener (FeedbackActivity f)
    {
        feedback = f;
    }
    
    @Override
    public void onClick (View v)
    {
        if (feedback.activity == null)
        {
            return;
        }
        feedback.activity.finish();
    }
    
}
