package com.talletia.zdm.application.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talletia.zdm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheMainScreenWhichShowsItsTexts() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UIProjectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        UIProjectActivity screen = Robolectric.buildActivity(UIProjectActivity.class, next).setup().get();
        TextView progress = screen.findViewById(R.id.checking_progress_text);
        assertEquals(screen.getString(R.string.neverChecking), progress.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_checking).getVisibility());
        TextView details = screen.findViewById(R.id.confirm_text);
        assertTrue(details.getText().length() > 0);
    }
}
