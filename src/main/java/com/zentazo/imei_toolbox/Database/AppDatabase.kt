package com.zentazo.imei_toolbox.Database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import app.imei.ImeiDao
import app.imei.ImeiEntry
import java.util.Date

@Database(entities = [ImeiEntry::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun imeiDao(): ImeiDao

    companion object {
        /**
         * Built by the first screen that needs it and shared from then on.
         */
        var instance: AppDatabase? = null
    }
}

/**
 * Stores a Date as its milliseconds since the epoch.
 */
class DateConverter {
    @TypeConverter
    fun toDate(time: Long?): Date? = time?.let { Date(it) }

    @TypeConverter
    fun toTime(date: Date?): Long? = date?.time
}
