/*
 * Room row of the imeiTbl table, where serverIndex is stored in the column named quantity. The
 * constructor without an id is hidden from Room by @Ignore and passes id 0, so autoGenerate
 * assigns a new key on insert.
 */
package app.imei

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "imeiTbl")
class ImeiEntry(
    @field:PrimaryKey(autoGenerate = true) var id: Int, @field:ColumnInfo(name = "imei") var imei: String?,
    @field:ColumnInfo(name = "quantity") var serverIndex: Int, @field:ColumnInfo(name = "createdDate") var createdDate: Date?,
    @field:ColumnInfo(name = "checked") var isChecked: Boolean
) {

    @Ignore
    constructor(imei: String?, serverIndex: Int, createdDate: Date?, isChecked: Boolean) :
            this(0, imei, serverIndex, createdDate, isChecked) {
    }
}
