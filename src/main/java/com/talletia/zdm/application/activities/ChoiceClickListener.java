/*
 * Stores the index of the tapped list item in the owner's selectedItem2, which RetryClickListener
 * reads when the dialog is confirmed.
 */
package com.talletia.zdm.application.activities;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

    final AndroidDisplayManager2 owner;

    ChoiceClickListener(AndroidDisplayManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.selectedItem2 = which;
    }
}
