/*
 * Sends an SMS or places a call to one raw contact's phone number, choosing SMS for actionType 0
 * and a call for any other value. It queries the contact's numbers. With none, it opens the SMS
 * app or dialer with no number. With one, it acts at once. With several, it builds a dialog
 * listing them. The private constructor copies every cursor row into phoneNumbers, and the adapter
 * displays that same list. The tapped row's position therefore indexes phoneNumbers directly in
 * onClick.
 */
package com.syteza.calendar.birthday

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.syteza.calendar.R

class PhoneNumberPicker private constructor(
    private val context: Context,
    private val actionType: Int,
    cursor: Cursor?,
) : DialogInterface.OnClickListener {
    private val phoneNumbers: MutableList<PhoneEntry> = mutableListOf()
    private val dialogBuilder: AlertDialog.Builder

    companion object {
        /**
         * PhoneEntry and the single-number case read columns by index, so this order (number,
         * type, label, primary) must not change.
         */
        private val projection = arrayOf(Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.IS_PRIMARY)

        /**
         * Returns the shown dialog only when there are several numbers. It returns null in every
         * other case, including when the query yields no cursor.
         */
        fun showPhoneChooser(context: Context,
                             id: Long,
                             actionType: Int
        ): Dialog? {
            // Get a phone number to call and launch an intent or choose the number
            val selection = Phone.RAW_CONTACT_ID + "=?"
            val selectionArgs = arrayOf(id.toString())
            val phoneCursor = context.contentResolver.query(
                Phone.CONTENT_URI, projection,
                selection, selectionArgs, null
            )
            // use closes the cursor on every exit, including the early returns. The chooser has
            // already copied all rows, so the dialog never touches the closed cursor.
            phoneCursor?.use {
                // The single-number case needs the cursor on its first row before getString(0).
                phoneCursor.moveToFirst()
                when (phoneCursor.count) {
                    0 -> {
                        when (actionType) {
                            0 ->
                                BirthdayUtils.openSmsApp(context)

                            1 ->
                                BirthdayUtils.startDialer(context)

                            else ->
                                BirthdayUtils.startDialer(context)
                        }
                        return null
                    }

                    // After acting, control leaves the when and reaches the final return null.
                    1 ->
                        // No need to show a chooser.
                        performAction(
                            context, phoneCursor.getString(0),
                            actionType
                        )

                    else -> {
                        val chooser = PhoneNumberPicker(
                            context, actionType, phoneCursor)
                        val dialog = chooser.dialogBuilder.create()
                        dialog.show()
                        return dialog
                    }
                }
            }
            return null
        }

        private fun performAction(
            context: Context, phoneNumber: String,
            actionType: Int
        ) {
            when (actionType) {
                0 ->
                    BirthdayUtils.sendSms(context, phoneNumber)

                1 ->
                    BirthdayUtils.callNumber(context, phoneNumber)

                else -> BirthdayUtils.callNumber(context, phoneNumber)
            }
        }
    } // end of companion object

     private inner class PhoneEntry private constructor(
        val number: String,
        type: Int,
        val isPrimary: Boolean,
        label: String) {
        /**
         * getTypeLabel turns the type code into display text and uses label for a custom type.
         */
        val typeLabel: String = Phone.getTypeLabel(context.resources, type, label) as String

         /**
          * A null label becomes "" to satisfy the non-null parameter. A nonzero IS_PRIMARY marks
          * the primary number.
          */
         constructor(cursor: Cursor?): this(
            cursor!!.getString(0),
            cursor.getInt(1),
            cursor.getInt(3) != 0,
             cursor.getString(2) ?: ""
        )

    }

    private inner class NumberAdapter(context: Context,private val items: MutableList<PhoneEntry>) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var cv = convertView
            // A recycled row is reused, and a new one is inflated only when none is passed in.
            if (cv == null) {
                cv = inflater.inflate(R.layout.contact_number_select_list_item, null)
            }
            val pe = items[position]

            val primaryIndicator = cv?.findViewById<View>(R.id.primary_indicator)
            // Both branches set visibility because a recycled row keeps its earlier state.
            if (pe.isPrimary) {
                primaryIndicator?.visibility = View.VISIBLE
            } else {
                primaryIndicator?.visibility = View.GONE
            }
            cv?.findViewById<TextView>(R.id.type)?.text = pe.typeLabel
            cv?.findViewById<TextView>(R.id.number)?.text = pe.number
            return cv
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val pe = phoneNumbers[which]
        performAction(context, pe.number, actionType)
        dialog.dismiss()
    }

    /**
     * Init blocks and property initializers run in textual order, so phoneNumbers must stay
     * declared above this block.
     */
    init {
        // This is only called with two or more rows, so the do-while's first read always has a
        // row.
        cursor!!.moveToFirst()
        do {
            phoneNumbers.add(PhoneEntry(cursor))
        } while (cursor.moveToNext())

        val adapter = NumberAdapter(context, phoneNumbers)
        dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(R.string.choose_phone_number)
        // Passing this routes row taps to onClick with the row position as which.
        dialogBuilder.setAdapter(adapter, this)
    }
} // end of class
