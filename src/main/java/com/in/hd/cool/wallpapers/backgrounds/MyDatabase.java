/*
 * Seeds a local SQLite database by copying a bundled asset into the app's database folder, then
 * offers counts, paged lists, a random pick, title search and single-column updates over two
 * tables, TABLE_NAME and TABLE_FEATURE_NAME, whose rows are matched by filename. Each query or
 * update method locks the helper object, reopens mDB when an earlier call closed it, runs its
 * statement and closes mDB again in finally. Read filters come from static state held elsewhere:
 * MyDatas.QUERY_DB_BY_ICHECK and MyDatas.myDoneFolder pick an icheck condition, and
 * ActivityCategories.categoryTitles supplies the categories used for "All". List methods return
 * MyWP objects with only filename and favorite filled in.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MyDatabase {
	// Database fields
	public static final String TABLE_NAME = "wps";
	/**
	 * Column names used by the queries of both tables; reads collapse rows with DISTINCT and GROUP
	 * BY on filename, and updates by filename change every row that holds it.
	 */
	public static final String ROW_ID = "_id";
	public static final String ROW_TITLE = "title";
	public static final String ROW_TAGS = "tags";
	public static final String ROW_DOWNLOADS = "downloads";
	public static final String ROW_RATINGS = "ratings";
	public static final String ROW_CATEGORY = "category";
	public static final String ROW_FILENAME = "filename";
	public static final String ROW_ICHECK = "icheck";
	public static final String ROW_FAVORITE = "favorite";
    /**
     * Second table, read only by the two FromFeatureTABLE methods; nothing here writes to it.
     */
    public static final String TABLE_FEATURE_NAME = "feature";

	Context mContext;
	/**
	 * Opened by the constructor, then closed in the finally block of each query or update method;
	 * those methods reassign it from the helper when isOpen is false, so the field may hold a new
	 * SQLiteDatabase after any call.
	 */
	SQLiteDatabase mDB;
	/**
	 * Also the lock object: each query and update method synchronizes on it, so calls sharing this
	 * helper object run one at a time.
	 */
	MySQLiteHelper mSQLiteHelper;
    /**
     * The database file's version and name, with which MySQLiteHelper opens it.
     */
    public static final int DATABASE_VERSION = 3;
	/**
	 * Used both as the asset name to copy from and as the file name inside the folder returned by
	 * getDatabasePath.
	 */
	public static final String DB_FILENAME = "wp.mp3";

	/**
	 * Opens a writable database at once, so constructing this object already performs database I/O
	 * through the helper.
	 */
	public MyDatabase(Context c) {
		mContext = c;
		mSQLiteHelper = MySQLiteHelper.getInstance(mContext);
		mDB = mSQLiteHelper.getWritableDatabase();
	}

	/**
	 * Has no body; each query or update method closes mDB itself in its finally block.
	 */
	public void close() {
	}

	// Copies the bundled database from the assets when it is missing,
	// or recreates it once when the existing one holds no rows.
	public void readDBFile(boolean oneTime) {
		try {
			// The folder is asked from the Context, where the helper opens the database.
			String dbFilePathStr = mContext.getDatabasePath(DB_FILENAME).getParent()
					+ "/";
			// mkdir creates only the last folder level, so the parent of the database folder must
			// already exist.
			File dbFilePath = new File(dbFilePathStr);
			if (!dbFilePath.exists()) {
				dbFilePath.mkdir();
			}
			String dbFileStr = dbFilePathStr + DB_FILENAME;
			File dbFile = new File(dbFileStr);
			// A missing file is created and filled from the asset; an existing one is kept unless
			// it looks empty.
			if (!dbFile.exists()) {
				try {
					dbFile.createNewFile();
					// The file is copied from the assets in 1024-byte chunks.
					InputStream is = mContext.getAssets().open(DB_FILENAME);
					if (is != null) {
						FileOutputStream fos = new FileOutputStream(dbFile);
						byte[] buffer = new byte[1024];
						int length;
						// read returns -1 at end of stream, and only the bytes actually read are
						// written, so a short final chunk adds no leftover buffer bytes; a
						// 2500-byte asset is written as 1024, 1024 and 452 bytes.
						while ((length = is.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
						}
						is.close();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Emptiness is judged by getCounts, which applies the current icheck filter, so
				// rows that do not match the active folder's icheck value count as missing;
				// getCounts also closes mDB before returning.
				boolean hasAnyDatas = hasAnyDatas();
				// oneTime limits recursion to one level: readDBFile(true) on an empty database
				// deletes the file and calls readDBFile(false), which now finds no file and copies
				// the asset again; had the file still existed, the false flag would stop any
				// further delete.
				if (!hasAnyDatas && oneTime) {
					dbFile.delete();
					readDBFile(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when getCounts finds at least one row; since getCounts catches exceptions
	 * and then returns 0, a failed count also reads as no data.
	 */
	public boolean hasAnyDatas() {
		boolean isExists = false;
		int counts = getCounts();
		if (counts > 0)
			isExists = true;
		
		return isExists;
	}

	/**
	 * Counts all rows of TABLE_NAME, or with icheck filtering on, only those whose icheck is 1 for
	 * "/DONE_PRE/" or 2 for "/DONE_4US/"; any other folder adds no condition. Returns 0 when the
	 * query throws.
	 */
	public int getCounts() {
		int nums = 0;
		// Locking the helper keeps another call locked on the same helper from closing or
		// reopening mDB between the isOpen check and the query.
		synchronized (mSQLiteHelper) {
			// The previous call on this object closed mDB in its finally block, so this reopens it
			// through the helper before use.
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				String query = "SELECT COUNT(*) FROM " + MyDatabase.TABLE_NAME;
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " WHERE " + ROW_ICHECK + " = 1;";
					}else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
						query += " WHERE " + ROW_ICHECK + " = 2;";
					}
				}
				query+=" ;";
				Cursor cursor = mDB.rawQuery(query, new String[0]);

				// COUNT yields a single row, so the loop runs once; nums stays 0 if the cursor is
				// empty.
				while (cursor.moveToNext()) {
					nums = cursor.getInt(0);
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing here runs after the value is read and on failure too, which is why each
				// method below starts with the isOpen check.
				mDB.close();
			}

			return nums;
		}
	}

	/**
	 * Counts distinct filenames in one category, or in every listed category when catalog is
	 * "All", under the icheck rules picked by folder and isRatingBonus. Returns 0 when the query
	 * throws.
	 */
	public int getCountsByCategory(String catalog,boolean isRatingBonus) {
		int nums = 0;
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				ArrayList<String> args = new ArrayList<String>();
				String query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME
						+ ") FROM " + MyDatabase.TABLE_NAME + " WHERE "
						+ MyDatabase.ROW_CATEGORY + " = ?";
				// String.valueOf turns a null catalog into the text "null", so a null category
				// matches only rows whose category is that text.
				args.add(String.valueOf(catalog));
				if (catalog != null && catalog.equals("All")) {
					query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME
							+ ") FROM " + MyDatabase.TABLE_NAME + " WHERE 1";
					args.clear();
					// Outside "/DONE/", "All" is narrowed to the titles in
					// ActivityCategories.categoryTitles; in "/DONE/" or with no titles, it stays
					// WHERE 1 and counts every category.
					if (!MyDatas.myDoneFolder.equals("/DONE/")
							&& ActivityCategories.categoryTitles != null
							&& ActivityCategories.categoryTitles.length > 0) {
						String inStr = "";
						int index = 0;
						// Builds one placeholder per title other than "All": titles {"All",
						// "Cars", "Nature"} give inStr "?,?" and args ["Cars", "Nature"], so the
						// clause reads category in(?,?).
						for (int i = 0; i < ActivityCategories.categoryTitles.length; i++) {
							String cat = ActivityCategories.categoryTitles[i];
							if (!"All".equals(cat)) {
								if (index != 0)
									inStr += ",";
								inStr += "?";
								args.add(String.valueOf(cat));
								index++;
							}
						}
						// When every title is "All", inStr stays empty and the count covers all
						// categories.
						if (inStr.length() > 0) {
							query += " AND " + MyDatabase.ROW_CATEGORY
									+ " in(" + inStr + ")";
						}
					}
				}
				// icheck rules: "/DONE_PRE/" counts 1; "/DONE_4US/" counts -1 with a rating bonus
				// and 2 without; "/DONE/" counts values of 0 and up without a bonus. Unlike the
				// list queries, another folder adds no icheck condition.
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
						if(isRatingBonus){
							query += " AND " + ROW_ICHECK + " = -1";
						}else{
							query += " AND " + ROW_ICHECK + " = 2";
						}
					}else if(MyDatas.myDoneFolder.equals("/DONE/")){
						if(isRatingBonus){
							// With a bonus in "/DONE/", both flags set narrows the count to
							// exactly -1; otherwise any negative icheck counts, such as -1 or -2.
							if(MyDatas.isBonusTooOver && MyDatas.in4usCountry)
								query += " AND " + ROW_ICHECK + " = -1";
							else
								query += " AND " + ROW_ICHECK + " < 0";
						}else{
							query += " AND " + ROW_ICHECK + " >= 0";
						}
					}
				}
				query+=" ;";
				
				Debug.v("getCountsByCategory SQL:::"+query);
				
				// Category values go in as bound arguments, so their text is not read as SQL; args
				// must hold one entry per placeholder, in order.
				Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));

				while (cursor.moveToNext()) {
					nums = cursor.getInt(0);
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return nums;
		}
	}
	
	/**
	 * Counts distinct filenames whose tags column is the text '1', under the same icheck rules as
	 * getCountsByCategory; returns 0 when the query throws.
	 */
	public int getCountsUnlocked(String catalog,boolean isRatingBonus) {
		int nums = 0;
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				// The only condition besides icheck is a literal, so rawQuery below gets an empty
				// argument array.
				String query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME
						+ ") FROM " + MyDatabase.TABLE_NAME + " WHERE "
						+ MyDatabase.ROW_TAGS + " = '1'";
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
						if(isRatingBonus){
							query += " AND " + ROW_ICHECK + " = -1";
						}else{
							query += " AND " + ROW_ICHECK + " = 2";
						}
					}else if(MyDatas.myDoneFolder.equals("/DONE/")){
						if(isRatingBonus){
							if(MyDatas.isBonusTooOver && MyDatas.in4usCountry)
								query += " AND " + ROW_ICHECK + " = -1";
							else
								query += " AND " + ROW_ICHECK + " < 0";
						}else{
							query += " AND " + ROW_ICHECK + " >= 0";
						}
					}
				}
				query+=" ;";
				
				Debug.v("getCountsByCategory SQL:::"+query);
				
				Cursor cursor = mDB.rawQuery(query, new String[0]);

				while (cursor.moveToNext()) {
					nums = cursor.getInt(0);
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return nums;
		}
	}

    /**
     * Same category logic as getCountsByCategory but over TABLE_FEATURE_NAME and without a rating
     * bonus: icheck is 1 for "/DONE_PRE/", 2 for "/DONE_4US/" and 0 or above for "/DONE/".
     */
    public int getCountsByCategoryFromFeatureTABLE(String catalog) {
        int nums = 0;
        synchronized (mSQLiteHelper) {
            if (!mDB.isOpen())
                mDB = mSQLiteHelper.getWritableDatabase();
            try {
                ArrayList<String> args = new ArrayList<String>();
                String query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME
                        + ") FROM " + MyDatabase.TABLE_FEATURE_NAME + " WHERE "
                        + MyDatabase.ROW_CATEGORY + " = ?";
                args.add(String.valueOf(catalog));
                if (catalog != null && catalog.equals("All")) {
                    query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME
                            + ") FROM " + MyDatabase.TABLE_FEATURE_NAME + " WHERE 1";
                    args.clear();
                    if (!MyDatas.myDoneFolder.equals("/DONE/")
                            && ActivityCategories.categoryTitles != null
                            && ActivityCategories.categoryTitles.length > 0) {
                        String inStr = "";
                        int index = 0;
                        for (int i = 0; i < ActivityCategories.categoryTitles.length; i++) {
                            String cat = ActivityCategories.categoryTitles[i];
                            if (!"All".equals(cat)) {
                                if (index != 0)
                                    inStr += ",";
                                inStr += "?";
                                args.add(String.valueOf(cat));
                                index++;
                            }
                        }
                        if (inStr.length() > 0) {
                            query += " AND " + MyDatabase.ROW_CATEGORY
                                    + " in(" + inStr + ")";
                        }
                    }
                }
                if(MyDatas.QUERY_DB_BY_ICHECK){
                    if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
                        query += " AND " + ROW_ICHECK + " = 1";
                    }else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
                        query += " AND " + ROW_ICHECK + " = 2";
                    }else if(MyDatas.myDoneFolder.equals("/DONE/")){
                        query += " AND " + ROW_ICHECK + " >= 0";
                    }
                }
                query+=" ;";

                Debug.v("getCountsByCategory SQL:::"+query);

                Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));

                while (cursor.moveToNext()) {
                    nums = cursor.getInt(0);
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.close();
            }

            return nums;
        }
    }

	/**
	 * Counts distinct filenames whose favorite is '1', the value setFavorite stores for a
	 * favorite; an empty or other value is not counted. The icheck filter applies here, while
	 * getWpssByFavorite applies no icheck condition.
	 */
	public int getCountsFavorite() {
		int nums = 0;
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				String query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME
						+ ") FROM " + MyDatabase.TABLE_NAME + " WHERE "
						+ MyDatabase.ROW_FAVORITE + " = '1'";
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
						query += " AND " + ROW_ICHECK + " = 2";
					}else if(MyDatas.myDoneFolder.equals("/DONE/")){
						query += " AND " + ROW_ICHECK + " >= 0";
					}
				}
				query+=" ;";
				Cursor cursor = mDB.rawQuery(query, new String[0]);

				while (cursor.moveToNext()) {
					nums = cursor.getInt(0);
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return nums;
		}
	}
	
	/**
	 * Returns the largest filename among rows with icheck '1', read as an int, or 0 when the query
	 * throws; MAX gives one row, and the break stops after it.
	 */
	public int getTopID() {
		int nums = 0;
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				String query = "SELECT MAX(" + MyDatabase.ROW_FILENAME
						+ ") FROM " + MyDatabase.TABLE_NAME + " WHERE "
						+ MyDatabase.ROW_ICHECK + " ='1' ;";
				Cursor cursor = mDB.rawQuery(query, null);

				while (cursor.moveToNext()) {
					nums = cursor.getInt(0);
					break;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return nums;
		}
	}

	/**
	 * Inserts one row from wps inside a transaction; tags and favorite are not written, so they
	 * take whatever the table assigns a new row.
	 */
	public void addWps(MyWP wps) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			mDB.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put(ROW_ID, wps._id);
				values.put(ROW_FILENAME, wps.filename);
				values.put(ROW_TITLE, wps.title);
				values.put(ROW_DOWNLOADS, wps.downloads);
				values.put(ROW_RATINGS, wps.ratings);
				values.put(ROW_CATEGORY, wps.category);
				values.put(ROW_ICHECK, wps.icheck);

				// insert reports a rejected row by returning -1 instead of throwing, so that case
				// still reaches setTransactionSuccessful with nothing added.
				mDB.insert(TABLE_NAME, null, values);

				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction commits only if setTransactionSuccessful ran and rolls back
				// otherwise; it has to run before close.
				mDB.endTransaction();
				mDB.close();
			}
		}
	}
	
	/**
	 * Marks or clears a favorite: isDone stores "1", otherwise an empty string, which the favorite
	 * queries do not match.
	 */
	public void setFavorite(MyWP wps,boolean isDone){
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			mDB.beginTransaction();
			try {
				// wps.favorite is set on the caller's object before the update runs, so it changes
				// even if the update then fails.
				if(isDone){
					wps.favorite = "1";
				}else{
					wps.favorite = "";
				}
				ContentValues values = new ContentValues();
				values.put(ROW_FAVORITE, wps.favorite);

				// Matching by filename updates every row that holds that filename, not just one.
				mDB.update(TABLE_NAME, values, ROW_FILENAME+" = ?", new String[]{wps.filename});

				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.endTransaction();
				mDB.close();
			}
		}
	}
	
	/**
	 * Stores aFavorite as given, without a transaction; only the value "1" is matched by the
	 * favorite count and list queries.
	 */
	public void setFavoriteByFileName(String aFilename,String aFavorite){
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put(ROW_FAVORITE, aFavorite);

				mDB.update(TABLE_NAME, values, ROW_FILENAME+" = ?", new String[]{aFilename});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}
		}
	}

	/**
	 * Returns one page of distinct filenames with their favorite value for a category, or for
	 * every listed category with "All"; returns null when anything throws and an empty list when
	 * nothing matches.
	 */
	public ArrayList<MyWP> getWpssByCategory(String categoryStr,boolean isRatingBonus,String orderByStr,String sortStr,int start,int end) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				ArrayList<String> args = new ArrayList<String>();
				String query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
						+ " FROM " + MyDatabase.TABLE_NAME + " WHERE "
						+ MyDatabase.ROW_CATEGORY + "=? ";
				// A null categoryStr becomes the text "null" here, as in getCountsByCategory.
				args.add(String.valueOf(categoryStr));
				if (categoryStr != null && categoryStr.equals("All")) {
					query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
							+ " FROM " + MyDatabase.TABLE_NAME + " WHERE 1";
					args.clear();
					if (!MyDatas.myDoneFolder.equals("/DONE/")
							&& ActivityCategories.categoryTitles != null
							&& ActivityCategories.categoryTitles.length > 0) {
						String inStr = "";
						int index = 0;
						for (int i = 0; i < ActivityCategories.categoryTitles.length; i++) {
							String cat = ActivityCategories.categoryTitles[i];
							if (!"All".equals(cat)) {
								if (index != 0)
									inStr += ",";
								inStr += "?";
								args.add(String.valueOf(cat));
								index++;
							}
						}
						// Placeholders and args are built in step, one per title other than "All",
						// so their counts match when bound below.
						query += " AND " + MyDatabase.ROW_CATEGORY + " in("
								+ inStr + ") ";
					}
				}
				if(MyDatas.QUERY_DB_BY_ICHECK){
					// "/DONE_PRE/" lists icheck 1, as its count does. Any other folder outside
					// "/DONE/" is treated like "/DONE_4US/": a rating bonus gives -1, and
					// otherwise icheck is 2.
					if(MyDatas.myDoneFolder.equals("/DONE/")){
						if(isRatingBonus){
							if(MyDatas.isBonusTooOver && MyDatas.in4usCountry)
								query += " AND " + ROW_ICHECK + " = -1";
							else
								query += " AND " + ROW_ICHECK + " < 0";
						}else{
							query += " AND " + ROW_ICHECK + " >= 0";
						}
					}else if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else{
						if(isRatingBonus){
							query += " AND " + ROW_ICHECK + " = -1";
						}else{
							query += " AND " + ROW_ICHECK + " = 2";
						}
					}
				}
				// orderByStr and sortStr are placed into the SQL as given, not bound, so they must
				// be a valid ORDER BY term and direction such as downloads and DESC. SQLite reads
				// LIMIT a,b as offset a and count b: start 20 with end 20 returns rows 21 to 40.
				query += " GROUP BY " + MyDatabase.ROW_FILENAME + " ORDER BY "+orderByStr+" "+sortStr+" LIMIT "+start+","+end+";";
				Debug.v("getWpssByCategory::::"+query);
				
				Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));
				ArrayList<MyWP> wpss = new ArrayList<MyWP>();

				// Only filename and favorite are selected, so the other MyWP fields keep their
				// initial values.
				while (cursor.moveToNext()) {
					MyWP wps = new MyWP();
					wps.filename = cursor.getString(cursor
							.getColumnIndex(ROW_FILENAME));
					wps.favorite = cursor.getString(cursor
							.getColumnIndex(ROW_FAVORITE));
					wpss.add(wps);
				}
				cursor.close();
				
				// Returning inside try still runs finally, so mDB is closed before the caller gets
				// the list.
				return wpss;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			// Reached only when an exception was caught above.
			return null;
		}
	}

	/**
	 * Pages distinct filenames whose tags is '1', with the same icheck and ordering rules as
	 * getWpssByCategory; returns null on any exception.
	 */
	public ArrayList<MyWP> getWpssUnlocked(String categoryStr,boolean isRatingBonus,String orderByStr,String sortStr,int start,int end) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				String query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
						+ " FROM " + MyDatabase.TABLE_NAME + " WHERE "
						+ MyDatabase.ROW_TAGS + " = '1'";
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE/")){
						if(isRatingBonus){
							if(MyDatas.isBonusTooOver && MyDatas.in4usCountry)
								query += " AND " + ROW_ICHECK + " = -1";
							else
								query += " AND " + ROW_ICHECK + " < 0";
						}else{
							query += " AND " + ROW_ICHECK + " >= 0";
						}
					}else if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else{
						if(isRatingBonus){
							query += " AND " + ROW_ICHECK + " = -1";
						}else{
							query += " AND " + ROW_ICHECK + " = 2";
						}
					}
				}
				query += " GROUP BY " + MyDatabase.ROW_FILENAME + " ORDER BY "+orderByStr+" "+sortStr+" LIMIT "+start+","+end+";";
				Debug.v("getWpssByCategory::::"+query);
				
				// No placeholders are used, so null selection arguments are passed.
				Cursor cursor = mDB.rawQuery(query, null);
				ArrayList<MyWP> wpss = new ArrayList<MyWP>();

				while (cursor.moveToNext()) {
					MyWP wps = new MyWP();
					wps.filename = cursor.getString(cursor
							.getColumnIndex(ROW_FILENAME));
					wps.favorite = cursor.getString(cursor
							.getColumnIndex(ROW_FAVORITE));
					wpss.add(wps);
				}
				cursor.close();
				
				return wpss;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return null;
		}
	}

    /**
     * Picks up to 8 distinct filenames at random from a category, or from the listed categories
     * with "All", under the same icheck rules as getWpssByCategory; repeated calls can return
     * different sets.
     */
    public ArrayList<MyWP> getRandomWpssByCategory(String categoryStr, boolean isRatingBonus,
                                                    String orderByStr, String sortStr, int start, int end) {
        synchronized (mSQLiteHelper) {
            if (!mDB.isOpen())
                mDB = mSQLiteHelper.getWritableDatabase();
            try {
                ArrayList<String> args = new ArrayList<String>();
                String query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
                        + " FROM " + MyDatabase.TABLE_NAME + " WHERE "
                        + MyDatabase.ROW_CATEGORY + "=? ";
                args.add(String.valueOf(categoryStr));
                if (categoryStr != null && categoryStr.equals("All")) {
                    query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
                            + " FROM " + MyDatabase.TABLE_NAME + " WHERE 1";
                    args.clear();
                    if (!MyDatas.myDoneFolder.equals("/DONE/")
                            && ActivityCategories.categoryTitles != null
                            && ActivityCategories.categoryTitles.length > 0) {
                        String inStr = "";
                        int index = 0;
                        for (int i = 0; i < ActivityCategories.categoryTitles.length; i++) {
                            String cat = ActivityCategories.categoryTitles[i];
                            if (!"All".equals(cat)) {
                                if (index != 0)
                                    inStr += ",";
                                inStr += "?";
                                args.add(String.valueOf(cat));
                                index++;
                            }
                        }
                        query += " AND " + MyDatabase.ROW_CATEGORY + " in("
                                + inStr + ") ";
                    }
                }
                if(MyDatas.QUERY_DB_BY_ICHECK){
                    if(MyDatas.myDoneFolder.equals("/DONE/")){
                        if(isRatingBonus){
                            if(MyDatas.isBonusTooOver && MyDatas.in4usCountry)
                                query += " AND " + ROW_ICHECK + " = -1";
                            else
                                query += " AND " + ROW_ICHECK + " < 0";
                        }else{
                            query += " AND " + ROW_ICHECK + " >= 0";
                        }
                    }else if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
                        query += " AND " + ROW_ICHECK + " = 1";
                    }else{
                        if(isRatingBonus){
                            query += " AND " + ROW_ICHECK + " = -1";
                        }else{
                            query += " AND " + ROW_ICHECK + " = 2";
                        }
                    }
                }
                // ORDER BY RANDOM() shuffles the matching groups and LIMIT 8 keeps the first
                // eight, so fewer matches return fewer items.
                query += " GROUP BY " + MyDatabase.ROW_FILENAME + " ORDER BY RANDOM() LIMIT 8;";
                Debug.v("getWpssRandomByCategory::::"+query);

                Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));
                ArrayList<MyWP> wpss = new ArrayList<MyWP>();

                while (cursor.moveToNext()) {
                    MyWP wps = new MyWP();
                    wps.filename = cursor.getString(cursor
                            .getColumnIndex(ROW_FILENAME));
                    wps.favorite = cursor.getString(cursor
                            .getColumnIndex(ROW_FAVORITE));
                    wpss.add(wps);
                }
                cursor.close();

                return wpss;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.close();
            }

            return null;
        }
    }

    /**
     * Pages distinct filenames from TABLE_FEATURE_NAME by category, with the icheck rules of
     * getCountsByCategoryFromFeatureTABLE; there is no rating-bonus case here, and another folder
     * adds no icheck condition.
     */
    public ArrayList<MyWP> getWpssByCategoryFromFeatureTABLE(String categoryStr, String orderByStr, String sortStr, int start, int end) {
        synchronized (mSQLiteHelper) {
            if (!mDB.isOpen())
                mDB = mSQLiteHelper.getWritableDatabase();
            try {
                ArrayList<String> args = new ArrayList<String>();
                String query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
                        + " FROM " + MyDatabase.TABLE_FEATURE_NAME + " WHERE "
                        + MyDatabase.ROW_CATEGORY + "=? ";
                args.add(String.valueOf(categoryStr));
                if (categoryStr != null && categoryStr.equals("All")) {
                    query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
                            + " FROM " + MyDatabase.TABLE_FEATURE_NAME + " WHERE 1";
                    args.clear();
                    if (!MyDatas.myDoneFolder.equals("/DONE/")
                            && ActivityCategories.categoryTitles != null
                            && ActivityCategories.categoryTitles.length > 0) {
                        String inStr = "";
                        int index = 0;
                        for (int i = 0; i < ActivityCategories.categoryTitles.length; i++) {
                            String cat = ActivityCategories.categoryTitles[i];
                            if (!"All".equals(cat)) {
                                if (index != 0)
                                    inStr += ",";
                                inStr += "?";
                                args.add(String.valueOf(cat));
                                index++;
                            }
                        }
                        query += " AND " + MyDatabase.ROW_CATEGORY + " in("
                                + inStr + ") ";
                    }
                }
                if(MyDatas.QUERY_DB_BY_ICHECK){
                    if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
                        query += " AND " + ROW_ICHECK + " = 1";
                    }else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
                        query += " AND " + ROW_ICHECK + " = 2";
                    }else if(MyDatas.myDoneFolder.equals("/DONE/")){
                        query += " AND " + ROW_ICHECK + " >= 0";
                    }
                }
                query += " GROUP BY " + MyDatabase.ROW_FILENAME + " ORDER BY "+orderByStr+" "+sortStr+" LIMIT "+start+","+end+";";
                Debug.v("getWpssByCategory::::"+query);

                Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));
                ArrayList<MyWP> wpss = new ArrayList<MyWP>();

                while (cursor.moveToNext()) {
                    MyWP wps = new MyWP();
                    wps.filename = cursor.getString(cursor
                            .getColumnIndex(ROW_FILENAME));
                    wps.favorite = cursor.getString(cursor
                            .getColumnIndex(ROW_FAVORITE));
                    wpss.add(wps);
                }
                cursor.close();

                return wpss;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.close();
            }

            return null;
        }
    }

	/**
	 * Counts distinct filenames whose title matches any of the first five search terms, under the
	 * plain icheck rules with no rating bonus; returns 0 for an empty list or when the query
	 * throws.
	 */
	public int getSearchResultCounts(ArrayList<String> mSearchResultDatas) {
		int counts = 0;
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				int size = mSearchResultDatas.size();
				// This return sits inside try, so finally still closes the database opened just
				// above.
				if (size <= 0)
					return 0;

				String query = "SELECT COUNT(DISTINCT " + MyDatabase.ROW_FILENAME+") FROM "+TABLE_NAME+" WHERE ";
				ArrayList<String> args = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					// Terms past the fifth are ignored: with seven terms the query has fifteen
					// LIKE tests and fifteen bound arguments.
					if(i>=5) break;
					String findren = mSearchResultDatas.get(i);
					
					if (i == 0) {
						query += "(" + ROW_TITLE + " LIKE ? OR " + ROW_TITLE
								+ " LIKE ? OR " + ROW_TITLE + " LIKE ?";
					} else {
						query += " OR " + ROW_TITLE + " LIKE ? OR " + ROW_TITLE
								+ " LIKE ? OR " + ROW_TITLE + " LIKE ?";
					}
					// Each search term gets three LIKE patterns. In LIKE, '_' matches exactly one
					// character, so "%_" + term + "_%" finds the term with at least one character
					// on each side. The other two patterns find it at the start and at the end of
					// the title; the start pattern also finds a title equal to the term.
					args.add("%_" + findren + "_%");
					args.add(findren + "%");
					args.add("%_" + findren);
				}// end for
				// Closing the group makes the icheck condition below apply to the whole OR list,
				// as in (t1 OR t2 OR ...) AND icheck ....
				query+=")";
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
						query += " AND " + ROW_ICHECK + " = 2";
					}else if(MyDatas.myDoneFolder.equals("/DONE/")){
						query += " AND " + ROW_ICHECK + " >= 0";
					}
				}
				query+=";";
				Debug.v("SEARCH COUNTS SQL:"+query);
				Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));
				// A COUNT query returns one row, so a single moveToNext reads it.
				if (cursor != null && cursor.moveToNext()) {
					counts = cursor.getInt(0);
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return counts;
		}
	}

	/**
	 * Returns one page of distinct filenames whose titles match any of the first five terms,
	 * ordered and ranged like getWpssByCategory; returns null for an empty term list or on any
	 * exception.
	 */
	public ArrayList<MyWP> getWpssBySearch(
			ArrayList<String> mSearchResultDatas,String orderByStr,String sortStr,int start,int end) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				int size = mSearchResultDatas.size();
				if (size <= 0)
					return null;

				String query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
						+" FROM "+TABLE_NAME+" WHERE ";
				ArrayList<String> args = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					if(i>=5) break;
					String findren = mSearchResultDatas.get(i);
					
					if (i == 0) {
						query += "(" + ROW_TITLE + " LIKE ? OR " + ROW_TITLE
								+ " LIKE ? OR " + ROW_TITLE + " LIKE ?";
					} else {
						query += " OR " + ROW_TITLE + " LIKE ? OR " + ROW_TITLE
								+ " LIKE ? OR " + ROW_TITLE + " LIKE ?";
					}
					// Same three patterns as in getSearchResultCounts: terms ["sun", "sea"] bind
					// "%_sun_%", "sun%", "%_sun", then the same three for "sea", six arguments for
					// six LIKE tests. A term holding % or _ acts as a wildcard inside these
					// patterns.
					args.add("%_" + findren + "_%");
					args.add(findren + "%");
					args.add("%_" + findren);
				}// end for
				query+=")";
				if(MyDatas.QUERY_DB_BY_ICHECK){
					if(MyDatas.myDoneFolder.equals("/DONE_PRE/")){
						query += " AND " + ROW_ICHECK + " = 1";
					}else if(MyDatas.myDoneFolder.equals("/DONE_4US/")){
						query += " AND " + ROW_ICHECK + " = 2";
					}else if(MyDatas.myDoneFolder.equals("/DONE/")){
						query += " AND " + ROW_ICHECK + " >= 0";
					}
				}
				// GROUP BY filename keeps one row per file even when several title matches share
				// it; LIMIT start,end is offset and count.
				query += " GROUP BY " + MyDatabase.ROW_FILENAME + " ORDER BY "+orderByStr+" "+sortStr+" LIMIT "+start+","+end+";";
				Debug.v("SEARCH SQL:"+query);
				Cursor cursor = mDB.rawQuery(query, args.toArray(new String[0]));
				ArrayList<MyWP> wpss = new ArrayList<MyWP>();

				while (cursor.moveToNext()) {
					MyWP wps = new MyWP();
					wps.filename = cursor.getString(cursor
							.getColumnIndex(ROW_FILENAME));
					wps.favorite = cursor.getString(cursor
							.getColumnIndex(ROW_FAVORITE));
					wpss.add(wps);
				}
				cursor.close();

				return wpss;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return null;
		}
	}
	
	
	/**
	 * Pages distinct filenames whose favorite is '1', with no category or icheck condition,
	 * ordered by orderByStr and sortStr as given; returns null on any exception.
	 */
	public ArrayList<MyWP> getWpssByFavorite(String orderByStr,String sortStr,int start,int end) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			try {
				
				String query = "SELECT DISTINCT " + MyDatabase.ROW_FILENAME+","+MyDatabase.ROW_FAVORITE
						+" FROM "+TABLE_NAME+" WHERE "+MyDatabase.ROW_FAVORITE+" = '1'";
				query += " GROUP BY " + MyDatabase.ROW_FILENAME + " ORDER BY "+orderByStr+" "+sortStr+" LIMIT "+start+","+end+";";
				Cursor cursor = mDB.rawQuery(query, null);
				ArrayList<MyWP> wpss = new ArrayList<MyWP>();

				while (cursor.moveToNext()) {
					MyWP wps = new MyWP();
					wps.filename = cursor.getString(cursor
							.getColumnIndex(ROW_FILENAME));
					wps.favorite = cursor.getString(cursor
							.getColumnIndex(ROW_FAVORITE));
					wpss.add(wps);
				}
				cursor.close();

				return wpss;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.close();
			}

			return null;
		}
	}
	
	/**
	 * Writes wps.downloads into every row with the same filename, inside a transaction that is
	 * rolled back if execSQL throws.
	 */
	public void updateAwpsDownloads(MyWP wps) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();

			mDB.beginTransaction();
			try {
				String updateSQL = "UPDATE " + TABLE_NAME + " SET "
						+ ROW_DOWNLOADS + " = ?"
						+ " WHERE " + ROW_FILENAME + " = ?";
				// Both values are bound as text through String.valueOf, so a null filename becomes
				// "null" and matches only rows holding that text.
				mDB.execSQL(updateSQL, new Object[] {
						String.valueOf(wps.downloads), String.valueOf(wps.filename) });

				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.endTransaction();
				mDB.close();
			}
		}
	}

	/**
	 * Writes wps.ratings into every row sharing wps.filename, in the same transactional way as
	 * updateAwpsDownloads.
	 */
	public void updateAwpsRatings(MyWP wps) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			mDB.beginTransaction();
			try {
				String updateSQL = "UPDATE " + TABLE_NAME + " SET "
						+ ROW_RATINGS + " = ?" + " WHERE "
						+ ROW_FILENAME + " = ?";
				mDB.execSQL(updateSQL, new Object[] {
						String.valueOf(wps.ratings), String.valueOf(wps.filename) });

				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.endTransaction();
				mDB.close();
			}
		}
	}

	/**
	 * Writes wps.tag into the tags column of every row sharing wps.filename; the unlocked queries
	 * match rows whose tags is '1'.
	 */
	public void updateAwpsTag(MyWP wps) {
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			mDB.beginTransaction();
			try {
				String updateSQL = "UPDATE " + TABLE_NAME + " SET " + ROW_TAGS
						+ " = ?" + " WHERE " + ROW_FILENAME
						+ " = ?";
				mDB.execSQL(updateSQL, new Object[] {
						String.valueOf(wps.tag), String.valueOf(wps.filename) });

				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDB.endTransaction();
				mDB.close();
			}
		}
	}
	
	/**
	 * Returns the favorite value stored for aFilename, or an empty string when no row matches or
	 * the query throws.
	 */
	public String getIsFavoriteByFilename(String aFilename){
		synchronized (mSQLiteHelper) {
			if (!mDB.isOpen())
				mDB = mSQLiteHelper.getWritableDatabase();
			// The read runs inside a transaction and setTransactionSuccessful is called after it,
			// so endTransaction commits rather than rolls back.
			mDB.beginTransaction();
			String favorite = "";
			try {
				String sql = "SELECT "+ROW_FAVORITE+" FROM "+TABLE_NAME+" WHERE "+ROW_FILENAME+" = ?";
				Cursor cursor = mDB.rawQuery(sql, new String[]{String.valueOf(aFilename)});

				// If several rows share the filename, the loop keeps the favorite of the last row
				// returned.
				while (cursor.moveToNext()) {
					favorite = cursor.getString(cursor
							.getColumnIndex(ROW_FAVORITE));
				}
				cursor.close();

				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				// Resets the result so a value read before the failure is not returned.
				favorite = "";
				e.printStackTrace();
			} finally {
				mDB.endTransaction();
				mDB.close();
			}
			return favorite;
		}
	}
}
