package lookup

import org.jsoup.Jsoup

/**
 * Blacklist lookup for servers 0 to 4. Returns the text of the answer page, which contains
 * "Si se encuentra" when the IMEI is listed; a failed request throws.
 */
class ImeiBlacklistClient {

    fun check(imei: String?): String =
        Jsoup.connect(LookupSettings.url("http://127.0.0.1:8089/blacklist")).data("imei", imei!!).timeout(3000).get().text()
}
