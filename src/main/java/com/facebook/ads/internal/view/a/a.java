/*
 * Builds a horizontal toolbar with a close button on the left, a title and subtitle view of type c
 * filling the middle, and an open-in-external-app button on the right. The close button only calls
 * back through the Listener. The open button starts an ACTION_VIEW intent for the URL last
 * given to setUrl. setUrl also decides whether the open button is enabled and greyed, and what
 * host the subtitle shows. When the view is built, it asks the PackageManager which apps handle
 * web links, and the answer picks the open button's icon or hides the button entirely.
 */
package com.facebook.ads.internal.view.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.internal.util.s;
import com.facebook.ads.internal.util.u_2;

import java.util.List;

@TargetApi(android.os.Build.VERSION_CODES.KITKAT)
public class a extends LinearLayout {
	/**
	 * Callback for the close button; a() runs on every click of it, and nothing else in this class
	 * calls it.
	 */
	public interface Listener {
		public void a();
	}
	
	/**
	 * Light grey that setUrl applies with SRC_IN to the open button, so the whole icon turns this
	 * flat colour while no usable URL is set.
	 */
	private static final int DISABLED_COLOR = Color.rgb(224, 224, 224); 
	
	private static final int PRESSED_COLOR = Color.argb(34, 0, 0, 0);
	private static final Uri WEB_LINK = Uri.parse("http://www.facebook.com"); 
	/**
	 * One listener instance shared by both buttons: ACTION_DOWN tints the pressed view with the
	 * translucent PRESSED_COLOR, and ACTION_UP clears it. It returns false so the event still
	 * reaches the view's OnClickListener.
	 */
	private static final OnTouchListener BUTTON_TOUCH_LISTENER = new OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(PRESSED_COLOR);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.TRANSPARENT);
					break;
			}
			return false;
		}
	};
	
	/**
	 * Stays null until setListener is called; the close button's click handler checks for null, so
	 * clicking before then does nothing.
	 */
	private Listener listener;
	
	private c titleView;
	private ImageView closeButton;
	private ImageView openButton;
	/**
	 * Last URL passed to setUrl; null until the first call, which the open button's click handler
	 * treats as empty.
	 */
	private String url;
	
	public a(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// Converts dp to pixels and truncates; at density 2.0 the buttons are 100 px square and
		// the title padding is 8 px.
		final int dimen = (int) (50f * density);
		final int margin = (int) (4f * density);
		
		setBackgroundColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		
		closeButton = new ImageView(context);
		LayoutParams closeButtonParams =
				new LayoutParams(dimen, dimen);
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setImageBitmap(u_2.a(context, s.BROWSER_CLOSE));
		closeButton.setOnTouchListener(BUTTON_TOUCH_LISTENER);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.a();
				}
			}
		});
		addView(closeButton, closeButtonParams);
		
		titleView = new c(context);
		LayoutParams layoutParams = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1 gives the title view all the width left between the two fixed-size
		// buttons.
		layoutParams.weight = 1f;
		titleView.setPadding(0, margin, 0, margin);
		addView(titleView, layoutParams);
		
		openButton = new ImageView(context);
		LayoutParams openButtonParams =
				new LayoutParams(dimen, dimen);
		openButton.setScaleType(ImageView.ScaleType.CENTER);
		openButton.setOnTouchListener(BUTTON_TOUCH_LISTENER);
		openButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The open button is enabled before setUrl ever runs, so this check also covers a
				// null URL.
				if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
					return;
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Needed because getContext() may not be an Activity, and starting an activity
				// from a non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		addView(openButton, openButtonParams);
		
		// Runs last because it changes openButton, which must already exist.
		setupDefaultNativeBrowser(context);
	}
	
	private void setupDefaultNativeBrowser(Context context) {
		// Asks only for activities that can open a plain http link by default; the result decides
		// the open button's icon.
		List<ResolveInfo> resolveInfos =
				context.getPackageManager().queryIntentActivities(
						new Intent(Intent.ACTION_VIEW, WEB_LINK),
						PackageManager.MATCH_DEFAULT_ONLY);
		Bitmap icon;
				
		// No handler means the button is removed from layout. Exactly one handler whose package is
		// com.android.chrome gets the Chrome icon. Any other case, including several handlers,
		// gets the generic icon.
		if (resolveInfos.size() == 0) {
			
			openButton.setVisibility(View.GONE);
			icon = null;
		} else if (resolveInfos.size() == 1
				&& "com.android.chrome".equals(
						resolveInfos.get(0).activityInfo.packageName)) {
			icon = u_2.a(context, s.BROWSER_LAUNCH_CHROME);
		} else {	
			icon = u_2.a(context, s.BROWSER_LAUNCH_NATIVE);
		}
		openButton.setImageBitmap(icon);
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setTitle(title);
	}

	public void setUrl(String url) {
		this.url = url;
		// Empty or about:blank hides the subtitle and disables the button, so it ignores clicks.
		// Any other string shows its host and restores the icon's own colours.
		if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
			titleView.setSubtitle(null);
			openButton.setEnabled(false);
			openButton.setColorFilter(
					new PorterDuffColorFilter(DISABLED_COLOR, PorterDuff.Mode.SRC_IN));
		} else {
			titleView.setSubtitle(url);
			openButton.setEnabled(true);
			openButton.setColorFilter(null);
		}
	}
}
