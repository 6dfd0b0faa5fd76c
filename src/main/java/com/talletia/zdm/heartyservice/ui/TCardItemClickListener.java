/*
 * Handles taps in the TCard update screen's option list. It reads the tapped row's text, dismisses
 * the activity's dialog, then compares that text with entries 1 and 2 of activity.options. Entry 1
 * sends a recovery reboot and closes the screen, and entry 2 shows firmware info. Any other text
 * only closes the dialog.
 */
package com.talletia.zdm.heartyservice.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;

class TCardItemClickListener implements AdapterView.OnItemClickListener {

    final HeartyServiceTCardUpdateActivity activity;

    TCardItemClickListener(HeartyServiceTCardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        Object obj = adapter.getAdapter().getItem(position);
        // The cast expects the adapter to return Strings, as TCardListAdapter's getItem does.
        String item = (String) obj;
        Log.d("HeartyService", "item: " + item);
        activity.dialog.dismiss();
        // The chosen entry is matched by its text against the activity's option list.
        if (activity.options.get(1).equals(item)) {
            HeartyServiceCommonBusiness.getInstance().sendRecoveryReboot(activity);
            activity.finish();
        }
        if ((activity.options.get(2)).equals(item)) {
            HeartyServiceCommonBusiness.getInstance().showFirmwareInfo(activity);
        }
    }
}
