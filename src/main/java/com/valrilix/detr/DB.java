/*
 * SQLiteOpenHelper over a prebuilt database file shipped in the app assets: the constructor copies
 * the asset into the app's databases directory when no openable file exists there, and later
 * instances reuse that file. Each query or command method opens a connection with
 * getReadableDatabase, runs raw SQL, maps cursor rows into SozlukKaydi or Ayar objects where
 * needed, and closes the connection before returning. onCreate and onUpgrade are empty, so the
 * schema comes entirely from the copied file. DATABASE_PATH is static and set by every constructor
 * call, so a DB instance has to be built before the path is used.
 */
package com.valrilix.detr;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {
    // Database Settings
    private static String DATABASE_PATH = "";
    /**
     * Serves as both the asset file name and the database file name, so the copied file is the one
     * the helper opens.
     */
    public static final String DATABASE_NAME = "v1";
    private static final int DATABASE_VERSION = 1;
    Context context;

    public DB(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Built from the files directory's parent, e.g. /data/data/<package>/files gives
        // /data/data/<package>/databases/, the standard app databases directory.
        DATABASE_PATH = context.getFilesDir().getParent() + "/databases/";
        this.context = context;
        // True only when the file opens read-only; otherwise the asset is copied.
        Boolean dbExist = checkDataBase();
        if (dbExist) {
            try {
                openDataBase();
            }
            catch (Exception ex){
                // An open failure is only reported with a toast; the instance is still built and
                // later calls try getReadableDatabase again.
                Toast.makeText(this.context, "Veritabanı bağlantı hatası oluştu!",Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // Opening and closing a readable database first makes the helper create the
                // databases directory and a file there, which copyDataBase then overwrites with
                // the asset.
                getReadableDatabase();
                getReadableDatabase().close();
                copyDataBase();
                // Releases the helper's cached connection to the file it created, so later
                // getReadableDatabase calls open the copied one.
                close();
                try {
                    openDataBase();
                }
                catch (Exception ex){
                    Toast.makeText(this.context, "Veritabanı bağlantı hatası oluştu!",Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                // An I/O failure during the copy surfaces as an unchecked Error, so the
                // constructor fails instead of going on with an empty database.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A missing or unopenable file makes openDatabase throw SQLiteException, which is caught and
     * yields false; a successful open is closed at once.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDb = null;

        try {
            checkDb = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {

        }

        if (checkDb == null) {
            return false;
        }
        checkDb.close();
        return true;
    }

    /**
     * Opens read-write and closes straight away, so it only checks that the file can be opened for
     * writing; no connection is kept.
     */
    public void openDataBase() throws SQLException {
        SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                SQLiteDatabase.OPEN_READWRITE).close();
    }

    /**
     * Streams the asset into the databases directory in 1024-byte chunks, replacing any file
     * already there; read returns -1 at end of stream, which ends the loop.
     */
    private void copyDataBase() throws IOException {

        InputStream myinput = context.getAssets().open(DATABASE_NAME);

        OutputStream myoutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    /**
     * Runs non-query SQL; getReadableDatabase normally returns a writable connection, so inserts
     * and updates go through here.
     */
    public void komutCalistir(String Komut){
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(Komut);
        db.close();
    }

    /**
     * True when the query yields at least one row; e.g. SELECT 1 FROM ayar on an empty table gives
     * count 0 and false.
     */
    public boolean isExists(String sql){
        boolean returnValue = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0)
            returnValue = true;
        cursor.close();
        db.close();
        return returnValue;
    }

    /**
     * Runs a complete SELECT supplied by the caller; the result set must contain Id, Kelime, Anlam
     * and FavoriKayit columns, and no rows gives an empty list, not null.
     */
    public ArrayList<SozlukKaydi> getSozlukData(String Sorgu){
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<SozlukKaydi> returnValue = new ArrayList<SozlukKaydi>();
        Cursor cursor = db.rawQuery(Sorgu, null);
        if(cursor.getCount() > 0)
            if (cursor.moveToFirst()) {
                do {
                    int Id = cursor.getInt(cursor.getColumnIndex("Id"));
                    String Kelime = cursor.getString(cursor.getColumnIndex("Kelime"));
                    String Anlam = cursor.getString(cursor.getColumnIndex("Anlam"));
                    int FavoriKayit = cursor.getInt(cursor.getColumnIndex("FavoriKayit"));
                    // Veriyi Objeye Yeretleştir..
                    SozlukKaydi Kaydi = new SozlukKaydi(Id, Kelime, Anlam, FavoriKayit);
                    // Veriyi ArrayList a ekle..
                    returnValue.add(Kaydi);
                } while (cursor.moveToNext());
            }
        cursor.close();
        db.close();
        return returnValue;
    }

    /**
     * Returns an empty record when no row matches Id.
     */
    public SozlukKaydi getSozlukData(String TabloAdi, int Id){
        SQLiteDatabase db = getReadableDatabase();
        SozlukKaydi Kaydi = new SozlukKaydi();
        // Only the first matching row is read.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TabloAdi + " Where Id='" + Id + "'", null);
        if(cursor.getCount() > 0)
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                String Kelime = cursor.getString(cursor.getColumnIndex("Kelime"));
                String Anlam = cursor.getString(cursor.getColumnIndex("Anlam"));
                int FavoriKayit = cursor.getInt(cursor.getColumnIndex("FavoriKayit"));
                // Veriyi Objeye Yeretleştir..
                Kaydi = new SozlukKaydi(Id, Kelime, Anlam, FavoriKayit);
            }
        cursor.close();
        db.close();
        return Kaydi;
    }

    /**
     * The table comes from Tosun.getSozlukTabloAdi(categoryName); FavoriDurumu is written into
     * FavoriKayit for the row with that Id.
     */
    public void setSozlukFavoriDurumu(String categoryName, int Id, int FavoriDurumu){
        String tableName = Tosun.getSozlukTabloAdi(categoryName);
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE " + tableName + " SET FavoriKayit='" + FavoriDurumu + "' WHERE Id='" + Id + "'");
        db.close();
    }

    public int getIdInSozluk(String tablename, String Kelime){
        int id = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Single quotes in Kelime are doubled so a word like l'eau stays inside the string
        // literal; with several matches the first returned row's Id is used, and no match returns
        // 0.
        Cursor cursor = db.rawQuery("Select Id From " + tablename + " Where Kelime='" + Kelime.replace("'","''") + "' order by Kelime DESC", null);
        if(cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                id = cursor.getInt(cursor.getColumnIndex("Id"));
            }
        } else {
            id = 0;
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Reads the first ayar row, parsing each column's text as an int, so every column must hold
     * integer text. An empty table gets a row of column defaults inserted, and this call returns
     * an Ayar with all fields 0 while the next call finds the row.
     */
    public Ayar getAyar(){
        Ayar ayarlar = new Ayar();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ayar", null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            ayarlar.SozlukAranacakAlan = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SozlukAranacakAlan")));
            ayarlar.SozlukAramaModu = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SozlukAramaModu")));
            ayarlar.TekPencereGorunumu = Integer.parseInt(cursor.getString(cursor.getColumnIndex("TekPencereGorunumu")));
            ayarlar.Tema = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Tema")));
            ayarlar.BaslangictaAramayaOdaklan = Integer.parseInt(cursor.getString(cursor.getColumnIndex("BaslangictaAramayaOdaklan")));
        }
        else {
            db.execSQL("INSERT INTO ayar DEFAULT VALUES");
        }
        cursor.close();
        db.close();
        return ayarlar;
    }
}
