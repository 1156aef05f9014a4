package lookup

/**
 * Where the lookup clients send their requests: the lookup server on this machine
 * (stubs/lookupserver), unless the system property imei.lookup.url names another base URL.
 */
object LookupSettings {
    val baseUrl: String
        get() = System.getProperty("imei.lookup.url", "http://127.0.0.1:8089")
}
