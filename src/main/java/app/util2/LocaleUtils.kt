/*
 * Answers locale questions by matching prefixes of Locale.getDefault().toString() such as "zh_CN",
 * "zh_TW" and "zh_HK", or by comparing the language with "en". It also maps the locale to one of
 * three preference file names. Nothing is cached: every call reads the default locale again, so
 * results follow a locale change at once.
 */
package app.util2

import androidx.preference.PreferenceManager
import java.util.Locale

object LocaleUtils {
    @JvmStatic
    fun isChineseMainland(): Boolean {
        // toString() has the form language_COUNTRY with an optional variant and _#script, so
        // "zh_CN_#Hans" also matches, while plain "zh" or "zh_SG" does not.
        return Locale.getDefault().toString().startsWith("zh_CN")
    }

    @JvmStatic
    val chineseCode: String
        /**
         * @return 区域码 无论是否为中国大陆都返回2
         */
        get() = if (Locale.getDefault().toString().startsWith("zh_CN")) "2" else "2"

    /**
     * @return 当前系统的locale是否为中国大陆地区
     */
    @JvmStatic
    fun isChineseLocale(): Boolean =
        Locale.getDefault().toString().startsWith("zh_CN")

    /**
     * @return 当前系统的locale是否为简体中文版本
     */
    @JvmStatic
    fun isSimplifiedChinese(): Boolean =
        Locale.getDefault().toString().startsWith("zh_CN")

    /**
     * @return 当前系统的locale是否为简体中文版本或繁体中文版或英文版本
     */
    @JvmStatic
    fun isChineseOrEnglish(): Boolean =
        Locale.getDefault().toString().startsWith("zh_CN") ||
                Locale.getDefault().toString().startsWith("zh_TW") ||
                Locale.getDefault().toString().startsWith("zh_HK") ||
                Locale.getDefault().language == "en"

    /**
     * @return 区域码 如果是中国大陆返回2， 如果是其他地区返回-1
     */
    @JvmStatic
    fun getRegionCode(): String {
        return if (Locale.getDefault().toString().startsWith("zh_CN")) "2" else "-1"
    }

    /**
     * @return 默认是 共享sharedpreferences名称
     */
    @JvmStatic
    fun getPreferencesName(): String {
        // Any locale that is neither zh_CN nor English, such as "fr_FR" or plain "zh", falls to
        // the tw_hk file.
        return if (Locale.getDefault().toString().startsWith("zh_CN")) "com.android.calendar_preferences_cn"
        else if (Locale.getDefault().language == "en") "com.android.calendar_preferences_en"
        else "com.android.calendar_preferences_tw_hk"
    }

    @JvmStatic
    fun isChineseVariant(): Boolean {
        // The exact matches here admit "zh_CN" and "zh_CN_#Hans" but not "zh_CN_#Hant", which the
        // prefix checks elsewhere do accept.
        return Locale.getDefault().toString() == "zh_CN"
                || Locale.getDefault().toString() == "zh_CN_#Hans" || Locale.getDefault().language == "en"
                || Locale.getDefault().toString().startsWith("zh_TW")
                || Locale.getDefault().toString().startsWith("zh_HK")
    }

    @JvmStatic
    fun isChineseRegionOrEnglish(): Boolean {
        return Locale.getDefault().toString().startsWith("zh_CN")
                || Locale.getDefault().language == "en"
                || Locale.getDefault().toString().startsWith("zh_TW")
                || Locale.getDefault().toString().startsWith("zh_HK")
    }

    @JvmStatic
    fun isMainlandHongKongOrEnglish(): Boolean {
        // Unlike isChineseRegionOrEnglish, Taiwan locales give false here.
        return Locale.getDefault().toString().startsWith("zh_CN")
                || Locale.getDefault().language == "en"
                || Locale.getDefault().toString().startsWith("zh_HK")
    }

    @JvmStatic
    val isChineseRegionOrEnglishLocale: Boolean
        get() = Locale.getDefault().toString().startsWith("zh_CN")
                || Locale.getDefault().language == "en"
                || Locale.getDefault().toString().startsWith("zh_TW")
                || Locale.getDefault().toString().startsWith("zh_HK")

    @JvmStatic
    fun applyPreferencesName(mPreferenceManager: PreferenceManager) {
        // Repeats the choice in getPreferencesName; both must change together so that this
        // PreferenceManager and RegionPreferencesHelper use the same file.
        mPreferenceManager.setSharedPreferencesName(
            if (Locale.getDefault().toString().startsWith("zh_CN")) "com.android.calendar_preferences_cn"
            else if (Locale.getDefault().language == "en") "com.android.calendar_preferences_en"
            else "com.android.calendar_preferences_tw_hk"
        )
    }
}
