/*
 * A CursorAdapter base that inflates list rows and drop-down rows from one layout resource given
 * at construction; subclasses bind cursor data to those views.
 */
package app.ui.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {
   private int dropDownLayout;
   private LayoutInflater inflater;
   private int itemLayout;

   @Deprecated
   public InflatingCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
      super(context, c, autoRequery);
      this.itemLayout = layout;
      this.dropDownLayout = layout;
      // Both layout fields start as the same resource, so drop-down rows match list rows;
      // attachToRoot false lets the parent size the view while the AdapterView adds it.
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   @Override
   public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
      return this.inflater.inflate(this.dropDownLayout, parent, false);
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      return this.inflater.inflate(this.itemLayout, parent, false);
   }
}
