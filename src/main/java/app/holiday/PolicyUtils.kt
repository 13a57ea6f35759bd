/*
 * Requests one year's holiday policy from PolicyUpdateManager. It passes the year as the "idx4"
 * parameter and the version last saved for that year in preferences, or -1 when none is saved.
 * HolidayDataCallback handles the answer: for code 1 it stores the new version, saves the response
 * as that year's rule with status 1, and then calls the listener. Errors are only logged.
 */
package app.holiday

import android.content.Context
import android.util.Log
import app.util2.Logger
import app.util2.PreferencesUtils
import policy.update.PolicyCallback
import policy.update.PolicyUpdateManager

internal object PolicyUtils {

    /**
     * With a null context no request is made and the listener is never called.
     */
    fun fetchHolidayData(
        context: Context?,
        year: Int,
        policySuccessListener: PolicySuccessListener
    ) {
        Logger.debugMessage("PolicyUtils getHolidayDataFromNetwork: ")
        if (context == null) {
            Logger.debugMessage("PolicyUtils getHolidayDataFromNetwork: context is null")
            return
        }
        val manager: PolicyUpdateManager = PolicyUpdateManager.getInstance(context)
        val params: MutableMap<String, String> = HashMap()
        params["idx4"] = year.toString()
        val policy_ID = "calendar_holiday_workday"
        val updateType = ""
        val policyCallback: PolicyCallback =
            HolidayDataCallback(context, year, policySuccessListener)
        // The key is the prefix with the year digits appended, the same format saveHolidayData
        // writes to, so each year keeps its own version.
        val key = String.format("%s%d", "pref_key_holiday_data_version_pre", year)
        val version = PreferencesUtils.getLong(context, key, -1L)
        Logger.debugMessage("PolicyUtils year = $year,version = $version     $manager    $policyCallback")
        manager.checkUpdate(policy_ID, updateType, version, params, policyCallback)
    }

    private class HolidayDataCallback(
        private val context: Context?,
        private val year: Int,
        private val listener: PolicySuccessListener
    ) : PolicyCallback {

        override fun onError(code: Int, message: String) {
            Log.e("PolicyUtils", "onError: $code     $message")
        }

        override fun onSuccess(code: Int, version: Long, responseData: String) {
            Log.e("PolicyUtils", "onResponse: $code    $version   $responseData")
            // For any other code nothing is saved and the listener is not called.
            if (1 == code) {
                saveHolidayData(version, responseData)
            }
        }

        /**
         * The version is written before the rule and the listener runs last, so the caller
         * re-parses data that has already been saved.
         */
        private fun saveHolidayData(newVersion: Long, holidayData: String) {
            Log.d("PolicyUtils", "saveHolidayData: year = $year    $holidayData")
            if (context == null) {
                Logger.error("PolicyUtils", "context is null;")
                return
            }

            val key = String.format("%s%d", "pref_key_holiday_data_version_pre", year)
            PreferencesUtils.putLong(context, key, newVersion)
            val service = HolidayService(context)
            service.saveRule(year, 1, holidayData)
            listener.onPolicySuccess()
        }

    }
}
