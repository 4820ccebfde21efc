/*
 * Room entity for the download table, one row per cp_id primary key, holding its download id,
 * source url and destination path; cpId starts empty, so it is never null.
 */
package com.beltador.gamelib.utils.download;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = AppDatabase.TB_DOWNLOAD)
public class DownloadInfo {
    @PrimaryKey
    @NotNull
    @ColumnInfo(name = "cp_id")
    public String cpId = "";
    @ColumnInfo(name = "download_id")
    public long downloadId;
    @ColumnInfo(name = "url")
    public String url;
    @ColumnInfo(name = "dest")
    public String dest;
}
