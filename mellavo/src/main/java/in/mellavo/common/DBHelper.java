/*
 * Keeps shared game data in one SQLite table whose rows hold an id, all-games text, daily-quest
 * text and a last-update number. insertContact writes the row keyed by PSPNGameSpecific.GAME_ID,
 * choosing insert or update by whether the table is empty, while updateContact only updates that
 * row. getData, numberOfRows and deleteContact read, count or remove rows, fetching the database
 * from the helper on each call.
 */
package in.mellavo.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
 
	public static final String DATABASE_NAME = "PSShareData.db";
	public static final String CONTACTS_TABLE_NAME = "sharedData";
	public static final String CONTACTS_COLUMN_ID = "id";
	public static final String CONTACTS_COLUMN_ALL_GAMES_DATA = "allGamesData";
	public static final String CONTACTS_COLUMN_DAILY_QUEST_DATA = "dqData";
	public static final String CONTACTS_COLUMN_LAST_UPDATE = "lastUpdate";
	private HashMap cache;
 
	public DBHelper(Context context)
	{
		// Schema version 1; raising this number makes onUpgrade run on existing databases.
		super(context, DATABASE_NAME , null, 1);
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "+ CONTACTS_TABLE_NAME + " ("+ CONTACTS_COLUMN_ID +" int, " + CONTACTS_COLUMN_ALL_GAMES_DATA + " text,"+ CONTACTS_COLUMN_DAILY_QUEST_DATA+" text,"+ CONTACTS_COLUMN_LAST_UPDATE+" int8)"
				);
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so all stored data is lost and the schema is rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
		onCreate(db);
	}
 
	public boolean insertContact  (String allGamesData, String dqData, long lastUpdate)
	{
		Log.i("DTC2", "this is sql insert");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues(); 
		// the shared data is kept in a single row with id 17
		contentValues.put(CONTACTS_COLUMN_ID, PSPNGameSpecific.GAME_ID);
		contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, allGamesData);
		contentValues.put(CONTACTS_COLUMN_DAILY_QUEST_DATA, dqData);
		contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, lastUpdate);

		
		// The count covers every row, not just this id: an empty table gets a new row, otherwise
		// only rows whose id equals GAME_ID are overwritten.
		if(numberOfRows() == 0)
			db.insert(CONTACTS_TABLE_NAME, null, contentValues);
		else
			db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID+" = ? ", new String[] { Integer.toString(PSPNGameSpecific.GAME_ID) } );


		
		// The insert and update results are not checked, so this returns true even if nothing was
		// written.
		return true;
	}
 
	public Cursor getData(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The caller owns the returned cursor and must close it; it is empty when no row has this
		// id.
		return db.rawQuery( "select * from "+CONTACTS_TABLE_NAME+" where id="+Integer.toString(id), null );
	}
 
	public int numberOfRows() 
	{
		SQLiteDatabase db = this.getReadableDatabase();
		return (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
	}
 
	public boolean updateContact (String allGamesData, String dqData, long lastUpdate)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CONTACTS_COLUMN_ID, PSPNGameSpecific.GAME_ID);
		contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, allGamesData);
		contentValues.put(CONTACTS_COLUMN_DAILY_QUEST_DATA, dqData);
		contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, lastUpdate);
		
		
		// Unlike insertContact this never inserts, so on an empty table no row changes.
		db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID+" = ? ", new String[] { Integer.toString(PSPNGameSpecific.GAME_ID) } );
		return true;
	}
 
	public Integer deleteContact (Integer id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows removed, 0 when none match.
		return db.delete(CONTACTS_TABLE_NAME, 
				CONTACTS_COLUMN_ID+" = ? ", 
				new String[] { Integer.toString(id) });
	}
}
