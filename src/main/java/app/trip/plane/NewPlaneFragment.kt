/*
 * This screen collects a flight number, departure and arrival places and a departure time, then
 * saves them as a plane ticket. The fragment registers itself as the watcher of the three text
 * fields. Each edit recaches their trimmed values and enables or disables the submit button. On
 * submit, a PlaneTicket is built from those cached values plus the view model's timeMillis and
 * passed to NewPlaneViewModel, followed by an analytics report and a widget broadcast. The binding
 * exists only between onCreateView and onDestroyView.
 */
package app.trip.plane

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import analytics.ue.reportZcd135
import app.calendar.binding.FragmentNewPlaneBinding
import calendar.allevent.AllEventWidgetHelper
import com.syteza.calendar.R
import trip.DateTextFormatter
import trip.PlaneTicket
import trip.TimePickerFragment

class NewPlaneFragment: TimePickerFragment(), View.OnClickListener {
    private var binding: FragmentNewPlaneBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView.
     */
    private val mBinding get() = binding!!
    private var flightNumber:String = ""
    private var departurePlace:String = ""
    private var arrivalPlace:String = ""

    override fun setupViews() {
        // onClick later casts the base-class viewModel to NewPlaneViewModel, so this must stay
        // that type.
        viewModel = ViewModelProvider(this).get(NewPlaneViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setUpViews (capital U) does this class's own view wiring and differs from the overridden
        // setupViews; it runs after the view exists, so mBinding is non-null here.
        setUpViews()
    }

    private fun setUpViews() {
        with(mBinding) {
            flightNumberEdit.addTextChangedListener(this@NewPlaneFragment)
            departureEdit.addTextChangedListener(this@NewPlaneFragment)
            arrivalEdit.addTextChangedListener(this@NewPlaneFragment)
            startTimeText.setOnClickListener(this@NewPlaneFragment)
            submitButton.setOnClickListener(this@NewPlaneFragment)
            startTimeText.text = DateTextFormatter.formatDateTime3(context, viewModel.timeMillis)
            // This makes the button state match the current field contents before any edit
            // happens.
            refreshSubmitState()
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        refreshSubmitState()
    }

    // The submit button is enabled only when all three inputs are non-blank
    private fun refreshSubmitState(){
        with(mBinding){
            // flightNumber holds the flight number, departurePlace the departure city and arrivalPlace
            // the arrival city; onClick relies on this mapping.
            flightNumber=flightNumberEdit.text.toString().trim()

            departurePlace=departureEdit.text.toString().trim()

            arrivalPlace=arrivalEdit.text.toString().trim()

            // The values are trimmed, so a field holding only spaces becomes empty and keeps the
            // button disabled.
            submitButton.isEnabled=(flightNumber.isNotEmpty()&&departurePlace.isNotEmpty()&&arrivalPlace.length>0)
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.planeBtnSubmit ->{
                if(checkTimeValid()){
                    val date = DateTextFormatter.formatMillis(viewModel.timeMillis)
                    // The ticket uses the values cached by the last refreshSubmitState, not a
                    // fresh read of the edit fields.
                    val planeTicket = PlaneTicket(flightNumber = flightNumber, departureTime = date, departurePlace = departurePlace, arrivalPlace = arrivalPlace)
                    (viewModel as NewPlaneViewModel).savePlaneTicket(planeTicket)

                    // The report and the broadcast run after savePlaneTicket returns, whatever the
                    // insert's outcome.
                    reportZcd135(requireContext(), 1)
                    AllEventWidgetHelper.sendChangedBroadcasts(requireContext())
                }
            }
            R.id.planeTvStartTime ->{
                    showDatePicker(mBinding.startTimeText)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNewPlaneBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released; after this, mBinding must not
        // be touched.
        binding = null
    }

    companion object Factory{
        fun create(): NewPlaneFragment{
            return NewPlaneFragment()
        }
    }
}
