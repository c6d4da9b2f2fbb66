package ru.alsatia.reception.emprofile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The user data database of UserDataProvider, with the tables of UserSchema. */
public class UserDataHelper extends SQLiteOpenHelper {

    public UserDataHelper(Context context) {
        super(context, UserSchema.DB_NAME, null, UserSchema.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UserSchema.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserSchema.onDrop(db);
        UserSchema.onCreate(db);
    }
}
