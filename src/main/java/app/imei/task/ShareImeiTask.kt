package app.imei.task

import android.os.AsyncTask
import android.util.Log
import app.imei.listener.ImeiTaskCallback

class ShareImeiTask(
    private val imeiInfo: String,
    callback: ImeiTaskCallback)
    : AsyncTask<List<String>, Void, String>() {
    private val callback: ImeiTaskCallback

    init {
        this.callback = callback
    }

    override fun doInBackground(vararg params: List<String>): String {
        Log.d("AsyncShareAll", "doInBackground")

        // Only the first list given to execute is used, so execute needs at least one.
        val generatedImeis = params[0]

        var data = ""
        val sb = StringBuilder()

        for (s in generatedImeis) {
            sb.append(s).append("\n")
        }

        // Gives the header, then each IMEI followed by a newline, e.g. header + "a\nb\n".
        data = "${imeiInfo}$sb"
        Log.d("AsyncShareAll", data)

        return data
    }

    override fun onPostExecute(generatedImeis: String?) {
        super.onPostExecute(generatedImeis)
        Log.d("AsyncShareAll", "onPostExecute")
        this.callback.setProgressVisible(false)
        if (generatedImeis != null) {
            this.callback.shareText(generatedImeis)
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.d("AsyncShareAll", "onPreExecute")
        this.callback.setProgressVisible(true)
    }
}
