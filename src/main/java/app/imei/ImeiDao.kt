package app.imei

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ImeiDao {

    /**
     * A row with an existing primary key makes the insert fail rather than replace it. Returns the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(imeiEntry: ImeiEntry): Long

    /**
     * Room re-emits the list whenever the table changes.
     */
    @Query("SELECT * FROM imeiTbl")
    fun getAll(): LiveData<List<ImeiEntry>>

    @Delete
    fun delete(imeiEntry: ImeiEntry)

}
