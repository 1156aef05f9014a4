/*
 * Wraps one private SharedPreferences file through inner classes. Storage reads and writes strings
 * and string lists, keeping each list as JSON array text. Settings handles a few main-screen
 * values. TabPreferences keeps one ImeiInfo as JSON text under a fixed key. Each write goes
 * through edit().apply(), which updates memory at once and saves to disk later. The companion's
 * instance is null until other code assigns it.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * The app's stored preferences: the main screen's settings, the IMEI lists of the tabs and the
 * analysis tab's input and result.
 */
class AppPreferences(context: Context) {
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("imei_toolbox_preferences", Context.MODE_PRIVATE)

    val storage = Storage()

    inner class Storage {
        // getString can yield null for a stored null, so the default is returned in that case too.
        fun getString(key: String, defValue: String): String =
            sharedPreferences.getString(key, defValue) ?: defValue

        fun putString(key: String, value: String) {
            sharedPreferences.edit().putString(key, value).apply()
        }

        // A missing key reads as "[]" and gives an empty list. A stored value that is not JSON
        // array text makes the JSONArray constructor throw JSONException.
        fun getList(key: String): ArrayList<String> {
            val array = JSONArray(getString(key, "[]"))
            return ArrayList((0 until array.length()).map { array.getString(it) })
        }

        fun putList(key: String, list: List<String>) {
            // ["a", "b"] is stored as the text ["a","b"], which getList turns back into the same
            // two strings.
            putString(key, JSONArray(list).toString())
        }
    }

    inner class Settings {
        val preferences: AppPreferences get() = this@AppPreferences

        /**
         * Returns 0 when nothing was stored, so the first tab is the default.
         */
        fun getLastTabVisitedInMainActivity(): Int = sharedPreferences.getInt("last_tab_visited", 0)

        fun setLastTabVisitedInMainActivity(index: Int) {
            sharedPreferences.edit().putInt("last_tab_visited", index).apply()
        }

        fun checkIfNavDrawerWasShown(): Boolean =
            sharedPreferences.getBoolean("check_if_nav_drawer_was_shown", false)

        fun increaseNoOfTimesAppHasBeenOpened() {
            // A missing count reads as 0, so the first call stores 1 and the next stores 2.
            val count = sharedPreferences.getInt("no_of_times_app_opened", 0)
            sharedPreferences.edit().putInt("no_of_times_app_opened", count + 1).apply()
        }
    }

    /**
     * The analysis tab's stored input (through appPreferences) and its last result.
     */
    inner class TabPreferences {
        val appPreferences: Storage get() = storage

        /** Stores an ImeiInfo as the last result; anything else clears it. */
        fun save(obj: Any) {
            // A null or non-ImeiInfo argument stores an empty string. load then fails on that
            // string, because it is not JSON object text.
            val info = obj as? app.imei.model.ImeiInfo
            storage.putString("tab.3.imei.info.key", info?.let {
                // A null isCheckDigitValid is stored as JSONObject.NULL, so the key is still
                // present and load's isNull check turns it back into null.
                org.json.JSONObject().put("isCheckDigitValid", it.isCheckDigitValid ?: org.json.JSONObject.NULL)
                    .put("typeAllocationCode", it.typeAllocationCode)
                    .put("reportingBodyIdentifier", it.reportingBodyIdentifier)
                    .put("mobileEquipmentType", it.mobileEquipmentType)
                    .put("finalAssemblyCode", it.finalAssemblyCode).put("serialNumber", it.serialNumber)
                    .put("checkDigit", it.checkDigit).put("luhnDigit", it.luhnDigit).put("imei", it.imei)
                    .toString()
            } ?: "")
        }

        /** The last result; throws a JSONException when none is stored. */
        fun load(): app.imei.model.ImeiInfo {
            // With nothing saved, the empty default string is not a JSON object, so the JSONObject
            // constructor throws here.
            val json = org.json.JSONObject(storage.getString("tab.3.imei.info.key", ""))
            return app.imei.model.ImeiInfo(
                if (json.isNull("isCheckDigitValid")) null else json.getBoolean("isCheckDigitValid"),
                json.getString("typeAllocationCode"), json.getString("reportingBodyIdentifier"),
                json.getString("mobileEquipmentType"), json.getString("finalAssemblyCode"),
                json.getString("serialNumber"), json.getString("checkDigit"), json.getString("luhnDigit"),
                json.getString("imei")
            )
        }
    }

    companion object {
        @JvmField
        var instance: AppPreferences? = null
    }
}
