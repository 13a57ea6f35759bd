/*
 * Runs a restore from the given backup directory off the calling thread. It then posts the integer
 * code from restoreFromDir to the handler in a Message bundle under the key "result".
 */
package com.syteza.calendar.common.backup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import vcalendar.BackupCallback
import java.io.File

class BackupThread2(private val mHandler: Handler, private val mContext: Context, private val callback: BackupCallback?, private val backupDir : File?) : Thread() {

    override fun run() {
        val backup = BackupRestoreUtils!!.getInstance()!!.restoreFromDir(mContext, callback, backupDir)
        val message = Message()
        val bundle = Bundle()
        bundle.putInt("result", backup)
        message.data = bundle
        mHandler.sendMessage(message)
    }

}
