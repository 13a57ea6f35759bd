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

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.R;

/**
 * Static helpers for window insets, view lookup, blend modes and the soft keyboard.
 */
public class q_2 {
	/**
	 * Reads three Insets booleans, then installs a listener that adds the matching system insets
	 * to the padding the view had at setup.
	 */
	public static void a(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, e_2 listener) {
		TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr, defStyleRes);

		boolean paddingBottom = array.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
		boolean paddingLeft = array.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
		boolean paddingRight = array.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);

		// The flags are copied into locals first, so the array can be recycled before any insets
		// arrive.
		array.recycle();

		q_2.b(view, new e_2() {
			@Override
			public WindowInsetsCompat a(View v, WindowInsetsCompat insets, f_2 relativePadding) {
				if (paddingBottom) relativePadding.d += insets.getSystemWindowInsetBottom();

				// When h(v) is true, the left and right insets swap onto the end and start
				// padding.
				boolean not_muh_buddy = q_2.h(v);
				if (paddingLeft)
					if (not_muh_buddy) relativePadding.c += insets.getSystemWindowInsetLeft();
					else relativePadding.a += insets.getSystemWindowInsetLeft();
				if (paddingRight)
					if (not_muh_buddy) relativePadding.a += insets.getSystemWindowInsetRight();
					else relativePadding.c += insets.getSystemWindowInsetRight();

				// Padding is applied before the optional listener runs; that listener may still
				// adjust it and decides which insets are returned.
				relativePadding.a(v);

				if (listener != null) return listener.a(v, insets, relativePadding);
				return insets;
			}
		});
	}

	public static void b(View view, e_2 insetsListener) {
		// Padding is captured once, here. Each dispatch starts from a copy of it, so repeated
		// dispatches never add insets twice.
		q_2.f_2 initialPadding = new q_2.f_2(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
		ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				return insetsListener.a(v, insets, new q_2.f_2(initialPadding));
			}
		});
		// Runs ViewCompat.requestApplyInsets now or on the next attach, so the listener also sees a first pass.
		q_2.j(view);
	}

	public static float c(Context context, int v) {
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP: 8 at density 2.0 gives 16.0 pixels.
		return TypedValue.applyDimension(1, v, context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns the content frame if present, else the root when it is a ViewGroup other than the
	 * view itself, else null.
	 */
	public static ViewGroup d(View view) {
		if (view == null) return null;
		View v = view.getRootView();
		ViewGroup group = (ViewGroup) v.findViewById(android.R.id.content);
		if (group != null) return group;
		if (v != view && v instanceof ViewGroup) return (ViewGroup) v;
		return null;
	}

	public static ViewOverlayImpl e(View view) {
		return q_2.f(q_2.d(view));
	}

	public static ViewOverlayImpl f(View v) {
		if (v == null) return null;
		return new ViewOverlayApi18(v);
	}

	/**
	 * Sums ViewCompat.getElevation over every ancestor that is a View. It stops at the first non-View parent,
	 * and a detached view yields 0.
	 */
	public static float g(View v) {
		ViewParent parent = v.getParent();
		float offset = 0;
		while (parent instanceof View) {
			offset += ViewCompat.getElevation((View) parent);
			parent = parent.getParent();
		}
		return offset;
	}

	public static boolean h(View v) {
		return ViewCompat.getLayoutDirection(v) == 1;
	}

	/**
	 * Codes not listed return the passed-in mode unchanged.
	 */
	public static PorterDuff.Mode i(int i, PorterDuff.Mode mode) {
		switch (i) {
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

	public static void j(final View view) {
		if (ViewCompat.isAttachedToWindow(view)) {
			ViewCompat.requestApplyInsets(view);
		} else view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				// Removes itself first, so the call runs only on the first attach.
				view.removeOnAttachStateChangeListener(this);
				ViewCompat.requestApplyInsets(view);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public static void k(View view) {
		view.requestFocus();
		// Posted so that it runs after the focus change above has been handled. Flag 1 is
		// InputMethodManager.SHOW_IMPLICIT.
		view.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager servive = (InputMethodManager) view.getContext()
						.getSystemService("input_method");
				servive.showSoftInput(view, 1);
			}
		});
	}

	/**
	 * Mutable start, top, end and bottom padding. a and c are start and end, not left and right.
	 */
	public static class f_2 {
		public int a;
		public int b;
		public int c;
		public int d;

		public f_2(int start, int top, int end, int bottom) {
			a = start;
			b = top;
			c = end;
			d = bottom;
		}

		public void a(View v) {
			ViewCompat.setPaddingRelative(v, a, b, c, d);
		}

		/**
		 * Copy constructor; mutating the copy leaves the captured initial padding untouched.
		 */
		public f_2(q_2.f_2 padding) {
			a = padding.a;
			b = padding.b;
			c = padding.c;
			d = padding.d;
		}
	}

	public interface e_2 {
		WindowInsetsCompat a(View view, WindowInsetsCompat insets, q_2.f_2 relativePadding);
	}
}
