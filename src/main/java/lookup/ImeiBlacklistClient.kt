package lookup

import org.jsoup.Jsoup

/**
 * Blacklist lookup for servers 0 to 4. Returns the text of the answer page, which contains
 * "Si se encuentra" when the IMEI is listed; a failed request throws.
 */
class ImeiBlacklistClient {

    fun check(imei: String?): String =
        Jsoup.connect(LookupSettings.baseUrl + "/blacklist").data("imei", imei!!).timeout(3000).get().text()
}
