package com.talletia.zdm.application.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.zdm.R;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.stub.DmServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The README's start command runs this test: it prints what the screen shows. */
    @Test
    public void launcherOpensTheMainScreenWhichShowsItsTexts() throws Exception {
        DmServerStub server = DmServerStub.start();
        ZdmConfiguration.getInstance(RuntimeEnvironment.getApplication()).saveStringKey("server_addr", server.url("/dm"));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UIProjectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        UIProjectActivity screen = Robolectric.buildActivity(UIProjectActivity.class, next).setup().get();
        TextView progress = screen.findViewById(R.id.checking_progress_text);
        // The history database is a process-wide singleton: an earlier test may have written a row.
        String time = com.talletia.zdm.application.update.UpdateHistoryDb.getInstance(screen).queryLatestUpdateTime();
        assertEquals(time == null ? screen.getString(R.string.neverChecking)
                : screen.getString(R.string.latestCheckingTime) + time, progress.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_checking).getVisibility());
        TextView details = screen.findViewById(R.id.confirm_text);
        assertTrue(details.getText().length() > 0);
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
