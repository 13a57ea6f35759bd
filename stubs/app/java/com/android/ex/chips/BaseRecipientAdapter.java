/*
 * Stand-in for com.android.ex.chips.BaseRecipientAdapter (the platform's recipient-chips library,
 * outside code, not served here): the suggestions of an email field, the contacts' email addresses
 * whose name or address holds the typed text.
 */
package com.android.ex.chips;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaseRecipientAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private List<String[]> mEntries = new ArrayList<>();

    public BaseRecipientAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    /** The suggestion's email address. */
    @Override
    public Object getItem(int position) {
        // Returns the bare address string, unlike the chips library, whose getItem gives a
        // RecipientEntry carrying the name, address and contact ids.
        return mEntries.get(position)[1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows use the platform's two-line list item, titled with the name or else the address;
        // the chips library draws its own row layout with contact photos.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        String[] entry = mEntries.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry[0] != null ? entry[0] : entry[1]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry[1]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String[]> found = new ArrayList<>();
                if (constraint != null && constraint.length() > 0) {
                    String like = "%" + constraint + "%";
                    try (Cursor c = mContext.getContentResolver().query(Email.CONTENT_URI,
                            new String[] {Email.DISPLAY_NAME, Email.ADDRESS},
                            Email.DISPLAY_NAME + " LIKE ? OR " + Email.ADDRESS + " LIKE ?",
                            new String[] {like, like}, null)) {
                        while (c != null && c.moveToNext()) {
                            found.add(new String[] {c.getString(0), c.getString(1)});
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mEntries = results.values != null ? (List<String[]>) results.values : new ArrayList<>();
                notifyDataSetChanged();
            }
        };
    }
}
