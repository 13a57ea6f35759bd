/*
 * Adds an elastic over-scroll to the preference list and supplies the stock text, list and
 * multi-select dialogs. A touch listener attached in onViewCreated watches raw positions without
 * consuming them. Vertical moves go to scaleHeight, where canPull picks a pulling mode and grows
 * the signed mPullDistance, and the list is shifted by a third of that distance. On release an
 * ObjectAnimator drives HEADER_HEIGHT back to zero, and its end listener clears the mode.
 */
package zui.appcompat.preference;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.IntProperty;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback;
import androidx.recyclerview.widget.RecyclerView;

import zui.platform.R;

public class PreferenceFragmentCompat extends androidx.preference.PreferenceFragmentCompat {
    private static final String DIALOG_FRAGMENT_TAG =
            "androidx.preference.PreferenceFragment.DIALOG";
    /**
     * Animator property for the spring-back. The setter stores each animated value in
     * mPullDistance and redraws with scaleHeight(d, false), which skips canPull. The getter and d
     * track mLastPosition, so frames 120 then 90 give d = -30.
     */
    private static Property<PreferenceFragmentCompat, Integer> HEADER_HEIGHT =
            new IntProperty<PreferenceFragmentCompat>("HeaderHeight") {
                @Override
                public Integer get(PreferenceFragmentCompat fragment) {
                    return fragment.mLastPosition;
                }

                @Override
                public void setValue(PreferenceFragmentCompat fragment, int value) {
                    int d = value - fragment.mLastPosition;
                    fragment.mLastPosition = value;
                    fragment.mPullDistance = value;
                    fragment.scaleHeight(d, false);
                }
            };
    private static final boolean DEBUG_TOUCH = true;
    private static final String TAG = "PreferenceFragment";
    private ObjectAnimator mHeaderAnim;
    private int mLastPosition;
    private int mLastY;
    private RecyclerView mRecyclerView;
    /**
     * Signed pull offset in pixels. It is positive when pulling down at the top and negative when
     * pulling up at the bottom or in stretch mode. canPull clamps its size to
     * ITEM_PULL_MAX_DISTANCE.
     */
    private int mPullDistance;
    private int mPullStartX;
    private int mPullStartY;
    private int mPointerId = -1;
    private boolean mPullAnimEnabled = true;
    /**
     * Defaults only; onViewCreated replaces both from resources before it attaches the listener.
     */
    private int ITEM_PULL_MAX_DISTANCE = 150;
    private int HEADER_BACK_ANIM_DURATION = 300;
    /**
     * Every path returns false, so the RecyclerView and its rows still get each event while the
     * pull is tracked alongside.
     */
    private final RecyclerView.OnItemTouchListener mOnItemTouchListener =
            new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    int downX = 0;
                    int downY = 0;

                    int action = e.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) e.getRawX();
                            downY = (int) e.getRawY();
                            mPullStartX = downX;
                            mPullStartY = downY;
                            mLastY = downY;
                            // Cancelling the animator also fires onAnimationEnd, which clears
                            // mPullingMode. The mode is restored because setPullingMode only picks
                            // a mode at distance zero, so a grab mid-spring-back would otherwise
                            // ignore moves until release.
                            if (mHeaderAnim != null && mHeaderAnim.isRunning()) {
                                int mode = mPullingMode;
                                mHeaderAnim.cancel();
                                mPullingMode = mode;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isPullAnimationAllowed()) {
                                startFinishAnimate();
                            }
                            mLastY = 0;
                            mPullStartX = 0;
                            mPullStartY = 0;
                            mPointerId = -1;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int curX = (int) e.getRawX();
                            int curY = (int) e.getRawY();
                            // deltaY is the step since the previous event, not since ACTION_DOWN.
                            // mLastY advances even when the move is not applied.
                            int deltaY = curY - mLastY;
                            mLastY = curY;
                            if (isPullAnimationAllowed()) {
                                int directionVertical = curY - mPullStartY;
                                int directionHorziontal = curX - mPullStartX;
                                // Only gestures more vertical than horizontal since ACTION_DOWN
                                // pull the list; 40 px down with 60 px sideways is ignored.
                                if (Math.abs(directionVertical) > Math.abs(directionHorziontal)) {
                                    scaleHeight(deltaY, true);
                                }
                            }
                            break;
                        // A cancelled gesture springs back like a release. The start positions are
                        // left for the next ACTION_DOWN to overwrite.
                        case MotionEvent.ACTION_CANCEL:
                            if (isPullAnimationAllowed()) {
                                startFinishAnimate();
                            }
                            mPointerId = -1;
                            break;
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {}
            };
    private Animator.AnimatorListener mListener =
            new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetPullingMode();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            };
    private final int MAX_ITEM_HEIGHT_RATIO = 40;
    private final int ITEM_PULL_DISTANCE_EACH_MOVE = 12;
    private final int INFINITE_PULL_DISTANCE_DECREMENT = 50;
    private final int MIN_FLING_VELOCITY = 5000;
    private final static int MODE_NONE = -1;
    private final static int PULLING_TOP = 0;
    private final static int PULLING_BOTTOM = 1;
    private final static int PULLING_STRETCH = 2;
    /**
     * One of MODE_NONE (-1), PULLING_TOP, PULLING_BOTTOM or PULLING_STRETCH. It persists across
     * moves until resetPullingMode clears it.
     */
    private int mPullingMode = MODE_NONE;
    private boolean mEnableStretch = false;

    /**
     * Applies one move step to mPullDistance and reports whether to redraw. It returns false and
     * leaves the distance unchanged when there is no mode, the step is zero, or the step pushes
     * past the cap.
     */
    private boolean canPull(int deltaY) {
        setPullingMode(deltaY);

        boolean removeHeadersList = (mPullingMode == PULLING_TOP);
        boolean removeFootersList = (mPullingMode == PULLING_BOTTOM);
        boolean stretchView = (mPullingMode == PULLING_STRETCH);

        if (mPullingMode == -1 || deltaY == 0) {
            return false;
        }

        if (removeHeadersList && mPullDistance >= ITEM_PULL_MAX_DISTANCE && deltaY > 0) {
            return false;
        }

        if (removeFootersList && mPullDistance <= -ITEM_PULL_MAX_DISTANCE && deltaY < 0) {
            return false;
        }

        // Damping divisor grows with the distance already pulled
        int decrement = Math.abs(mPullDistance) / MAX_ITEM_HEIGHT_RATIO
                / INFINITE_PULL_DISTANCE_DECREMENT + 1;

        // Top pull: steps that add pull are divided by the damping divisor, while steps back are
        // applied whole, and the result is clamped to 0..ITEM_PULL_MAX_DISTANCE. The divisor is
        // |distance| / 40 / 50 + 1 in integer math, so it is 1 below 2000 px and 2 from 2000 px,
        // where a +7 step adds 3.
        if (removeHeadersList && mPullDistance >= 0) {
            if (deltaY > 0) {
                mPullDistance += deltaY / decrement;
            } else {
                mPullDistance += deltaY;
            }

            if (mPullDistance > ITEM_PULL_MAX_DISTANCE) {
                mPullDistance = ITEM_PULL_MAX_DISTANCE;
            } else if (mPullDistance < 0) {
                mPullDistance = 0;
            }
        }

        // Mirror of the top case with negative distances, clamped to -ITEM_PULL_MAX_DISTANCE..0.
        // Division truncates toward zero, so with divisor 2 a -3 step adds -1.
        if (removeFootersList || stretchView) {
            if (deltaY < 0) {
                mPullDistance += deltaY / decrement;
            } else {
                mPullDistance += deltaY;
            }

            if (mPullDistance < -ITEM_PULL_MAX_DISTANCE) {
                mPullDistance = -ITEM_PULL_MAX_DISTANCE;
            } else if (mPullDistance > 0) {
                mPullDistance = 0;
            }
        }
        return true;
    }

    /**
     * Builds a new decelerating animator from the current distance to 0. mLastPosition is seeded
     * with the start value, so the property's first delta is zero.
     */
    private void createHeaderAnim() {
        mLastPosition = mPullDistance;
        ObjectAnimator anim =
                ObjectAnimator.ofInt(this, HEADER_HEIGHT, new int[] {mPullDistance, 0});
        anim.setDuration(HEADER_BACK_ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(mListener);
        mHeaderAnim = anim;
    }

    /**
     * True when the last adapter item is laid out inside the bottom padding. The first child's
     * adapter position plus the child count must equal the item count; for example, position 12
     * with 8 children and 20 items.
     */
    private boolean isBottom() {
        View firstVisibleChild = mRecyclerView.getChildAt(0);
        View lastVisibleChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
        boolean mIsBottom =
                lastVisibleChild != null
                        && (mRecyclerView.getChildAdapterPosition(firstVisibleChild)
                                        + mRecyclerView.getChildCount()
                                == mRecyclerView.getAdapter().getItemCount())
                        && lastVisibleChild.getBottom()
                                <= mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();

        return mIsBottom;
    }

    private boolean isPullAnimationAllowed() {
        return mPullAnimEnabled;
    }

    /**
     * True when adapter item 0 is the first child and its top is not above the top padding. An
     * empty list is neither top nor bottom.
     */
    private boolean isTop() {
        View firstVisibleChild = mRecyclerView.getChildAt(0);
        boolean mIsTop =
                firstVisibleChild != null && mRecyclerView.getChildAdapterPosition(firstVisibleChild) == 0
                        && (firstVisibleChild.getTop() >= mRecyclerView.getPaddingTop());
        return mIsTop;
    }

    private void resetPullingMode() {
        mPullingMode = -1;
    }

    /**
     * Touch moves (move true) update the distance through canPull; animator frames use the value
     * the property setter stored. The list moves a third of the distance, so 150 px of pull gives
     * 50 px. The mode is cleared at zero so the next gesture re-detects its edge.
     */
    private void scaleHeight(int dy, boolean move) {
        if (move && !canPull(dy)) {
            return;
        }

        // With mEnableStretch set, top and bottom pulls still change mPullDistance but do not move
        // the list.
        if (mEnableStretch && mPullingMode != PULLING_STRETCH) {
            return;
        }

        int tvsY = mPullDistance / 3;
        mRecyclerView.setTranslationY(tvsY);
        if (mPullDistance == 0) {
            resetPullingMode();
        }
    }

    /**
     * Chooses a mode only when mPullDistance is zero, at the start of a pull, and never clears
     * one. A downward step at the top gives PULLING_TOP. An upward step at the bottom but not the
     * top gives PULLING_BOTTOM.
     */
    private void setPullingMode(int deltaY) {
        if (deltaY > 0) {
            if (isTop() && mPullDistance == 0) {
                mPullingMode = PULLING_TOP;
            }
        }

        if (deltaY < 0) {
            if (isBottom() && mPullDistance == 0 && !isTop()) {
                mPullingMode = PULLING_BOTTOM;
            }
        }

        // When every item fits, the list is both top and bottom, so an upward step gives
        // PULLING_STRETCH instead.
        if (deltaY < 0) {
            if (mPullDistance == 0 && isBottom() && isTop()) {
                mPullingMode = PULLING_STRETCH;
            }
        }
    }

    private void startFinishAnimate() {
        if (mPullDistance != 0) {
            createHeaderAnim();
            startHeaderAnim();
        }
    }

    private void startHeaderAnim() {
        if (mHeaderAnim != null) {
            mHeaderAnim.start();
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {}

    /**
     * The callback fragment, then the activity, may handle the dialog. Only if neither returns
     * true is a stock dialog built for the preference's key.
     */
    @Override
    public void onDisplayPreferenceDialog(androidx.preference.Preference preference) {
        PreferenceDialogFragmentCompat f = null;

        boolean handled = false;

        if (getCallbackFragment() instanceof OnPreferenceDisplayDialogCallback) {
            handled = ((OnPreferenceDisplayDialogCallback) getCallbackFragment())
                    .onPreferenceDisplayDialog(this, preference);
        }

        if (!handled && getActivity() instanceof OnPreferenceDisplayDialogCallback) {
            handled = ((OnPreferenceDisplayDialogCallback) getActivity())
                    .onPreferenceDisplayDialog(this, preference);
        }

        if (handled) {
            return;
        }

        // A fragment with this tag is already in the manager, so a repeated tap does not open a
        // second dialog.
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }

        if (preference instanceof androidx.preference.EditTextPreference) {
            f = EditTextPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof androidx.preference.ListPreference) {
            f = ListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof androidx.preference.MultiSelectListPreference) {
            f = MultiSelectListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else {
            throw new IllegalArgumentException(
                    "Tried to display dialog for unknown "
                            + "preference type. Did you forget to "
                            + "override onDisplayPreferenceDialog()?");
        }

        // The androidx dialog looks its preference up by key through this target fragment.
        f.setTargetFragment(this, 0);
        f.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    /**
     * Runs after super so getListView returns the inflated list. Without a list view no pull
     * effect is installed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getActivity().getResources();
        ITEM_PULL_MAX_DISTANCE = resources.getDimensionPixelSize(R.dimen.listview_x_pull_max_distance);
        HEADER_BACK_ANIM_DURATION = resources.getInteger(R.integer.config_list_header_anim_time);
        mRecyclerView = getListView();
        if (mRecyclerView != null) {
            mRecyclerView.addOnItemTouchListener(mOnItemTouchListener);
        }
    }

    /**
     * When false, moves and releases no longer change the pull or start the spring-back, but touch
     * positions are still recorded.
     */
    public void setPullAnimEnabled(boolean enable) {
        this.mPullAnimEnabled = enable;
    }
}
