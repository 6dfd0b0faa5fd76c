/*
 * Shows the outcome of an update once the update has finished, reading its stored status code and
 * release notes from the app configuration. In onCreate it inflates and scales the layout, looks
 * up the views, fills them in, wires the OK button and clears the app's notifications. A status
 * other than "200" hides the version and release-notes views and shows a mapped failure message
 * instead.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.ErrorMessages;

public class UpdateComplete extends Activity{

    private Button okButton;
    private TextView titleView;
    private TextView statusLabel;
    private TextView statusMessageView;
    private TextView nameLabel;
    private TextView detailLabel;
    private LinearLayout successLayout;
    private LinearLayout failureLayout;

    
    /**
     * Set by initStore and read by showUpdateStatus, so it must be assigned before initContent
     * runs.
     */
    ZdmConfiguration settingsStore;
    
    private void initStore(){
        settingsStore = ZdmConfiguration.getInstance2(getApplicationContext());
    }
    
    private void initButton() {
        okButton = (Button) findViewById(R.id.btn_ok_update_complete);
        // The click handler is given this activity as its context.
        okButton.setOnClickListener((new GoMainClickListener(this)));      
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.textv_title_update_complete);
        nameLabel = (TextView)findViewById(R.id.update_version);
        detailLabel = (TextView)findViewById(R.id.release_notes);
        statusLabel = (TextView)findViewById(R.id.update_info);
        statusMessageView = (TextView)findViewById(R.id.mv_layout_content);
        successLayout = (LinearLayout)findViewById(R.id.ll_versions);        
        failureLayout = (LinearLayout)findViewById(R.id.ll_failure_info);
    }
    
    private void initContent(){
        showUpdateStatus();
        showReleaseNotes();
    }

    private void showUpdateStatus(){
        
        // A missing status counts as "200", so with nothing stored the screen keeps its success
        // layout.
        String status = settingsStore.getString("fumo_update_status_code", "200");
        // The match ignores case; any other code, for example "404", is mapped to a message and
        // switches the layout to the failure panel.
        if(status.equalsIgnoreCase("200") != true){
            status = ErrorMessages.getInstance().getMessage(status,this);
            statusMessageView.setText(status);            
            successLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.GONE);
            detailLabel.setVisibility(View.GONE);
        }
        }
    
    private void showReleaseNotes(){
        // This local store shadows the field and is fetched with the activity as context.
        ZdmConfiguration settingsStore = ZdmConfiguration.getInstance2(this);
        String releaseNotes = settingsStore.getString("update_releasenotes", "");
        // Release notes go into the release-notes view. It is empty when none are stored.
        detailLabel.setText(releaseNotes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        View nrdNewViews = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.update_complete_layout,null);

        // The inflated tree goes through LayoutScaler before becoming the content view, and
        // findViewById only works after this call.
        setContentView(new LayoutScaler(this).scaleLayouts(nrdNewViews));            
        initStore();
        // Views must be looked up before initContent writes to them and before initButton reads
        // the button.
        initViews();
        initContent();
        initButton();

        NotificationManager manager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes every notification this app has posted, not only the update one.
        manager.cancelAll();

        
    }

}
