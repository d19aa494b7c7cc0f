/*
 * Opens progress.db at version 2 and builds its schema. A fresh install creates the progress table
 * and then replays the upgrade steps from version 1, so new and upgraded databases end with the
 * same tables.
 */
package com.lansalin.progress.old.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {

    public static final String NAME = "progress.db";

    /**
     * Raising this needs a matching case in onUpgrade for the new step, or the version rises
     * without any schema change.
     */
    public static final int DATABASE_VERSION = 2;

    public SqlLiteHelper(Context context) {
        super(context, NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL.CREATE_TABLE);
        // Reuses the upgrade path so version 2 tables are created the same way on install and on
        // upgrade.
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step from i to i+1 in order; for oldVersion 1 and newVersion 2 only i = 1
        // runs, calling upgradeToVersion2 once.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    upgradeToVersion2(db);
                    break;
            }
        }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        db.execSQL(SQL.CREATE_YESTERDAY);
        db.execSQL(SQL.CREATE_TOMORROW);
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE yesterday ADD COLUMN note VARCHAR");
    }

}
