/*
 * Integer settings holder whose fields default to 0; ayarVer fills one from the database settings
 * row through DB.getAyar.
 */
package com.valrilix.detr;

import android.content.Context;

public class Ayar {
    public int SozlukAranacakAlan = 0;
    public int SozlukAramaModu = 0;
    public int TekPencereGorunumu = 0;
    public int Tema = 0;
    public int BaslangictaAramayaOdaklan = 0;

    public static Ayar ayarVer(Context context){
        DB db = new DB(context);
        return db.getAyar();
    }
}
