package app.imei.task

import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import app.imei.listener.ImeiActionListener
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

class SaveImeiFileTask(
    private val imeiList: List<String>,
    private var filePath: String,
    private val imeiInfo: String,
    private val callback: ImeiActionListener
) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg voids: Void): Boolean {

        return try {
            val sb = StringBuilder()
            Log.d("SaveABC", imeiList.size.toString())

            for (s in imeiList) {
                sb.append(s).append("\n")
            }

            // A relative name is resolved under the external storage root. The field is
            // overwritten, so onPostExecute reports the full path once this line has run.
            filePath = Environment.getExternalStorageDirectory().path + "/" + filePath
            val logFile = File(filePath)
            val fos = FileOutputStream(logFile)
            val outputStreamWriter = OutputStreamWriter(fos)
            val info = "${imeiInfo}$sb"
            // Closing the writer, also when the write fails, flushes its buffered text into the
            // stream and closes the stream.
            outputStreamWriter.use { it.append(info) }

            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        this.callback.onFileSaved(filePath, result)
    }
}
