/*
 * Shows the stored details of one analytical event (flight, train, credit card, health check or
 * hotel) as a header plus a vertical list of rows, and lets the user change its reminder, city or
 * travel type, or delete it. onCreate reads the event id from the arguments and builds an
 * AnalyticalInfoPresenter with this fragment as its view; onViewCreated asks it to load the event,
 * and the presenter answers through showRecord and the other show, hide and close callbacks. The
 * weather and traffic rows carry view tags, so later callbacks find and update them instead of
 * adding duplicates. Row clicks open pickers or dialogs. Picker results come back through
 * onActivityResult, which turns the choice into ContentValues for presenter.updateEvent. The last
 * shown record is kept in a field that the click handlers and result handling read.
 */
package com.syteza.calendar.analytical

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import reminder.event.AnalyticalEvent
import reminder.event.CreditCardEvent
import reminder.event.HealthCheckEvent
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import com.bumptech.glide.Glide
import com.syteza.calendar.R
import com.syteza.calendar.reminder.ReminderMultiSelectActivity
import com.syteza.calendar.reminder.utils.ReminderDateFormatter
import com.syteza.calendar.settings.LenovoReminderRule1Activity
import app.calendar.binding.FragmentAnalyticalEventInfoBinding
import calendar.date.DateLabels
import app.util2.Logger
import org.json.JSONException
import org.json.JSONObject
import app.analytical.AnalyticalInfoPresenter
import app.analytical.EventWriter
import app.analytical.TravelAppLauncher
import app.analytical.WeatherPresenter
import app.ui.util.ToastUtils
import zui.app.ActionDialog
import zui.app.MessageDialog
import java.util.Calendar

class AnalyticalEventInfoFragment : Fragment(), WeatherPresenter {

    /**
     * Holds only the most recently shown dialog (delete confirmation, travel type choice or city
     * warning); each new dialog overwrites the reference, so onDestroy can dismiss only that
     * latest one.
     */
    private var dialog: Dialog? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var _binding: FragmentAnalyticalEventInfoBinding? = null

    /**
     * Throws once the view is gone; most presenter callbacks that can arrive late check activity
     * or isAdded before reaching it.
     */
    private val binding get() = _binding!!

    /**
     * Points at the text view of the most recently added SMS row; showSmsText writes into it
     * straight after addSmsDetailView creates the row.
     */
    private var smsDetailText: TextView? = null

    /**
     * Created in onCreate and used to load, update and delete the event and to launch the taxi or
     * navigation app.
     */
    private var presenter: EventWriter? = null

    /**
     * Stays 0 when the fragment has no arguments, which onCreate treats as invalid.
     */
    private var eventId: Long = 0

    /**
     * Null until the first showRecord call. Reminder clicks, disclaimer refresh, traffic rows and
     * result handling all decide what to do from its concrete type.
     */
    private var event: AnalyticalEvent? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (arguments != null) {
            eventId = requireArguments().getLong(ARG_KEY_ID)
        }
        // Zero or a negative id finishes the host activity, but finish() only requests closing, so
        // the presenter below is still built with that id.
        if (eventId <= 0) {
            requireActivity().finish()
        }
        presenter = AnalyticalInfoPresenter(requireActivity(), this, eventId)
    }

    /**
     * Inflated with no parent, so the width and height come from the explicit LinearLayout params;
     * the divider goes after every row added so far.
     */
    private fun addDivider() {
        val infoItem = requireActivity().layoutInflater
                .inflate(R.layout.analytical_info_divider, null)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        binding.dynamicView.addView(infoItem, params)
    }

    /**
     * Builds a one-line row with icon, title and a right-aligned nav description, appends it to
     * dynamicView and returns it so callers can tag it. When a listener is given, the whole row
     * becomes clickable and the nav_icon view is shown; without one that icon is removed from
     * layout.
     */
    private fun addInfoItem(
        title: String?, iconResId: Int, desc: String?,
        listener: View.OnClickListener?
    ): View {
        val infoItem = requireActivity().layoutInflater
                .inflate(R.layout.analytical_info_item, null)
        val text = infoItem.findViewById<TextView>(R.id.text)
        text.text = title
        infoItem.findViewById<TextView>(R.id.nav_description).text = desc
        val dragIcon = infoItem.findViewById<ImageView>(R.id.icon)
        dragIcon.setImageResource(iconResId)

        if (listener != null) {
            infoItem.setOnClickListener(listener)
            infoItem.findViewById<View>(R.id.nav_icon).visibility = View.VISIBLE
        } else {
            infoItem.findViewById<View>(R.id.nav_icon).visibility = View.GONE
        }
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        binding.dynamicView.addView(infoItem, params)
        return infoItem
    }

    /**
     * Two-line version of addInfoItem: the title is trimmed and the description line is hidden
     * when desc is null or empty. For example, addWeatherAndTrafficItems passes a null desc, so
     * its traffic row shows only the title and the nav text until showTraffic fills in a
     * description.
     */
    private fun addDetailItem(
            title: String, desc: String?,
            navDesc: String?,
            iconResId: Int,
            listener: View.OnClickListener?
    ): View {
        val infoItem = requireActivity().layoutInflater
                .inflate(R.layout.analytical_info_item2, null)
        infoItem.findViewById<TextView>(R.id.title).text = title.trim()
        val description = infoItem.findViewById<TextView>(R.id.description)
        description.text = desc
        infoItem.findViewById<TextView>(R.id.nav_description).text = navDesc
        val dragIcon = infoItem.findViewById<ImageView>(R.id.icon)
        dragIcon.setImageResource(iconResId)
        if (TextUtils.isEmpty(desc)) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
        }

        if (listener != null) {
            infoItem.setOnClickListener(listener)
            infoItem.findViewById<View>(R.id.nav_icon).visibility = View.VISIBLE
        } else {
            infoItem.findViewById<View>(R.id.nav_icon).visibility = View.GONE
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        binding.dynamicView.addView(infoItem, params)
        return infoItem
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAnalyticalEventInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Loading starts only after the view exists, because every result the presenter delivers is
     * written into the binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadEvent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy
        // while it waits on the back stack.
        _binding = null
    }

    /**
     * Rebuilds the whole screen for the record's concrete type; a null record or an unlisted type
     * gets only the disclaimer update and the delete button. Rows appear in the order the add
     * calls run. The host activity must be an AnalyticalEventInfoActivity, because the cast that
     * fetches the title view throws otherwise.
     */
    @SuppressLint("SetTextI18n")
    override fun showRecord(event: AnalyticalEvent?) {
        if (activity == null || !isAdded) {
            return
        }
        this.event = event
        // Clearing first keeps a repeated call from stacking rows. It also removes the tagged
        // weather and traffic rows, so later weather or traffic callbacks add them again.
        binding.dynamicView.removeAllViews()
        updateDisclaimer(event)
        val titleView = (requireActivity() as AnalyticalEventInfoActivity).getTileTextView()
        val resources = resources
        if (event is PlaneTicketEvent) {
            titleView.text = getString(R.string.analytical_flight_info)
            binding.titleLayout.visibility = View.VISIBLE
            binding.eventIcon.setImageResource(R.drawable.analytical_plane_icon)
            // An empty airline becomes "" so the trim below leaves only the flight id; for
            // example, an empty airline and flight id "123" give "  123", which is shown as "123".
            var airline: String? = if (TextUtils.isEmpty(event.airline)) "" else event.airline
            airline += "  " + event.flightId
            binding.mainTitle.text = airline.trim()
            binding.subTitle.visibility = View.VISIBLE
            val startDate = event.startDate
            binding.subTitle.text = DateUtils.formatDateTime(
                    requireActivity(), startDate,
                    DateUtils.FORMAT_SHOW_DATE
                            or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY
            )
            // The route row needs a non-empty departure place; the arrival place is appended as it
            // is.
            if (!TextUtils.isEmpty(event.fromLocation)) {
                val text = event.fromLocation + " - " + event.arrivalPlace
                addInfoItem(text, R.drawable.analytical_plane_overdue_icon, "", null)
            }
            if (!TextUtils.isEmpty(event.departureAirport)) {
                val text = event.departureAirport + " - " + event.arrivalAirport
                addInfoItem(text, R.drawable.analytical_location_icon, "", null)
            }
            // The departure row is always added. The arrival time and the landing label are
            // appended only when the arrival time is non-empty.
            var text =
                    (getString(R.string.analytical_departure) + "： " + DateLabels.formatDateAndTime(requireContext(),
                            event.startDate))

            if (!TextUtils.isEmpty(event.arrivalTime)) {
                text += (" - "
                        + event.arrivalTime
                        + getString(R.string.analytical_landing))
            }
            addInfoItem(text, R.drawable.analytical_time_icon, "", null)
            if (!TextUtils.isEmpty(event.checkInOffice)) {
                addInfoItem(
                        getString(R.string.analytical_check_in_office) + "：" + event
                            .checkInOffice, R.drawable.analytical_check_in_icon, "", null
                )
            }
            if (!TextUtils.isEmpty(event.seatNumber)) {
                addInfoItem(
                        getString(R.string.analytical_seat_number) + "：" + event
                            .seatNumber, R.drawable.analytical_seat_icon, "", null
                )
            }
            if (!TextUtils.isEmpty(event.boardingGate)) {
                addInfoItem(
                        getString(R.string.analytical_boarding_gate) + "：" + event
                            .boardingGate, R.drawable.analytical_boarding_gate_icon, "", null
                )
            }
            if (!TextUtils.isEmpty(event.passenger)) {
                val title = getString(R.string.analytical_passenger)
                addDetailItem(title, event.passenger, "", R.drawable.analytical_passenger, null)
            }
            // The divider separates the trip facts above from the reminder, weather and traffic
            // rows below.
            addDivider()
            var desc = getString(R.string.no_alert)
            // alarmTime is an index into reminder_minutes_labels, so it must lie within that
            // array; -1 or a zero hasAlarm keeps the no-alert label. For example, hasAlarm 1 with
            // alarmTime 4 shows the fifth label.
            if (event.hasAlarm != 0 && event.alarmTime != -1) {
                val alert_general_timeout_labels = resources
                    .getStringArray(R.array.reminder_minutes_labels)
                desc = alert_general_timeout_labels[event.alarmTime]
            }
            addInfoItem(
                getString(R.string.reminders), R.drawable.analytical_reminder_icon, desc,
                reminderClickListener
            )

            // Flights always get weather and traffic rows; hotels get them only when the weather
            // package is installed.
            addWeatherAndTrafficItems()
        } else if (event is CreditCardEvent) {
            // Credit cards show a header with card name, account and due date; their reminder
            // label comes from reminderOption through ReminderDateFormatter, not from the minutes
            // array.
            titleView.text = getString(R.string.analytical_credit_card_info)
            binding.titleLayout.visibility = View.VISIBLE
            binding.eventIcon.setBackgroundResource(R.drawable.analytical_bank_icon)
            binding.mainTitle.text = event.cardName
            binding.subTitle.visibility = View.VISIBLE
            binding.subTitle1.visibility = View.VISIBLE
            binding.subTitle.text = (getString(R.string.analytical_account) + "："
                    + event.account)
            val dueDate = event.dueDate
            binding.subTitle1.text = (getString(R.string.analytical_due_day) + "："
                + DateLabels.formatDateAndTime(requireContext(), dueDate))

            val addAlert: String
            if (event.hasAlarm == 0) {
                addAlert = getString(R.string.no_alert)
            } else {
                val reminderType = event.reminderOption
                addAlert = ReminderDateFormatter.getAlertLabel(
                    requireActivity(), reminderType
                )
            }
            addInfoItem(
                getString(R.string.reminders), R.drawable.analytical_reminder_icon, addAlert,
                reminderClickListener
            )

            // Bill amount and minimum payment rows appear only when their text is non-empty;
            // neither row is clickable.
            if (!TextUtils.isEmpty(event.billMoney)) {
                addInfoItem(
                        (getString(R.string.analytical_bill_money) + "："
                                + event.billMoney), R.drawable.analytical_bill_icon, "", null
                )
            }
            if (!TextUtils.isEmpty(event.minPay)) {
                addInfoItem(getString(R.string.analytical_min_pay) + "："
                                + event.minPay, R.drawable.analytical_bill_icon, "", null)
            }
        } else if (event is TrainTicketEvent) {
            // The train branch leaves the header layout as it is and puts everything in rows;
            // flightId holds the train number, so flightId "K12" with start place "A" gives the
            // row "K12(A)".
            titleView.text = getString(R.string.analytical_train_info)

            var text = event.flightId
            if (!TextUtils.isEmpty(event.trainStartPlace)) {
                text += ("(" + event.trainStartPlace + ")")
            }
            addInfoItem(text, R.drawable.analytical_train_icon, "", null)

            text = (getString(R.string.analytical_train_start_time) + "： "
                + DateLabels.formatDateAndTime(requireContext(), event.startDate))
            addInfoItem(text, R.drawable.analytical_time_icon, "", null)

            // Carriage and seat are joined with no separator, and the row depends only on the seat
            // being non-empty.
            if (!TextUtils.isEmpty(event.trainSeat)) {
                addInfoItem(
                        (getString(R.string.analytical_seat_number)
                                + "：" + event.trainCarriage + event.trainSeat),
                        R.drawable.analytical_seat_icon, "", null
                )
            }
            if (!TextUtils.isEmpty(event.trainTicketCheck)) {
                addInfoItem(
                        (getString(R.string.analytical_train_ticket_check)
                                + "：" + event.trainTicketCheck),
                        R.drawable.analytical_location_icon, "", null
                )
            }
            // The label on this row is the order number, but its value is read from toLocation.
            if (!TextUtils.isEmpty(event.toLocation)) {
                addInfoItem(
                        (getString(R.string.analytical_train_order_number)
                                + "：" + event.toLocation),
                        R.drawable.analytical_bill_icon, "", null
                )
            }
            addDivider()
            var desc = getString(R.string.no_alert)
            // Same alarm-index lookup as for flights, with the same bounds rule on
            // reminder_minutes_labels.
            if (event.hasAlarm != 0 && event.alarmTime != -1) {
                val alert_general_timeout_labels = resources
                    .getStringArray(R.array.reminder_minutes_labels)
                desc = alert_general_timeout_labels[event.alarmTime]
            }
            addInfoItem(
                getString(R.string.reminders), R.drawable.analytical_reminder_icon, desc,
                reminderClickListener
            )

            addWeatherAndTrafficItems()
        } else if (event is HealthCheckEvent) {
            // Health checks show the date in subTitle and a time range in subTitle1.
            titleView.text = getString(R.string.analytical_health_check_info)

            binding.titleLayout.visibility = View.VISIBLE
            binding.eventIcon.setBackgroundResource(R.drawable.analytical_health_check_icon)
            binding.mainTitle.text = event.title
            val checkTime = event.checkTime
            binding.subTitle.visibility = View.VISIBLE
            binding.subTitle1.visibility = View.VISIBLE
            binding.subTitle.text = DateUtils.formatDateTime(
                    requireActivity(), checkTime,
                    DateUtils.FORMAT_SHOW_DATE
                            or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY
            )
            val date1 = event.getDetail("hc_start_time")
            val date2 = event.getDetail("hc_end_time")
            // The range needs both detail strings; if either is missing, subTitle1 falls back to
            // the check time as a 24-hour clock value.
            if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
                binding.subTitle1.text = "$date1 - $date2"
            } else {
                binding.subTitle1.text = DateUtils.formatDateTime(
                    requireActivity(), checkTime,
                    DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR
                )
            }

            val addAlert: String
            if (event.hasAlarm == 0) {
                addAlert = getString(R.string.no_alert)
            } else {
                // Here alarmTime goes to getAlertLabel as a reminder option, unlike flights and
                // trains, which use it as an index into the minutes array.
                addAlert = ReminderDateFormatter.getAlertLabel(
                    requireActivity(), event.alarmTime
                )
            }
            addInfoItem(
                    getString(R.string.reminders), R.drawable.analytical_reminder_icon, addAlert,
                    reminderClickListener
            )

            if (!TextUtils.isEmpty(event.location)) {
                addInfoItem(event.location, R.drawable.analytical_location_icon, "", null)
            }

            // Every health check ends with a fixed hint row.
            addInfoItem(
                    getString(R.string.analytical_health_check_hint),
                    R.drawable.analytical_description_icon, "", null
            )
        } else if (event is HotelDetails) {
            // Hotels get rows for name, start time, address and phone, with no header and no
            // reminder row.
            titleView.text = getString(R.string.analytical_hotel_info)

            addInfoItem(event.name, R.drawable.analytical_hotel_icon, "", null)
            // The start-time row is shown only when the details carry a non-empty start time.
            val startTime = event.details?.get(HOTEL_START_TIME)
            if (!TextUtils.isEmpty(startTime)) {
                addInfoItem(
                        startTime,
                        R.drawable.analytical_time_icon, "", null
                )
            }
            if (!TextUtils.isEmpty(event.address)) {
                addInfoItem(event.address, R.drawable.analytical_location_icon, "", null)
            }
            if (!TextUtils.isEmpty(event.phone)) {
                addInfoItem(event.phone, R.drawable.analytical_telephone_icon, "", null)
            }
            // The divider and the weather and traffic rows are added only when this weather
            // package is installed.
            val lenovoWeatherInstalled = TravelAppLauncher
                .isPackageInstalled(requireActivity(), "com.lenovo.weathercenter")
            if (lenovoWeatherInstalled) {
                addDivider()
                addWeatherAndTrafficItems()
            }
        }
        // The delete listener is rebound on every showRecord call, so it always acts on the
        // presenter's current event.
        bindDeleteClick()
    }

    /**
     * Sets the disclaimer as plain text for flights and trains and clears and hides it for every
     * other type; showDisclaimer is the version that makes links in the text tappable.
     */
    private fun updateDisclaimer(event: AnalyticalEvent?) {
        if (event is PlaneTicketEvent) {
            binding.disclaimer.setText(R.string.analytical_plane_disclaimer)
            binding.disclaimerDivider.container.visibility = View.VISIBLE
        } else if (event is TrainTicketEvent) {
            binding.disclaimer.setText(R.string.analytical_train_disclaimer)
            binding.disclaimerDivider.container.visibility = View.VISIBLE
        } else {
            binding.disclaimer.text = ""
            binding.disclaimerDivider.container.visibility = View.GONE
        }
    }

    /**
     * Deleting needs confirmation in a dialog; only the positive button calls
     * presenter.deleteEvent, and the presenter does the actual removal.
     */
    private fun bindDeleteClick() {
        binding.deleteButton.setOnClickListener { view ->
            val builder = MessageDialog.Builder(
                requireActivity()
            )
            builder.setTitle(R.string.delete_message)
                .setCancelable(true)
                .setPositiveButton(R.string.delete_label) { _, _ ->
                    presenter?.deleteEvent()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            dialog = builder.show()
        }
    }

    /**
     * While loading, the content is hidden and the loading layout is shown; hideLoading reverses
     * both.
     */
    override fun showLoading() {
        binding.rootLayout.visibility = View.GONE
        binding.loadingLayout.visibility = View.VISIBLE
    }

    /**
     * Passes state unchanged to ToastUtils.showToastResource with the current activity.
     */
    override fun showToast(state: Int) {
        ToastUtils.showToastResource(activity, state)
    }

    override fun hideLoading() {
        binding.rootLayout.visibility = View.VISIBLE
        binding.loadingLayout.visibility = View.GONE
    }

    /**
     * Turns the weather row into a prompt that opens the city-change warning. The row is created,
     * with its tag, if missing; otherwise only its nav text and click action change.
     */
    override fun showSetCityPrompt() {
        if (activity == null || !isAdded) {
            return
        }
        if (binding.dynamicView.findViewWithTag<View?>(TAG_WEATHER_VIEW) == null) {
            addInfoItem(
                getString(R.string.analytical_arrival_city_weather),
                R.drawable.analytical_weather_icon,
                getString(R.string.rn_please_set_city),
                { _ ->
                    showCityChangeWarning()
                }).setTag(TAG_WEATHER_VIEW)
        } else {
            val weatherView = binding.dynamicView.findViewWithTag<View>(TAG_WEATHER_VIEW)
            weatherView.findViewById<TextView>(R.id.nav_description)
                .text = getString(R.string.rn_please_set_city)
            weatherView.setOnClickListener { showCityChangeWarning() }
        }
    }

    override fun closeScreen() {
        activity?.finish()
    }

    /**
     * Reapplies the disclaimer for the last stored record without rebuilding the rows.
     */
    override fun refreshDisclaimer() {
        updateDisclaimer(event)
    }

    /**
     * Unlike updateDisclaimer, this sets LinkMovementMethod so links in the disclaimer respond to
     * taps.
     */
    override fun showDisclaimer() {
        if (activity == null || !isAdded) {
            return
        }
        val builder = SpannableStringBuilder()
        var disclaimer: String? = ""
        if (event is PlaneTicketEvent) {
            disclaimer = getString(R.string.analytical_plane_disclaimer)
        } else if (event is TrainTicketEvent) {
            disclaimer = getString(R.string.analytical_train_disclaimer)
        }

        builder.append(disclaimer)
        binding.disclaimer.movementMethod = LinkMovementMethod.getInstance()
        binding.disclaimer.text = builder
        // The string stays "" for records other than flights and trains, which hides the divider
        // container.
        val visibility = if (disclaimer != "") View.VISIBLE else View.GONE
        binding.disclaimerDivider.container
            .visibility = visibility
    }

    override fun showTripDuration(duration: String?) {
        // An empty duration is ignored. Each accepted call adds a new detail row, since no tag is used.
        if (TextUtils.isEmpty(duration) || !isAdded) {
            return
        }
        val title = getString(R.string.analytical_trip_duration)
        addDetailItem(title, duration, "", R.drawable.analytical_location_icon, null)
    }

    /**
     * Each call appends another SMS row and then fills only the newest one, because smsDetailText
     * is reassigned each time.
     */
    override fun showSmsText(text: String?) {
        if (activity == null || !isAdded) {
            return
        }
        addSmsDetailView()
        smsDetailText?.setText(text)
    }

    /**
     * Inflated with no parent, so the LinearLayout params below decide its size; the row goes at
     * the end of dynamicView.
     */
    private fun addSmsDetailView() {
        val smsDetailItem = requireActivity().layoutInflater
                .inflate(R.layout.analytical_info_sms_detail_view, null)
        smsDetailText = smsDetailItem.findViewById(R.id.text)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        binding.dynamicView.addView(smsDetailItem, params)
    }

    /**
     * Adds a weather row showing "-/-" until showWeather fills it in, followed by the traffic row.
     */
    private fun addWeatherAndTrafficItems() {
        addInfoItem(
            getString(R.string.analytical_arrival_city_weather),
            R.drawable.analytical_weather_icon, "-/-", null
        )
            .setTag(TAG_WEATHER_VIEW)

        // Flights and trains keep the chosen travel type in skipCount, hotels always use 1 and
        // other types 0. The value indexes travel_type_array, so it must be within that array;
        // with skipCount 1 the nav text shows the second entry and a title tap opens the taxi app.
        val event = this.event
        val travelTypeId = if (event is PlaneTicketEvent) {
            event.skipCount
        } else if (event is TrainTicketEvent) {
            event.skipCount
        } else if (event is HotelDetails) {
            1
        } else {
            0
        }
        val travelTypes = resources.getStringArray(R.array.travel_type_array)
        val title = getString(R.string.analytical_traffic)
        val desc = travelTypes[travelTypeId]
        // The title and navigation text only become clickable after the item itself was clicked
        val view = addDetailItem(
            title, null, desc,
            R.drawable.analytical_traffic_icon
        ) { itemView ->
            itemView.findViewById<TextView>(R.id.title).setOnClickListener { _ ->
                showTravelTypeDialog(true, travelTypeId, travelTypes, true)
            }
            // Tapping the title launches the taxi or navigation app straight away (keepId true),
            // while tapping the nav text opens the travel type choice dialog.
            itemView.findViewById<TextView>(R.id.nav_description).setOnClickListener { _ ->
                showTravelTypeDialog(
                    true, travelTypeId, travelTypes,
                    false
                )
            }
        }
        // The tag lets showTraffic find and update this row instead of adding a second one.
        view.tag = TAG_TRAFFIC_VIEW
    }

    /**
     * Adds the traffic row with the route description if no tagged row exists; otherwise it
     * updates the description, nav text and click action in place. Rows built here open only the
     * choice dialog when clicked.
     */
    override fun showTraffic(description: String, direct: Boolean) {
        if (activity == null || !isAdded) {
            return
        }
        val event = this.event
        // Same travel type rule as in addWeatherAndTrafficItems: skipCount for flights and trains,
        // 1 for hotels, 0 otherwise.
        val travelTypeId = if (event is PlaneTicketEvent) {
            event.skipCount
        } else if (event is TrainTicketEvent) {
            event.skipCount
        } else if (event is HotelDetails) {
            1
        } else {
            0
        }
        val travelTypes = resources.getStringArray(R.array.travel_type_array)
        if (binding.dynamicView.findViewWithTag<View?>(TAG_TRAFFIC_VIEW) == null) {
            val title = getString(R.string.analytical_traffic)
            val navDesc = travelTypes[travelTypeId]
            addDetailItem(
                title, description, navDesc,
                R.drawable.analytical_traffic_icon
            ) { _ ->
                showTravelTypeDialog(direct, travelTypeId, travelTypes)
            }.setTag(TAG_TRAFFIC_VIEW)
        } else {
            val trafficView = binding.dynamicView.findViewWithTag<View>(TAG_TRAFFIC_VIEW)
            val descriptionView = trafficView.findViewById<TextView>(R.id.description)
            descriptionView.text = description
            trafficView.findViewById<TextView>(R.id.nav_description).text = travelTypes[travelTypeId]
            // This replaces only the row's own click action. Listeners an earlier row click set on
            // the title or nav text views stay in place.
            trafficView.setOnClickListener { _ ->
                showTravelTypeDialog(direct, travelTypeId, travelTypes)
            }
            // An empty description hides the second line, matching what addDetailItem does for new
            // rows.
            if (TextUtils.isEmpty(description)) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An empty weather string is dropped. The view changes run inside runOnUiThread, so they
     * happen on the main thread whichever thread calls this.
     */
    override fun showWeather(weather: String?, dateType: Int) {
        if (TextUtils.isEmpty(weather) || activity == null || !isAdded) {
            return
        }
        requireActivity().runOnUiThread {
            // If a record rebuild removed the tagged row, a fresh one is added; otherwise only its
            // nav text is replaced, keeping any click action set by showSetCityPrompt.
            if (binding.dynamicView.findViewWithTag<View?>(TAG_WEATHER_VIEW) == null) {
                addInfoItem(
                    getString(R.string.analytical_arrival_city_weather),
                    R.drawable.analytical_weather_icon, weather, null
                )
                    .setTag(TAG_WEATHER_VIEW)
            } else {
                binding.dynamicView.findViewWithTag<View>(TAG_WEATHER_VIEW)
                    .findViewById<TextView>(R.id.nav_description).text = weather
            }
        }
    }

    /**
     * Handles three pickers: the rule-1 reminder picker for flights and trains, the city
     * selection, and the multi-select reminder for credit cards and health checks. Each successful
     * result becomes ContentValues passed to presenter.updateEvent.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        intent: Intent?
    ) {
        when (requestCode) {
            REQUEST_CODE_RULE_1 -> {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The picker returns one bit value from 0 to 512; with no extra, 0 is read,
                    // which switches the alarm off.
                    val mLastClickPosition = intent.getIntExtra("key_last_selected", 0)
                    // Starting from the current alarm time means a bit value outside the table
                    // keeps it, and value 0 turns the alarm off while leaving alarmTime unchanged.
                    var alarmTime = when (event) {
                        is PlaneTicketEvent -> (event as PlaneTicketEvent).alarmTime
                        is TrainTicketEvent -> (event as TrainTicketEvent).alarmTime
                        else -> 0
                    }
                    var hasAlarm: Int = 1

                    // The picker returns a single-bit selection that maps back to an alarm time index
                    when (mLastClickPosition) {
                        0 -> {
                            hasAlarm = 0
                        }

                        1 -> {
                            alarmTime = 0
                        }

                        2 -> {
                            alarmTime = 2
                        }

                        4 -> {
                            alarmTime = 4
                        }

                        8 -> {
                            // This is the reverse of the table in reminderClickListener; for
                            // example, bit value 8 becomes alarm index 7, and 64 becomes 11.
                            alarmTime = 7
                        }

                        16 -> {
                            alarmTime = 9
                        }

                        32 -> {
                            alarmTime = 10
                        }

                        64 -> {
                            alarmTime = 11
                        }

                        128 -> {
                            alarmTime = 13
                        }

                        256 -> {
                            alarmTime = 14
                        }

                        512 -> {
                            alarmTime = 15
                        }
                    }

                    // Both the alarm switch and the index are always written, even when only one
                    // of them changed.
                    val values = ContentValues()
                    values.put("HasAlarm", hasAlarm)
                    values.put("alarm_time", alarmTime)
                    presenter?.updateEvent(values)
                }
            }

            // Writes the chosen city into the event's raw JSON under a key that depends on the
            // event type, then stores the whole JSON as data2. Only the CN name is used; the EN
            // and TW names are only logged.
            REQUEST_SET_CITY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    val cityNameCn = intent.getStringExtra("cityNameCN")
                    val cityNameEn = intent.getStringExtra("cityNameEN")
                    val cityNameTw = intent.getStringExtra("cityNameTW")
                    Logger.e(
                        "AnalyticalEventInfoFragment",
                        "yykkmm select cityNameEN:$cityNameEn"
                    )
                    Logger.e(
                        "AnalyticalEventInfoFragment",
                        "yykkmm select cityNameCN:$cityNameCn"
                    )
                    Logger.e(
                        "AnalyticalEventInfoFragment",
                        "yykkmm select cityNameTW:$cityNameTw"
                    )
                    if (!TextUtils.isEmpty(cityNameCn)) {
                        var newData: String? = null
                        try {
                            // A null rawJson gives an empty string, and JSONObject("") throws a
                            // JSONException, which is caught; newData then stays null and nothing
                            // is written.
                            val json = JSONObject(event?.rawJson ?: "")
                            // The data member is read as a string and parsed separately; it is put
                            // back as a nested JSONObject.
                            val data = JSONObject(json.getString("data"))
                            if (event is PlaneTicketEvent) {
                                data.put("arrival_place", cityNameCn)
                            } else if (event is TrainTicketEvent) {
                                data.put("train_end_place", cityNameCn)
                            } else if (event is HotelDetails) {
                                data.put("hotel_city", cityNameCn)
                            }
                            json.put("data", data)
                            newData = json.toString()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // A failed parse leaves newData null, so no update is sent.
                        if (!TextUtils.isEmpty(newData)) {
                            val values = ContentValues()
                            values.put("data2", newData)
                            presenter?.updateEvent(values)
                        }
                    }
                }
            }

            REQUEST_CODE_CARD_REMINDER -> {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // Missing extras default to 10:00 with the reminder on.
                    val selectHour =
                            intent.getIntExtra("key_hour", 10)
                    val selectMinute =
                            intent.getIntExtra("key_minute", 0)
                    val isSelectReminder =
                            if (intent.getBooleanExtra("key_is_reminder", true)
                            ) 1 else 0
                    val calendar = Calendar.getInstance()
                    // The picked time of day is applied to the existing due date or check time,
                    // keeping that day. Seconds and milliseconds also come from the stored time.
                    // For other event types, the calendar keeps the current time.
                    when(event){
                        is CreditCardEvent -> {
                            calendar.setTimeInMillis((event as CreditCardEvent).dueDate)
                        }
                        is HealthCheckEvent -> {
                            calendar.setTimeInMillis((event as HealthCheckEvent).checkTime)
                        }
                    }
                    // For example, a due date at 00:00 with a picked 9:30 gives the same day at
                    // 09:30.
                    calendar[Calendar.HOUR_OF_DAY] = selectHour
                    calendar[Calendar.MINUTE] = selectMinute
                    val selectDueTime = calendar.timeInMillis
                    val selectReminder =
                            intent.getIntExtra("key_reminders", 0)
                    val values = ContentValues()
                    values.put("HasAlarm", isSelectReminder)
                    // The combined day and time is stored as StartDate.
                    values.put("StartDate", selectDueTime)
                    values.put("card_reminders", selectReminder)
                    // A card reminder resets alarm_time to 0, while a health check keeps the
                    // chosen option there. The chosen option also goes into card_reminders.
                    values.put("alarm_time", if (event is HealthCheckEvent) selectReminder else 0)
                    presenter?.updateEvent(values)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * The plane icon is shown while Glide loads the URL, and it stays if the load fails.
     */
    override fun showAirlineIcon(url: String?) {
        if (activity == null || !isAdded) {
            return
        }
        Glide.with(requireActivity())
                .load(url)
                .placeholder(R.drawable.analytical_plane_icon)
                .into(binding.eventIcon)
    }

    /**
     * The presenter is released before the last dialog is dismissed and the fragment is torn down.
     */
    override fun onDestroy() {
        presenter?.onDestroy()
        dialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Flights and trains open the rule-1 reminder picker with the current alarm as a bit value.
     * Credit cards and health checks open the multi-select picker, preloaded with the due time,
     * the reminder option and the on/off state. Other types do nothing.
     */
    private val reminderClickListener: View.OnClickListener = View.OnClickListener { _ ->
            val arriveRemWithRule1 = (event is PlaneTicketEvent
                    || event is TrainTicketEvent)
            if (arriveRemWithRule1) {
                val intent = Intent(
                    requireActivity(),
                    LenovoReminderRule1Activity::class.java
                )
                val bundle = Bundle()
                var alarmTime: Int = 0
                // The alarm time index is handed to the picker as a single-bit selection
                bundle.putInt(
                    "key_original_selected",
                    if (event?.hasAlarm == 0) {
                        0
                    } else {
                        if (event is PlaneTicketEvent) {
                            alarmTime = (event as PlaneTicketEvent).alarmTime
                        } else if (event is TrainTicketEvent) {
                            alarmTime = (event as TrainTicketEvent).alarmTime
                        }
                        // For example, alarm index 7 becomes 8. Index 11, and any index not
                        // listed, becomes 64, which onActivityResult maps back to 11.
                        when (alarmTime) {
                            0 -> 1
                            2 -> 2
                            4 -> 4
                            7 -> 8
                            9 -> 16
                            10 -> 32
                            13 -> 128
                            14 -> 256
                            15 -> 512
                            else -> 64
                        }
                    })
                // The request code also goes in as an extra, in addition to being the result code
                // used by startActivityForResult.
                bundle.putInt(
                    "requestcode_tag",
                    REQUEST_CODE_RULE_1
                )
                intent.putExtras(bundle)
                startActivityForResult(intent, REQUEST_CODE_RULE_1)
            } else if ((event is CreditCardEvent
                    || event is HealthCheckEvent)
            ) {
                // The picker opens preset to the hour and minute of the due date or check time; a
                // value of 0 would give the local time at the epoch.
                val finalDueTime = Calendar.getInstance()
                var dueTime = 0L
                if (event is CreditCardEvent) {
                    dueTime = (event as CreditCardEvent).dueDate
                } else if (event is HealthCheckEvent) {
                    dueTime = (event as HealthCheckEvent).checkTime
                }
                finalDueTime.timeInMillis = dueTime
                val hour = finalDueTime[Calendar.HOUR_OF_DAY]
                val minute = finalDueTime[Calendar.MINUTE]
                val cardReminderIntent = Intent(
                    requireActivity(), ReminderMultiSelectActivity::class.java
                )
                // Passes the system 12- or 24-hour setting so the picker can show time the same
                // way.
                cardReminderIntent.putExtra(
                    "key_24_hour",
                    DateFormat.is24HourFormat(requireActivity())
                )
                cardReminderIntent.putExtra("key_hour", hour)
                cardReminderIntent.putExtra("key_minute", minute)
                var reminder = 0
                if (event is CreditCardEvent) {
                    reminder = (event as CreditCardEvent).reminderOption
                } else if (event is HealthCheckEvent) {
                    reminder = (event as HealthCheckEvent).alarmTime
                }
                cardReminderIntent.putExtra("key_reminders", reminder)
                // Only a hasAlarm of exactly 1 counts as on; a null event also gives false.
                cardReminderIntent.putExtra(
                    "key_is_reminder",
                    if (event != null && event!!.hasAlarm == 1) true else false
                )
                startActivityForResult(cardReminderIntent, REQUEST_CODE_CARD_REMINDER)
            }
        }

    /**
     * The choice dialog preselects travelTypeId. Picking an entry stores its index as SkipCount
     * through the presenter and closes the dialog.
     */
    private fun showTravelTypeDialog(
        direct: Boolean, travelTypeId: Int,
        travels: Array<String>, keepId: Boolean = false
    ) {
        // With keepId set, no dialog is shown. Travel type 1 opens the taxi app and any other type
        // opens navigation.
        if (keepId) {
            if (travelTypeId == 1) {
                presenter?.openTaxiApp()
            } else {
                presenter?.openNavigation()
            }
            return
        }
        // Cancel closes the dialog without sending an update.
        val builder = ActionDialog.Builder(requireActivity()).apply {
            setSingleChoiceItems(travels, travelTypeId) { dialog, id ->
                val values = ContentValues()
                values.put("SkipCount", id)
                presenter?.updateEvent(values)
                dialog.dismiss()
            }
            setTitle(R.string.analytical_travel_type)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)

        }
        dialog = builder.show()
    }

    /**
     * A non-cancelable warning comes before the city picker. The picker is started through an
     * implicit intent action, and if no activity handles it, the exception is caught and printed.
     */
    private fun showCityChangeWarning() {
        val builder = MessageDialog.Builder(
            requireActivity()
        )
        builder.apply {
            setTitle(R.string.rn_can_not_change_after_set_city)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val intent = Intent()
                    intent.action = "com.syteza.weather.ui.cityselect"
                    try {
                        startActivityForResult(intent, REQUEST_SET_CITY_REQUEST_CODE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
        }
        dialog = builder.show()
    }

    /**
     * Each request code identifies which picker result reaches onActivityResult.
     */
    companion object {
        const val ARG_KEY_ID: String = "arg_key_id"

        private const val TAG_TRAFFIC_VIEW = "traffic_view_tag"

        private const val TAG_WEATHER_VIEW = "weather_view_tag"

        private const val HOTEL_START_TIME = "hotel_start_time"

        private const val REQUEST_SET_CITY_REQUEST_CODE: Int = 12

        private const val REQUEST_CODE_RULE_1: Int = 10

        private const val REQUEST_CODE_CARD_REMINDER = 11

        /**
         * Stores the id under ARG_KEY_ID, where onCreate reads it; an id of 0 or less makes the
         * host activity finish.
         */
        fun newInstance(id: Long): AnalyticalEventInfoFragment {
            val fragment = AnalyticalEventInfoFragment()
            val bundle = Bundle()
            bundle.putLong(ARG_KEY_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
