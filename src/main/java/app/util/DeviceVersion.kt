package app.util

import android.os.Build
import app.util2.Logger
import java.util.Locale

object DeviceVersion {
    /** Checks if the device is running Android 10 (API 29) or later. */
    @JvmStatic
    fun isAndroid10OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /** Checks if the device is running Android 11 (API 30) or later. */
    @JvmStatic
    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /** Checks if the device is running Android 12 (API 31) or later. */
    @JvmStatic
    fun isAndroid12OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    /** Checks if the device is running Android 7 (API 24) or later (Html.fromHtml with flags). */
    @JvmStatic
    fun isAndroid7OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /** Whether attendee rows carry ATTENDEE_IDENTITY and ATTENDEE_ID_NAMESPACE (Android 4.1, API 16). */
    @JvmStatic
    fun supportsAttendeeDetails(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
    }

    /** Whether closing the search must hide the soft keyboard itself: the TB240 tablets keep it open. */
    @JvmStatic
    fun needsKeyboardHide(): Boolean {
        return DeviceModels.isTB240()
    }

    /** Checks if the device is running Android 6 (API 23) or later. */
    @JvmStatic
    fun isFeatureEnabledM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /** Whether AlarmManager.setExactAndAllowWhileIdle exists (Android 6, API 23). */
    @JvmStatic
    fun supportsIdleExactAlarms(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /** Whether AlarmManager.setExact exists (Android 4.4, API 19). */
    @JvmStatic
    fun supportsExactAlarms(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    /** Whether Notification.Builder.setCategory exists (Android 5, API 21). */
    @JvmStatic
    fun supportsNotificationCategory(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /** Whether notifications go through channels (Android 8, API 26). */
    @JvmStatic
    fun supportsNotificationChannel(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /** Checks if the device is running Android 13 (API 33) or later. */
    @JvmStatic
    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /** Checks if the current locale's language is Chinese. */
    @JvmStatic
    fun isChineseLocale(): Boolean {
        val currentLangStr = Locale.getDefault().language
        // Case-sensitive substring check on the language code, so every Chinese region matches,
        // including Taiwan.
        return currentLangStr.contains("zh", ignoreCase = false)
    }

    /**
     * Checks if the current locale is Simplified Chinese (zh_CN) or Traditional Hong Kong Chinese (zh_HK).
     * This is stricter than [isChineseLocale] as it excludes Taiwan (zh_TW).
     * Also logs the current locale for debugging purposes.
     */
    @JvmStatic
    fun isChineseLanguage(): Boolean {
        // Locale.toString() can append a script, as in zh_CN_#Hans, so a substring check is used
        // rather than equality. The default locale is read on each call, so a runtime change takes
        // effect at once.
        val currentLanguage = Locale.getDefault().toString()
        val isChinese =
            currentLanguage.contains("zh_CN", ignoreCase = false) || currentLanguage.contains("zh_HK", ignoreCase = false)

        Logger.log("isChineseLanguage:$currentLanguage  isChinese:$isChinese")
        return isChinese
    }

    // Feature switches, all enabled in this build.

    @JvmStatic
    fun isPrivateOfflineStorageEnabled(): Boolean = true

    /**
     * Every switch here returns a constant true, so callers' disabled branches never run in this
     * build.
     */
    @JvmStatic
    fun isFoldableLayoutEnabled(): Boolean = true

    @JvmStatic
    fun isAdvancedCheckInEnabled(): Boolean = true

    @JvmStatic
    fun isAssistantIntegrationEnabled(): Boolean = true

    @JvmStatic
    fun isDesktopWidgetEnabled(): Boolean = true

    @JvmStatic
    fun isProcessMonitoringEnabled(): Boolean = true

    @JvmStatic
    fun isDrmAntiBlackScreenEnabled(): Boolean = true

    @JvmStatic
    fun isSpecialViewEffectsEnabled(): Boolean = true

    @JvmStatic
    fun isActivityBubblingEnabled(): Boolean = true

    @JvmStatic
    fun isEnhancedCapabilitiesEnabled(): Boolean = true
}
