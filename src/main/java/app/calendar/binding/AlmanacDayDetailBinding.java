/*
 * Binds the almanac day-detail layout, whose root is a ScrollView, to typed fields covering its
 * images, an HourLuckyView and fifteen text views. inflate builds the layout unattached, adds it
 * to the parent only on request, then passes the layout root to bind. bind looks up nineteen ids
 * one after another, and every lookup must succeed. A missing id leaves the labelled block and
 * throws a NullPointerException carrying that id's resource name. When all lookups succeed, the
 * root is cast to ScrollView and stored twice, as rootView and as scrollView, and the finished
 * binding is returned.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.almanac.HourLuckyView;

public final class AlmanacDayDetailBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView numberImage1;

  @NonNull
  public final ImageView numberImage2;

  /**
   * Declared as the app's HourLuckyView, so the lookup assignment casts the found view to that
   * class and fails with a ClassCastException if the layout has a different view under that id.
   */
  @NonNull
  public final HourLuckyView luckyView;

  @NonNull
  public final TextView chongSha;

  @NonNull
  public final TextView ganZhiDay1;

  @NonNull
  public final TextView ganZhiDay2;

  @NonNull
  public final TextView ganZhiMonth1;

  @NonNull
  public final TextView ganZhiMonth2;

  @NonNull
  public final TextView ganZhiYear1;

  @NonNull
  public final TextView ganZhiYear2;

  @NonNull
  public final TextView ganZhiYear3;

  @NonNull
  public final TextView hourTip;

  @NonNull
  public final TextView ji;

  @NonNull
  public final TextView lunarDate;

  @NonNull
  public final TextView pengZu;

  @NonNull
  public final TextView solarDate;

  @NonNull
  public final TextView taiShen;

  @NonNull
  public final TextView yi;

  @NonNull
  public final LinearLayout numberLayout;

  /**
   * Holds the same object as rootView; bind casts the root once for each field and passes both
   * casts to the constructor.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Parameters follow the order in which bind finds the views; because the types repeat, swapping
   * two TextView arguments would compile and bind the wrong views silently.
   */
  private AlmanacDayDetailBinding(@NonNull ScrollView rootView, @NonNull ImageView numberImage1,
      @NonNull ImageView numberImage2, @NonNull HourLuckyView luckyView, @NonNull TextView chongSha,
      @NonNull TextView ganZhiDay1, @NonNull TextView ganZhiDay2, @NonNull TextView ganZhiMonth1,
      @NonNull TextView ganZhiMonth2, @NonNull TextView ganZhiYear1, @NonNull TextView ganZhiYear2,
      @NonNull TextView ganZhiYear3, @NonNull TextView hourTip, @NonNull TextView ji,
      @NonNull TextView lunarDate, @NonNull TextView pengZu, @NonNull TextView solarDate,
      @NonNull TextView taiShen, @NonNull TextView yi, @NonNull LinearLayout numberLayout,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.numberImage1 = numberImage1;
    this.numberImage2 = numberImage2;
    this.luckyView = luckyView;
    this.chongSha = chongSha;
    this.ganZhiDay1 = ganZhiDay1;
    this.ganZhiDay2 = ganZhiDay2;
    this.ganZhiMonth1 = ganZhiMonth1;
    this.ganZhiMonth2 = ganZhiMonth2;
    this.ganZhiYear1 = ganZhiYear1;
    this.ganZhiYear2 = ganZhiYear2;
    this.ganZhiYear3 = ganZhiYear3;
    this.hourTip = hourTip;
    this.ji = ji;
    this.lunarDate = lunarDate;
    this.pengZu = pengZu;
    this.solarDate = solarDate;
    this.taiShen = taiShen;
    this.yi = yi;
    this.numberLayout = numberLayout;
    this.scrollView = scrollView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlmanacDayDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; with true it
    // would be the parent, and the ScrollView cast in bind would then fail.
    View root = inflater.inflate(R.layout.almanac_day_detail, parent, false);
    // attachToParent true requires a non-null parent, since the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlmanacDayDetailBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.almanacIvNumber1;
      // Only the root's descendants are searched. A root that is not a ViewGroup yields null on
      // this first lookup, so bind throws the named exception for almanacIvNumber1.
      ImageView numberImage1 = ViewBindings.findChildViewById(rootView, id);
      if (numberImage1 == null) {
        break missingId;
      }

      id = R.id.almanacIvNumber2;
      ImageView numberImage2 = ViewBindings.findChildViewById(rootView, id);
      if (numberImage2 == null) {
        break missingId;
      }

      id = R.id.almanacLuckyView;
      // findChildViewById is generic, so the view is cast to the declared type at the assignment,
      // not inside the lookup.
      HourLuckyView luckyView = ViewBindings.findChildViewById(rootView, id);
      if (luckyView == null) {
        break missingId;
      }

      id = R.id.almanacTvChongSha;
      TextView chongSha = ViewBindings.findChildViewById(rootView, id);
      if (chongSha == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiDay1;
      TextView ganZhiDay1 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiDay1 == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiDay2;
      TextView ganZhiDay2 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiDay2 == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiMonth1;
      TextView ganZhiMonth1 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiMonth1 == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiMonth2;
      TextView ganZhiMonth2 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiMonth2 == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiYear1;
      TextView ganZhiYear1 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiYear1 == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiYear2;
      TextView ganZhiYear2 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiYear2 == null) {
        break missingId;
      }

      id = R.id.almanacTvGanZhiYear3;
      TextView ganZhiYear3 = ViewBindings.findChildViewById(rootView, id);
      if (ganZhiYear3 == null) {
        break missingId;
      }

      id = R.id.almanacTvHourTip;
      TextView hourTip = ViewBindings.findChildViewById(rootView, id);
      if (hourTip == null) {
        break missingId;
      }

      id = R.id.almanacTvJi;
      TextView ji = ViewBindings.findChildViewById(rootView, id);
      if (ji == null) {
        break missingId;
      }

      id = R.id.almanacTvLunarDate;
      TextView lunarDate = ViewBindings.findChildViewById(rootView, id);
      if (lunarDate == null) {
        break missingId;
      }

      id = R.id.almanacTvPengZu;
      TextView pengZu = ViewBindings.findChildViewById(rootView, id);
      if (pengZu == null) {
        break missingId;
      }

      id = R.id.almanacTvSolarDate;
      TextView solarDate = ViewBindings.findChildViewById(rootView, id);
      if (solarDate == null) {
        break missingId;
      }

      id = R.id.almanacTvTaiShen;
      TextView taiShen = ViewBindings.findChildViewById(rootView, id);
      if (taiShen == null) {
        break missingId;
      }

      id = R.id.almanacTvYi;
      TextView yi = ViewBindings.findChildViewById(rootView, id);
      if (yi == null) {
        break missingId;
      }

      // The layout's number_layout is the last id checked; if it and almanacTvYi are both missing,
      // only almanacTvYi is reported, because the search stops at the first miss.
      id = R.id.number_layout;
      LinearLayout numberLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberLayout == null) {
        break missingId;
      }

      // This cast runs only after all nineteen lookups succeed. A ViewGroup root that has every id
      // but is not a ScrollView fails here with a ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      return new AlmanacDayDetailBinding((ScrollView) rootView, numberImage1, numberImage2,
          luckyView, chongSha, ganZhiDay1, ganZhiDay2, ganZhiMonth1, ganZhiMonth2, ganZhiYear1,
          ganZhiYear2, ganZhiYear3, hourTip, ji, lunarDate, pengZu, solarDate, taiShen, yi,
          numberLayout, scrollView);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly one
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
