/*
 * Shows short toasts through one shared Toast instance, so a new message replaces the text of the
 * current toast instead of stacking another.
 */
package app.ui.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    /**
     * Created on first show with the application context and reused afterwards; cancelling keeps
     * the instance for the next show.
     */
    private var toast:Toast?=null

    fun cancelToast(){
        if (toast != null) {
            toast!!.cancel()
        }
    }
    @JvmStatic
    fun showToastResource(context: Context?, resId: Int) {
        if (toast == null) {
            val str = context?.resources?.getString(resId)
            toast = Toast.makeText(context?.applicationContext, str, Toast.LENGTH_SHORT)
        } else {
            val str = context?.resources?.getString(resId)

            toast!!.setText(str)
        }
        toast?.show()
    }

    @JvmStatic
    fun showToast(context: Context?, resId: String) {
        if (toast == null) {
            toast = Toast.makeText(context?.applicationContext, resId, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(resId)
        }
        toast?.show()
    }
}
