/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class, and combines them with Settings.System values and ConnectivityManager into device and
 * mode checks. getProperty calls initReflection first each time, which resolves the class and its
 * get method; if that fails, the error is logged and every read returns null. getPropertyKey maps
 * small integer selectors to property names before reading them. The education flag is kept after
 * its first successful read.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import java.lang.reflect.Method
import zui.util.CommonUtils

object SystemPropertiesUtil {
    private var systemPropertiesClass: Class<*>? = null
    private var getMethod: Method? = null
    private var getIntMethod: Method? = null
    private var cachedEducationValue: String? = null

    /**
     * 运营商为cmcc时读取系统设置中的sdac配置，其他运营商返回true，context为空时返回false。
     */
    @JvmStatic
    fun isCmccSdacEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if ("cmcc".equals(getProperty("ro.config.zuk.operator"), ignoreCase = true)) {
            // The operator check ignores case, and a missing zui_sdac_config_type setting defaults
            // to 1, so it counts as enabled.
            return Settings.System.getInt(context.contentResolver, "zui_sdac_config_type", 1) == 1
        }
        return true
    }

    @JvmStatic
    /**
     * 获取屏幕密度相对于160dpi的缩放比例，读取不到时按320计算。
     */
    fun getDensityScale(): Float {
        // Selector 12 reads ro.sf.lcd_density.
        var density: String? = getPropertyKey(12)
        var dpi = 320
        if (!density.isNullOrEmpty()) {
            // A non-numeric property throws NumberFormatException. For example, 480 gives 3.0,
            // and no value (null or empty) gives 320 / 160 = 2.0.
            dpi = density.toInt()
        }
        return dpi / 160f
    }

    private fun getPropertyKey(type: Int): String? {
        var key: String? = ""
        when (type) {
            0 -> key = "ro.operator.optr"
            1 -> key = "persist.backgrounddata.enable"
            2 -> key = "ro.lenovo.operator"
            3 -> key = "ro.lenovo.region"
            4 -> key = "ro.lenovo.easyimage.code"
            5 -> key = "persist.sys.timezone"
            6 -> key = "ro.product.model"
            8 -> key = "persist.sys.theme"
            9 -> key = "ro.com.zui.version"
            10 -> key = "persist.sys.zui.theme"
            11 -> key = "ro.config.zui.education"
            12 -> key = "ro.sf.lcd_density"
        }
        val value: String? = getProperty(key)
        Log.d("SystemPropertiesUtil", "getProp: " + key + "->" + value)
        return value
    }

    /**
     * 初始化反射相关对象
     */
    @SuppressLint("PrivateApi")
    private fun initReflection() {
        try {
            // The guard checks only the class, so the lookups run once per process after
            // Class.forName succeeds.
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties")
                getMethod =
                    systemPropertiesClass?.getDeclaredMethod("get", String::class.java)
                getIntMethod = systemPropertiesClass?.getDeclaredMethod(
                    "getInt",
                    String::class.java,
                    Int::class.javaPrimitiveType
                )
            }
        } catch (e: Exception) {
            Logger.error("Exception:$e")
        }
    }

    @JvmStatic
    /**
     * @return 系统配置是否开启后台同步数据的开关，通过配置文件中的字段为"persist.backgrounddata.enable"
     */
    fun isBackgroundDataEnabled(): Boolean = "false" != getPropertyKey(1)

    /**
     * @return whether a network connection is up; false without a context
     */
    @JvmStatic
    fun isNetworkAllowed(context: Context?): Boolean {
        // A null context makes the cast yield null, so the elvis returns false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        // No active network, or one that is not connected, gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * @return 系统设置中是否开启了学习模式
     */
    @JvmStatic
    fun isLearningModeEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // A missing setting defaults to 0, so learning mode counts as off.
        return Settings.System.getInt(context.contentResolver, "learning_mode_enabled", 0) == 1
    }

    @JvmStatic
    val isSimDevice: Boolean
        /**
         * @return 设备类型是否为SIM版
         */
        get() {
            val devicetype: String? = getProperty("ro.config.zui.devicetype")
            // True for any value starting with "SIM"; a null or empty read gives false.
            return !TextUtils.isEmpty(devicetype) && devicetype != null && devicetype.startsWith("SIM")
        }

    /**
     * 通过反射读取系统属性，失败时返回null
     */
    fun getProperty(key: String?): String? {
        initReflection()
        var value: String? = null
        try {
            // get is static, so the class passed as receiver is ignored. If getMethod is null, the
            // null result fails the cast to String, and the catch turns that into a null return.
            val result: Any? = getMethod?.invoke(systemPropertiesClass, key)
            value = result as String
        } catch (e: Exception) {
            Logger.error("Exception:$e")
        }
        return value
    }

    /**
     * @return 是否为教育版产品，读取的配置字段为"ro.config.zui.education"
     */
    @JvmStatic
    fun isEducationEnabled(): Boolean {
        if (cachedEducationValue == null) {
            // A null read is not cached, so the property is read again on the next call until a
            // value comes back.
            cachedEducationValue = getPropertyKey(11)
        }
        return "true" == cachedEducationValue
    }

    fun isPadProduct(): Boolean {
        return CommonUtils.isPadProduct()
    }

    fun isPadWithSim(): Boolean {
        val devicetype: String? = getProperty("ro.config.zui.devicetype")
        // Needs the exact value "PAD_WITH_SIM"; the isEmpty check makes a null or empty read give
        // false.
        return if (TextUtils.isEmpty(devicetype)) false else devicetype == "PAD_WITH_SIM"
    }
}
