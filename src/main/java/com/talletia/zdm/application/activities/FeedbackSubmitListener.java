/*
 * Validates and submits the feedback form on click, checking in order for a network connection, a
 * non-empty title and a valid email. The first check that fails shows a short toast and stops.
 * Only when all checks pass are the title and email handed to FeedbackManager2.
 */
package com.talletia.zdm.application.activities;

import android.view.View;
import android.widget.Toast;

import com.talletia.zdm.feedback.FeedbackConstants;
import com.talletia.zdm.feedback.FeedbackManager2;

class FeedbackSubmitListener implements View.OnClickListener
{
    
    final FeedbackActivity feedback;
    
    FeedbackSubmitListener (FeedbackActivity f)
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
        if (!FeedbackConstants.isNetworkConnected())
        {
            Toast.makeText(feedback.activity, 2131362180, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Both inputs are trimmed first, so a title made only of spaces counts as empty and is
            // rejected.
            String title = feedback.titleInput.getText().toString().trim();
            String email = feedback.emailInput.getText().toString().trim();
            if (title == null || "".equals(title))
            {
                Toast.makeText(feedback.activity, 2131362177, Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (email == null)
                {
                    Toast.makeText(feedback.activity, 2131362176, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // A null email and an email that isValidEmail rejects both show the same
                    // toast.
                    if(!feedback.isValidEmail(email))
                    {
                        Toast.makeText(feedback.activity, 2131362176, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Sends the report with an empty second field, then finishes and drops the
                        // activity reference. Clicks after that are ignored.
                        FeedbackManager2.getInstance(feedback.activity).reportEventDisabled(title, "", email);
                        Toast.makeText(feedback.activity, 2131362175, Toast.LENGTH_SHORT).show();
                        feedback.activity.finish();
                        // Clearing this field makes later clicks return early in any listener that
                        // checks it, including the close listener.
                        feedback.activity = null;
                        
                    }
                }
            }
        }
    }
    
}
