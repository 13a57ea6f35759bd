/*
 * Shows the next upcoming flight, train or hotel booking read from the calendar content provider
 * as a card on the launcher's left screen. Each time the left screen is shown, queryTrips reads
 * the trips and refresh fills in either the flight/train layout or the hotel layout, then weather
 * for the route's place names is fetched and posted into the weather views. An empty-state prompt
 * stays visible until a SharedPreferences flag holds 1, which is written once any trip is found or
 * the prompt is tapped. The destination field is set while binding and later read by the
 * navigation button, and every lazy view lookup depends on mParent being assigned in
 * onFinishInflate.
 */
package com.syteza.calendar.launcher_cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import analytics.ue.reportZcd134
import app.analytical.TravelAppLauncher.openDidiApp
import app.analytical.TravelAppLauncher.openNavigation
import app.ui.util.DisplayUtils
import app.util2.Logger
import app.weather2.WeatherHelper
import calendar.date.DateLabels
import com.syteza.calendar.R
import com.syteza.calendar.agenda.NewBuildList
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.trip.NewTripActivity
import java.util.Calendar
import reminder.event.AnalyticalEvent
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent

/**
 * Also acts as the click listener for the navigation buttons and the popup entries, telling them
 * apart by view id; the hotel and plane sections reuse the same button ids, so one branch of
 * onClick handles the matching button in either section.
 */
class TripCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseCard(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    /**
     * Set in onFinishInflate; reading any of the lazy views below before that throws
     * UninitializedPropertyAccessException, because each lookup starts from this view.
     */
    private lateinit var mParent: View
    /**
     * Each lazy view is looked up on first use and then cached for the life of the card.
     */
    private val content by lazy {
        mParent.findViewById<View>(R.id.content)
    }

    private val emptyText1 by lazy {
        mParent.findViewById<TextView>(R.id.empty_text1)
    }

    private val emptyText2 by lazy {
        mParent.findViewById<TextView>(R.id.empty_text2)
    }
    private val emptyText3 by lazy {
        mParent.findViewById<TextView>(R.id.empty_text3)
    }
    private val emptyImage by lazy {
        mParent.findViewById<ImageView>(R.id.empty_image)
    }
    private val tripIcHotel by lazy {
        mParent.findViewById<LinearLayout>(R.id.tripIcHotel)
    }
    private val tripIcPlane by lazy {
        mParent.findViewById<LinearLayout>(R.id.tripIcPlane)
    }
    /**
     * The hotel and plane containers hold the same button ids, so which TextView is returned
     * depends on the container searched, not on the id.
     */
    private val tripHotelTvLeftBtn by lazy {
        tripIcHotel.findViewById<TextView>(R.id.tripTvLeftBtn)
    }
    private val tripHotelTvRightBtn by lazy {
        tripIcHotel.findViewById<TextView>(R.id.tripTvRightBtn)
    }
    private val tripPlaneTvLeftBtn by lazy {
        tripIcPlane.findViewById<TextView>(R.id.tripTvLeftBtn)
    }
    private val tripPlaneTvRightBtn by lazy {
        tripIcPlane.findViewById<TextView>(R.id.tripTvRightBtn)
    }

    /**
     * These views are shared by plane and train trips; bindTripInfo sets the labels, route icon
     * and text colour for each kind.
     */
    private val tripTvStartTime by lazy { //<!--航班信息-->
        mParent.findViewById<TextView>(R.id.tripTvStartTime)
    }
    private val tripTvInfo by lazy {
        mParent.findViewById<TextView>(R.id.tripTvInfo)
    }

    private val tripTvDeparture by lazy {
        mParent.findViewById<TextView>(R.id.tripTvDeparture)
    }
    private val tripIvRouteIcon by lazy {
        mParent.findViewById<ImageView>(R.id.tripIvRouteIcon)
    }
    private val tripTvArrive by lazy {
        mParent.findViewById<TextView>(R.id.tripTvArrive)
    }
    private val tripTvDepartureWeather by lazy {
        mParent.findViewById<TextView>(R.id.tripTvDepartureWeather)
    }
    private val tripTvArriveWeather by lazy {
        mParent.findViewById<TextView>(R.id.tripTvArriveWeather)
    }
    private val tripIvDepartureWeather by lazy {
        mParent.findViewById<ImageView>(R.id.tripIvDepartureWeather)
    }

    private val tripIvArriveWeather by lazy {
        mParent.findViewById<ImageView>(R.id.tripIvArriveWeather)
    }

    //<!--酒店信息-->
    private val tripTvHotelTitle by lazy {
        mParent.findViewById<TextView>(R.id.tripTvHotelTitle)
    }

    private val tripTvHotelDate by lazy {
        mParent.findViewById<TextView>(R.id.tripTvHotelDate)
    }
    private val tripTvHotelAddress by lazy {
        mParent.findViewById<TextView>(R.id.tripTvHotelAddress)
    }
    private val tripTvHotelPhone by lazy {
        mParent.findViewById<TextView>(R.id.tripTvHotelPhone)
    }

    /**
     * Created on the first call to loadIcons and reused for later fetches.
     */
    private var imageLoader: WeatherHelper? = null

    /**
     * Written by bindTripInfo, with the departure place for flights and trains or the address for
     * hotels, and read by onClick for navigation; it keeps its last value when no trip is found.
     */
    private var destination = ""

    /**
     * Each TripCard keeps its own popup, so it never outlives the card that created it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * The preference defaults to 0, so on a first run the empty prompt is shown; once the value is
     * 1 it is hidden.
     */
    private fun updateEmptyView() {
        val preferences: SharedPreferences =
            context.getSharedPreferences("TRIP_EXPERIENCE", Context.MODE_PRIVATE)
        val experienced: Int = preferences.getInt("TRIP_EXPERIENCE", 0)
        setEmptyViewVisible(experienced != 1)
    }

    /**
     * Runs on every refresh; setting a listener again replaces the one already set.
     */
    private fun bindClickListeners() {
        tripHotelTvRightBtn.setOnClickListener(this)
        tripHotelTvLeftBtn.setOnClickListener(this)
        tripPlaneTvLeftBtn.setOnClickListener(this)
        tripPlaneTvRightBtn.setOnClickListener(this)
    }

    /**
     * Each non-empty place name starts one weather fetch, and empty names are skipped, so those
     * views keep whatever they showed before; results are applied through View.post so the views
     * change on the UI thread whatever thread runs the callback.
     */
    private fun loadIcons(startCity: String, endCity: String) {
        if (imageLoader == null) {
            imageLoader = WeatherHelper(context)
        }
        if (!TextUtils.isEmpty(startCity) && imageLoader != null) {
            imageLoader!!.fetchCityWeather(context, startCity) { result, conditionIconResId ->
                this@TripCard.tripTvDepartureWeather.post {
                    this@TripCard.tripTvDepartureWeather.setText(result)
                }
                this@TripCard.tripIvDepartureWeather.post {
                    this@TripCard.tripIvDepartureWeather.setImageResource(
                        conditionIconResId
                    )
                }
            }
        }
        if (!TextUtils.isEmpty(endCity) && imageLoader != null) {
            imageLoader!!.fetchCityWeather(context, endCity) { result, conditionIconResId ->
                this@TripCard.tripTvArriveWeather.post {
                    this@TripCard.tripTvArriveWeather.setText(result)
                }
                this@TripCard.tripIvArriveWeather.post {
                    this@TripCard.tripIvArriveWeather.setImageResource(
                        conditionIconResId
                    )
                }
            }
        }
    }

    /**
     * Selects events of type 7, 9 or 11 whose StartDate is after today's midnight, earliest first,
     * then keeps rows that start after the current time, plus hotels (type 11) that have already
     * started today. For example at 15:00 a 10:00 flight today is skipped, while a hotel booked
     * from 12:00 is counted. count is the number of kept rows, and item is the first kept row,
     * parsed by the parser for its type.
     */
    @SuppressLint("Range")
    private fun queryTrips(): TripQueryResult {
        var count = 0
        var result: AnalyticalEvent? = null
        val cr = getContext().getContentResolver()
        var calendar = Calendar.getInstance()
        val nowMillis = calendar.getTimeInMillis()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val startTime = calendar.getTimeInMillis()
        val selectionArgs = arrayOf(startTime.toString())
        // Any exception is printed and swallowed, so the result holds whatever count and item were
        // gathered before the failure, or 0 and null.
        try {
            cr.query(
                CalendarContract2.Event2.eventUri, null,
                "StartDate>? AND (type=7 OR type=9 OR type=11)", selectionArgs, "StartDate ASC"
            ).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val startDate = cursor.getLong(cursor.getColumnIndex("StartDate"))
                    val type = cursor.getInt(cursor.getColumnIndex("type"))
                    if (startDate > nowMillis || type == 11) {
                        count++
                        if (result == null) {
                            when (type) {
                                7 -> {
                                    result =
                                        PlaneTicketEvent.parseRow(cursor)
                                }

                                9 -> {
                                    result =
                                        TrainTicketEvent.parseRow(cursor)
                                }

                                11 -> {
                                    result =
                                        HotelDetails.HotelSmsParser.fromCursor(cursor)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return TripQueryResult(count, result)
    }

    /**
     * apply() writes the flag asynchronously; from then on updateEmptyView hides the empty prompt.
     */
    private fun markTripExperienceSeen() {
        val preferences: SharedPreferences =
            context.getSharedPreferences("TRIP_EXPERIENCE", Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor = preferences.edit()
        edit.putInt("TRIP_EXPERIENCE", 1)
        edit.apply()
    }

    private fun setEmptyViewVisible(vis: Boolean) {
        val emptyVisibility = if (vis) View.VISIBLE else View.GONE

        emptyText1.visibility = emptyVisibility
        emptyText2.visibility = emptyVisibility
        emptyText3.visibility = emptyVisibility

        emptyImage.visibility = emptyVisibility
    }

    /**
     * Exactly one of the two containers is visible: true shows the flight/train layout, false
     * shows the hotel layout.
     */
    private fun setPlaneVisible(vis: Boolean) {
        tripIcPlane.visibility = if (vis) View.VISIBLE else View.GONE
        tripIcHotel.visibility = if (!vis) View.VISIBLE else View.GONE
    }

    /**
     * count is the number of kept rows; item is null when none were kept or when parsing the first
     * one gave null.
     */
    class TripQueryResult(val count: Int, val item: AnalyticalEvent?)
    /**
     * Does nothing if the card is not attached to a window, so a query result that arrives after
     * detach does not touch the views.
     */
    private fun refresh(result: TripQueryResult) {
        if (context == null || !this.isAttachedToWindow) {
            return
        }
        bindClickListeners()
        bindTripInfo(result)
    }

    /**
     * Dismisses any popup that is still showing, then builds a new one on each call. The "all
     * trips" entry is shown only when a trip exists. The popup is anchored to allBtn, offset 90dp
     * left and 15dp up, and its entries route their clicks to onClick by id.
     */
    private fun showMorePopup(result: AnalyticalEvent?, allBtn: ImageView) {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        popupWindow = PopupWindow(context)
        val popupView: View = inflate(context, R.layout.layout_trip_card, null)
        val tripCardAll: TextView = popupView.findViewById(R.id.tripCardAll)
        val tripCardAdd: TextView = popupView.findViewById(R.id.tripCardAdd)

        if (result != null) {
            tripCardAll.visibility = VISIBLE
        } else {
            tripCardAll.visibility = GONE
        }

        popupWindow?.apply {
            contentView = popupView
            isOutsideTouchable = true
            setBackgroundDrawable(null)
            try {
                val startX = DisplayUtils.dpToPx(context, -90f)
                val startY = DisplayUtils.dpToPx(context, -15f)
                this.showAsDropDown(allBtn, startX, startY, Gravity.START)
                reportZcd134(context, 2)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        tripCardAll.setOnClickListener(this)
        tripCardAdd.setOnClickListener(this)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity be started from this view's context, and CLEAR_TASK
     * clears that task before NewTripActivity starts.
     */
    private fun openTripActivity() {
        val mainIntent = Intent(Intent.ACTION_VIEW)
        mainIntent.setClass(context, NewTripActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(mainIntent)
    }

    private fun bindTripInfo(result: TripQueryResult) {
        val trip: AnalyticalEvent? = result.item
        var arrive = ""

        val allBtn = mParent.findViewById<ImageView>(R.id.all_btn)
        if (result.count > 0) {
            // 只要有行程，就不再展示空状态
            markTripExperienceSeen()
        }

        // Tapping the prompt marks the experience as seen, hides the prompt, opens the trip editor
        // and reports event 1.
        emptyText3.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                markTripExperienceSeen()
                updateEmptyView()
                requestLayout()
                openTripActivity()
                reportZcd134(context, 1)
            }
        })

        allBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showMorePopup(trip, allBtn)
            }
        })
        // With no trip, the content is hidden and the prompt appears only if the flag is not yet
        // 1, so a returning user sees neither; returning here also skips the weather fetch.
        if (trip == null) {
            updateEmptyView()
            content.visibility = GONE
            requestLayout()
            return
        }
        content.visibility = VISIBLE

        setEmptyViewVisible(false)
        requestLayout()
        if (trip is PlaneTicketEvent) {
            setPlaneVisible(true)
            tripTvStartTime.text = context.getString(R.string.analytical_departure_time) + "： " +
                    DateLabels.formatDateAndTime(context, trip.startDate)

            // The departure label uses the airport name and falls back to fromLocation, or an
            // empty string when that is null.
            destination = if (TextUtils.isEmpty(trip.departureAirport)) {
                trip.fromLocation ?: ""
            } else {
                trip.departureAirport
            }
            tripTvDeparture.text = destination

            // The arrival label uses arrivalPlace when no arrival airport is set.
            arrive = if (TextUtils.isEmpty(trip.arrivalAirport)) {
                trip.arrivalPlace
            } else {
                trip.arrivalAirport
            }
            tripTvArrive.text = arrive

            val cursorColor = context.getColor(R.color.edit_cursor)
            tripTvDeparture.setTextColor(cursorColor)
            tripTvArrive.setTextColor(cursorColor)
            this.tripIvRouteIcon.setImageResource(R.mipmap.gray_plane)

            this.tripTvInfo.text =
                context.getString(R.string.flight_information) + trip.airline + " " + trip.flightId

            // onClick compares this label's text to decide which type to report, so it must match
            // the airport label exactly.
            tripPlaneTvLeftBtn.setText(R.string.card_nav_to_airport)
        } else if (trip is TrainTicketEvent) {
            //火车票事件
            setPlaneVisible(true)
            tripTvStartTime.text = (context.getString(R.string.analytical_train_start_time) + "： "
                    + DateLabels.formatDateAndTime(context, trip.startDate))
            // A null start station becomes an empty string, so loadIcons skips the departure
            // weather fetch.
            destination = if (trip.trainStartPlace == null) "" else trip.trainStartPlace
            arrive = trip.trainEndPlace

            tripTvDeparture.text = destination
            tripTvArrive.text = arrive

            val cursorColor = context.getColor(R.color.trip_train_text)
            tripTvDeparture.setTextColor(cursorColor)
            tripTvArrive.setTextColor(cursorColor)
            this.tripTvInfo.text = (context.getString(R.string.train_information)
                    + trip.flightId + " " + trip.trainCarriage + " " + trip.trainSeat)

            this.tripIvRouteIcon.setImageResource(R.mipmap.gray_train)

            tripPlaneTvLeftBtn.setText(R.string.card_nav_to_station)
        } else if (trip is HotelDetails) {
            //酒店预留事件
            setPlaneVisible(false)
            tripTvHotelTitle.text = trip.hotelName
            tripTvHotelDate.text = DateLabels.formatDateAndTime(context, trip.startDate)
            tripTvHotelAddress.text = context.getString(R.string.card_address) + trip.address
            tripTvHotelPhone.text = context.getString(R.string.card_tel) + trip.phone
            // A null address gives an empty destination, which stops both the navigation target
            // and the departure weather lookup.
            destination = trip.address ?: ""

            tripHotelTvLeftBtn.setText(R.string.card_nav_to_hotel)
        }
        // Hotels set destination to the hotel address and leave arrive as "", so only the
        // departure lookup can run.
        loadIcons(destination, arrive)
    }

    /**
     * Dismissing here keeps the popup from staying on screen after the left screen is hidden.
     */
    override fun onLeftScreenHide() {
        Logger.log("TripCard", "=======> Hide LeftScreen <======")
        popupWindow?.dismiss()
    }

    override fun onLeftScreenShow() {
        Logger.log("TripCard", "=======> Show LeftScreen <======")
        // The provider query runs on the calling thread before the views are refreshed.
        val result: TripQueryResult = queryTrips()
        refresh(result)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.tripTvLeftBtn) {
            openNavigation(context, destination)
            // The type is read from the plane section's button even when the hotel button was
            // tapped, since both share this id: 1 when it reads the airport label, otherwise 2.
            val type = if (tripPlaneTvLeftBtn.text != context.getString(R.string.card_nav_to_airport)) {
                2
            } else {
                1
            }
            reportZcd134(context, 5, type.toString())

        } else if (id == R.id.tripTvRightBtn) {
            openDidiApp(context)
            reportZcd134(context, 6)

        } else if (id == R.id.tripCardAll) {
            // Opens the agenda list on its trip page in a new, cleared task, then closes the
            // popup.
            val mainIntent = Intent(Intent.ACTION_VIEW)
            mainIntent.setClass(context, NewBuildList::class.java)
            mainIntent.putExtra("extra_key_page", NewBuildList.PAGE_TRIP)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(mainIntent)

            popupWindow?.dismiss()
            reportZcd134(context, 4)

        } else if (id == R.id.tripCardAdd) {
            openTripActivity()
            popupWindow?.dismiss()
            reportZcd134(context, 3)
        }


    }

    /**
     * mParent must be assigned here, before any lazy view field is first used.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mParent = findViewById(R.id.parent)
    }

}
