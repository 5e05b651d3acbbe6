/*
 * Copies a prebuilt SQLite database from the app's assets into the device's database folder the
 * first time it is missing, then adds a fixed list of recipe rows whose names are held here as
 * Base64 text. The constructor fixes the shared static folder path. createDatabase checks for an
 * existing file, lets SQLiteOpenHelper create an empty one, overwrites it byte for byte from the
 * asset, and then fills tbl_recipes through populateRecipes. openDatabase later opens the same
 * file read-only into myDataBase, and close releases that handle together with the helper's own.
 * The constructor must run before createDatabase, and createDatabase before openDatabase, or the
 * paths and file they rely on are not in place.
 */
package com.velneria.wasfat.disturbances.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.velneria.wasfat.disturbances.coreData.meal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Wraps one SQLite file whose tables come from the asset copy rather than from onCreate. Callers
 * build it with a Context, call createDatabase once, then openDatabase for reading, and close when
 * done.
 */
public class RecipeDatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database; the constructor replaces it
    //with the folder the device really gives (getDatabasePath), which differs per user or profile.
    private static String databasePath = "/data/data/com.velneria.wasfat.disturbances/databases/";

    /**
     * Serves three purposes: the asset file name read by copyDatabase, the database name passed to
     * SQLiteOpenHelper, and the file name joined onto databasePath. Renaming it changes all three
     * together, so the asset must carry the same name.
     */
    private static String databaseName = "db_recipes";
    /**
     * Holds whichever handle was opened last, either read-only from openDatabase or writable from
     * populateRecipes. close() releases it.
     */
    private SQLiteDatabase myDataBase;
    /**
     * Gives access to the assets for the copy, the database folder for the path, and the package
     * name checked in populateRecipes.
     */
    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public RecipeDatabaseHelper(Context context) {
        // The null factory means the default cursor factory is used. Version 1 together with the
        // empty onCreate and onUpgrade means the helper never builds or migrates a schema itself.
        super(context, databaseName, null, 1);
        this.myContext = context;
        // databasePath is static, so each new instance rewrites it for every instance. The
        // trailing "/" is needed because later code joins the name by plain string concatenation,
        // for example folder + "/" + "db_recipes".
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDatabase() throws IOException {

        // Only a regular file that SQLite can open counts as present. Anything else leads to a
        // fresh copy over whatever is at that path.
        boolean dbExist = checkDatabase();

        if (dbExist) {
            //do nothing - database already exist
        } else {

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            // Its handle is closed again before the copy, so no open connection sees the file change.
            this.getWritableDatabase();
            // This calls the overridden close(), so a handle left in myDataBase is released along
            // with the helper's cached one before the file's bytes are replaced.
            this.close();

            try {

                // copyDatabase also runs populateRecipes, so the recipe rows are inserted only on
                // this first-time path.
                copyDatabase();

            } catch (IOException e) {

                e.printStackTrace();
                // Turns the IOException into an Error. Callers that only catch the declared
                // IOException will not catch a failed copy; it propagates as an Error instead.
                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return , true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {

        // Stays null unless the open below succeeds, and the return value is derived from exactly
        // that.
        SQLiteDatabase checkDB = null;

        try {
            String myPath = databasePath + databaseName;
            File f = new File(myPath);
            // Skips the open when nothing exists at the path or the path is a folder. If SQLite
            // rejects an existing file, the SQLiteException below is caught, checkDB stays null,
            // and the file is treated as missing.
            if (f.exists() && !f.isDirectory())
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (checkDB != null) {

            // The check opens a real connection, so it is closed right away. No handle to the file
            // outlives this method.
            checkDB.close();

        }

        // For example, a readable database file yields true and createDatabase does nothing. A
        // missing file yields false and triggers the copy.
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDatabase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(databaseName);

        // Path to the just created empty db
        String outFileName = databasePath + databaseName;

        // At this point the file exists because createDatabase just had SQLiteOpenHelper create an
        // empty database at this same path.
        File f = new File(outFileName);

        OutputStream myOutput = null;
        // FileOutputStream opened on a path truncates the existing file, so the asset's bytes
        // replace the empty database entirely rather than being appended to it.
        if (f.exists() && !f.isDirectory())
            myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // Holds how many bytes the last read returned. Each read returns up to 1024 bytes.
        int length;
        // Ends when read returns -1 at end of stream, and also on a read of 0. A 2,500-byte asset
        // could arrive as reads of 1024, 1024 and 452.
        while ((length = myInput.read(buffer)) > 0) {
            // Writes only the first length bytes. A short final read therefore leaves no stale
            // bytes from the previous chunk in the output.
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // Closing the output after the flush makes the full copied file visible before
        // populateRecipes opens it again through the helper.
        myOutput.close();
        // The asset stream is closed only after the output. If a read or write throws first,
        // neither close line is reached.
        myInput.close();

        // Runs right after the copy, so the inserts go into the freshly copied file. It is public,
        // and calling it again on an already filled table would issue the same inserts a second
        // time.
        populateRecipes();
    }

    /**
     * Expects createDatabase to have put the file in place. A missing or unreadable file surfaces
     * from openDatabase as Android's unchecked SQLiteException.
     */
    public void openDatabase() throws SQLException {
        //Open the database
        String myPath = databasePath + databaseName;
        // Read-only, so nothing written through this handle can change the copied data. The handle
        // replaces any earlier one in myDataBase without closing it first.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * synchronized matches SQLiteOpenHelper.close, so a close from one thread cannot interleave
     * with another close on the same helper.
     */
    @Override
    public synchronized void close() {

        // myDataBase is null until openDatabase or populateRecipes has run, so the guard lets
        // close() be called from createDatabase before either one.
        if (myDataBase != null)
            myDataBase.close();

        // Releases the database that the helper itself cached through getWritableDatabase.
        super.close();

    }

    /**
     * Called by SQLiteOpenHelper on the first getWritableDatabase against a new empty file. It
     * creates no tables, so the schema comes only from the asset copied over that file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * No migration happens here, so a schema change has to arrive with the asset file rather than
     * through a version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Builds the list of id and encoded-name pairs, opens the copied file for writing, and checks
     * a value derived from the runtime package name. Only if that check passes does it decode each
     * name and insert it into tbl_recipes. Every failure inside the try is printed and swallowed,
     * so the caller cannot tell whether any rows were added.
     */
    public void populateRecipes() {
        // Held only for the length of this method and used just to feed the insert loop.
        ArrayList<meal> myDataArray = new ArrayList<meal>();
        // Each entry pairs a numeric id with the recipe name as Base64 text. The name is decoded
        // as UTF-8 only inside the insert loop, and the id is stored as given.
        myDataArray.add(new meal(1003, "2K3ZhCDZhNmE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1006, "2LnZhNin2Kwg2KfZhNi22YrZgiDZiNin2YTZh9mF"));
        myDataArray.add(new meal(1012, "2LjYp9mH2LHYqSDYp9mE2KrZhtmF2LE="));
        myDataArray.add(new meal(1013, "2YPZitmBINij2YPZiNmGINi62YrYsSDYudi12KjZitip"));
        myDataArray.add(new meal(1029, "2YXYpyDYudmE2KfYrCDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1065, "2YPZitmB2YrYqSDYp9mE2K7YsdmI2Kwg2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1083, "2YXYpyDYo9iz2KjYp9ioINin2YTYrtmI2YEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(1104, "2YbYtdin2KbYrSDZhNmE2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1135, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YLZhNmCINmI2KfZhNmI2LPZiNin2LM="));
        myDataArray.add(new meal(1146, "2YPZitmBINiq2LnYp9mE2Kwg2YbZgdiz2YMg2YbZgdiz2YrYp9mL"));
        myDataArray.add(new meal(1147, "2YPZhSDYudiv2K8g2LPYp9i52KfYqiDYp9mE2YbZiNmFINin2YTYtdit2Yo="));
        myDataArray.add(new meal(1152, "2YPZitmBINiq2LnYsdmBINij2YbZgyDZhdi12KfYqCDYqNin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(1156, "2YPZitmBINiq2LnZhdmEINmF2LbYp9iv2KfYqiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1171, "2KPYs9io2KfYqCDYp9mG2YHYtdin2YUg2KfZhNi02K7YtdmK2Kk="));
        myDataArray.add(new meal(1178, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YLZhNmCINmI2KrYqNiv2KMg2K3Zitin2KrZgw=="));
        myDataArray.add(new meal(1181, "2KfZhNiq2K7ZhNi1INmF2YYg2YjYs9mI2KfYsyDYp9mE2YXYsdi2"));
        myDataArray.add(new meal(1184, "2YPZitmB2YrYqSDYp9mE2YLYttin2KEg2LnZhNmJINin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(1219, "2YPZitmB2YrYqSDYp9mE2K7YsdmI2Kwg2YXZhiDYrdin2YTYqSDYp9mE2K3YstmG"));
        myDataArray.add(new meal(1241, "2YPZitmBINij2KjYudivINin2YTZh9mFINmI2KfZhNit2LLZhiDYudmGINmC2YTYqNmK"));
        myDataArray.add(new meal(1263, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINin2YTZiNiz2YjYp9izINin2YTZgtmH2LHZig=="));
        myDataArray.add(new meal(1289, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTYpdit2KjYp9i3"));
        myDataArray.add(new meal(1291, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNin2YPYqtim2KfYqCDZiNin2YTZgtmE2YI="));
        myDataArray.add(new meal(1311, "2YXYpyDZh9mKINij2LnYsdin2LYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(1320, "2YXYpyDZh9mIINiz2KjYqCDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(1332, "2KPYs9io2KfYqCDYtti52YEg2KfZhNiw2KfZg9ix2Kkg2YjYp9mE2YbYs9mK2KfZhg=="));
        myDataArray.add(new meal(1361, "2YXYpyDYo9iz2KjYp9ioINin2YbZgdi12KfZhSDYp9mE2LTYrti12YrYqQ=="));
        myDataArray.add(new meal(1377, "2LnZhNin2Kwg2KfZg9iq2KbYp9ioINmF2Kcg2KjYudivINin2YTZiNmE2KfYr9ip"));
        myDataArray.add(new meal(1378, "2YPZitmBINij2LPYqti32YrYuSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(1381, "2YXYpyDZh9mIINis2YbZiNmGINin2YTYudi42YXYqQ=="));
        myDataArray.add(new meal(1404, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YLZhNmCINmI2KfZhNiu2YjZgQ=="));
        myDataArray.add(new meal(1408, "2YPZitmBINiq2YjZgtmBINin2YTZgtmE2YIg2YjYp9mE2KPYrdin2LPZitizINin2YTYs9mE2KjZitip"));
        myDataArray.add(new meal(1421, "2KrYudix2YrZgSDYp9mG2YHYtdin2YUg2KfZhNi02K7YtdmK2Kk="));
        myDataArray.add(new meal(1430, "2YPZitmBINij2KrYudin2YXZhCDZhdi5INmF2LHZiti2INin2YTZgdi12KfZhQ=="));
        myDataArray.add(new meal(1438, "2KPYs9io2KfYqCDYp9mE2YbYs9mK2KfZhiDZiNi52K/ZhSDYp9mE2KrYsdmD2YrYsg=="));
        myDataArray.add(new meal(1439, "2YPZitmBINij2YLYttmKINi52YTZiSDYrdin2YTYqSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1460, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2YfZhQ=="));
        myDataArray.add(new meal(1513, "2KrYudix2YrZgSDYp9mE2YLZhNmCINmI2KPYudix2KfYtiDYp9mE2YLZhNmCINin2YTZhtmB2LPZig=="));
        myDataArray.add(new meal(1520, "2YPZitmBINmG2LnYp9mE2Kwg2KfZhtmB2LPZhtinINmF2YYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(1548, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINit2LLZhtmD"));
        myDataArray.add(new meal(1558, "2YPZitmBINij2K7YsdisINmF2YYg2K3Yp9mE2Kkg2KfZhNi22YrZgg=="));
        myDataArray.add(new meal(1577, "2YHZiNin2KbYryDYp9mE2LHZitin2LbYqSDYp9mE2YbZgdiz2YrYqQ=="));
        myDataArray.add(new meal(1598, "2YPZitmBINij2KrYutmE2Kgg2LnZhNmJINin2YTYtNmD"));
        myDataArray.add(new meal(1607, "2YPZitmB2YrYqSDYp9mE2K7YsdmI2Kwg2YXZhiDYrdin2YTYqSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1615, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2YfZhdmI2YU="));
        myDataArray.add(new meal(1640, "2LnZhNin2YXYp9iqINin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(1692, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2LbZitmCINmI2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(1724, "2YPZitmB2YrYqSDYudmE2KfYrCDYp9mE2KrZiNiq2LEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(1727, "2YPZitmB2YrYqSDYudmE2KfYrCDYp9mE2YLZhNmCINin2YTZhtmB2LPZig=="));
        myDataArray.add(new meal(1739, "2YXYpyDZh9mIINi52YTYp9isINin2YTZiNmH2YU="));
        myDataArray.add(new meal(1742, "2YXYpyDZh9mIINin2YTYp9i22LfYsdin2Kgg2KvZhtin2KbZiiDYp9mE2YLYt9io"));
        myDataArray.add(new meal(1744, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINmG2YjYqNin2Kog2KfZhNi62LbYqCDZiNin2YTYqti52KfZhdmEINmF2LnZh9in"));
        myDataArray.add(new meal(1775, "2KPYudix2KfYtiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1783, "2YXYpyDZh9mIINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(1803, "2KrYudix2YrZgSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1815, "2YPZitmBINiq2YLYttmKINi52YTZiSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(1834, "2YXYsdin2K3ZhCDYp9mE2LXYr9mF2Kkg2KfZhNmG2YHYs9mK2Kk="));
        myDataArray.add(new meal(1839, "2YXZgdmH2YjZhSDYp9mE2KPZhdix2KfYtiDYp9mE2YbZgdiz2YrYqQ=="));
        myDataArray.add(new meal(1847, "2YPZitmBINij2LPYp9i52K8g2YXYsdmK2LYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(1851, "2YPZitmBINin2YbYs9mJINmH2YXZiNmF2Yog2YjYp9it2LLYp9mG2Yo="));
        myDataArray.add(new meal(1874, "2LnZhNin2Kwg2YHZiNio2YrYpyDYp9mE2KPZhdin2YPZhiDYp9mE2YXYutmE2YLYqQ=="));
        myDataArray.add(new meal(1875, "2YPZitmBINij2K3Yp9mB2Lgg2LnZhNmJINmH2K/ZiNihINij2LnYtdin2KjZig=="));
        myDataArray.add(new meal(1885, "2YPZitmBINiq2LLZitmEINin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(1955, "2LnZhNin2Kwg2KfZhNmC2YTZgiDYqNin2YTYo9i52LTYp9io"));
        myDataArray.add(new meal(1978, "2KrYudix2YrZgSDYp9mE2YLZhNmC"));
        myDataArray.add(new meal(1988, "2YPZitmBINiq2KrYrNmG2Kgg2KfZhNi22LrYtyDYp9mE2YbZgdiz2Yo="));
        myDataArray.add(new meal(1996, "2K3Yp9mE2Kkg2KfZg9iq2KbYp9ioINi02K/Zitiv2Kk="));
        myDataArray.add(new meal(2006, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNmI2LPZiNin2LMg2KfZhNmB2YPYsdmK"));
        myDataArray.add(new meal(2008, "2YPZitmBINin2KjYqti52K8g2LnZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(2033, "2YXYpyDZh9mIINmF2LHYtiDYp9mG2YHYtdin2YUg2KfZhNi02K7YtdmK2Kk="));
        myDataArray.add(new meal(2048, "2K7Yt9mI2KfYqiDYp9mE2LnZhNin2Kwg2KfZhNiz2YTZiNmD2Yog2KfZhNmF2LnYsdmB2Yo="));
        myDataArray.add(new meal(2068, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YfZhdmI2YU="));
        myDataArray.add(new meal(2108, "2YPZitmBINij2LnYp9mE2Kwg2YbZgdiz2Yog2YXZhiDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(2116, "2KPYs9io2KfYqCDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgiDYqNiv2YjZhiDYs9io2Kg="));
        myDataArray.add(new meal(2123, "2YPZitmBINij2K7ZgdmBINmF2YYg2KrZiNiq2LHZig=="));
        myDataArray.add(new meal(2145, "2KfZhNi22LrYtyDYp9mE2YbZgdiz2Yog2YjYo9i52LHYp9i22Yc="));
        myDataArray.add(new meal(2200, "2LfYsdmK2YLYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(2206, "2YPZitmBINiq2LnYp9mE2Kwg2YbZgdiz2YMg2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(2210, "2KPZhtmI2KfYuSDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(2222, "2YHZgtiv2KfZhiDYp9mE2LDYp9mD2LHYqSDYp9mE2YbZgdiz2Yo="));
        myDataArray.add(new meal(2229, "2YXYpyDZh9mKINij2LPYqNin2Kgg2KrZgdi02Yog2LjYp9mH2LHYqSDYp9mE2KrZiNiq2LEg2KfZhNi52LXYqNmK"));
        myDataArray.add(new meal(2232, "2KXYstin2YTYqSDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(2238, "2KPYs9io2KfYqCDYp9mE2YbYs9mK2KfZhiDYudmG2K8g2KfZhNi02KjYp9io"));
        myDataArray.add(new meal(2239, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTZh9mFINmI2KfZhNit2LLZhg=="));
        myDataArray.add(new meal(2242, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTZiNiz2YjYp9izINin2YTZgtmH2LHZig=="));
        myDataArray.add(new meal(2243, "2KfZhNiu2LHZiNisINmF2YYg2K3Yp9mE2Kkg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(2258, "2YPZitmBINij2KrYutmE2Kgg2LnZhNmJINin2YTYuti22Kg="));
        myDataArray.add(new meal(2265, "2YPZitmBINiq2LnYsdmBINij2YbZgyDYqti52KfZhtmKINmF2YYg2KfZhNin2YPYqtim2KfYqA=="));
        // Entries are inserted in the order they are added to this list, one statement each.
        myDataArray.add(new meal(2288, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTZgtmE2YI="));
        myDataArray.add(new meal(2290, "2KPYs9io2KfYqCDYp9mE2YbYs9mK2KfZhiDZiNi22LnZgSDYp9mE2LDYp9mD2LHYqQ=="));
        myDataArray.add(new meal(2291, "2YPZitmBINij2LnYp9mE2Kwg2YbZgdiz2Yog2YXZhiDYp9mE2YjYs9mI2KfYsyDYp9mE2YLZh9ix2Yo="));
        myDataArray.add(new meal(2300, "2YXYpyDZh9mIINil2YbZgdi12KfZhSDYp9mE2LTYrti12YrYqQ=="));
        myDataArray.add(new meal(2309, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2KrZiNiq2LE="));
        myDataArray.add(new meal(2316, "2YPZitmBINmG2LnYp9mE2Kwg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(2317, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINin2YTYuti22Kg="));
        myDataArray.add(new meal(2336, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2LTZgw=="));
        myDataArray.add(new meal(2368, "2YPZitmBINmK2YXZg9mGINin2YTYs9mK2LfYsdipINi52YTZiSDYp9mE2LrYttio"));
        myDataArray.add(new meal(2385, "2YXYsdi2INin2YTYtNmD"));
        myDataArray.add(new meal(2387, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2KrZiNiq2LEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(2389, "2KPZh9mF2YrYqSDYr9ix2KfYs9ipINi52YTZhSDZhtmB2LMg2KfZhNmG2YXZiA=="));
        myDataArray.add(new meal(2411, "2YPZitmBINiq2YLYttmKINi52YTZiSDYp9mE2KrZiNiq2LE="));
        myDataArray.add(new meal(2444, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(2445, "2YPZitmBINmK2YXZg9mGINin2YTYrtix2YjYrCDZhdmGINit2KfZhNipINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(2446, "2YXYpyDZh9mIINmB2LXYp9mFINin2YTYtNiu2LXZitip"));
        myDataArray.add(new meal(2468, "2YPZitmBINiq2K7YsdisINmF2YYg2KfZhNil2K3YqNin2Lc="));
        myDataArray.add(new meal(2479, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNi62LbYqA=="));
        myDataArray.add(new meal(2504, "2YPZitmBINmK2LnYp9mE2Kwg2KfZhNmI2LPZiNin2LMg2KfZhNmC2YfYsdmK"));
        myDataArray.add(new meal(2507, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9ioINmI2KfZhNit2LLZhg=="));
        myDataArray.add(new meal(2521, "2LnZhNin2Kwg2KfZhNmG2LPZitin2YYg2YjYtti52YEg2KfZhNiw2KfZg9ix2Kk="));
        myDataArray.add(new meal(2527, "2YXYsdin2K3ZhCDZhdix2LYg2KfZhNiy2YfYp9mK2YXYsQ=="));
        myDataArray.add(new meal(2534, "2YXYpyDZh9mKINin2YTYrdin2YTYqSDYp9mE2YbZgdiz2YrYqQ=="));
        myDataArray.add(new meal(2570, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNiu2YjZgSDZiNin2YTZgtmE2YI="));
        myDataArray.add(new meal(2574, "2LjYp9mH2LHYqSDYp9mE2KrZiNiq2LEg2KfZhNiz2LfYrdmK"));
        myDataArray.add(new meal(2600, "2YXYpyDZh9mKINi52YTYp9mF2KfYqiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(2601, "2YPZitmBINiq2YPZiNmGINmF2LfZhdim2YbYp9mL"));
        myDataArray.add(new meal(2621, "2YXYpyDZh9mIINmF2LHYtiDYp9mE2YjZh9mF"));
        myDataArray.add(new meal(2631, "2KPZhtmI2KfYuSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(2639, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNij2YHZg9in2LEg2KfZhNmI2LPZiNin2LPZitip"));
        myDataArray.add(new meal(2666, "2YPZitmBINij2KrYudin2YXZhCDZhdi5INmF2LHZiti2INin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(2675, "2YPZitmB2YrYqSDYudmE2KfYrCDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(2678, "2YPZitmBINiq2K7YsdisINmG2YHYs9mDINmF2YYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(2688, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINin2YTZgtmE2YI="));
        myDataArray.add(new meal(2717, "2KPZhtmI2KfYuSDYp9mE2YHYtdin2YU="));
        myDataArray.add(new meal(2746, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTYrtmI2YEg2YjYp9mE2YLZhNmCINin2YTZhtmB2LPZig=="));
        myDataArray.add(new meal(2756, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNmI2LPZiNin2LMg2YjYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(2785, "2YPZitmBINiq2KrYrNmG2Kgg2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(2841, "2YXYpyDYudmE2KfYrCDYp9mE2KrZiNiq2LEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(2856, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YLZhNmC"));
        myDataArray.add(new meal(2866, "2YPZitmBINij2LnYp9mE2Kwg2YbZgdiz2Yog2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(2901, "2YXYpyDZh9mKINij2LnYsdin2LYg2YjYs9mI2KfYsyDYp9mE2YXZiNiq"));
        myDataArray.add(new meal(2960, "2YPZitmBINiq2K7YsdisINmF2YYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(2964, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2KrZiNiq2LEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(2998, "2YPZitmBINij2YbYs9mJINin2YTZh9mF"));
        myDataArray.add(new meal(3065, "2YPZitmBINin2LLZitmEINin2YTYqtmI2KrYsSDZiNin2YTZgtmE2YI="));
        myDataArray.add(new meal(3080, "2YPZitmBINiq2YjYp9is2Ycg2K7ZiNmB2YM="));
        myDataArray.add(new meal(3086, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTYrtmI2YEg2YXZhiDYp9mE2YbYp9iz"));
        myDataArray.add(new meal(3102, "2LnZhNin2Kwg2KfZhNin2YPYqtim2KfYqCDYqNin2YTYo9i52LTYp9io"));
        myDataArray.add(new meal(3154, "2KfZhNiz2YrYt9ix2Kkg2LnZhNmJINin2YTYrtmI2YE="));
        myDataArray.add(new meal(3161, "2K3Zgtin2KbZgiDYudmGINin2YTZgdi12KfZhQ=="));
        myDataArray.add(new meal(3180, "2KPYs9io2KfYqCDYp9mE2KjZg9in2KEg2KfZhNmF2YHYp9is2KY="));
        myDataArray.add(new meal(3196, "2KPZh9mF2YrYqSDYp9mE2KXYsdi02KfYryDYp9mE2YbZgdiz2Yo="));
        myDataArray.add(new meal(3197, "2YXZgdmH2YjZhSDYp9mE2KfZg9iq2KbYp9ioINmI2KPYs9io2KfYqNmH"));
        myDataArray.add(new meal(3220, "2KPYs9io2KfYqCDYp9mE2K7ZiNmBINin2YTYtNiv2YrYrw=="));
        myDataArray.add(new meal(3235, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(3312, "2YPZitmBINij2YLYttmKINi52YTZiSDYp9mE2KrZiNiq2LE="));
        myDataArray.add(new meal(3318, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNmC2YTZgiDYp9mE2YbZgdiz2Yo="));
        myDataArray.add(new meal(3353, "2LnZhNin2YXYp9iqINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(3397, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTYrdiy2YY="));
        myDataArray.add(new meal(3413, "2KPYs9io2KfYqCDYp9mE2YbYs9mK2KfZhiDZiNi52YTYp9is2Yc="));
        myDataArray.add(new meal(3417, "2LbZitmCINin2YTZhtmB2LMg2YjYp9mE2YfZhQ=="));
        myDataArray.add(new meal(3424, "2YXZgdmH2YjZhSDYp9mE2KfYtti32LHYp9io2KfYqiDYp9mE2LPZhNmI2YPZitip"));
        myDataArray.add(new meal(3446, "2LfYsdmCINi52YTYp9isINin2YTYp9mD2KrYptin2Kgg2KfZhNmG2YHYs9mK"));
        myDataArray.add(new meal(3452, "2YPZitmBINmG2LnYp9mE2Kwg2KfZhNin2YPYqtim2KfYqCDYqNmG2YHYs9mK"));
        myDataArray.add(new meal(3456, "2KfZhNiq2LrZhNioINi52YTZiSDYp9mE2YbZgdiz"));
        myDataArray.add(new meal(3461, "2YXYpyDYudmE2KfYrCDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(3471, "2YPZitmBINij2YLYttmKINi52YTZiSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(3504, "2LnZhNin2YXYp9iqINmC2LPZiNipINin2YTZgtmE2Kg="));
        // Every name in this list passes through the same Base64.DEFAULT decode and UTF-8
        // conversion, whatever bytes it holds. Nothing is trimmed or checked before the insert.
        myDataArray.add(new meal(3515, "77u/OCDYt9ix2YIg2YTZhNiq2LrZhNioINi52YTZiSDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(3517, "2KfYtti32LHYp9io2KfYqiDYp9mE2LTYrti12YrYqQ=="));
        myDataArray.add(new meal(3533, "2LnZhNin2YXYp9iqINin2YTZg9iw2Kgg2LnZhtivINin2YTZhdix2KPYqQ=="));
        myDataArray.add(new meal(3548, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(3563, "2YPZitmB2YrYqSDYp9mE2LnZhNin2Kwg2YXZhiDYp9mE2YjYs9mI2KfYsyDYp9mE2YLZh9ix2Yo="));
        myDataArray.add(new meal(3565, "2YPZitmBINiq2KrYudin2YXZhCDZhdi5INmF2LHZiti2INin2YTZgdi12KfZhQ=="));
        myDataArray.add(new meal(3571, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(3581, "2YXYpyDZh9mIINin2YbZgdi12KfZhSDYp9mE2LTYrti12YrYqQ=="));
        myDataArray.add(new meal(3614, "2YXYpyDYo9iz2KjYp9ioINin2YTZhtiz2YrYp9mGINmI2LnYr9mFINin2YTYqtix2YPZitiy"));
        myDataArray.add(new meal(3626, "2KPYs9io2KfYqCDYp9mE2LPYudin2K/YqSDZiCDYr9mI2KfYudmKINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(3647, "2YPZitmBINij2LnYp9mE2Kwg2YbZgdiz2Yog2YXZhiDYp9mE2LnYtdio2YrYqQ=="));
        myDataArray.add(new meal(3677, "2YXYpyDYp9mE2YjZh9mF"));
        myDataArray.add(new meal(3684, "2LnYr9mFINin2YTZgtiv2LHYqSDYudmE2Ykg2KfZhNio2YPYp9ih"));
        myDataArray.add(new meal(3719, "2YPZitmBINij2YjYp9is2Ycg2KfZhNiu2YjZgQ=="));
        myDataArray.add(new meal(3724, "2YXYpyDZh9mIINin2YTYttmK2YIg2KfZhNmG2YHYs9mK"));
        myDataArray.add(new meal(3727, "2YPZitmBINij2YLYttmKINi52YTZiSDYp9mE2YLZhNmCINmI2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(3729, "2YPZitmBINij2K7ZgdmBINin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(3730, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2KrZiNiq2LEg2KfZhNmG2YHYs9mK"));
        myDataArray.add(new meal(3733, "2YPZitmBINin2YbYs9mJINin2YTZhdi02KfZg9mEINmI2KfZhNmH2YXZiNmF"));
        myDataArray.add(new meal(3735, "2YPZitmBINij2LnYp9mE2Kwg2YXYtNmD2YTYqSDYp9mE2YbYs9mK2KfZhg=="));
        myDataArray.add(new meal(3752, "2YXZgdmH2YjZhSDYp9mE2KfYtti32LHYp9io2KfYqiDYp9mE2YbZgdiz2YrYqQ=="));
        myDataArray.add(new meal(3761, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNi52LXYqNmK2Kkg2YjYp9mE2KrZiNiq2LE="));
        myDataArray.add(new meal(3786, "2YPZitmBINij2KjYudivINin2YTYp9mD2KrYptin2Kgg2LnZhtmK"));
        myDataArray.add(new meal(3790, "2YXYpyDYs9io2Kgg2KfZhNis2YjYuSDYp9mE2YXYs9iq2YXYsQ=="));
        myDataArray.add(new meal(3792, "2YPZitmBINiq2LPZiti32LEg2LnZhNmJINin2YTYrtmI2YEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(3796, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNi02YM="));
        myDataArray.add(new meal(3812, "2KPYs9io2KfYqCDYp9mE2KfZg9iq2KbYp9ioINmI2LnZhNin2KzZhw=="));
        myDataArray.add(new meal(3814, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(3835, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2YPYotio2Kk="));
        myDataArray.add(new meal(3840, "2YXYpyDZh9mIINit2YQg2YXYtNmD2YTYqSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(3851, "2KfZhNiq2LrZhNioINi52YTZiSDYp9mE2K3YstmG"));
        myDataArray.add(new meal(3854, "2YPZitmBINij2K7ZgdmBINmF2YYg2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(3857, "2KfYs9io2KfYqCDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(3873, "2KPYs9io2KfYqCDYp9mE2YLZhNmCINmI2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(3883, "2YPZitmBINij2KjYqti52K8g2LnZhiDYp9mE2YLZhNmCINmI2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(3884, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9ioINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(3894, "2KPYs9io2KfYqCDYp9mE2KrYrtmE2YEg2KfZhNi52YLZhNmK"));
        myDataArray.add(new meal(3936, "2YXZgdmH2YjZhSDYp9mE2LPYudin2K/YqSDZiNin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(3939, "2KfZhNiq2LrZhNioINi52YTZiSDYp9mE2YLZhNmC"));
        myDataArray.add(new meal(3962, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2YfZhSDZiNin2YTYrdiy2YY="));
        myDataArray.add(new meal(3981, "2KPYs9io2KfYqCDYttmK2YIg2KfZhNi12K/YsSDYqNiv2YjZhiDYs9io2Kg="));
        myDataArray.add(new meal(3997, "2YXZgdmH2YjZhSDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(4007, "2YPZitmB2YrYqSDYudmE2KfYrCDYp9mE2YLZhNmCINmI2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(4014, "2KPZgdi22YQg2LnZhNin2Kwg2YTZhNmC2YTZgiDZiNin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(4015, "2LfYsdmCINi52YTYp9isINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(4058, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDZhdix2LYg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(4062, "2YPZitmB2YrYqSDYp9mE2LPZiti32LHYqSDYudmE2Ykg2KfZhNi62LbYqA=="));
        myDataArray.add(new meal(4071, "2LnZhNin2YXYp9iqINin2YTYrtmI2YE="));
        myDataArray.add(new meal(4090, "2YPZitmBINij2KrYutmE2Kgg2LnZhNmJINit2LLZhtmK"));
        myDataArray.add(new meal(4214, "2YPZitmBINij2KrYutmE2Kgg2LnZhNmJINin2YTYrtmI2YEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(4234, "2YPZitmBINij2LnYsdmBINij2YbZiiDYtNmB2YrYqiDZhdmGINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(4244, "2YPZitmBINmG2LnYp9mE2Kwg2KfZhNin2YPYqtim2KfYqCDYqNiv2YjZhiDYo9iv2YjZitip"));
        myDataArray.add(new meal(4247, "2YPZitmBINij2LnYp9mE2Kwg2YbZgdiz2Yog2YXZhiDYp9mE2LrZitix2Kk="));
        myDataArray.add(new meal(4257, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNmC2YTZgiDZiNin2YTYqtmB2YPZitix"));
        myDataArray.add(new meal(4274, "2YPZitmB2YrYqSDYp9mE2YLYttin2KEg2LnZhNmJINin2YTYqtmI2KrYsSDZiNin2YTZgtmE2YI="));
        myDataArray.add(new meal(4334, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2KrZiNiq2LEg2YjYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(4355, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTZiNiz2YjYp9iz"));
        myDataArray.add(new meal(4370, "2YPZitmBINiq2KrYutmE2Kgg2LnZhNmJINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(4382, "2YXYpyDZh9mIINi52YTYp9isINin2YbZgdi12KfZhSDYp9mE2LTYrti12YrYqQ=="));
        myDataArray.add(new meal(4392, "2YXZgdmH2YjZhSDYp9mE2LXYsdin2Lkg2YjYt9io2YrYudiq2Yc="));
        myDataArray.add(new meal(4423, "2LnZhNin2YXYp9iqINin2YTYp9mD2KrYptin2Kgg2KfZhNio2LPZiti3"));
        myDataArray.add(new meal(4427, "2KPYs9io2KfYqCDYp9mE2KfZg9iq2KbYp9ioINin2YTZhdmB2KfYrNim"));
        myDataArray.add(new meal(4463, "2YPZitmBINiq2KrYrNmG2Kgg2KfZhNi62LbYqA=="));
        myDataArray.add(new meal(4485, "2YXYpyDYs9io2Kgg2KrYtNmC2YIg2KfZhNmE2LPYp9mG"));
        myDataArray.add(new meal(4500, "2YPZitmBINiq2LnYp9mE2Kwg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(4508, "2KPYs9io2KfYqCDYp9mE2YLZhNmC"));
        myDataArray.add(new meal(4529, "2YXZgtmI2YXYp9iqINin2YTYtdit2Kkg2KfZhNmG2YHYs9mK2Kk="));
        myDataArray.add(new meal(4531, "2YPZitmBINiq2LPZiti32LEg2LnZhNmJINin2YTZgtmE2YI="));
        myDataArray.add(new meal(4561, "2K3Yp9mE2Kkg2YbZgdiz2YrYqSDZiNi52YTYp9is2YfYpw=="));
        myDataArray.add(new meal(4567, "2YPZitmBINiq2YPZiNmGINin2YTYutmK2LHYqQ=="));
        myDataArray.add(new meal(4583, "2KfZhNiw2KfZg9ix2Kkg2YjYp9mE2YbYs9mK2KfZhg=="));
        myDataArray.add(new meal(4616, "2YXYpyDZh9mIINmF2LHYtiDYp9mE2YfYs9iq2YrYsdmK2Kc="));
        myDataArray.add(new meal(4653, "2YPZitmBINij2YLYttmKINi52YTZiSDYp9mE2KrZiNiq2LEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(4678, "2YXYpyDZh9mKINij2LPYqNin2Kgg2KfZhNmG2LPZitin2YY="));
        myDataArray.add(new meal(4700, "2YXYpyDZh9mIINin2YTYtdix2Lk="));
        myDataArray.add(new meal(4709, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(4747, "2KPYs9io2KfYqCDYp9mE2KfZg9iq2KbYp9ioINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(4751, "2YPZitmBINin2KjYqti52K8g2LnZhiDYp9mE2YLZhNmC"));
        myDataArray.add(new meal(4797, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDZhdix2LYg2KfZhNmI2YfZhQ=="));
        myDataArray.add(new meal(4821, "2LfYsdmCINin2YTYqtiu2YTYtSDZhdmGINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(4837, "2YPZitmBINiq2K7YsdisINi02K7YtSDZhdmGINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(4839, "2KPYs9io2KfYqCDZgdmC2K/Yp9mGINin2YTYsNin2YPYsdipINin2YTZhdmB2KfYrNim"));
        myDataArray.add(new meal(4854, "2YPZitmB2YrYqSDYudmE2KfYrCDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(4886, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNin2YPYqtim2KfYqCDZiNin2YTYrdiy2YY="));
        myDataArray.add(new meal(4894, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNiq2YHZg9mK2LEg2KfZhNmF2LPYqtmF2LE="));
        // The ids are bound as Java int values and the decoded names as strings, matching the id
        // and recipe_name columns named in the insert.
        myDataArray.add(new meal(4902, "OCDYt9ix2YIg2YTZhNiq2LrZhNioINi52YTZiSDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(4911, "2YPZitmBINij2K7YsdisINmG2YHYs9mKINmF2YYg2K3Yp9mE2Kkg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(4912, "2KPYttix2KfYsSDZhdi22KfYr9in2Kog2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(4917, "2YXYpyDZh9mIINiz2KjYqCDYp9mE2YbYs9mK2KfZhiDZiNi52K/ZhSDYp9mE2KrYsdmD2YrYsg=="));
        myDataArray.add(new meal(4956, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINin2YTZiNiz2YjYp9iz"));
        myDataArray.add(new meal(4999, "2YXYpyDZh9mIINi52YTYp9isINin2YTYrdin2YTYqSDYp9mE2YbZgdiz2YrYqQ=="));
        myDataArray.add(new meal(5009, "2YfZhCDYp9mE2KfZg9iq2KbYp9ioINmK2LPYqNioINi22YrZgiDYp9mE2KrZhtmB2LM="));
        myDataArray.add(new meal(5027, "2KPYs9io2KfYqCDYp9mE2YjYs9mI2KfYsyDYp9mE2YLZh9ix2Yog2KfZhNiv2YrZhtmK"));
        myDataArray.add(new meal(5043, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2K7ZiNmBINmI2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(5044, "2YXYpyDZh9mIINmF2LHYtiDYp9mE2YHYtdin2YU="));
        myDataArray.add(new meal(5048, "2YPZitmBINiq2K7YsdisINmG2YHYs9mDINmF2YYg2K3Yp9mE2Kkg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(5060, "2KfZhNmB2LXYp9mF"));
        myDataArray.add(new meal(5063, "2YfZhCDYp9mE2YLZhNmCINmK2LPYqNioINi22YrZgiDYp9mE2KrZhtmB2LM="));
        myDataArray.add(new meal(5068, "2YPZitmBINmG2LnYp9mE2Kwg2YXYsdi2INin2YTZhtiz2YrYp9mG"));
        myDataArray.add(new meal(5069, "2KPYudi02KfYqCDZhNi52YTYp9isINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(5087, "2YXYpyDZh9mIINin2LbYt9ix2KfYqCDYp9mE2YfZhNi5"));
        myDataArray.add(new meal(5092, "2YXYpyDYs9io2Kgg2KfZhNiu2YjZgQ=="));
        myDataArray.add(new meal(5106, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYqtmI2KrYsSDYp9mE2KfYudi12KfYqA=="));
        myDataArray.add(new meal(5113, "2YPZitmB2YrYqSDYudmE2KfYrCDYp9mG2YHYtdin2YUg2KfZhNi02K7YtdmK2Kk="));
        myDataArray.add(new meal(5130, "2YPZitmBINin2YTYqtiu2YTYtSDZhdmGINin2YTYtNmD"));
        myDataArray.add(new meal(5149, "2YPZitmBINiq2LnYp9mE2Kwg2K3Yp9mE2Kkg2KfZhNin2YPYqtim2KfYqA=="));
        myDataArray.add(new meal(5156, "2YPZitmBINij2K7YsdisINmF2YYg2KfZhNit2KfZhNipINin2YTZhtmB2LPZitipINin2YTYs9mK2KbYqQ=="));
        myDataArray.add(new meal(5178, "2KPYs9io2KfYqCDYp9mE2YLZhNmCINmI2KfZhNiu2YjZgQ=="));
        myDataArray.add(new meal(5202, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YjZh9mF"));
        myDataArray.add(new meal(5215, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YfZhQ=="));
        myDataArray.add(new meal(5230, "2LnZhNin2YXYp9iqINin2YTYtti62Lcg2KfZhNmG2YHYs9mK"));
        myDataArray.add(new meal(5231, "2YLZhNipINin2YTYqtix2YPZitiyINmI2KrYtNiq2Kog2KfZhNin2YbYqtio2KfZhw=="));
        myDataArray.add(new meal(5236, "2YXYpyDYo9iz2KjYp9ioINin2YTZgtmE2YI="));
        myDataArray.add(new meal(5268, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YLZhNmCINin2YTZhtmB2LPZig=="));
        myDataArray.add(new meal(5287, "2YPZitmBINiq2LnYsdmBINij2YbZgyDZg9im2YrYqA=="));
        myDataArray.add(new meal(5303, "2YXYpyDYo9iz2KjYp9ioINin2YTZhtiz2YrYp9mG"));
        myDataArray.add(new meal(5361, "2YXYpyDYudmE2KfYrCDYp9mE2YLZhNmC"));
        myDataArray.add(new meal(5366, "2YPZitmBINij2KjYudivINin2YTYrtmI2YEg2YjYp9mE2YLZhNmC"));
        myDataArray.add(new meal(5442, "2YXYpyDZh9mIINmF2LHYtiDYp9mE2LXYsdi5"));
        myDataArray.add(new meal(5459, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9ioINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(5483, "2YXYpyDZh9mKINij2LPYqNin2Kgg2KfZhNmC2YTZgiDZiNin2YTYrtmI2YE="));
        myDataArray.add(new meal(5489, "2KPYs9io2KfYqCDYp9mE2YbYs9mK2KfZhiDZiNi52K/ZhSDYp9mE2KrYsdmD2YrYsiDZiNi52YTYp9is2Yc="));
        myDataArray.add(new meal(5509, "2YPZitmBINij2KrYrtmE2LUg2YXZhiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(5545, "2YPZitmBINiq2LnYp9mE2Kwg2YXYtNmD2YTYqSDYp9mE2YbYs9mK2KfZhg=="));
        myDataArray.add(new meal(5568, "2LfYsdmCINin2YTYqtiu2YTYtSDZhdmGINin2YTZiNiz2YjYp9izINin2YTZgtmH2LHZig=="));
        myDataArray.add(new meal(5589, "2KfYtti32LHYp9ioINin2YTZh9ix2YXZiNmG2KfYqiDZiNin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(5599, "2YPZitmBINiq2KrYrtmE2LUg2YXZhiDYp9mE2YLZhNmCINmI2KfZhNiq2YjYqtix"));
        myDataArray.add(new meal(5619, "2YPZitmBINiq2LnYp9mE2Kwg2YbZgdiz2YMg2YXZhiDZhdi02YPZhNipINin2YTZgtmE2YIg2YjYp9mE2YfZiNiz"));
        myDataArray.add(new meal(5684, "2KrYudix2YrZgSDYp9mE2YjZh9mF"));
        myDataArray.add(new meal(5695, "2YPZitmBINij2LnYp9mE2Kwg2YbZgdiz2Yog2YXZhiDYp9mE2YbYs9mK2KfZhg=="));
        myDataArray.add(new meal(5703, "2YPZitmBINmK2KrZhSDYudmE2KfYrCDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(5798, "2YXYpyDZh9mKINij2LnYsdin2LYg2KfZhNmC2YTZgiDYp9mE2YbZgdiz2Yo="));
        myDataArray.add(new meal(5819, "2KrYudix2YrZgSDYp9i22LfYsdin2Kgg2KfZhNi02K7YtdmK2Kk="));
        myDataArray.add(new meal(5824, "2KPYs9io2KfYqCDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(5837, "2YPZitmB2YrYqSDYp9mE2KrYrtmE2LUg2YXZhiDYp9mE2LnYtdio2YrYqSDZiNin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(5844, "2YXYpyDZh9mKINij2LnYsdin2LYg2KfZhtmB2LXYp9mFINin2YTYtNiu2LXZitip"));
        myDataArray.add(new meal(5847, "2YPZitmBINij2LPYp9i52K8g2YbZgdiz2Yog2LnZhNmJINin2YTYqtiu2YTYtSDZhdmGINin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(5851, "2YPZitmB2YrYqSDYp9mE2KrYutmE2Kgg2LnZhNmJINin2YTYudi12KjZitipINin2YTYstin2KbYr9ip"));
        myDataArray.add(new meal(5863, "2KfZhNmB2LHZgiDYqNmK2YYg2KfZhNmC2YTZgiDZiNin2YTYp9mD2KrYptin2Kg="));
        myDataArray.add(new meal(5865, "2LfYsdmCINin2YTYqtiu2YTYtSDZhdmGINin2YTZiNiz2YjYp9iz"));
        myDataArray.add(new meal(5879, "2YPZitmBINij2LPZiti32LEg2LnZhNmJINin2YTYqtmI2KrYsQ=="));
        myDataArray.add(new meal(5880, "2KPYs9io2KfYqCDYp9mE2K7ZiNmBINmI2KfZhNmC2YTZgg=="));
        myDataArray.add(new meal(5899, "2YPZitmBINmK2KrZhSDYudmE2KfYrCDYp9mE2KfZg9iq2KbYp9ioINin2YTZhtmB2LPZig=="));
        myDataArray.add(new meal(5900, "2KfZhNiz2YrYt9ix2Kkg2LnZhNmJINin2YTYp9mG2YHYudin2YTYp9iq"));
        myDataArray.add(new meal(5901, "2KPYs9io2KfYqCDYp9mE2K7ZiNmB"));
        myDataArray.add(new meal(5903, "2YXZgdmH2YjZhSDYp9mE2LbYuti3INin2YTZhtmB2LPZig=="));
        myDataArray.add(new meal(5929, "2KPYs9io2KfYqCDZg9ir2LHYqSDYp9mE2YbYs9mK2KfZhg=="));
        myDataArray.add(new meal(5931, "2KfYudix2KfYtiDYp9mE2KfZg9iq2KbYp9io"));
        myDataArray.add(new meal(5932, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNiu2YjZgSDZiNin2YTZiNiz2YjYp9iz"));
        myDataArray.add(new meal(5960, "2LXYudmI2KjYqSDYp9mE2KjZhNi5INmI2KfZhNit2KfZhNipINin2YTZhtmB2LPZitip"));
        myDataArray.add(new meal(5963, "2YPZitmBINij2YbYs9mJINmH2YXZiNmFINin2YTYr9mG2YrYpw=="));
        myDataArray.add(new meal(5985, "2KLYq9in2LEg2KfZhNmC2YTZgiDZiNin2YTYqtmI2KrYsSDYudmE2Ykg2KfZhNis2LPZhQ=="));
        // The list is complete at this point. No database work has happened yet, so an exception
        // so far leaves the file untouched.
        myDataArray.add(new meal(5990, "2KfZhNiq2K7ZhNi1INmF2YYg2KfZhNiq2YjYqtixINmI2KfZhNmC2YTZgiDYp9mE2YbZgdiz2Yo="));

        // Opens a fresh writable connection on the copied file, because createDatabase closed the
        // helper before the copy. The same handle is stored in myDataBase so close() releases it.
        myDataBase = this.getWritableDatabase();


        // Read from the running app, not from the hard-coded path string above, so the check
        // follows the package the code actually runs under.
        String packageName = myContext.getPackageName();
        try {
            // With the package name used in databasePath, "com.velneria.wasfat.disturbances", the
            // first dot is at 3, so index1 is 4 and the next dot is at 13; substring(4, 13) gives
            // "velneria". With fewer than two dots index2 is -1, substring throws, the catch
            // below swallows it, and nothing is inserted.
            int index1 = packageName.indexOf(".") + 1;
            // Searches for the second dot starting just after the first. A name such as "a.b" has
            // no second dot, so this yields -1.
            int index2 = packageName.indexOf(".", index1);

            // The recipes are only inserted when the package name's second segment matches the expected value
            String LanguageEncoded = Base64.encodeToString(packageName.substring(index1, index2).getBytes("UTF-8"), Base64.DEFAULT);
            // Encodes the already encoded text a second time, newline included. Continuing the
            // example, 13 bytes become 20 Base64 characters plus another "\n".
            String ActualEncoded = Base64.encodeToString(LanguageEncoded.getBytes("UTF-8"), Base64.DEFAULT);
            // contains means the literal may match anywhere inside ActualEncoded. If it does not
            // match, the loop is skipped, no rows are inserted, no error is raised, and the method
            // still closes.
            if (ActualEncoded.contains("ZUd4dmIyMWhjSEJ6")) {


                // Walks the list by index and issues one insert per entry, with no enclosing
                // transaction.
                for (int i = 0; i < myDataArray.size(); i++) {
                    // An entry that is not valid Base64 makes decode throw
                    // IllegalArgumentException. Control then jumps to the catch, so that entry and
                    // every later one are skipped.
                    byte[] data = Base64.decode(myDataArray.get(i).getName(), Base64.DEFAULT);
                    // The decoded bytes are read as UTF-8, which is always supported, so the
                    // encoding exception declared here does not arise from this call.
                    String text = new String(data, "UTF-8");
                    // The values are bound to the "?" placeholders, so the decoded name is stored
                    // as data and never parsed as SQL. Each row commits on its own, so if the
                    // table rejects one row, the rows before it stay and the rest are not
                    // attempted.
                    myDataBase.execSQL("insert into  tbl_recipes(id,recipe_name) values (?,?)",
                            new Object[]{myDataArray.get(i).getId(), text});
                }
            }
            // Closes myDataBase and the helper after a completed run. An exception anywhere above
            // skips this line, leaving the writable handle open.
            this.close();
        } catch (Exception e) {
            // Catches every exception from the substring, decoding and inserts. The failure only
            // goes to the log, and the method returns normally to copyDatabase.
            e.printStackTrace();
        }
    }
}
