/*
 * Resizes up to three sections of a screen layout in proportion to the display size, which is read
 * once at construction. scaleLayouts looks up each section by id. Each section gets full parent
 * width, a fixed height as a fraction of screen height, and side padding as a fraction of screen
 * width. The same root view is returned.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.zdm.log.Logger;

public class LayoutScaler {
    /**
     * On a 1920 px tall screen these fractions give 500, 900 and 400 px for the small, large and
     * medium sections.
     */
    public static final double HEIGHT_RATIO_SMALL = 0.2604166666666667;
    public static final double HEIGHT_RATIO_LARGE = 0.46875;
    public static final double HEIGHT_RATIO_MEDIUM = 0.20833333333333334;
    /*
     * below vars save the value of screen height and width for kinds of rate
     * counting
     */
    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Only an Activity supplies screen sizes. For any other context both stay 0, so every scaled
     * section gets zero height and zero padding.
     */
    public LayoutScaler(Context context) {
        // get window width and height
        if (context instanceof Activity) {

            screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        }
    }

    private void applyShortLayout(LinearLayout oldLayout) {
        // Example: on a 1080 px wide screen the side padding is 16 px here and 50 px in the other
        // two methods. Top and bottom padding are always 0.
        int leftRightMargin = (int) (screenWidth * 0.015625);
        int topBottomMargin = (int) (screenHeight * 0.0);
        int newHeight = (int) (screenHeight * HEIGHT_RATIO_SMALL);
        // New params replace the existing ones, so any weight or margins set in XML are reset.
        oldLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, newHeight));
        oldLayout.setPadding(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
    }

    private void applyTallLayout(LinearLayout oldLayout) {
        int leftRightMargin = (int) (screenWidth * 0.046875);
        int topBottomMargin = (int) (screenHeight * 0.0);
        int newHeight = (int) (screenHeight * HEIGHT_RATIO_LARGE);
        oldLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, newHeight));
        oldLayout.setPadding(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
    }

    private void applyMediumLayout(LinearLayout oldLayout) {
        int leftRightMargin = (int) (screenWidth * 0.046875);
        int topBottomMargin = (int) (screenHeight * 0.0);
        int newHeight = (int) (screenHeight * HEIGHT_RATIO_MEDIUM);
        oldLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, newHeight));
        oldLayout.setPadding(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
    }

    public View scaleLayouts(View oriLayout) {
    	// A null root is logged and null is returned.
    	if (oriLayout == null){
    		Logger.error(this, "oriLayout is null");
    		return null;
    	}
        LinearLayout firstLayout = (LinearLayout) oriLayout.findViewById(R.id.updateInfo);
        LinearLayout secondLayout = (LinearLayout) oriLayout.findViewById(R.id.start_update);
        LinearLayout thirdLayout = (LinearLayout) oriLayout.findViewById(R.id.info);
        // A section missing from the tree is skipped, so layouts with any subset of the three ids
        // are accepted.
        if (firstLayout != null) {
            applyShortLayout(firstLayout);
        }
        if (secondLayout != null) {
            applyTallLayout(secondLayout);
        }
        if (thirdLayout != null) {
            applyMediumLayout(thirdLayout);

        }
        return oriLayout;

    }

}
