package com.talletia.zdm.heartyservice.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.zdm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartyServiceTCardUpdateActivityTest {

    /** The update button's dialog lists the choices; a row the list reuses shows its new position's text. */
    @Test
    public void theUpdateDialogsReusedRowShowsItsNewChoice() {
        HeartyServiceTCardUpdateActivity screen = Robolectric.buildActivity(HeartyServiceTCardUpdateActivity.class).setup().get();
        screen.findViewById(R.id.btnUpdate).performClick();
        ListView choices = (ListView) screen.dialog.findViewById(R.id.dialog_second_list);
        ListAdapter adapter = choices.getAdapter();
        View reused = adapter.getView(0, null, choices);
        TextView row = (TextView) adapter.getView(1, reused, choices).findViewById(R.id.item_dropdown);
        assertEquals(screen.getString(R.string.current_status_txt), row.getText().toString());
    }
}
