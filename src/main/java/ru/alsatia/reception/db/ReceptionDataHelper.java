/*
 * Opens the SQLite file reception_data.db at schema version 17 and leaves table creation on a new
 * file to ReceptionSchema.onCreate. Every upgrade runs one fixed list of SQLUpdater.addColumn
 * calls, first for files and then for messages. setTable switches the target table between the two
 * groups. What happens when a column already exists depends on SQLUpdater.
 */
package ru.alsatia.reception.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReceptionDataHelper extends SQLiteOpenHelper {

	private final Context context;

	public ReceptionDataHelper(Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade on devices with an
		// older file. The null factory means the default cursor factory is used.
		super(context, "reception_data.db", null, 17);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ReceptionSchema.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SQLUpdater updater = new SQLUpdater(db, ReceptionData.Files.TABLE_NAME);
		updater.addColumn(ReceptionData.Files.MODIFY, "INTEGER(1) DEFAULT 0");
		updater.addColumn(ReceptionData.Files.SERVER_URL, "TEXT");
		updater.addColumn(ReceptionData.Files.LOCAL_URL_THUMB, "TEXT");
		updater.addColumn(ReceptionData.Files.TIMEOUT, "INTEGER DEFAULT 0");

		// From here on, the same updater adds its columns to messages instead of files.
		updater.setTable(ReceptionData.Message.TABLE_NAME);
		updater.addColumn(ReceptionData.Message.DRAFT_SERVER_ID, "TEXT");
		updater.addColumn(ReceptionData.Message.REJECT_ID, "TEXT");
		updater.addColumn(ReceptionData.Message.UNOM, "TEXT");
		updater.addColumn(ReceptionData.Message.EXIT, "TEXT");
		updater.addColumn(ReceptionData.Message.UPDATED_AT, "INTEGER DEFAULT (0)");
		updater.addColumn(ReceptionData.Message.MESSAGE_TYPE, "INTEGER DEFAULT (0)");
		updater.addColumn(ReceptionData.Message.IS_LOCAL, "INTEGER DEFAULT (0)");
		updater.addColumn(ReceptionData.Message.RATE, "INTEGER DEFAULT (0)");
		updater.addColumn(ReceptionData.Message.CREATED_SYSTEM_AT, "INTEGER DEFAULT (0)");
		updater.addColumn(ReceptionData.Message.DISTRICT, "TEXT");
		updater.addColumn(ReceptionData.Message.AREAID, "TEXT");
		updater.addColumn(ReceptionData.Message.GROUP_ID, "TEXT");
		updater.addColumn(ReceptionData.Message.SUBCATEGORY_ID, "TEXT");
	}
}
