package account.sync

import android.app.Activity
import android.graphics.drawable.Drawable

/** Provide operations to access user accounts. */
interface AccountProvider {
    /**
     * [AppAccount] represents a user account.
     * @property name user alias
     * @property icon user head image
     */
    class AppAccount(val name: String, val icon: Drawable?) {
        /**
         * Equality uses name and icon. The icon is compared with Drawable.equals, so distinct
         * drawable objects make accounts unequal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true

            if (o !is AppAccount) return false

            if (if (name != null) name != o.name else o.name != null) return false
            return if (if (icon != null) icon != o.icon else o.icon != null) false else true
        }

        /**
         * This hashes the same two fields equals compares, so equal accounts hash equally.
         */
        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (icon?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AppAccount(name=$name, icon=$icon)"
        }
    }

    /**
     * judge whether user has already login
     * @return result
     */
    fun isLoggedIn(): Boolean

    /**
     * reload account info
     */
    fun reload()

    /**
     * pick a account
     * @param activity activity to send intent
     * @param requestCode request code to identity activity result
     */
    fun pickAccount(activity: Activity, requestCode: Int)

    /**
     * The account arrives through cb, possibly after this call has returned.
     */
    fun requestAccount(activity: Activity, cb: (AppAccount) -> Unit)
}
