package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper
{
    private static MySQLiteHelper mInstance;

    public MySQLiteHelper(Context context)
    {
        super(context, MyDatabase.DB_FILENAME, null, MyDatabase.DATABASE_VERSION);
    }

    public static synchronized MySQLiteHelper getInstance(Context ctx)
    {
        if(mInstance == null)
        {
            mInstance = new MySQLiteHelper(ctx);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Debug.v("*****DB*****OnUpdate");
        String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " +"wps"+" ("+
                "_id" + MyDatas.SERIES_NUMBER + " integer primary key,"+
                "filename" + MyDatas.SERIES_NUMBER + " text,"+
                "title" + MyDatas.SERIES_NUMBER + " text," +
                "downloads" + MyDatas.SERIES_NUMBER + " text," +
                "ratings" + MyDatas.SERIES_NUMBER + " text," +
                "category" + MyDatas.SERIES_NUMBER + " text," +
                "favorite" + MyDatas.SERIES_NUMBER + " text," +
                "icheck" + MyDatas.SERIES_NUMBER  + " text);";
        db.execSQL(CREATE_QUERY);

        String CREATE_QUERY_FEATURE = "CREATE TABLE IF NOT EXISTS " +"feature"+" ("+
                "_id" + MyDatas.SERIES_NUMBER + " integer primary key,"+
                "filename" + MyDatas.SERIES_NUMBER + " text,"+
                "title" + MyDatas.SERIES_NUMBER + " text," +
                "downloads" + MyDatas.SERIES_NUMBER + " text," +
                "ratings" + MyDatas.SERIES_NUMBER + " text," +
                "category" + MyDatas.SERIES_NUMBER + " text," +
                "favorite" + MyDatas.SERIES_NUMBER + " text," +
                "icheck" + MyDatas.SERIES_NUMBER  + " text);";
        db.execSQL(CREATE_QUERY_FEATURE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Debug.v("*****DB*****OnUpgrade");
        String DROP_TABLE_QUERY = "DROP TABLE IF EXISTS " + "wps";
        db.execSQL(DROP_TABLE_QUERY);
        DROP_TABLE_QUERY = "DROP TABLE IF EXISTS " + "feature";
        db.execSQL(DROP_TABLE_QUERY);

        onCreate(db);
    }
}
