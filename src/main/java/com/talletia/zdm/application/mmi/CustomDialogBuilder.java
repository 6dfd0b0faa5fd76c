/*
 * Assembles BaseDialog windows from the custom_dialog layout. Callers chain setters that only
 * record text, views and listeners, then call create or show. Those calls inflate a fresh layout,
 * bind the optional positive, negative and neutral buttons and an optional checkbox row, and fill
 * in either a height-limited scrolling message or a custom view. When the context is an Activity,
 * they also size the window from the screen. showProgress instead reuses one cached dialog as a
 * non-cancelable progress box, and dismiss closes only that cached dialog. Button clicks go to
 * small listener classes that receive this builder and the dialog.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.zdm.log.Logger;

public class CustomDialogBuilder {
    private Context context;
    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private View contentView;
    private String checkboxText;
    private String neutralButtonText;
    DialogInterface.OnClickListener positiveButtonClickListener;
    DialogInterface.OnClickListener negativeButtonClickListener;
    DialogInterface.OnClickListener neutralButtonClickListener;
    CharSequence[] items;
    int selectedItem;
    DialogInterface.OnClickListener itemListener;
    CompoundButton.OnCheckedChangeListener checkListener;
    private DialogInterface.OnKeyListener keyListener;
    /**
     * Holds only the dialog made by showProgress. create and show return new dialogs without
     * storing them here, because create's local variable shadows this field.
     */
    private BaseDialog dialog = null;
    /**
     * Defaults to false, so created dialogs are not cancelable unless setCancelable(true) is
     * called.
     */
    private boolean cancelable;
	/**
	 * Applied to the checkbox in create only when the checkbox row is shown.
	 */
	private boolean checked = false;

    public CustomDialogBuilder(Context context) {
        this.context = context;

    }

    /**
     * Set dialog message from String resource
     * 
     * @param resource_text
     *            String resource
     */
    public CustomDialogBuilder setMessage(int resource_text) {
        message = (String) context.getText(resource_text);
        return this;
    }

    /**
     * Set dialog message from String
     * 
     * @param message
     *            String
     */
    public CustomDialogBuilder setMessage(String message) {
        // A non-null message takes precedence over any content view in create. Setting both leaves
        // the custom view out.
        this.message = message;
        return this;
    }

    /**
     * Set positive button
     * 
     * @param buttontext
     *            String resource
     * @param listener
     *            A listener that implements
     *            DialogInterface.OnClickListener
     */
    public CustomDialogBuilder setPositiveButton(int buttontext, DialogInterface.OnClickListener listener) {
        positiveButtonText = (String) context.getText(buttontext);
        positiveButtonClickListener = listener;
        return this;
    }

    /**
     * Set positive button
     * 
     * @param buttontext
     *            String value
     * @param listener
     *            A listener that implements
     *            DialogInterface.OnClickListener
     */
    public CustomDialogBuilder setPositiveButton(String buttontext, DialogInterface.OnClickListener listener) {
        positiveButtonText = buttontext;
        positiveButtonClickListener = listener;
        return this;
    }

    /**
     * Set listener to keydown event in dialog
     * 
     * @param listener
     *            A DialogInterface.OnKeyListener
     */
    public CustomDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        keyListener = listener;
        return this;
    }

    /**
     * Set the content view of the BaseDialog
     * 
     * @param view
     *            View that will be used in the BaseDialog
     */
    public CustomDialogBuilder setView(View view) {
        // Used only when no message is set. It replaces all children of the content area and is
        // added with wrap-content size.
        contentView = view;
        return this;
    }

    /**
     * Attached only when checkbox text is set.
     */
    public CustomDialogBuilder setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        checkListener = listener;
        return this;
    }

    /**
     * Set the title using the given resource id.
     * 
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public CustomDialogBuilder setTitle(int title) {
        this.title = (String) context.getText(title);
        return this;
    }

    /**
     * Set the title displayed in the BaseDialog
     * 
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public CustomDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set negative button
     * 
     * @param buttontext
     *            String resource
     * @param listener
     *            A listener that implements
     *            DialogInterface.OnClickListener
     */
    public CustomDialogBuilder setNegativeButton(int buttontext,
            DialogInterface.OnClickListener listener) {
        this.negativeButtonText = (String) context.getText(buttontext);
        this.negativeButtonClickListener = listener;
        return this;
    }

    /**
     * Set negative button
     * 
     * @param buttontext
     *            String value
     * @param listener
     *            A listener that implements
     *            DialogInterface.OnClickListener
     */
    public CustomDialogBuilder setNegativeButton(String buttontext,
            DialogInterface.OnClickListener listener) {
        this.negativeButtonText = buttontext;
        this.negativeButtonClickListener = listener;
        return this;
    }

    /**
     * Set whether the BaseDialog is cancelable or not.
     * 
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public CustomDialogBuilder setCancelable(boolean b) {
        cancelable = b;
        return this;
    }

    public CustomDialogBuilder setSingleChoiceItems(CharSequence[] items, int selectedItem,
            DialogInterface.OnClickListener listener) {
        this.items = items;
        this.selectedItem = selectedItem;
        this.itemListener = listener;
        // Both items and listener must be non-null, because toString is called on each for the
        // error log entry.
        Logger.error(this, "shoud not call this method" + this.items.toString() + this.selectedItem
                + this.itemListener.toString());
        return this;
    }

    /**
     * Builds a fresh dialog from the current settings on each call, without showing it. Later
     * setter calls do not affect dialogs already created.
     */
    public BaseDialog create() {
    	Logger.debug(this, "customDialog create: this = " + this);
        int nHeight = 0;
        int nWidth = 0;
        int dialog_width = 0;
        // Screen size is read only from an Activity. For other contexts all three sizes stay 0,
        // and the steps below that apply a fixed width or scroller height are skipped.
        if (context instanceof Activity) {
            nWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        	nHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        	// The dialog takes 85% of the screen width, for example 918 px on a 1080 px wide
        	// screen.
        	dialog_width = (int) (nWidth * 0.85);
        }
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // instantiate the BaseDialog with the custom Theme
        final BaseDialog dialog = new BaseDialog(context, R.style.BaseDialog);
        WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
        lParams.alpha = 1.0f;  
        dialog.getWindow().setAttributes(lParams);  
        View layout = inflater.inflate(R.layout.custom_dialog, null);
        // add the view to the dialog
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Logger.info(this, "height=" + nHeight + ":" + "Width=" + nWidth);

        // set the title here
        ((TextView) layout.findViewById(R.id.title)).setText(title);

        // set the button
        if (positiveButtonText != null) {
            bindPositiveButton(dialog, layout);
        } else {
            // if no confirm button just set the visibility to GONE
            layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeButtonText != null) {
            bindNegativeButton(dialog, layout);
        } else {
            // if no negative button just set the visibility to GONE
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        if (neutralButtonText != null) {
            bindNeutralButton(dialog, layout);
        } else {
            // if no neutral button just set the visibility to GONE
            Logger.debug(this, "else neutralButtonText == null");
            layout.findViewById(R.id.neutralButton).setVisibility(View.GONE);
        }
        
        dialog.setCancelable(cancelable);
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        // The checkbox row needs non-blank text; whitespace-only text hides it just as null does.
        // The listener is attached before setChecked, so an initial true state triggers it once.
        if (checkboxText != null && checkboxText.trim().length() > 0) {
            ((TextView) layout.findViewById(R.id.tvCheck)).setText(checkboxText);
            if (checkListener != null) {
                ((CheckBox) layout.findViewById(R.id.cbCheck))
                        .setOnCheckedChangeListener(checkListener);
            }
            ((CheckBox) layout.findViewById(R.id.cbCheck)).setChecked(checked);
        } else {
            layout.findViewById(R.id.llCheckbox).setVisibility(View.GONE);
        }
        // set the BaseDialog body
        if (message != null) {
        	// Length is taken after trimming, so surrounding whitespace does not enlarge the box.
        	int n = message.trim().length();
        	float nTextSize = ((TextView) layout.findViewById(R.id.body)).getTextSize();
        	Logger.info(this, "textSize=" + nTextSize);
        	// Estimates the share of screen height the text needs: characters times text size
        	// squared, divided by dialog width times screen height. Take a 1080x1920 screen (width
        	// 918) with 30 px text. 100 characters give about 0.05, clamped up to 0.15, or 288 px.
        	// 400 give about 0.204, plus 0.02 makes 0.224, or 430 px. 1000 give about 0.51,
        	// clamped to 0.5, or 960 px.
        	double height0 = (n * nTextSize) * nTextSize / (dialog_width * nHeight);
        	double rate;
        	if (height0 > 0.5) {
        		rate = 0.5;
        	} else if (height0 < 0.15) {
        		rate = 0.15;
        	} else {
        		rate = height0 + 0.02;
        	}
        	Logger.info(this, "factor=" + rate);
        	int nEffectHeight = (int) (nHeight * rate);
        	ScrollView svMessageScroller = (ScrollView) layout.findViewById(R.id.bodyScroller);
        	// Outside an Activity the divisor above is 0 and the rate has no meaning, so the
        	// scroller keeps the size from its layout.
        	if (context instanceof Activity) {
        		svMessageScroller.setLayoutParams(new LinearLayout.LayoutParams(dialog_width, nEffectHeight));
        	}
            Logger.info(this, "message=" + message);
            ((TextView) layout.findViewById(R.id.body)).setText(message);
        } else if (contentView != null) {
            ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // In an Activity the final content view fixes the width to dialog_width with wrap-content
        // height. Otherwise the layout's own sizes apply.
        if (context instanceof Activity) {
        	dialog.setContentView(layout,new ViewGroup.LayoutParams(dialog_width,ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
        	dialog.setContentView(layout);
        }
        return dialog;
    }

    /**
     * Creates, shows and returns a new dialog each time. It is not stored, so dismiss cannot close
     * it and the caller must keep the reference.
     */
    public BaseDialog show() {
    	BaseDialog dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * Set a custom content view for the BaseDialog.
     * 
     * @param custom_view
     *            Layout resource of the content view to display in the dialog
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public CustomDialogBuilder setCustomView(int custom_view) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent and later gets the wrap-content params from
        // create. It overrides any view given to setView, and the reverse also holds: the last
        // call wins.
        contentView = inflater.inflate(custom_view, null);
        return this;

    }

    public CustomDialogBuilder setNeutralButton(int buttontext, DialogInterface.OnClickListener listener) {
        this.neutralButtonText = (String) context.getText(buttontext);
        Logger.info(this, "neutralButtonText = " + neutralButtonText);
        this.neutralButtonClickListener = listener;
        return this;
    }

    public CustomDialogBuilder setCheckBoxText(int checkBoxText) {
        this.checkboxText = context.getString(checkBoxText);
        return this;
    }

    public CustomDialogBuilder setNeutralButton(String buttontext, DialogInterface.OnClickListener listener) {
        this.neutralButtonText = buttontext;
        this.neutralButtonClickListener = listener;
        return this;
    }

    /**
     * Without a listener, the positive button still closes the dialog through
     * DismissOnlyClickListener. With one, PositiveClickListener receives this builder and the
     * dialog, and the button also gets the list-item background.
     */
    private void bindPositiveButton(final BaseDialog dialog, View layout) {
        layout.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
        if (positiveButtonClickListener != null) {
            ((Button) layout.findViewById(R.id.positiveButton))
                    .setOnClickListener(new PositiveClickListener(this, dialog));
            ((Button) layout.findViewById(R.id.positiveButton))
                    .setBackgroundResource(R.drawable.dialog_list_item);
        } else {
            ((Button) layout.findViewById(R.id.positiveButton))
                    .setOnClickListener(new DismissOnlyClickListener(this, dialog));
        }
    }

    /**
     * Unlike the positive button, a negative button set without a listener gets no click handler
     * here, so this code does not make it close the dialog.
     */
    private void bindNegativeButton(final BaseDialog dialog, View layout) {
        layout.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
        if (negativeButtonClickListener != null) {
            ((Button) layout.findViewById(R.id.negativeButton))
                    .setOnClickListener(new NegativeClickListener(this, dialog));
            ((Button) layout.findViewById(R.id.negativeButton))
                    .setBackgroundResource(R.drawable.dialog_list_item);
        }
    }

    /**
     * Follows the negative-button pattern but leaves the background unchanged when a listener is
     * present.
     */
    private void bindNeutralButton(final BaseDialog dialog, View layout) {
        Logger.debug(this, "neutralButtonText!=null : " + neutralButtonText);
        layout.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        ((Button) layout.findViewById(R.id.neutralButton)).setText(neutralButtonText);
        if (neutralButtonClickListener != null) {
            ((Button) layout.findViewById(R.id.neutralButton))
                    .setOnClickListener(new NeutralClickListener(this, dialog));
        }
    }

    /**
     * Builds the dialog with create on the first call and keeps it in the field; later calls reuse
     * it until dismiss clears it. Each call inflates a new custom_dialog layout and replaces the
     * dialog's content with it. The content create built, including its bound buttons and
     * listeners, is no longer shown.
     */
    public BaseDialog showProgress() {
        if (dialog == null) {
            dialog = create();
        }
        int nWidth = 0;
        int nHeight = 0;
        int nDialogWidth;
        int nDialogHeight = 0;
        // The context must be an Activity here, because this cast is unconditional, unlike in
        // create.
        nWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        nHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        // The progress box is 65% by 15% of the screen, for example 702 x 288 px on 1080 x 1920.
        nDialogWidth = (int) (nWidth * 0.65);

        nDialogHeight = (int) (nHeight * 0.15);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.custom_dialog, null);
        TextView bodyScroller = (TextView) layout.findViewById(R.id.progressMessage);
        View progress = layout.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        layout.findViewById(R.id.progressDivider).setVisibility(View.GONE);
        layout.findViewById(R.id.llCheckbox).setVisibility(View.GONE);
        layout.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        layout.findViewById(R.id.content).setVisibility(View.GONE);
        // Only the message is shown, in the progress text view; the title, content and checkbox
        // rows are hidden.
        bodyScroller.setText(message);
        // Back presses are ignored whatever setCancelable recorded, so only dismiss closes this
        // dialog from within the class.
        dialog.setCancelable(false);
        
        dialog.setContentView(layout, new ViewGroup.LayoutParams(nDialogWidth,nDialogHeight));
        dialog.show();
        return dialog;
    }

    public CustomDialogBuilder setCheckBoxText(String checkBoxText) {
        this.checkboxText = checkBoxText;
        return this;
    }
	
	public CustomDialogBuilder setChecked(boolean checked){
		this.checked = checked;
		return this;
	}
    /**
     * Cancels, then dismisses, the progress dialog and clears the field, so the next showProgress
     * builds a new one. Does nothing when no progress dialog exists.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }
}
