package com.syteza.calendar.birthday

import android.content.ContentUris
import android.content.ContentValues
import android.provider.ContactsContract
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BirthdayImportTest {
    /** The import query finds the contact whose birthday has passed and skips the one without a birthday. */
    @Test
    fun contactWithABirthdayIsFound() {
        Hosts.register()
        val app = RuntimeEnvironment.getApplication()
        val resolver = app.contentResolver
        fun contact(name: String): Long {
            val id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues())!!)
            resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.Data.RAW_CONTACT_ID, id)
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
            })
            return id
        }
        val ada = contact("Ada")
        contact("Bob")
        resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.Data.RAW_CONTACT_ID, ada)
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
            put(ContactsContract.CommonDataKinds.Event.START_DATE, "1990-05-01")
        })

        assertEquals(listOf(ada), BirthdayUtils.getBirthdayContactIds(app))
    }
}
