/*
 * Shows a form for a train number, seat, departure and arrival stations, and start time, and saves
 * the entries as a ticket. Each text change reruns updateSubmitState, which refreshes the four
 * cached strings and enables submit only when all four are non-empty. The binding lives from
 * onCreateView to onDestroyView. setupViews installs the NewTrainViewModel that onClick later
 * casts to.
 */
package app.train

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.ue.reportZcd135
import androidx.lifecycle.ViewModelProvider
import app.calendar.binding.FragmentNewTrainBinding
import calendar.allevent.AllEventWidgetHelper
import com.syteza.calendar.R
import trip.DateTextFormatter
import trip.TimePickerFragment
import trip.TrainTicket

class TrainInfoFragment : TimePickerFragment(), View.OnClickListener {
    /**
     * Holds the trimmed seatNumberEdit text, which is sent as trainSeat.
     */
    private var seat: String = ""
    private var fromStation: String = ""
    private var toStation: String = ""
    private var trainNo: String = ""

    private var binding: FragmentNewTrainBinding? = null

    /**
     * The !! throws a NullPointerException if this is called before onCreateView or after
     * onDestroyView.
     */
    private fun getBinding(): FragmentNewTrainBinding = binding!!

    private fun updateSubmitState() {
        val v = getBinding()
        // Trimming makes whitespace-only input count as empty, so a seat of three spaces keeps
        // submit disabled.
        trainNo = v.trainNumberEdit.text.toString().trim()
        seat = v.seatNumberEdit.text.toString().trim()
        fromStation = v.departureEdit.text.toString().trim()
        toStation = v.trainArrivalEdit.text.toString().trim()
        v.submitButton.isEnabled =
            this.trainNo.isNotEmpty() && this.seat.isNotEmpty() && this.fromStation.isNotEmpty() && this.toStation.isNotEmpty()
    }

    private fun initViews() {
        val v = getBinding()
        v.trainNumberEdit.addTextChangedListener(this)
        v.seatNumberEdit.addTextChangedListener(this)
        v.departureEdit.addTextChangedListener(this)
        v.trainArrivalEdit.addTextChangedListener(this)
        v.startTimeText.setOnClickListener(this)
        v.submitButton.setOnClickListener(this)
        v.startTimeText.text =
            DateTextFormatter.formatDateTime3(this.context, viewModel.timeMillis)
        // Runs once after the listeners are wired so the button state matches the fields before
        // any typing.
        updateSubmitState()
    }

    override fun setupViews() {
        viewModel = ViewModelProvider(this).get(NewTrainViewModel::class.java)
    }

    override fun afterTextChanged(editable: Editable?) {
        this.updateSubmitState()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.initViews()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.trainBtnSubmit) {
            // When checkTimeValid returns false, nothing is saved, reported or broadcast here.
            if (this.checkTimeValid()) {
                // The cached field values are used, which match the fields as of the last text
                // change. The start time is the view model's timeMillis formatted by formatMillis.
                val trainTicket = TrainTicket(
                    this.trainNo,
                    DateTextFormatter.formatMillis(viewModel.timeMillis),
                    trainStartPlace = this.fromStation,
                    trainEndPlace = this.toStation,
                    trainSeat = this.seat
                )
                (viewModel as NewTrainViewModel).saveTrainTicket(trainTicket)

                reportZcd135(this.requireContext(), 2)
                AllEventWidgetHelper
                    .sendChangedBroadcasts(this.requireContext())
            }
        } else if (v.id == R.id.trainTvStartTime) {
            showDatePicker(getBinding().startTimeText)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNewTrainBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference means later getBinding calls throw until onCreateView runs again.
        this.binding = null
    }

    companion object {
        fun newInstance(): TrainInfoFragment {
            return TrainInfoFragment()
        }
    }
}
