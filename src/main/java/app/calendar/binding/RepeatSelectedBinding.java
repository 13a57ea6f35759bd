/*
 * Binds the repeat_selected layout, a LinearLayout screen of repeat choices, to 31 typed fields.
 * There are eight select layouts, eight radio buttons and eight row layouts for the options
 * custom, day, month1, month2, no, week, weekday and year, plus five text views, a dash line and a
 * nested ToolbarBinding. Both inflate overloads end in bind, which looks up 31 ids, the toolbar's
 * included, in a fixed order. The first lookup that returns null ends the labeled block, and its
 * resource name becomes the message of a NullPointerException. The root is cast and the binding
 * built only when every view is found.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.XuiDashLine;

public final class RepeatSelectedBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of eight select layouts, one per repeat option. weekSelectLayout, weekdaySelectLayout and
   * yearSelectLayout are declared after toolbar, matching the order bind looks them up in.
   */
  @NonNull
  public final LinearLayout customSelectLayout;

  @NonNull
  public final LinearLayout daySelectLayout;

  @NonNull
  public final LinearLayout month1SelectLayout;

  @NonNull
  public final LinearLayout month2SelectLayout;

  @NonNull
  public final LinearLayout noSelectLayout;

  /**
   * Typed as XuiDashLine and found under the repeatLineSplit id.
   */
  @NonNull
  public final XuiDashLine repeatDivider;

  /**
   * One of eight radio buttons, one per option, in the same order as the select layouts: custom,
   * day, month1, month2, no, week, weekday, year.
   */
  @NonNull
  public final RadioButton customRadio;

  @NonNull
  public final RadioButton dayRadio;

  @NonNull
  public final RadioButton month1Radio;

  @NonNull
  public final RadioButton month2Radio;

  @NonNull
  public final RadioButton noRadio;

  @NonNull
  public final RadioButton weekRadio;

  @NonNull
  public final RadioButton weekdayRadio;

  @NonNull
  public final RadioButton yearRadio;

  /**
   * One of eight row layouts for the same options. The day row is named dailyRow and bound from
   * repeatRlDaily.
   */
  @NonNull
  public final RelativeLayout customRow;

  @NonNull
  public final RelativeLayout dailyRow;

  @NonNull
  public final RelativeLayout month1Row;

  @NonNull
  public final RelativeLayout month2Row;

  @NonNull
  public final RelativeLayout noRepeatRow;

  @NonNull
  public final RelativeLayout weekRow;

  @NonNull
  public final RelativeLayout weekdayRow;

  @NonNull
  public final RelativeLayout yearRow;

  /**
   * Only five text views are bound, for the custom, month1, month2, week and year rows. The day,
   * no-repeat and weekday rows have none here.
   */
  @NonNull
  public final TextView customText;

  @NonNull
  public final TextView month1Text;

  @NonNull
  public final TextView month2Text;

  @NonNull
  public final TextView weekText;

  @NonNull
  public final TextView yearText;

  /**
   * A nested binding built by ToolbarBinding.bind from the included view with id toolbar, rather
   * than a raw View.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LinearLayout weekSelectLayout;

  @NonNull
  public final LinearLayout weekdaySelectLayout;

  @NonNull
  public final LinearLayout yearSelectLayout;

  /**
   * Parameter order must match the argument order in bind exactly. Many parameters share a type,
   * so a swap still compiles and binds the wrong view to a field.
   */
  private RepeatSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customSelectLayout, @NonNull LinearLayout daySelectLayout,
      @NonNull LinearLayout month1SelectLayout, @NonNull LinearLayout month2SelectLayout,
      @NonNull LinearLayout noSelectLayout, @NonNull XuiDashLine repeatDivider,
      @NonNull RadioButton customRadio, @NonNull RadioButton dayRadio,
      @NonNull RadioButton month1Radio, @NonNull RadioButton month2Radio,
      @NonNull RadioButton noRadio, @NonNull RadioButton weekRadio,
      @NonNull RadioButton weekdayRadio, @NonNull RadioButton yearRadio,
      @NonNull RelativeLayout customRow, @NonNull RelativeLayout dailyRow,
      @NonNull RelativeLayout month1Row, @NonNull RelativeLayout month2Row,
      @NonNull RelativeLayout noRepeatRow, @NonNull RelativeLayout weekRow,
      @NonNull RelativeLayout weekdayRow, @NonNull RelativeLayout yearRow,
      @NonNull TextView customText, @NonNull TextView month1Text, @NonNull TextView month2Text,
      @NonNull TextView weekText, @NonNull TextView yearText, @NonNull ToolbarBinding toolbar,
      @NonNull LinearLayout weekSelectLayout, @NonNull LinearLayout weekdaySelectLayout,
      @NonNull LinearLayout yearSelectLayout) {
    this.rootView = rootView;
    this.customSelectLayout = customSelectLayout;
    this.daySelectLayout = daySelectLayout;
    this.month1SelectLayout = month1SelectLayout;
    this.month2SelectLayout = month2SelectLayout;
    this.noSelectLayout = noSelectLayout;
    this.repeatDivider = repeatDivider;
    this.customRadio = customRadio;
    this.dayRadio = dayRadio;
    this.month1Radio = month1Radio;
    this.month2Radio = month2Radio;
    this.noRadio = noRadio;
    this.weekRadio = weekRadio;
    this.weekdayRadio = weekdayRadio;
    this.yearRadio = yearRadio;
    this.customRow = customRow;
    this.dailyRow = dailyRow;
    this.month1Row = month1Row;
    this.month2Row = month2Row;
    this.noRepeatRow = noRepeatRow;
    this.weekRow = weekRow;
    this.weekdayRow = weekdayRow;
    this.yearRow = yearRow;
    this.customText = customText;
    this.month1Text = month1Text;
    this.month2Text = month2Text;
    this.weekText = weekText;
    this.yearText = yearText;
    this.toolbar = toolbar;
    this.weekSelectLayout = weekSelectLayout;
    this.weekdaySelectLayout = weekdaySelectLayout;
    this.yearSelectLayout = yearSelectLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind was called with, cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static RepeatSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and never attaches, so the null parent is never passed to addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepeatSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. With attachToParent true, the
    // root is added afterwards and parent must not be null.
    View root = inflater.inflate(R.layout.repeat_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RepeatSelectedBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. Each step sets it before the lookup, so a break leaves the
    // failing id for the message below.
    int id;
    missingId: {
      // Lookups run in this order: five select layouts, the dash line, radios, rows, texts, the
      // toolbar, then the last three select layouts. The first missing id ends the block. For
      // example, if repeatRbNoSelect and repeatTvWeek are both absent, only repeatRbNoSelect is
      // reported.
      id = R.id.custom_select_layout;
      LinearLayout customSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (customSelectLayout == null) {
        break missingId;
      }

      id = R.id.day_select_layout;
      LinearLayout daySelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (daySelectLayout == null) {
        break missingId;
      }

      id = R.id.month1_select_layout;
      LinearLayout month1SelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (month1SelectLayout == null) {
        break missingId;
      }

      id = R.id.month2_select_layout;
      LinearLayout month2SelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (month2SelectLayout == null) {
        break missingId;
      }

      id = R.id.no_select_layout;
      LinearLayout noSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (noSelectLayout == null) {
        break missingId;
      }

      id = R.id.repeatLineSplit;
      XuiDashLine repeatDivider = ViewBindings.findChildViewById(rootView, id);
      if (repeatDivider == null) {
        break missingId;
      }

      // Radios are checked after the dash line, so a missing radio is reported only when all five
      // earlier select layouts and repeatLineSplit exist.
      id = R.id.repeatRbCustomSelect;
      RadioButton customRadio = ViewBindings.findChildViewById(rootView, id);
      if (customRadio == null) {
        break missingId;
      }

      id = R.id.repeatRbDaySelect;
      RadioButton dayRadio = ViewBindings.findChildViewById(rootView, id);
      if (dayRadio == null) {
        break missingId;
      }

      id = R.id.repeatRbMonth1Select;
      RadioButton month1Radio = ViewBindings.findChildViewById(rootView, id);
      if (month1Radio == null) {
        break missingId;
      }

      id = R.id.repeatRbMonth2Select;
      RadioButton month2Radio = ViewBindings.findChildViewById(rootView, id);
      if (month2Radio == null) {
        break missingId;
      }

      id = R.id.repeatRbNoSelect;
      RadioButton noRadio = ViewBindings.findChildViewById(rootView, id);
      if (noRadio == null) {
        break missingId;
      }

      id = R.id.repeatRbWeekSelect;
      RadioButton weekRadio = ViewBindings.findChildViewById(rootView, id);
      if (weekRadio == null) {
        break missingId;
      }

      id = R.id.repeatRbWeekdaySelect;
      RadioButton weekdayRadio = ViewBindings.findChildViewById(rootView, id);
      if (weekdayRadio == null) {
        break missingId;
      }

      id = R.id.repeatRbYearSelect;
      RadioButton yearRadio = ViewBindings.findChildViewById(rootView, id);
      if (yearRadio == null) {
        break missingId;
      }

      // Rows are separate views from the radios, with their own ids. For example, the day option
      // has both repeatRlDaily and repeatRbDaySelect, and both must be present.
      id = R.id.repeatRlCustom;
      RelativeLayout customRow = ViewBindings.findChildViewById(rootView, id);
      if (customRow == null) {
        break missingId;
      }

      id = R.id.repeatRlDaily;
      RelativeLayout dailyRow = ViewBindings.findChildViewById(rootView, id);
      if (dailyRow == null) {
        break missingId;
      }

      id = R.id.repeatRlMonth1;
      RelativeLayout month1Row = ViewBindings.findChildViewById(rootView, id);
      if (month1Row == null) {
        break missingId;
      }

      id = R.id.repeatRlMonth2;
      RelativeLayout month2Row = ViewBindings.findChildViewById(rootView, id);
      if (month2Row == null) {
        break missingId;
      }

      id = R.id.repeatRlNoRepeat;
      RelativeLayout noRepeatRow = ViewBindings.findChildViewById(rootView, id);
      if (noRepeatRow == null) {
        break missingId;
      }

      id = R.id.repeatRlWeek;
      RelativeLayout weekRow = ViewBindings.findChildViewById(rootView, id);
      if (weekRow == null) {
        break missingId;
      }

      id = R.id.repeatRlWeekday;
      RelativeLayout weekdayRow = ViewBindings.findChildViewById(rootView, id);
      if (weekdayRow == null) {
        break missingId;
      }

      id = R.id.repeatRlYear;
      RelativeLayout yearRow = ViewBindings.findChildViewById(rootView, id);
      if (yearRow == null) {
        break missingId;
      }

      id = R.id.repeatTvCustom;
      TextView customText = ViewBindings.findChildViewById(rootView, id);
      if (customText == null) {
        break missingId;
      }

      id = R.id.repeatTvMonth1;
      TextView month1Text = ViewBindings.findChildViewById(rootView, id);
      if (month1Text == null) {
        break missingId;
      }

      id = R.id.repeatTvMonth2;
      TextView month2Text = ViewBindings.findChildViewById(rootView, id);
      if (month2Text == null) {
        break missingId;
      }

      id = R.id.repeatTvWeek;
      TextView weekText = ViewBindings.findChildViewById(rootView, id);
      if (weekText == null) {
        break missingId;
      }

      id = R.id.repeatTvYear;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View first, so a missing include is reported with the toolbar id. The
      // nested binding is built only after that check passes.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs before the last three select layouts are checked, so its work is
      // done even when one of those later lookups breaks out.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.week_select_layout;
      LinearLayout weekSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekSelectLayout == null) {
        break missingId;
      }

      id = R.id.weekday_select_layout;
      LinearLayout weekdaySelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekdaySelectLayout == null) {
        break missingId;
      }

      id = R.id.year_select_layout;
      LinearLayout yearSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (yearSelectLayout == null) {
        break missingId;
      }

      // The root cast runs only here, after all lookups. A root that is not a LinearLayout throws
      // ClassCastException instead of the missing-id message.
      return new RepeatSelectedBinding((LinearLayout) rootView, customSelectLayout, daySelectLayout,
          month1SelectLayout, month2SelectLayout, noSelectLayout, repeatDivider, customRadio,
          dayRadio, month1Radio, month2Radio, noRadio, weekRadio, weekdayRadio, yearRadio,
          customRow, dailyRow, month1Row, month2Row, noRepeatRow, weekRow, weekdayRow, yearRow,
          customText, month1Text, month2Text, weekText, yearText, binding_toolbar, weekSelectLayout,
          weekdaySelectLayout, yearSelectLayout);
    }
    // getResourceName turns the saved id into its full name in package:type/entry form, which is
    // appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id reaches the message. Once that view is restored, a later missing
    // id surfaces on the next bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
