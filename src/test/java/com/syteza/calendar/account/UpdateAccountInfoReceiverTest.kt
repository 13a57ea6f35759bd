/*
 * Hands the status intent straight to UpdateAccountInfoReceiver.onReceive and checks the effect.
 * Status "2" leaves job 123124 pending in JobScheduler. Status "1", after signOut, leaves
 * LSFUtil's stored token empty. tearDown signs the test user back in so that later tests start
 * signed in.
 */
package com.syteza.calendar.account

import android.app.job.JobScheduler
import android.content.Intent
import app.util2.PreferencesUtils
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.lsf.lenovoid.LenovoIDApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The account app's login/logout broadcast (android.intent.action.LENOVOUSER_STATUS, extra status). */
@RunWith(RobolectricTestRunner::class)
class UpdateAccountInfoReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        LenovoIDApi.signIn(LenovoIDApi.TEST_USER, LenovoIDApi.TEST_TOKEN)
    }

    @Test
    fun aLoginSchedulesTheNetTimeJob() {
        PreferencesUtils.putBoolean(app, "preferences_first_launch", false)

        // The receiver is called directly; no broadcast is delivered.
        UpdateAccountInfoReceiver().onReceive(app, statusIntent("2"))

        assertNotNull(app.getSystemService(JobScheduler::class.java).getPendingJob(123124))
    }

    @Test
    fun aLogoutForgetsTheStoredToken() {
        PreferencesUtils.putBoolean(app, "preferences_first_launch", false)
        // A token is stored first, so the empty value below shows that the receiver cleared it.
        LSFUtil.setLenovoIdInfo(LenovoIDApi.TEST_USER, LenovoIDApi.TEST_TOKEN)
        LenovoIDApi.signOut()

        UpdateAccountInfoReceiver().onReceive(app, statusIntent("1"))

        assertEquals("", LSFUtil.getLpust())
    }

    private fun statusIntent(status: String) =
        Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", status)
}
