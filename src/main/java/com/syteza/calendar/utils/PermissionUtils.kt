/*
 * Checks runtime permissions with the context's self-check and shows an explanation dialog whose
 * OK button hands the dialog to the caller's listener.
 */
package com.syteza.calendar.utils

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog

object PermissionUtils {
    /**
     * A null context gives false: the safe call yields null, which never equals
     * PERMISSION_GRANTED.
     */
    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean =
        context?.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * An empty array gives true; otherwise one missing permission makes it false.
     */
    @JvmStatic
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean =
        permissions.all { hasPermission(context, it) }

    /** Tells why a permission is needed; the button hands the dialog to [listener]. */
    @JvmStatic
    fun showPermissionDialog(context: Context, title: Int, message: Int, listener: (DialogInterface) -> Unit) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> listener(dialog) }
            .show()
    }
}
