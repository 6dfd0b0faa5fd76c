/*
 * Shows a help page of eight underlined headings inside a scroll view, each clickable and wired to
 * a scroll listener that gets this activity. onCreate inflates and scales the layout, keeps the
 * scroll view, then binds each heading in turn.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Listener fields are built when the object is constructed, so they exist before onCreate calls
 * the bind methods.
 */
public class FunctionIntroduceActivity extends Activity
{
    /**
     * Package-private, so the scroll listeners in this package, which receive this activity, can
     * reach it.
     */
    ScrollView scrollView = null;
    
    private TextView item1View = null;

    private TextView item2View = null;
    
    private TextView item3View = null;
    
    private TextView item4View = null;
    
    private TextView item5View = null;
    
    private TextView item6View = null;
    
    private TextView item7View = null;
    
    private TextView item8View = null;
    
    /**
     * Each bind method looks up its heading, underlines its string through Html.fromHtml, makes it
     * clickable and attaches its listener; findViewById only works after setContentView.
     */
    private void bindItem1()
    {
        this.item1View = ((TextView) findViewById(R.id.help_software_update_title));
        this.item1View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_software_upgrade) + "</u>"));
        this.item1View.setClickable(true);
        this.item1View.setOnClickListener(this.click1Listener);
    }
    
    private void bindItem2()
    {
        this.item2View = ((TextView) findViewById(R.id.help_set_automatically_check_title));
        this.item2View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_auto_check) + "</u>"));
        this.item2View.setClickable(true);
        this.item2View.setOnClickListener(this.click2Listener);
    }
    
    private void bindItem3()
    {
        this.item3View = ((TextView) findViewById(R.id.help_network_type_title));
        this.item3View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_network_type) + "</u>"));
        this.item3View.setClickable(true);
        this.item3View.setOnClickListener(this.click3Listener);
    }
    
    private void bindItem4()
    {
        this.item4View = ((TextView) findViewById(R.id.help_software_update_setting_title));
        this.item4View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_software_upgrade_setting) + "</u>"));
        this.item4View.setClickable(true);
        this.item4View.setOnClickListener(this.click4Listener);
    }
    
    private void bindItem5()
    {
        this.item5View = ((TextView) findViewById(R.id.help_system_updates_title));
        this.item5View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_title_system_updates) + "</u>"));
        this.item5View.setClickable(true);
        this.item5View.setOnClickListener(this.click5Listener);
    }
    
    private void bindItem6()
    {
        this.item6View = ((TextView) findViewById(R.id.help_app_updates_title));
        this.item6View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_title_app_updates) + "</u>"));
        this.item6View.setClickable(true);
        this.item6View.setOnClickListener(this.click6Listener);
    }
    
    private void bindItem7()
    {
        this.item7View = ((TextView) findViewById(R.id.help_update_history_title));
        this.item7View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_title_update_history) + "</u>"));
        this.item7View.setClickable(true);
        this.item7View.setOnClickListener(this.click7Listener);
    }
    
    private void bindItem8()
    {
        this.item8View = ((TextView) findViewById(R.id.help_views_update_history_title));
        this.item8View.setText(Html.fromHtml("<u>" + getString(R.string.dm_help_views_update_history) + "</u>"));
        this.item8View.setClickable(true);
        // The eighth heading reuses the seventh listener, so a click on it does the same as a
        // click on the seventh heading.
        this.item8View.setOnClickListener(this.click7Listener);
    }
    
    private View.OnClickListener click1Listener = new FunctionIntroScrollListener1(this);
    
    private View.OnClickListener click2Listener = new FunctionIntroScrollListener2(this);
    
    private View.OnClickListener click3Listener = new FunctionIntroScrollListener3(this);
    
    private View.OnClickListener click4Listener = new FunctionIntroScrollListener4(this);
    
    private View.OnClickListener click5Listener = new FunctionIntroScrollListener5(this);
    
    private View.OnClickListener click6Listener = new FunctionIntroScrollListener6(this);
    
    private View.OnClickListener click7Listener = new FunctionIntroScrollListener7(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View source = inflater.inflate(R.layout.function_help, null);
        // The layout is scaled before it is set; the views looked up below come from the scaled
        // tree.
        LayoutScaler scaler = new LayoutScaler(this);
        View dest = scaler.scaleLayouts(source);
        setContentView(dest);
        
        // The scroll view is kept before binding, so it is already set by the time any listener
        // can fire.
        this.scrollView = ((ScrollView) findViewById(R.id.function_help_scroll_view));
        
        bindItem1();
        bindItem2();
        bindItem3();
        bindItem4();
        bindItem5();
        bindItem6();
        bindItem7();
        bindItem8();
    }
}
