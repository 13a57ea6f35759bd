/*
 * Controls window appearance and the soft keyboard for activities and fragments. Keyboard requests
 * resolve a target view, defaulting to the window's decor view. They then go either through the
 * AndroidX insets controller or, for hideSoftInput, through InputMethodManager with the view's
 * window token. Fragment variants only forward to the activity methods and do nothing when the
 * fragment is null or has no activity.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment

object WindowInsetsUtils {

    /**
     * True asks for dark status-bar icons suited to a light background.
     */
    fun setLightStatusBars(activity: Activity,isLight:Boolean) {
        val window = activity.window
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller?.setAppearanceLightStatusBars(isLight)
    }

    fun setEdgeToEdge(activity: Activity) {
        // With false, content lays out behind the system bars, so views must handle insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    fun showSoftInput(activity: Activity? , view: View? = null) {
        if (activity == null || activity.window == null) return
        val targetView = view ?: activity.window.decorView
        targetView.setFocusable(true)
        targetView.requestFocus()
        targetView.findFocus()
        val controller = WindowCompat.getInsetsController(activity.window, targetView)
        // The target is focused first, and the keyboard request is posted 100 ms later on the main
        // looper, after the focus request above.
        Handler(Looper.getMainLooper()).postDelayed({
            showIme(controller)
        }, 100)
    }

    private fun showIme(controller: WindowInsetsControllerCompat?) {
        controller?.show(WindowInsetsCompat.Type.ime()) // 启动输入法
    }

    @JvmStatic
    fun hideInputMethod(activity: Activity? , view: View? = null) {
        if (activity == null || activity.window == null) return
        val targetView = view ?: activity.window.decorView
        targetView.clearFocus() // 清除焦点
        val controller = WindowCompat.getInsetsController(activity.window, targetView)
        controller?.hide(WindowInsetsCompat.Type.ime()) // 隐藏输入法
    }

    fun hideSoftInput(activity: Activity? , view: View? = null) {
        if (activity == null || activity.window == null) return
        val targetView = view ?: activity.window.decorView
        // Works through the view's window token, which is null until the view is attached to a
        // window.
        activity.hideSoftInputFromWindow(targetView)
    }

    @JvmStatic
    fun showSoftInputForFragment(fragment: Fragment? , view: View? = null) {
        if (fragment == null) return
        val activity = fragment.activity
        if (activity != null) {
            showSoftInput(activity, view)
        }
    }

    fun hideInputMethodForFragment(fragment: Fragment? , view: View? = null) {
        if (fragment == null) return
        val activity = fragment.activity
        if (activity != null) {
            hideInputMethod(activity, view)
        }
    }

    fun hideSoftInputForFragment(fragment: Fragment? , view: View? = null) {
        if (fragment == null) return
        val activity = fragment.activity
        if (activity != null) {
            hideSoftInput(activity, view)
        }
    }

    private fun Activity.hideSoftInputFromWindow(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
