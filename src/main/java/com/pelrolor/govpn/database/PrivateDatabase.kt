package com.pelrolor.govpn.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's Room database, holding the Profile table. PrivateDatabase_Impl is its implementation.
 */
abstract class PrivateDatabase : RoomDatabase() {
    abstract fun profileDao(): Profile.Dao

    companion object {
        fun open(context: Context) = Room.databaseBuilder(context, PrivateDatabase::class.java, "profile.db")
                .allowMainThreadQueries().build()
    }
}
