/*
 * Wraps an inner RelativeLayout badge that shows a 16 dp logo on a rounded, mostly opaque black
 * background, with the label "AdChoices" hidden beside it. The first touch animates the badge
 * wider over 300 ms so the label appears. A touch while the badge is expanded passes the stored
 * uri and tracking data to util.g.a instead. Once the widening finishes, a Handler waits 3 seconds
 * and then animates the badge back to its original width. A single boolean, expanded, records
 * which of these states the badge is in.
 */
package com.facebook.ads.internal.view.d.b;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.util.s;
import com.facebook.ads.internal.util.u_2;

public class a extends n {
	private final Badge badge;
	
	public a(
			Context context, final String uri, final String trackingData, final float[] cornerRadii) {
		super(context);
		
		// The label is always the fixed text "AdChoices"; the constructor parameters only supply
		// the link, the tracking string and the corner radii.
		badge = new Badge(context, "AdChoices", uri, cornerRadii, trackingData);
		addView(badge);
	}
	
	public static class Badge extends RelativeLayout {
		/**
		 * True from the start of the widening animation until the delayed shrink begins; the touch
		 * listener uses it to choose between expanding and handing off the link.
		 */
		private boolean expanded = false;
		private final String label;
		private final String uri;
		private final String trackingData;

		private final DisplayMetrics metrics;

		/**
		 * The collapsed width, taken at the first widening; every shrink returns to it, also when a
		 * touch during a shrink widens the badge again.
		 */
		private int collapsedWidth = -1;

		private ImageView logoView;
		private TextView labelView;
		
		public Badge(
				Context context, final String label,
				final String uri, final float[] cornerRadii, final String trackingData) {
			super(context);
			this.label = label;
			this.uri = uri;
			this.trackingData = trackingData;
			
			metrics = context.getResources().getDisplayMetrics();
			
			GradientDrawable backgroundDrawable = new GradientDrawable();
			backgroundDrawable.setColor(android.graphics.Color.BLACK);
			// 178 of 255 makes the black background about 70% opaque.
			backgroundDrawable.setAlpha(178);
			// cornerRadii must hold at least four dp values, which are read in the order the
			// GradientDrawable expects. Each value is repeated as the x and y radius of its corner
			// and scaled to pixels, so 2 dp at density 3 becomes 6 px.
			backgroundDrawable.setCornerRadii(new float[] {
				cornerRadii[0] * metrics.density, cornerRadii[0] * metrics.density,
				cornerRadii[1] * metrics.density, cornerRadii[1] * metrics.density,
				cornerRadii[2] * metrics.density, cornerRadii[2] * metrics.density,
				cornerRadii[3] * metrics.density, cornerRadii[3] * metrics.density
			});
			
			// setBackground exists only from API 16, so older devices use the earlier setter.
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(backgroundDrawable);
			} else {
				setBackgroundDrawable(backgroundDrawable);
			}
			
			listenForTouches();
			addLogo();
			addLabel();

			setMinimumWidth(Math.round(20f * metrics.density));
			setMinimumHeight(Math.round(18f * metrics.density));
		}

		private void listenForTouches() {
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					boolean consumed = false;
					
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Any ACTION_DOWN is consumed. While expanded, it opens the link if uri is
						// non-empty; while collapsed, it only starts the widening, so the link is
						// never followed on a first touch.
						if (expanded) {
							if (!TextUtils.isEmpty(uri)) {
								com.facebook.ads.internal.util.g.a(getContext(), Uri.parse(uri), trackingData);
							}
						} else {
							expand();
						}
						consumed = true;
					}
					
					return consumed;
				}
			});
		}

		private void addLogo() {
			Context context = getContext();
			logoView = new ImageView(context);
			logoView.setImageBitmap(
					u_2.a(context, s.IC_AD_CHOICES));
			addView(logoView);
			
			LayoutParams logoParams = new LayoutParams(
					Math.round(16f * metrics.density),
					Math.round(16f * metrics.density));
			logoParams.addRule(ALIGN_PARENT_LEFT);
			logoParams.addRule(CENTER_VERTICAL, TRUE);
			logoParams.setMargins(
					Math.round(4f * metrics.density),
					Math.round(2f * metrics.density),
					Math.round(2f * metrics.density),
					Math.round(2f * metrics.density)
			);
			logoView.setLayoutParams(logoParams);
		}

		private void addLabel() {
			labelView = new TextView(getContext());
			addView(labelView);
			
			LayoutParams textParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Width 0 hides the label while collapsed; expand() then grows only this width, so the text
			// appears as the badge widens.
			textParams.width = 0;
			// 20 dp is the logo's 4 dp left margin plus its 16 dp width, so the label starts just
			// right of the logo.
			textParams.leftMargin = (int) (20f * metrics.density);
			textParams.addRule(ALIGN_PARENT_LEFT);
			textParams.addRule(CENTER_VERTICAL, TRUE);
			labelView.setLayoutParams(textParams);
			labelView.setSingleLine();
			labelView.setText(label);
			labelView.setTextSize(10f);
			labelView.setTextColor(0xffbdc1c9);
		}

		private void expand() {
			Paint textPaint = new Paint();
			// getTextSize returns pixels, so the Paint measures the label at its rendered size.
			textPaint.setTextSize(labelView.getTextSize());
			if (collapsedWidth < 0) {
				collapsedWidth = this.getWidth();
			}
			final int startWidth = collapsedWidth;
			// The badge widens by the label's width plus 4 dp. At density 2, a 40 px badge and a
			// 60 px label give an end width of 40 + round(8 + 60) = 108.
			final int endWidth = startWidth +
					Math.round(4f * metrics.density + textPaint.measureText(label));
			final RelativeLayout self = this;

			// Set before the animation starts, so a touch during the 300 ms widening already
			// counts as a touch on the expanded badge.
			expanded = true;

			Animation anim = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// Interpolates the badge width and gives the label the extra width. Halfway
					// through the 40 to 108 example, the badge is 74 px wide and the label 34 px
					// wide.
					int currentWidth = (int) (startWidth + (endWidth - startWidth) * interpolatedTime);
					ViewGroup.LayoutParams params = self.getLayoutParams();
					params.width = currentWidth;
					self.requestLayout();

					ViewGroup.LayoutParams textParams = labelView.getLayoutParams();
					textParams.width = currentWidth - startWidth;
					labelView.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					final Handler handler = new Handler();
					// The 3 second wait starts when the widening ends, not at the touch.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The shrink runs only if the badge is still marked expanded; the flag
							// is cleared before shrinking so a touch during the shrink widens the
							// badge again.
							if (!expanded) {
								return;
							}
							expanded = false;

							Animation shrinkAnim = new Animation() {
								@Override
								protected void applyTransformation(
										float interpolatedTime, Transformation t) {
									int currentWidth = (int) (endWidth + (startWidth - endWidth) * interpolatedTime);
									ViewGroup.LayoutParams params = self.getLayoutParams();
									params.width = currentWidth;
									self.requestLayout();

									ViewGroup.LayoutParams textParams = labelView.getLayoutParams();
									// Mirrors the widening: at the end the label width is back to
									// 0 and the badge is back to startWidth.
									textParams.width = currentWidth - startWidth;
									labelView.requestLayout();
								}

								@Override
								public boolean willChangeBounds() {
									return true;
								}
							};
							shrinkAnim.setDuration(300);
							shrinkAnim.setFillAfter(true);
							self.startAnimation(shrinkAnim);
						}
					}, 3000);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
			});

			anim.setDuration(300);
			// fillAfter keeps the final transformation; the width itself is already stored in the
			// layout params on each frame.
			anim.setFillAfter(true);
			self.startAnimation(anim);
		}
	}
}
