package lookup

import android.util.Log
import org.jsoup.Jsoup
import java.io.IOException
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

class OsiptelClient {

    private val baseUrl = LookupSettings.url("https://www2.osiptel.gob.pe/SIGEM/default.aspx")
    private val logTag = "IMEIChecker"
    private var connection: HttpURLConnection? = null

    /**
     * This is a two-step form post. A GET reads the page's hidden state fields, and a POST sends
     * them back with the IMEI.
     */
    fun check(imei: String?): String? {
      var viewState: String? = null
      var viewStateGenerator: String? = null
      var eventValidation: String? = null
      // Read the page's hidden form state fields before posting the query
      try {
        val url = toUrl(baseUrl)!!
        connection = url.openConnection() as HttpURLConnection
        (connection as HttpURLConnection).connectTimeout = 3000
        val input = (connection as HttpURLConnection).inputStream
        val document = Jsoup.parse(input, null, baseUrl)
        // The values are URL-encoded because they go into a form-urlencoded body. If reading a
        // field throws, the fields after it stay null and are sent as the text "null".
        viewState = URLEncoder.encode(document.getElementById("__VIEWSTATE")!!.`val`(), "UTF-8")
        try {
          viewStateGenerator = URLEncoder.encode(document.getElementById("__VIEWSTATEGENERATOR")!!.`val`(), "UTF-8")
          try {
            eventValidation = URLEncoder.encode(document.getElementById("__EVENTVALIDATION")!!.`val`(), "UTF-8")
          } catch (ignored: IOException) {
          }
        } catch (ignored: IOException) {
        }
      } catch (ignored: IOException) {
      } finally {
        // Disconnect runs even on failure. The same connection field is then reused for the POST.
        connection?.disconnect()
      }
      return try {
        // __EVENTTARGET names the search control whose postback is being triggered.
        val postText = "__EVENTTARGET=lkbtnBuscar&__EVENTARGUMENT=&__VIEWSTATE=$viewState&__VIEWSTATEGENERATOR=$viewStateGenerator&__EVENTVALIDATION=$eventValidation&txtIMEI=$imei"
        val url = toUrl(baseUrl)!!
        connection = url.openConnection() as HttpURLConnection
        (connection as HttpURLConnection).connectTimeout = 3000
        (connection as HttpURLConnection).doOutput = true
        (connection as HttpURLConnection).requestMethod = "POST"
        // The body is sent in fixed-length mode, so this byte count must equal what the writer
        // prints. Both come from the same string.
        val bytes = postText.toByteArray()
        (connection as HttpURLConnection).setFixedLengthStreamingMode(bytes.size)
        (connection as HttpURLConnection).setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        (connection as HttpURLConnection).setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36")
        val output = (connection as HttpURLConnection).outputStream
        val writer = PrintWriter(output)
        writer.print(postText)
        // The writer must be closed so the body is flushed before the response is read.
        writer.close()
        val input = (connection as HttpURLConnection).inputStream
        val document = Jsoup.parse(input, null, baseUrl)
        // Returns the markup of the result element, which showResult scans for marker text.
        document.getElementById("lblResultado")!!.toString()
      } catch (e: IOException) {
        Log.e(logTag, e.message)
        null
      } finally {
        connection?.disconnect()
      }
    }

    /**
     * A malformed URL yields null, and the !! at the call sites then throws.
     */
    private fun toUrl(text: String): URL? = try {
      URL(text)
    } catch (e: MalformedURLException) {
      null
    }
}
