package com.beltador.gamelib.utils.download;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = { DownloadInfo.class }, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public static final String DB_NAME = "paper.db";
    private static volatile AppDatabase db = null;
    public static final String TB_DOWNLOAD = "download";

    // Lazily builds one shared instance. The second null check inside the class lock stops two
    // threads that both saw null from building two databases, and the volatile field keeps the
    // unlocked read from seeing a partly built one.
    public static AppDatabase getInstance(Context context) {
        if (db == null) {
            synchronized (AppDatabase.class) {
                if (db == null) {
                    // Uses the application context so the process-wide instance never holds on to
                    // a caller's Activity or Service.
                    db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return db;
    }

    public abstract DownloadDao downloadDao();
}
