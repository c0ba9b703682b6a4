package com.base.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private String provinceTableSql =
            "create table provinceName("
                    + "id integer primary key,"
                    + "name text);";

    private String cityTableSql =
            "create table cityName("
                    + "id integer primary key,"
                    + "name text, "
                    + " provinceId integer);";

    private String dislikeAdsTableSql =
            "create table dislikeAds("
                    + "adId text primary key);";

    private String appConfigTableSql =
            "create table appConfig("
                    + "key text primary key,"
                    + "value text"
                    + ");";
    private String configIndexSql = "create index index_config on appConfig('key');";


    private String routerTableSql =
            "create table router("
                    + "scheme text primary key,"
                    + "type int,"
                    + "destActivityName text);";

    public AppDatabaseHelper(Context context) {
        // Version 3. Raising it needs a matching step in onUpgrade, and onCreate must also produce
        // the full current schema.
        super(context, "meldadexDatabase", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(provinceTableSql);
        sqLiteDatabase.execSQL(cityTableSql);
        sqLiteDatabase.execSQL(appConfigTableSql);
        sqLiteDatabase.execSQL(dislikeAdsTableSql);
        // The index references appConfig, so it has to run after that table is created.
        sqLiteDatabase.execSQL(configIndexSql);
        sqLiteDatabase.execSQL(routerTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        // Upgrade steps are cumulative. A version 1 database gets these tables and then also falls
        // into the router step below.
        if (i == 1) {
            sqLiteDatabase.execSQL(appConfigTableSql);
            sqLiteDatabase.execSQL(dislikeAdsTableSql);
            sqLiteDatabase.execSQL(configIndexSql);
        }

        // Versions 1 and 2 both lack the router table.
        if (i <= 2) {
            sqLiteDatabase.execSQL(routerTableSql);
        }
    }
}
