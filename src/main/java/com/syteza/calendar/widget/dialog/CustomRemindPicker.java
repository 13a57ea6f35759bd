/*
 * Combines a unit label and a number wheel limited to 1–999 into one view for picking a reminder
 * amount and unit. init sets the value, maps unit codes 0–3 to year, month, day and week labels,
 * and stores the listener. After that, each wheel change updates value and reports it with the
 * unit through notifyChanged. Saving stores value and unit in SavedState, and restoring replays
 * them through init with the listener already held.
 */
package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syteza.calendar.widget.R;

/**
 * 自定义提醒选择器
 */
public class CustomRemindPicker extends FrameLayout {

    private final TextView unitView;
    private final NumberPicker valuePicker;

    private OnRemindChangedListener changeListener = null;
    /**
     * Starts at 1, the wheel's minimum, until init supplies another value.
     */
    private int value = 1;
    private int unit;

    public CustomRemindPicker(Context context) {
        this(context, null);
    }

    public CustomRemindPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRemindPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.custom_remind_picker, this);

        unitView = findViewById(R.id.string_view);
        valuePicker = findViewById(R.id.number_view);
        valuePicker.setMinValue(1);
        valuePicker.setMaxValue(999);
        valuePicker.setValue(value);
        valuePicker.setOnLongPressUpdateInterval(100);
        valuePicker.setOnValueChangedListener((picker, oldVal, newVal)
                -> onValueChanged(picker, oldVal, newVal));
    }

    /**
     * Only the value changes here and the unit stays as set by init, so the listener always
     * receives the latest pair.
     */
    private void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
        this.value = newVal;
        notifyChanged();
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChanged(this, value, unit);
        }
    }

    /**
     * 初始化的方法，主要用于给一个不完整的 CustomRemindPicker对象 赋值
     * <p> 如果init成功，那么当CustomRemindPicker中的value或unit改变的话，OnRemindChangedListener会监听得到改变，
     * 但是如果在init方法中初始化了value或者unit的话，不会调用 OnRemindChangedListener的onChanged()方法
     *
     * @param value             数字(XXX)
     * @param unit              单位
     * @param changeListener    数据改变时的监听器
     */
    public void init(int value, int unit, OnRemindChangedListener changeListener) {

        this.value = value;

        // Codes below 0 or above 999 become 0 (year). Codes 4–999 pass this check but match no
        // case, so the label keeps its previous text.
        if (!(unit >= 0 && unit <= 999)){
            unit = 0;
        }

        this.unit = unit;

        switch (this.unit) {
            case 0:
                unitView.setText(R.string.custom_remind_picker_year);
                break;
            case 1:
                unitView.setText(R.string.custom_remind_picker_month);
                break;
            case 2:
                unitView.setText(R.string.custom_remind_picker_day);
                break;
            case 3:
                unitView.setText(R.string.custom_remind_picker_week);
                break;
        }

        valuePicker.setValue(this.value);
        this.changeListener = changeListener;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state and not its children's. The inner wheel therefore
        // gets its value from init in onRestoreInstanceState rather than from its own saved state.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. Passing the current
        // changeListener keeps the listener across the restore.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        init(ss.getValue(), ss.getUnit(), changeListener);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, value, unit);
    }

    /**
     * 保存数值和单位的状态
     */
    private static class SavedState extends BaseSavedState {
        private final int value;
        private final int unit;

        private SavedState(Parcelable superState, int value, int unit) {
            super(superState);
            this.value = value;
            this.unit = unit;
        }

        public int getValue() {
            return value;
        }

        public int getUnit() {
            return unit;
        }

        /**
         * Writes value then unit. The Parcel constructor reads them back in the same order, and
         * swapping either side would exchange the two numbers.
         */
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
            dest.writeInt(unit);
        }

        private SavedState(Parcel in) {
            super(in);
            this.value = in.readInt();
            this.unit = in.readInt();
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 自定义提醒改变的监听器
     */
    public interface OnRemindChangedListener {
        void onChanged(CustomRemindPicker picker, int value, int unit);
    }
}
