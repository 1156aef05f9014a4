package com.zentazo.imei_toolbox

import android.graphics.Color

/**
 * One blacklist check as BlacklistCheckerActivity shows and saves it.
 */
class ReportDetail {
    var imei = ""
    var title = ""
    var description = ""
    var url = ""
    var time = ""
    var date = ""
    var reported = false
    var status = ""

    /** Red when reported, dark green otherwise, as the IMEI checker's cards show the status. */
    val statusColor: Int
        get() = Color.parseColor(if (reported) "#cc0000" else "#004D40")
}
