/*
 * Settings screen that inflates the setting layout, scales it and installs it as the activity's
 * content, then creates two auto-update option objects. The panel is passed to each option as its
 * listener and forwards every check change to all registered options in order.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * @file FunctionPanel.java
 * @brief function panel for setting interface
 */

public class FunctionPanel extends MmiScreen implements CompoundButton.OnCheckedChangeListener {
    /**
     * Raw list of OptionBase instances; the cast in onCheckedChanged fails for any other element
     * type.
     */
    List itemCheckers = new ArrayList();

    public FunctionPanel(Activity activity) {
        super(activity);
    }

    @Override
    void initialize() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutScaler layoutScaler = new LayoutScaler(activity);
        // Scaling is done before setContentView, so the view tree is installed with its sizes
        // already adjusted.
        View rootLayout = layoutScaler
                .scaleLayouts(inflater.inflate(R.layout.setting_myview, null));
        activity.setContentView(rootLayout);
        // The options are created after setContentView, so the layout is already the activity's
        // content when they are built.
        itemCheckers.add(new WifiAutoUpdateOption(activity, this));
        itemCheckers.add(new CmccWifiAutoUpdateOption(activity, this));
    }

    /**
     * update, show and dismiss do nothing here; all of this panel's setup happens in initialize.
     */
    @Override
    void update() {

    }

    @Override
    void show() {

    }

    @Override
    void dismiss() {

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Every option gets every change, whichever button fired it, in the order the options were
        // added.
        for (int index = 0; index < this.itemCheckers.size(); ++index)

            ((OptionBase) this.itemCheckers.get(index)).onCheckChanged(button, isChecked);
    }
}
