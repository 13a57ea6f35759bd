/*
 * Base fragment for picking a trip time, which is kept in a shared TripTimeViewModel.
 * showDatePicker opens a TimePickerDialog seeded with the stored millis, and the dialog's callback
 * writes the chosen millis back to the view model and to the given label. Subclasses must assign
 * viewModel by the end of setupViews, because onActivityCreated reads it right after. A stored
 * value of 0 means unset and is replaced with the current time. Subclasses also supply
 * afterTextChanged.
 */
package trip

import android.app.Dialog
import android.os.Bundle
import android.text.TextWatcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.util.ToastUtils
import com.syteza.calendar.R
import com.syteza.calendar.widget.dialog.TimePickerDialog
import java.util.Calendar

abstract class TimePickerFragment : Fragment(), TextWatcher {

    /**
     * At most one dialog is kept; it is dismissed before a new one opens and when the fragment
     * detaches.
     */
    private var dialog: TimePickerDialog? = null
    protected lateinit var viewModel: TripTimeViewModel

    private fun onTimeSet(time: TextView, timeDialog: Dialog, millis: Long, changed: Boolean) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        viewModel.timeMillis = calendar.timeInMillis
        // The label is formatted in the calendar's configured zone by DateTextFormatter, not in
        // the device zone.
        time.text = DateTextFormatter.formatDateTime3(context, viewModel.timeMillis)
    }

    protected fun checkTimeValid(): Boolean {
        // A time strictly earlier than now is rejected with a toast; a time equal to now passes.
        if (viewModel.timeMillis < System.currentTimeMillis()) {
            ToastUtils.showToast(context, getString(R.string.trip_reselect_time))
            return false
        }
        return true
    }

    protected fun showDatePicker(time: TextView) {
        dialog?.dismiss()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = viewModel.timeMillis
        dialog = TimePickerDialog(
            activity,
            { timeDialog: Dialog, millis: Long, changed: Boolean ->
                onTimeSet(
                    time,
                    timeDialog,
                    millis,
                    changed
                )
            },
            calendar.timeInMillis,
            false,
            false
        ).apply {
            show()
        }
    }

    abstract fun setupViews()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        if (viewModel.timeMillis == 0L) {
            viewModel.timeMillis = System.currentTimeMillis()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onDetach() {
        dialog?.dismiss()
        super.onDetach()
    }
}
