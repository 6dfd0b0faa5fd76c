/*
 * Builds and shows a CustomDialog from the alertdialog_frame layout. The fluent setters only store
 * text, listeners and flags in fields, and nothing is drawn until create(). create() reads every
 * field once: it sizes the dialog from the screen, shows or hides each button, the checkbox row
 * and the message area, and wraps button listeners in this package's click-listener classes. Those
 * classes copy the builder's package-private listener fields when create() constructs them, so
 * setters called after create() do not change a dialog already built. show() is create() followed
 * by Dialog.show().
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.zdm.R;
import com.talletia.zdm.log.Logger;

public class MaterialDialogBuilder {
    private View customView;

    /**
     * Resolves string resources in the setters and measures the screen in create(); when it is an
     * Activity, the computed dialog width is also applied to the content view.
     */
    private Context context;

    private String title;

    private String message;

    private String negativeText;
    /**
     * NegativeClickListener copies this when create() binds the button; a null value leaves the
     * negative button with no click handler at all.
     */
    DialogInterface.OnClickListener negativeListener;

    private String positiveText;
    /**
     * PositiveClickListener copies this; when it is null, create() attaches CancelClickListener
     * instead, so the positive button still closes the dialog.
     */
    DialogInterface.OnClickListener positiveListener;

    private String neutralText;
    /**
     * NeutralClickListener copies this; when it is null, the neutral button gets no click handler.
     */
    DialogInterface.OnClickListener neutralListener;

    private DialogInterface.OnKeyListener keyListener;

    /**
     * Defaults to false, so the Back key does not cancel the dialog unless setCancelable(true) is
     * called before create().
     */
    private boolean cancelable;

    CharSequence[] items;

    int selectedIndex;

    DialogInterface.OnClickListener itemsListener;

    private String checkBoxText;

    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Applied to the checkbox only when checkBoxText is non-blank; defaults to false.
     */
    boolean checked;

    public MaterialDialogBuilder(Context ctx) {
        context=ctx;
    }

    public MaterialDialogBuilder setTitle(int resId) {
        // getText returns a CharSequence, so this cast holds only for plain string resources. A
        // styled resource comes back as a Spanned value and the cast throws ClassCastException.
        // The same holds for every int-resource setter except setCheckBoxText, which uses
        // getString.
        title=(String)context.getText(resId);
        return this;
    }

    public MaterialDialogBuilder setTitle(String title) {
        this.title=title;
        return this;
    }

    public MaterialDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveText=(String)context.getText(resId);
        positiveListener=listener;
        return this;
    }

    public MaterialDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText=text;
        this.positiveListener=listener;
        return this;
    }

    public MaterialDialogBuilder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        this.neutralText=(String)context.getText(resId);
        Logger.debug(this, "neutralButtonText = " + neutralText);
        this.neutralListener=listener;
        return this;
    }

    public MaterialDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener=listener;
        return this;
    }

    public MaterialDialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        this.neutralText=text;
        this.neutralListener=listener;
        return this;
    }

    public MaterialDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText=text;
        this.negativeListener=listener;
        return this;
    }

    public MaterialDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.negativeText=(String)context.getText(resId);
        this.negativeListener=listener;
        return this;
    }

    public MaterialDialogBuilder setMessage(int resId) {
        this.message=(String)context.getText(resId);
        return this;
    }

    public MaterialDialogBuilder setMessage(String message) {
        this.message=message;
        return this;
    }

    public MaterialDialogBuilder setCustomView(View customView) {
        this.customView=customView;
        return this;
    }

    public MaterialDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable=cancelable;
        return this;
    }

    public MaterialDialogBuilder setCheckBoxText(int resId) {
        this.checkBoxText=context.getString(resId);
        return this;
    }

    public MaterialDialogBuilder setCheckBoxText(String text) {
        this.checkBoxText=text;
        return this;
    }

    public MaterialDialogBuilder setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener=listener;
        return this;
    }

    public MaterialDialogBuilder setChecked(boolean checked) {
        this.checked=checked;
        return this;
    }

    public MaterialDialogBuilder setItems(CharSequence[] items, int selectedIndex, DialogInterface.OnClickListener listener) {
        this.items=items;
        this.selectedIndex=selectedIndex;
        this.itemsListener=listener;
        // The log call dereferences both items and listener, so passing null for either throws
        // NullPointerException after the three fields have already been assigned.
        Logger.error(this, "shoud not call this method"+items.toString()+selectedIndex+listener.toString());
        return this;
    }

    /**
     * Each call builds a new dialog from the current fields and returns it, so the caller can
     * dismiss it later.
     */
    public CustomDialog show() {

        CustomDialog dlg = create();
        dlg.show();
        return dlg;
    }

    /**
     * Labels btnPositive and attaches PositiveClickListener with the right-hand selector
     * background, or CancelClickListener with the layout's own background when positiveListener is
     * null. All three bind methods make the aligner visible, so any shown button turns it on.
     */
    private void bindPositiveButton(final CustomDialog dialog, View parent) {
        parent.findViewById(R.id.aligner).setVisibility(View.VISIBLE);
        ((Button)parent.findViewById(R.id.btnPositive)).setText(positiveText);
        if(positiveListener!=null){
            ((Button)parent.findViewById(R.id.btnPositive)).setOnClickListener(new PositiveClickListener(this, dialog));
            ((Button)parent.findViewById(R.id.btnPositive)).setBackgroundResource(R.drawable.button_right_selector);
        }else{
            ((Button)parent.findViewById(R.id.btnPositive)).setOnClickListener(new CancelClickListener(this, dialog));
        }
    }
   
    /**
     * Same pattern as bindPositiveButton with the left-hand selector. A null negativeListener
     * leaves the button with no handler, so tapping it does not close the dialog.
     */
    private void bindNegativeButton(final CustomDialog dialog, View parent) {
        parent.findViewById(R.id.aligner).setVisibility(View.VISIBLE);
        ((Button)parent.findViewById(R.id.btnNegative)).setText(negativeText);
        if(negativeListener!=null){
            ((Button)parent.findViewById(R.id.btnNegative)).setOnClickListener(new NegativeClickListener(this, dialog));
            ((Button)parent.findViewById(R.id.btnNegative)).setBackgroundResource(R.drawable.button_left_selector);
        }
    }

    /**
     * Like bindNegativeButton but without a background change; a null neutralListener leaves the
     * button inert.
     */
    private void bindNeutralButton(final CustomDialog dialog, View parent) {
        Logger.info(this, "neutralButtonText!=null : " + neutralText);
        parent.findViewById(R.id.aligner).setVisibility(View.VISIBLE);
        ((Button)parent.findViewById(R.id.btnNeutral)).setText(neutralText);
        if (this.neutralListener != null) {
            ((Button)parent.findViewById(R.id.btnNeutral)).setOnClickListener(new NeutralClickListener(this, dialog));
        }
    }

    public CustomDialog create() {
        Logger.info(this, "customDialog create: this = " + this);
        
        int width = 0;
        int height = 0;
        // dialog width: 85% of the screen width
        int dialogWidth = 0;
        float textSize = 0;

        // An Activity context measures through its window's default display, and any other context
        // uses the resource display metrics. Both give, for example, dialogWidth = (int)(1080 *
        // 0.85) = 918 on a screen 1080 pixels wide.
        if(context instanceof Activity)
        {
            width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
            dialogWidth = (int) (width * 0.85);
        }
        else
        {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
            dialogWidth = (int) (width * 0.85);
        }

        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The content is attached here with match-parent width, then set again by setContentView
        // at the end, once every view inside it has been configured.
        final CustomDialog dialog = new CustomDialog(context,R.style.custom_dialog_theme);
        View content=inflater.inflate(R.layout.alertdialog_frame, null);
        dialog.addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Logger.debug(this, "height=" + height + ":Width=" + width);

        ((TextView)content.findViewById(R.id.topTitle)).setText(title);
        
        // positiveButton
        if(positiveText!=null){
            bindPositiveButton(dialog,content);
        }else{
            // With no positive text the button is hidden, and the message area gets the
            // topTitle_backgroud drawable as its background.
            content.findViewById(R.id.btnPositive).setVisibility(View.GONE);
            content.findViewById(R.id.tv_test).setBackgroundResource(R.drawable.topTitle_backgroud);
        }

        // negativeButton
        if(negativeText!=null){
            bindNegativeButton(dialog, content);
        }else{
            content.findViewById(R.id.btnNegative).setVisibility(View.GONE);
        }

        // neutralButton

        if (this.neutralText != null) {
            bindNeutralButton(dialog, content);
        } else {
            Logger.info(this, "else neutralButtonText == null");
            content.findViewById(R.id.btnNeutral).setVisibility(View.GONE);
        }

        dialog.setCancelable(cancelable);
        // The key listener is attached only when one was set; otherwise the dialog keeps its
        // default key handling.
        if(keyListener!=null) {
            dialog.setOnKeyListener(keyListener);
        }
        //checkBox
        if(checkBoxText!=null&&checkBoxText.trim().length()>0){
           ((TextView)content.findViewById(R.id.checkBoxText)).setText(checkBoxText);
           // The listener is attached before setChecked, so it fires if checked differs from the
           // box's state in the layout.
           if(checkedChangeListener!=null){
                ((CheckBox)content.findViewById(R.id.checkBox)).setOnCheckedChangeListener(checkedChangeListener);
           } 
           ((CheckBox)content.findViewById(R.id.checkBox)).setChecked(checked);
        }else{
            // A null or whitespace-only checkBoxText hides the whole checkbox row.
            content.findViewById(R.id.checkLayoutr).setVisibility(View.GONE);
        }
        
        // A message takes precedence: when it is set, customView is ignored even if one was also
        // given.
        if(message!=null){
            int length = message.trim().length();
            textSize = ((TextView)content.findViewById(R.id.dlg_message)).getTextSize();
            Logger.debug(this, "textSize=" + textSize);
            // share of the screen height given to the message area, kept between 0.15 and 0.5
            double factor = textSize * (length * textSize) / (dialogWidth * height);
            // Example: textSize 30, 200 trimmed characters, dialogWidth 918 and height 1920 give
            // 30*200*30/(918*1920) ≈ 0.10, raised to 0.15, so the scroll area is (int)(1920*0.15)
            // = 288 pixels high. With 600 characters the factor is about 0.31 and stays as is. An
            // empty message gives 0, which becomes 0.15.
            if (factor > 0.5){
                factor = 0.5;
            } else if (factor < 0.15) {
                factor = 0.15;
            }
            Logger.debug(this, "factor=" + factor);
            ((ScrollView)content.findViewById(R.id.tv_test)).
            setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,(int)(height * factor)));
                              Logger.debug(this, "message=" + message);
            ((TextView)content.findViewById(R.id.dlg_message)).setText(message);
        }else if(customView!=null){
             ((ViewGroup)content.findViewById(R.id.tv_test)).removeAllViews();
            ((ViewGroup)content.findViewById(R.id.tv_test)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        // Only an Activity context passes the computed width as the content's layout width;
        // otherwise setContentView gets no explicit size.
        if (context instanceof Activity) {
            Logger.info(this, "context is activity");
            dialog.setContentView(content, new ViewGroup.LayoutParams(dialogWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialog.setContentView(content);
        }
        return dialog;
    }
}
