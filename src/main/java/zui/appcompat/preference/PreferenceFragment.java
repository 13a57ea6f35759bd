/*
 * Adds an edge-pull ("overscroll") effect to the preference list and a fallback that picks the
 * stock dialog for a preference. A touch listener, attached to the RecyclerView in onViewCreated,
 * watches vertical drags. While the list sits at its top or bottom edge, canPull adds up a clamped
 * pull distance, and scaleHeight moves the list down or up by a third of that distance. On release
 * or cancel, an ObjectAnimator drives the HEADER_HEIGHT property from the current distance back to
 * zero, and its end listener clears the pulling mode. The touch handler, the animator and the
 * helpers all share the pull distance, the pulling mode and the last animated position.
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

import androidx.preference.EditTextPreferenceDialogFragment;
import androidx.preference.ListPreferenceDialogFragment;
import androidx.preference.MultiSelectListPreferenceDialogFragment;
import androidx.preference.PreferenceDialogFragment;
import androidx.preference.PreferenceFragment.OnPreferenceDisplayDialogCallback;
import androidx.recyclerview.widget.RecyclerView;

import zui.platform.R;

public class PreferenceFragment extends androidx.preference.PreferenceFragment {
    /**
     * One tag is used both to show the fallback dialog and to detect one that is already showing.
     */
    private static final String DIALOG_FRAGMENT_TAG = "androidx.preference.PreferenceFragment.DIALOG";
    private static final boolean DEBUG_TOUCH = true;
    private static final String TAG = "PreferenceFragment";
    private int mPullStartY;
    private RecyclerView mRecyclerView;
    /**
     * Signed pull amount in pixels: positive for a top pull, up to ITEM_PULL_MAX_DISTANCE, and
     * negative for a bottom pull, down to its negation; zero when the list is at rest.
     */
    private int mPullDistance;
    private int mPointerId = -1;
    private int mPullStartX;
    /**
     * Raw Y of the previous event, so each move yields a per-event delta rather than a delta from
     * the start.
     */
    private int mLastY;
    private boolean mPullAnimEnabled = true;
    /**
     * Default only; onViewCreated replaces it with a dimension resource, as it does
     * HEADER_BACK_ANIM_DURATION with an integer resource.
     */
    private int ITEM_PULL_MAX_DISTANCE = 150;

    private final int MAX_ITEM_HEIGHT_RATIO = 40;
    private final int ITEM_PULL_DISTANCE_EACH_MOVE = 12;
    private final int INFINITE_PULL_DISTANCE_DECREMENT = 50;
    private final int MIN_FLING_VELOCITY = 5000;
    private int HEADER_BACK_ANIM_DURATION = 300;
    /**
     * Last value the animator applied, kept so setValue can work out the step between frames.
     */
    private int mLastPosition;
    // -1: none, 0: top, 1: bottom, 2: top and bottom at once
    private int mPullingMode = -1;
    private ObjectAnimator mHeaderAnim;
    private boolean mEnableStretch = false;

    /**
     * setValue copies the animated value into mPullDistance and then calls scaleHeight with
     * heightChanged false, which skips canPull, so the translation follows the animation directly;
     * e.g. at value 45 the list sits 15 px down.
     */
    private static Property<PreferenceFragment, Integer> HEADER_HEIGHT = new IntProperty<PreferenceFragment>("HeaderHeight") {
        @Override
        public void setValue(PreferenceFragment tp, int value) {
            int offset = value - tp.mLastPosition;
            tp.mLastPosition = value;
            tp.mPullDistance = value;
            tp.scaleHeight(offset, false);
        }

        @Override
        public Integer get(PreferenceFragment tp) {
            return tp.mLastPosition;
        }
    };

    /**
     * Always returns false, so the RecyclerView keeps its normal scrolling and this listener only
     * observes the gesture.
     */
    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();

            boolean flag = false;
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    int curY = (int) e.getRawY();
                    int curX = (int) e.getRawX();
                    int deltaY = curY - mLastY;
                    mLastY = curY;
                    if (isPullAnimationAllowed()) {
                        int distY = curY - mPullStartY;
                        int distX = curX - mPullStartX;
                        // Pulls only when the drag since ACTION_DOWN is mostly vertical; e.g. from
                        // (100,200) to (130,210), distX 30 beats distY 10, so nothing moves.
                        if (Math.abs(distY) > Math.abs(distX)) {
                            scaleHeight(deltaY, true);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN:
                    // Stops a running spring-back so a new touch continues from the current
                    // distance; the listener is removed first because cancelling also ends the
                    // animator, which would otherwise reset the pulling mode.
                    if (mHeaderAnim != null) {
                        mHeaderAnim.removeListener(mListener);
                        mHeaderAnim.cancel();
                    }
                    mPullStartX = x;
                    mPullStartY = y;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP: {
                    if (isPullAnimationAllowed()) {
                        startFinishAnimate();
                    }
                    mLastY = 0;
                    mPullStartX = 0;
                    mPullStartY = 0;
                    mPointerId = -1;
                    break;
                }
                // Only the pointer is reset here; mLastY and the start point are rewritten by the
                // next ACTION_DOWN.
                case MotionEvent.ACTION_CANCEL: {
                    if (isPullAnimationAllowed()) {
                        startFinishAnimate();
                    }
                    mPointerId = -1;
                    break;
                }
                default:
                    break;
            }

            return flag;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    private Animator.AnimatorListener mListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Clears the mode once the list is back at rest, so the next gesture picks its edge
            // again.
            resetPullingMode();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    private void resetPullingMode() {
        mPullingMode = -1;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onDisplayPreferenceDialog(androidx.preference.Preference preference) {
        // The callback fragment is asked first, then the activity; only if neither handles it does
        // the built-in choice below run, and unsupported types throw.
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

        // check if dialog is already showing
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }

        final PreferenceDialogFragment f;
        if (preference instanceof androidx.preference.EditTextPreference) {
            f = EditTextPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof androidx.preference.ListPreference) {
            f = ListPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof androidx.preference.MultiSelectListPreference) {
            f = MultiSelectListPreferenceDialogFragment.newInstance(preference.getKey());
        } else {
            throw new IllegalArgumentException("Tried to display dialog for unknown "
                    + "preference type. Did you forget to override onDisplayPreferenceDialog()?");
        }
        // Setting the target lets the dialog fragment look up the preference by key through this
        // fragment.
        f.setTargetFragment(this, 0);
        f.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the fragment attached to an activity.
        Resources res = getActivity().getResources();
        ITEM_PULL_MAX_DISTANCE = res
                .getDimensionPixelSize(R.dimen.listview_x_pull_max_distance);
        HEADER_BACK_ANIM_DURATION = res
                .getInteger(R.integer.config_list_header_anim_time);
        mRecyclerView = getListView();
        if (mRecyclerView != null) {
            mRecyclerView.addOnItemTouchListener(mOnItemTouchListener);
        }
    }

    private boolean isPullAnimationAllowed() {
        return mPullAnimEnabled;
    }

    public void setPullAnimEnabled(boolean enabled) {
        mPullAnimEnabled = enabled;
    }

    /**
     * heightChanged true means a touch step that must pass canPull, which updates mPullDistance;
     * false means the animator already set it. Either way translationY is mPullDistance / 3, e.g.
     * 150 gives 50.
     */
    private void scaleHeight(int deltaY, boolean heightChanged) {
        if (heightChanged) {
            if (!canPull(deltaY)) {
                return;
            }
        }
        if (mEnableStretch && mPullingMode != 2) {
            return;
        }
        int transY = mPullDistance / 3;
        mRecyclerView.setTranslationY(transY);
        // Back at zero, the mode is cleared so the next move can choose a direction again.
        if (mPullDistance == 0) {
            resetPullingMode();
        }
    }

    /**
     * True only when the first attached child is adapter item 0 and its top is not above the top
     * padding.
     */
    private boolean isTop() {
        View v = mRecyclerView.getChildAt(0);
        if (v != null) {
            return (mRecyclerView.getChildAdapterPosition(v) == 0) && (v.getTop()
                    >= mRecyclerView.getPaddingTop());
        }
        return false;
    }

    /**
     * The first child is held in lastChild. Last item attached means first position plus child
     * count equals item count, e.g. 7 + 5 = 12 items; its bottom must also sit inside the bottom
     * padding.
     */
    private boolean isBottom() {
        View lastChild = mRecyclerView.getChildAt(0);
        View v = mRecyclerView
                .getChildAt(mRecyclerView.getChildCount() - 1);
        if (v != null) {
            return (mRecyclerView.getChildAdapterPosition(lastChild)
                    + mRecyclerView.getChildCount()) == (mRecyclerView.getAdapter()
                    .getItemCount()) && (v.getBottom() <= mRecyclerView.getHeight()
                    - mRecyclerView.getPaddingBottom());
        }
        return false;
    }

    private boolean canPull(int deltaY) {
        boolean topPulling;
        boolean bottomPulling;
        boolean marginPulling;
        // The mode only changes while the distance is zero, so a started pull keeps its direction
        // until it returns to zero.
        setPullingMode(deltaY);

        topPulling = mPullingMode == 0;
        bottomPulling = mPullingMode == 1;
        marginPulling = mPullingMode == 2;
        // Mode -1 means the list was not at an edge when the pull would have started.
        if (mPullingMode == -1 || deltaY == 0) {
            return false;
        }
        //check pulling distance
        if (topPulling && mPullDistance >= ITEM_PULL_MAX_DISTANCE && deltaY > 0) {
            return false;
        }
        if (bottomPulling && mPullDistance <= -ITEM_PULL_MAX_DISTANCE && deltaY < 0) {
            return false;
        }

        // the further it is pulled, the more the movement is damped
        int downFactor = 1;
        // Damping divides moves toward the edge by |distance|/40/50 + 1, so it only begins at 2000
        // px (factor 2); with the default maximum of 150 the factor stays 1.
        if (Math.abs(mPullDistance) / MAX_ITEM_HEIGHT_RATIO
                / INFINITE_PULL_DISTANCE_DECREMENT > 0) {
            downFactor = Math.abs(mPullDistance) / MAX_ITEM_HEIGHT_RATIO
                    / INFINITE_PULL_DISTANCE_DECREMENT + 1;
        }

        // Moves back toward rest are applied in full; the result is clamped to [0, max], e.g. 140
        // plus 20 becomes 160, then 150.
        if (topPulling && mPullDistance >= 0) {
            if (deltaY > 0) {
                mPullDistance += (deltaY / downFactor);
            } else {
                mPullDistance += deltaY;
            }
            if (mPullDistance > ITEM_PULL_MAX_DISTANCE) {
                mPullDistance = ITEM_PULL_MAX_DISTANCE;
            } else if (mPullDistance < 0) {
                mPullDistance = 0;
            }
        }
        // Mirror of the top case for the negative range [-max, 0]; mode 2, the list fitting wholly
        // on screen, is dragged upward like a bottom pull.
        if (bottomPulling || marginPulling) {
            if (deltaY < 0) {
                mPullDistance += (deltaY / downFactor);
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

    private void setPullingMode(int yDiff) {
        // A downward drag at the top wins mode 0 even if the list is also at the bottom; mode 2
        // needs an upward drag with both edges visible. Otherwise the previous mode stays.
        if (yDiff > 0 && isTop() && mPullDistance == 0) {
            mPullingMode = 0;
        }
        if (yDiff < 0 && isBottom() && mPullDistance == 0
                && !isTop()) {
            mPullingMode = 1;
        }
        if (yDiff < 0 && mPullDistance == 0 && isBottom() && isTop()) {
            mPullingMode = 2;
        }
    }

    private void startFinishAnimate() {
        // Nothing to animate when the list is already at rest.
        if (mPullDistance != 0) {
            createHeaderAnim();
            startHeaderAnim();
        }
    }

    private void createHeaderAnim() {
        // Seeding mLastPosition with the current distance makes the first frame's offset relative
        // to where the pull left off; each new animator gets the end listener attached again.
        mLastPosition = mPullDistance;
        mHeaderAnim = ObjectAnimator.ofInt(this, HEADER_HEIGHT, mLastPosition, 0);
        mHeaderAnim.setDuration(HEADER_BACK_ANIM_DURATION);
        mHeaderAnim.setInterpolator(new DecelerateInterpolator());
        mHeaderAnim.addListener(mListener);
    }

    private void startHeaderAnim() {
        if (mHeaderAnim != null) {
            mHeaderAnim.start();
        }
    }
}
