package com.syteza.calendar.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A single-choice list: tapping an item closes the dialog and hands its position and its value
 * (the item's entry of {@code values}, read as a number) to the listener.
 */
public class ReminderPickerDialog extends AlertDialog {

    public interface OnSelectedListener {
        void onSelected(int[] positions, int[] values);
    }

    public ReminderPickerDialog(Context context, String title, String[] items, String[] values, int[] checked,
            OnSelectedListener listener) {
        super(context);
        setTitle(title);
        int checkedItem = checked != null && checked.length > 0 ? checked[0] : -1;
        android.widget.ListView list = new android.widget.ListView(context);
        list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new android.widget.ArrayAdapter<>(context,
                android.R.layout.simple_list_item_single_choice, items));
        if (checkedItem >= 0) {
            list.setItemChecked(checkedItem, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onSelected(new int[] {position}, new int[] {Integer.parseInt(values[position])});
            }
            dismiss();
        });
        setView(list);
    }
}
