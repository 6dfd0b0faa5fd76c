/*
 * Dialog subclass whose two constructors forward the context, and optionally a theme resource id,
 * unchanged to Dialog.
 */
package com.talletia.zdm.application.mmi;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog{
    public BaseDialog( Context context) {
        super(context);   
    }
    public BaseDialog( Context context, int theme) {
        super(context, theme);        
    }    
}
