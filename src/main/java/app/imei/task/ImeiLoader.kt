package app.imei.task

import android.content.Context
import android.os.Bundle
import androidx.loader.content.AsyncTaskLoader
import app.imei.generate.ImeiGenerator
import app.random.RandomSource

class ImeiLoader(context: Context, private val args: Bundle?, private val tab: Int) :
    AsyncTaskLoader<List<String>>(context) {

    /**
     * The tab number is in the tag so log lines from each tab's loader can be told apart.
     */
    private val logTag = "GenerateIMEILoader_TAB $tab"

    override fun onStartLoading() {
        forceLoad()
    }

    /**
     * Generates qty_2_generate distinct IMEIs with valid check digits. With an imei_number (a
     * phone's base IMEI) they keep its type allocation code, the first 8 digits; without one the
     * whole body is random.
     */
    override fun loadInBackground(): List<String> {
        val quantity = args?.getString("qty_2_generate").orEmpty().replace(",", "").toIntOrNull() ?: 0
        val typeAllocationCode = args?.getString("imei_number")?.substring(0, 8)
        val generator = ImeiGenerator()
        val imeis = LinkedHashSet<String>()
        while (imeis.size < quantity) {
            val body = StringBuilder(typeAllocationCode ?: "")
            while (body.length < 14) {
                body.append(Math.floorMod(RandomSource.nextBits(), 10))
            }
            imeis.add(generator.completeImei(body.toString()))
        }
        return ArrayList(imeis)
    }
}
