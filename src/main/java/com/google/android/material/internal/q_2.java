/*
 * Static view helpers, mostly for window insets: doOnApplyWindowInsets records a view's starting
 * relative padding, registers an insets listener that gives each pass a fresh RelativePadding
 * copy, and asks for insets now or on attach. The attribute-driven overload adds the system-window
 * insets chosen by styled booleans to that copy, applies it to the view, then defers to an
 * optional caller listener. The remaining helpers convert dp to pixels, find the content view and
 * its overlay, sum ancestor elevation, test right-to-left layout, map tint-mode integers, and
 * focus a view before showing the soft keyboard.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.R;

public class q_2 {
	/**
	 * Reads three Insets booleans from the styled attributes; top is never read, so only bottom,
	 * left and right insets can be added to the padding.
	 */
	public static void doOnApplyWindowInsets(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, OnApplyWindowInsetsListener listener) {
		TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr, defStyleRes);

		boolean paddingBottom = array.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
		boolean paddingLeft = array.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
		boolean paddingRight = array.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);

		// Recycling before the listener exists is fine because the three flags are already copied
		// into locals that the listener captures.
		array.recycle();

		q_2.doOnApplyWindowInsets(view, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets, RelativePadding relativePadding) {
				// Adds onto the copy's bottom, so an initial 8 with a 48 inset leaves the view
				// with 56 bottom padding.
				if (paddingBottom) relativePadding.bottom += insets.getSystemWindowInsetBottom();

				// When isLayoutRtl(v) is true, the left and right insets swap onto the end and start
				// padding.
				boolean isRtl = q_2.isLayoutRtl(v);
				if (paddingLeft)
					if (isRtl) relativePadding.end += insets.getSystemWindowInsetLeft();
					else relativePadding.start += insets.getSystemWindowInsetLeft();
				if (paddingRight)
					if (isRtl) relativePadding.start += insets.getSystemWindowInsetRight();
					else relativePadding.end += insets.getSystemWindowInsetRight();

				relativePadding.applyToView(v);

				// The caller's listener sees the adjusted padding after it is already on the view,
				// and its returned insets become the result.
				if (listener != null) return listener.onApplyWindowInsets(v, insets, relativePadding);
				return insets;
			}
		});
	}

	public static void doOnApplyWindowInsets(View view, OnApplyWindowInsetsListener insetsListener) {
		// Captured once at registration, so padding changed elsewhere later is overwritten by the
		// next insets pass.
		q_2.RelativePadding initialPadding = new q_2.RelativePadding(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
		ViewCompat.setOnApplyWindowInsetsListener(view, new androidx.core.view.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				// A fresh copy per pass keeps insets from piling up: start 16 with a 24 inset
				// gives 40 on every pass rather than 40, then 64, then 88.
				return insetsListener.onApplyWindowInsets(v, insets, new q_2.RelativePadding(initialPadding));
			}
		});
		// Runs ViewCompat.requestApplyInsets now or on the next attach, so the listener also sees a first pass.
		q_2.requestApplyInsetsWhenAttached(view);
	}

	public static float dpToPx(Context context, int v) {
		// 8 at density 2.0 gives 16.0 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	public static ViewGroup getContentView(View view) {
		// Prefers android.R.id.content under the root; failing that, returns the root only when it
		// is a ViewGroup other than the view itself, so a lone detached view gives null.
		if (view == null) return null;
		View v = view.getRootView();
		ViewGroup group = v.findViewById(android.R.id.content);
		if (group != null) return group;
		if (v != view && v instanceof ViewGroup) return (ViewGroup) v;
		return null;
	}

	public static ViewOverlayImpl getContentViewOverlay(View view) {
		return q_2.getOverlay(q_2.getContentView(view));
	}

	public static ViewOverlayImpl getOverlay(View v) {
		if (v == null) return null;
		// Builds a new wrapper on every call, so callers never share one instance.
		return new ViewOverlayApi18(v);
	}

	/**
	 * Sums ViewCompat.getElevation over every ancestor that is a View. It stops at the first non-View parent,
	 * and a detached view yields 0.
	 */
	public static float getParentAbsoluteElevation(View v) {
		ViewParent parent = v.getParent();
		float offset = 0;
		while (parent instanceof View) {
			offset += ViewCompat.getElevation((View) parent);
			parent = parent.getParent();
		}
		return offset;
	}

	public static boolean isLayoutRtl(View v) {
		return ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Maps only the six listed integers to a mode; any other value, say 7, returns the mode
	 * argument unchanged, so that argument acts as the default.
	 */
	public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode mode) {
		switch (value) {
			case 3:
				mode = PorterDuff.Mode.SRC_OVER;
				break;
			case 5:
				mode = PorterDuff.Mode.SRC_IN;
				break;
			case 9:
				mode = PorterDuff.Mode.SRC_ATOP;
				break;
			case 14:
				mode = PorterDuff.Mode.MULTIPLY;
				break;
			case 15:
				mode = PorterDuff.Mode.SCREEN;
				break;
			case 16:
				mode = PorterDuff.Mode.ADD;
				break;
		}
		return mode;
	}

	public static void requestApplyInsetsWhenAttached(final View view) {
		if (ViewCompat.isAttachedToWindow(view)) {
			ViewCompat.requestApplyInsets(view);
		} else view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				// Removed first so the request runs on the first attach only, not on every later
				// reattach.
				view.removeOnAttachStateChangeListener(this);
				ViewCompat.requestApplyInsets(view);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public static void requestFocusAndShowKeyboard(View view) {
		view.requestFocus();
		// Posted so that it runs after the focus change above has been handled.
		view.post(new Runnable() {
			@Override
			public void run() {
				// The "input_method" string is the value that Context.INPUT_METHOD_SERVICE holds.
				InputMethodManager servive = (InputMethodManager) view.getContext()
						.getSystemService("input_method");
				servive.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * Mutable start, top, end and bottom padding, relative to the layout direction, not left and right.
	 */
	public static class RelativePadding {
		public int start;
		public int top;
		public int end;
		public int bottom;

		public RelativePadding(int start, int top, int end, int bottom) {
			this.start = start;
			this.top = top;
			this.end = end;
			this.bottom = bottom;
		}

		public void applyToView(View v) {
			ViewCompat.setPaddingRelative(v, start, top, end, bottom);
		}

		/**
		 * Copy constructor that gives each insets pass its own padding values.
		 */
		public RelativePadding(q_2.RelativePadding padding) {
			start = padding.start;
			top = padding.top;
			end = padding.end;
			bottom = padding.bottom;
		}
	}

	/**
	 * The padding argument is a copy the listener may change; changes reach the view only through
	 * applyToView.
	 */
	public interface OnApplyWindowInsetsListener {
		WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, q_2.RelativePadding relativePadding);
	}
}
