/*
 * Opens imei_base.db at schema version 1 and creates its one table on first open; onUpgrade does
 * nothing, so raising the version leaves the table as it is.
 */
package com.zentazo.imei_toolbox.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The blacklist checker's saved checks: table "imei", one row per check.
 */
class ImeiBaseHelper(context: Context) : SQLiteOpenHelper(context, "imei_base.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // desc is quoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE imei (uuid TEXT, imeicol TEXT, abbrv TEXT, \"desc\" TEXT, url TEXT, time TEXT, date TEXT, reported INTEGER, status TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
