package data

import app.settings.AppSettings

/**
 * Counts the user's actions for the ad rule; the subscription flag is the shared premium flag.
 */
class AdState {
    var actionCount = 0

    var isSubscriptionActive: Boolean
        get() = settings().isPremium
        set(value) {
            settings().isPremium = value
        }

    private fun settings(): AppSettings {
        if (AppSettings.instance == null) {
            AppSettings.instance = AppSettings()
        }
        return AppSettings.instance
    }

    companion object {
        var instance: AdState? = null
    }
}
