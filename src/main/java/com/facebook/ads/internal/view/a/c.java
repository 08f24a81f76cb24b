/*
 * Builds a vertical block of two single-line, end-ellipsized TextViews: a large black title and a
 * half-transparent smaller subtitle. Each stays hidden until it is given non-empty text. The
 * subtitle shows only the host of the URL it is given, preceded by a padlock drawable when the
 * scheme is https. The drawable is created on first need and reused afterwards.
 */
package com.facebook.ads.internal.view.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.internal.util.s;
import com.facebook.ads.internal.util.u_2;

@TargetApi(android.os.Build.VERSION_CODES.KITKAT)
public class c extends LinearLayout {
	private TextView titleView;
	private TextView subtitleView;
	
	/**
	 * Padlock drawable cache; it stays null until an https subtitle is first set.
	 */
	private Drawable padlock;
	
	public c(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		float density = getResources().getDisplayMetrics().density;
		
		setOrientation(VERTICAL);
		
		titleView = new TextView(getContext());
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setTextColor(android.graphics.Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setSingleLine(true);
		// GONE rather than INVISIBLE, so an empty title takes no height and the subtitle moves up.
		titleView.setVisibility(View.GONE);
		addView(titleView, titleParams);
		
		subtitleView = new TextView(getContext());
		LayoutParams subtitleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subtitleView.setAlpha(0.5f);
		subtitleView.setTextColor(android.graphics.Color.BLACK);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		subtitleView.setCompoundDrawablePadding((int) (5f * density));
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setSingleLine(true);
		subtitleView.setVisibility(View.GONE);
		addView(subtitleView, subtitleParams);

	}
	
	private Drawable getPadlockDrawable() {
		// Created once and reused on every later https subtitle.
		if (padlock == null) {
			padlock = u_2.b(getContext(), s.BROWSER_PADLOCK);
		}
		return padlock;
	}

	public void setSubtitle(String subtitle) {
		if (TextUtils.isEmpty(subtitle)) {
			subtitleView.setText(null);
			subtitleView.setVisibility(View.GONE);
		} else {
			// Only the host is displayed, so a URL with a path and query shows just its domain.
			// The scheme comparison is exact, so only the lowercase string https adds the padlock.
			Uri uri = Uri.parse(subtitle);
			subtitleView.setText(uri.getHost());
			// The relative start slot puts the padlock before the host text, on whichever side the
			// layout direction makes the start. Passing null clears a padlock left by an earlier
			// https URL.
			subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					"https".equals(uri.getScheme()) ? getPadlockDrawable() : null,
					null, null, null);
			subtitleView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			titleView.setText(null);
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}
}
