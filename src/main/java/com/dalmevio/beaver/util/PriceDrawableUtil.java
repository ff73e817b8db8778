/*
 * Colours a price TextView by the sign of a change and sets a right-hand arrow drawable for rises
 * and falls, clearing it at zero. Each overload first calls intResource, which loads two drawables
 * and three colours into static fields once and reuses them afterwards. The overloads differ only
 * at zero, and the two-view form also writes or hides a difference label.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.R;

public class PriceDrawableUtil {

	/**
	 * Shared by every call and every view; these stay unset until the first priceDrawable call
	 * runs intResource.
	 */
	private static Drawable drawabledown;
	private static Drawable drawableup;
	private static int color_pricedown;
	private static int color_pricenormal;
	private static int color_priceup;

	public static void priceDrawable(TextView tv, double change) {
		Context context = tv.getContext();
		intResource(context);
		if (change > 0) {
			tv.setTextColor(color_priceup);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableup,
					null);
		} else if (change < 0) {
			tv.setTextColor(color_pricedown);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawabledown,
					null);
		} else {
			tv.setTextColor(color_pricenormal);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					 null);
		}
	}
	
	/**
	 * Same as the two-argument form, except that a zero change uses the given color instead of
	 * color_pricenormal.
	 */
	public static void priceDrawable(TextView tv, double change,int color) {
		Context context = tv.getContext();
		intResource(context);
		if (change > 0) {
			tv.setTextColor(color_priceup);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableup,
					null);
		} else if (change < 0) {
			tv.setTextColor(color_pricedown);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawabledown,
					null);
		} else {
			tv.setTextColor(color);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					 null);
		}
	}

	/**
	 * tvdiff gets the formatted change with a 万元 suffix on an up or down background; only positive
	 * values get an added "+", and negative values rely on the formatted number for their minus
	 * sign.
	 */
	public static void priceDrawable(TextView tvdiff ,TextView tvpric, double change,int color) {
		Context context = tvpric.getContext();
		intResource(context);
		if (change > 0) {
			tvpric.setTextColor(color_priceup);
			tvdiff.setBackgroundColor(color_priceup);
			tvdiff.setText("+"+StringUtils.getDecimalFormat(change)+"万元");
			tvpric.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableup,
					null);
		} else if (change < 0) {
			tvpric.setTextColor(color_pricedown);
			tvdiff.setBackgroundColor(color_pricedown);
			tvdiff.setText(StringUtils.getDecimalFormat(change)+"万元");
			tvpric.setCompoundDrawablesWithIntrinsicBounds(null, null, drawabledown,
					null);
		} else {
			tvpric.setTextColor(color);
			// At zero the difference label is hidden instead of showing a zero value.
			tvdiff.setVisibility(View.GONE);
			tvpric.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					 null);
		}
	}
	
	
	/**
	 * A zero color_priceup marks the fields as not yet loaded, so resources come from the first
	 * context passed in and are then kept.
	 */
	private static void intResource(Context context) {
		if (color_priceup == 0) {
			Resources resources = context.getResources();
			drawableup = resources.getDrawable(R.drawable.price_up);
			drawabledown = resources.getDrawable(R.drawable.price_down);
			color_priceup = resources.getColor(R.color.price_up);
			color_pricenormal = resources.getColor(R.color.price_normal);
			color_pricedown = resources.getColor(R.color.price_down);
		}
	}
}
