package lookup

import java.net.URL

/**
 * Where the lookup clients send their requests: the server's own URL, or the same path on the
 * base URL that the system property imei.lookup.url names (the lookup server of stubs/ on this
 * machine, which the tests and the start command use).
 */
object LookupSettings {
    fun url(serverUrl: String): String {
        val base = System.getProperty("imei.lookup.url") ?: return serverUrl
        return base + URL(serverUrl).path
    }
}
