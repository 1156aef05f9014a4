/*
 * Exposes every row of the IMEI table as LiveData and opens the shared Room database on first use.
 * The query is made once in init, and observers of imeis then receive updates as the table
 * changes.
 */
package app.imei

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.zentazo.imei_toolbox.Database.AppDatabase

class ImeiViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField val imeis: LiveData<List<ImeiEntry>>

    init {
        Log.d("MainActivity", "Initialized MainViewModel")

        val context = getApplication<Application>()
        // Built once with the application context and kept in AppDatabase.instance for reuse.
        if (AppDatabase.instance == null) {
            AppDatabase.instance = Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "imei_blacklist_checker"
            ).build()
        }
        val db = AppDatabase.instance!!

        imeis = db.imeiDao().getAll()
    }
}
