/*
 * Checks the service's Binder stub and proxy under Robolectric. The test service records every
 * listener passed to registerListener. One local listener and one that is reachable only through a
 * foreign binder are both registered through UkiServiceProxy. The test then fires one result at
 * each recorded listener and compares what arrived.
 */
package com.lenovo.lsf.account.service

import android.os.Binder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A service written on the stub is found as itself in its own process, and a listener registered
 * through the proxy reaches it, whether the listener is in this process or only known by its binder.
 */
@RunWith(RobolectricTestRunner::class)
class UkiServiceStubTest {
    /**
     * Keeps registration order, so index 0 is the local listener and index 1 is the binder-only
     * one.
     */
    private val registered = ArrayList<IUkiResultListener?>()
    private val service = object : UkiServiceStub() {
        override fun registerListener(listener: IUkiResultListener?) {
            registered.add(listener)
        }
    }

    @Test
    fun aListenerRegisteredThroughTheProxyGetsTheServiceResults() {
        // asInterface on a stub in the same process returns the stub itself, so local callers
        // bypass the proxy.
        assertSame(service, UkiServiceStub.asInterface(service))
        val results = ArrayList<String?>()
        val listener = object : UkiResultListenerStub() {
            override fun onResult(result: UkiResult?) {
                // Serialises the result and reads back four strings; the expected ", , x, " shows
                // the login name is written third and the other three read back empty.
                val parcel = Parcel.obtain()
                result?.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                results.add(result?.let { List(4) { parcel.readString() }.joinToString() })
                parcel.recycle()
            }
        }
        // Forwards every transaction to the listener, so the listener can only be reached through
        // this binder.
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
                listener.onTransact(code, data, reply, flags)
        }

        UkiServiceProxy(service).registerListener(listener)
        UkiServiceProxy(service).registerListener(UkiResultListenerStubHandle(remote))
        registered.forEach { it!!.onResult(UkiResult().apply { setLoginName("ada") }) }

        assertSame(listener, registered[0])
        assertEquals(listOf(", , ada, ", ", , ada, "), results)
    }

    /**
     * Exposes just the given binder; its own onResult does nothing, so any result must have
     * travelled through asBinder.
     */
    private class UkiResultListenerStubHandle(private val binder: Binder) : IUkiResultListener {
        override fun asBinder() = binder
        override fun onResult(result: UkiResult?) {}
    }
}
