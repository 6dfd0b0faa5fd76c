package com.talletia.zdm.custom.selfregister;

import android.content.Context;

/**
 * The Context of the broadcast that self-registration runs in.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
