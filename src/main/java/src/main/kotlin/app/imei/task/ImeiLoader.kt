package app.imei.task

import android.content.Context
import android.os.Bundle

class ImeiLoader(context: Context, private val args: Bundle?, private val tab: Int) :
    g1.a_2<List<String>>(context) {

    /**
     * The tab number is in the tag so log lines from each tab's loader can be told apart.
     */
    private val logTag = "GenerateIMEILoader_TAB $tab"

    override fun c() {
        e()
    }
}
