/*
 * Scales the main screen's four sections to the display size. The size is read once from an
 * Activity, and each section's height, padding and icon size are fixed fractions of that height or
 * width. Callers pass the inflated root to adjustLayout before setContentView; each private helper
 * handles one section found by id, and any section missing from the layout is skipped. Every size
 * is truncated to whole pixels by an int cast.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.zdm.log.Logger;

/**
 * 自适应布局
 */
public class LayoutAdjuster {

	public static final double HEADER_HEIGHT_RATIO = 0.09583333333333334;

	public static final double ICON_SIZE_RATIO = 0.20833333333333334;
	
	public static final double ICON_LAYOUT_HEIGHT_RATIO = 0.25104166666666666;
	
	public static final double FOOTER_HEIGHT_RATIO = 0.16666666666666666;
	
	public static final double CONTENT_HEIGHT_RATIO = 0.4135416666666668;

	public static final double PADDING_RATIO = 0.015625;
	
	
	
	/**
	 * These stay 0 when the context is not an Activity, and every computed height, padding and
	 * icon size is then 0.
	 */
	int screenWidth = 0;
	
	int screenHeight = 0;
	
	public LayoutAdjuster(Context context)
	{
		if (context instanceof Activity)
		{
			// Read once here, so a later rotation does not change the sizes this object uses.
			screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		}
	}
	
	private void adjustHeaderLayout(LinearLayout headerLinearLayout)
	{
	
		int widthHeader = screenWidth;
		
		// Example: a screenHeight of 800 gives a header of (int)(800 × 0.0958333) = 76 px and
		// square icons of (int)(800 × 0.0645833) = 51 px.
		int heightHeader = (int)(screenHeight * HEADER_HEIGHT_RATIO);
		
		int heightIcon = (int)(screenHeight * 0.06458333333333334);
		
		int widthIcon = heightIcon;
		
		// The header spans its parent's width; widthHeader is used only for the padding.
		LinearLayout.LayoutParams layoutParamsHeader = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, heightHeader);
		
		// Side padding comes from the width, e.g. 480 gives left (int)14.25 = 14 and right
		// (int)3.75 = 3; top and bottom are always 0.
		int leftpadding = (int)(0.0296875 * widthHeader);
		int rightpadding = (int)(widthHeader * 0.0078125);
		int toppadding = (int)(screenHeight * 0.0);
		int bottompadding = (int)(screenHeight * 0.0);
		headerLinearLayout.setLayoutParams(layoutParamsHeader);
		headerLinearLayout.setPadding(leftpadding, toppadding, rightpadding, bottompadding);
		
		// The icon and the menu button are optional children; each one gets the same square size
		// only if it is found.
		ImageView headerIconImageView = (ImageView)headerLinearLayout.findViewById(R.id.header_icon);
		if (headerIconImageView != null)
		{
			LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(widthIcon, heightIcon);
			headerIconImageView.setLayoutParams(layoutParamsIcon);
			
		}
		
		Button menuButton = (Button) headerLinearLayout.findViewById(R.id.menu_id);
		if (menuButton != null)
		{
			LinearLayout.LayoutParams layoutParamsMenueIcon = new LinearLayout
					.LayoutParams(widthIcon, heightIcon);
			menuButton.setLayoutParams(layoutParamsMenueIcon);
		}
		
	}
	
	private void adjustIconLayout(LinearLayout iconLinearLayout)
	{
		
		int widthIconLinearLayout = screenWidth;
		
		// Example with height 800: the section is (int)200.83 = 200 px, the icon (int)166.67 = 166
		// px square, and the top padding (int)34.17 = 34 px.
		int heightIconLinearLayout = (int)(screenHeight * ICON_LAYOUT_HEIGHT_RATIO);
		
		int heightIcon = (int)(screenHeight * ICON_SIZE_RATIO);
		
		int widthIcon = heightIcon;

		LinearLayout.LayoutParams layoutParamsIconLinearLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, heightIconLinearLayout);
		
		// Width 480 gives a left padding of (int)31.5 = 31 px.
		int leftpadding = (int)(0.065625 * widthIconLinearLayout);
		int rightpadding = (int)(widthIconLinearLayout * 0.0078125);
		int toppadding = (int)(screenHeight * 0.042708333333333334);
		int bottompadding = (int)(screenHeight * 0.0);
		
		iconLinearLayout.setLayoutParams(layoutParamsIconLinearLayout);
		iconLinearLayout.setPadding(leftpadding, toppadding, rightpadding, bottompadding);
		
		ImageView iconImageView = (ImageView)iconLinearLayout.findViewById(R.id.iv_icon);
		LinearLayout.LayoutParams layoutParamsIconImageView = new LinearLayout.LayoutParams(widthIcon, heightIcon);
		iconImageView.setLayoutParams(layoutParamsIconImageView);

	}
	
	private void adjustContentLayout(LinearLayout contentLinearLayout)
	{

		int widthContentLinearLayout = screenWidth;
		
		int heightContentLinearLayout = (int)(screenHeight * CONTENT_HEIGHT_RATIO);

		LinearLayout.LayoutParams layoutParamsContentLinearLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, heightContentLinearLayout);
		
		// Equal side padding of width × 0.0703125, e.g. 33 px each for width 480 (33.75
		// truncated); the top padding uses the same ratio as the icon section.
		int leftpadding = (int)(widthContentLinearLayout * 0.0703125);
		int rightpadding = (int)(widthContentLinearLayout * 0.0703125);
		int toppadding = (int)(0.042708333333333334 * screenHeight);
		int bottompadding = (int)(screenHeight * 0.0);
		
		contentLinearLayout.setLayoutParams(layoutParamsContentLinearLayout);
		contentLinearLayout.setPadding(leftpadding, toppadding, rightpadding, bottompadding);

	}
	
	
	private void adjustFooterLayout(LinearLayout footerLinearLayout)
	{
		// Only the height is set, and padding keeps its layout value; height 800 gives (int)133.33
		// = 133 px.
		int heightFooterLinearLayout = (int)(screenHeight * FOOTER_HEIGHT_RATIO);
		
		LinearLayout.LayoutParams layoutParamsFooterLinearLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, heightFooterLinearLayout);
		
		footerLinearLayout.setLayoutParams(layoutParamsFooterLinearLayout);
		
	}
	
	/**
	 * Returns the same view, resized in place, or null for null input; together the four height
	 * ratios cover about 92.7% of the screen height.
	 */
	public View adjustLayout(View oriLayout)
	{
		if (oriLayout == null)
		{
			Logger.debug(this, "oriLayout is null");
			return null;
		}
		
		LinearLayout headerLinearLayout = (LinearLayout)oriLayout.findViewById(R.id.header);
		LinearLayout iconLinearLayout = (LinearLayout)oriLayout.findViewById(R.id.iconLinearLayout);
		LinearLayout contentLinearLayout = (LinearLayout)oriLayout.findViewById(R.id.main_menu);
		LinearLayout footerLinearLayout = (LinearLayout)oriLayout.findViewById(R.id.footer);

		if (headerLinearLayout != null)
			adjustHeaderLayout(headerLinearLayout);
	
		if (iconLinearLayout != null)
			adjustIconLayout(iconLinearLayout);
		
		if (contentLinearLayout != null)
			adjustContentLayout(contentLinearLayout);
		
		if (footerLinearLayout != null)
			adjustFooterLayout(footerLinearLayout);
		
		return oriLayout;
	}

}
