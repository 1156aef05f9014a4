package app.imei.task

import android.os.AsyncTask
import android.util.Log
import app.imei.listener.ImeiTaskCallback

/**
 * Builds the header followed by one IMEI per line, then passes the text to the callback on the
 * main thread.
 */
class ImeiCopyTask(private val imeiList: List<String>,
                   private val imeiInfo: String,
                   callback: ImeiTaskCallback)
    : AsyncTask<Void?, Void?, String?>() {
    private val callback: ImeiTaskCallback

    init {
        this.callback = callback
    }

    override fun doInBackground(vararg params: Void?): String? {
        try {
            val sb = StringBuilder()
            Log.d("SaveABC-Copy", imeiList.size.toString())

            for (s in imeiList) {
                sb.append(s).append("\n")
            }

            return "${imeiInfo}$sb"
        } catch (e: OutOfMemoryError) {
            Log.d("SaveABC-Copy", e.message.toString())
        }

        return null
    }

    override fun onPostExecute(generatedImeis: String?) {
        super.onPostExecute(generatedImeis)
        // Progress is hidden before the result is delivered, even when that result is null.
        this.callback.setProgressVisible(false)
        this.callback.onMessage(generatedImeis, imeiList.size)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        this.callback.setProgressVisible(true)
    }
}
