/*
 * Room data access interface for the download table: lookups by download_id or cp_id, bulk and
 * single upserts, and deletion of a row. Room generates the implementation, which is reached
 * through AppDatabase.downloadDao().
 */
package com.beltador.gamelib.utils.download;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface DownloadDao {
    @Query("SELECT * FROM download")
    List<DownloadInfo> getAll();

    @Query("SELECT * FROM download WHERE download_id IN (:downloadIds)")
    List<DownloadInfo> loadAllByDownloadIds(int[] downloadIds);

    @Query("SELECT * FROM download WHERE download_id = :downloadId")
    DownloadInfo getByDownloadId(long downloadId);

    @Query("SELECT * FROM download WHERE cp_id = :cpId LIMIT 1")
    DownloadInfo getByCpId(String cpId);

    @Query("SELECT * FROM download WHERE cp_id IN (:cpIds)")
    List<DownloadInfo> getByCpIds(String[] cpIds);

    /**
     * REPLACE makes an insert with an existing cp_id primary key overwrite that row, and the
     * returned row ids follow the argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(DownloadInfo... downloadInfos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(DownloadInfo downloadInfo);

    @Delete
    void delete(DownloadInfo downloadInfo);
}
