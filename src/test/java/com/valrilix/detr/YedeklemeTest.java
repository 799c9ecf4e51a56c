/*
 * Exercises the backup screen. It checks export of the dictionary database into the device's
 * Downloads folder and the refusal of both export and import when storage permission is missing.
 * It also checks listing and restoring a .bak file, rejecting a file that is not a dictionary
 * backup, and reporting when no .bak exists. Each test prepares the folder through indirilenler
 * before starting the main screen, so any grant is already in place when the backup screen acts.
 * The backup screen is then opened through the drawer, and the test checks dialog texts, the
 * folder's files and the XxTr rows. Restores go through geriYukle, which picks the list's first
 * entry.
 */
package com.valrilix.detr;

import static com.valrilix.detr.Ekran.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YedeklemeTest {

    /** The device's Downloads folder, and the storage permission granted when izin is true. */
    private static File indirilenler(boolean izin) {
        if (izin)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder is created even without permission, since File.listFiles returns null for a
        // missing directory and the tests count its entries.
        File klasor = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        klasor.mkdirs();
        return klasor;
    }

    private static YedeklemeActivity yedekleme(MainActivity main) {
        cekmece(main, R.id.NavItemYedekleme);
        return acilan(main, YedeklemeActivity.class);
    }

    /** Chooses the first file of İçe Aktar's list and answers the confirmation. */
    private static void geriYukle(YedeklemeActivity yedekleme, int cevap) {
        tikla(yedekleme.getWindow().getDecorView(), R.id.btnIceAktar);
        ListView liste = dialog().findViewById(R.id.secenekListView);
        // A null view and id 0 are passed; only position 0 chooses the file.
        liste.performItemClick(null, 0, 0);
        bekle();
        dialogTikla(cevap);
    }

    @Test
    public void yedekAlma() {
        File klasor = indirilenler(true);
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");

        YedeklemeActivity yedekleme = yedekleme(main);
        tikla(yedekleme.getWindow().getDecorView(), R.id.btnDisaAktar);

        File[] yedekler = klasor.listFiles();
        assertEquals(1, yedekler.length);
        String ad = yedekler[0].getName();
        // The name is checked by pattern: the fixed prefix, two digits, a dash-free part, four
        // digits, then a number and .bak.
        assertTrue(ad, ad.matches("AlmancaTurkceSozluk-Yedek-\\d\\d-[^-]+-\\d{4}-\\d+\\.bak"));
        assertEquals("Yedek İndirilenler klasörüne kaydedildi: " + ad, dialogMetni());
        // The backup file is opened read-only on its own path, so the count reads its XxTr table
        // and not the live database.
        SQLiteDatabase yedek = SQLiteDatabase.openDatabase(yedekler[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, yedek.rawQuery("SELECT * FROM XxTr WHERE Kelime IN ('Apfel', 'Auto')", null).getCount());
        yedek.close();
    }

    @Test
    public void izinYokken() {
        File klasor = indirilenler(false);
        MainActivity main = baslat();
        YedeklemeActivity yedekleme = yedekleme(main);
        View ekran = yedekleme.getWindow().getDecorView();

        tikla(ekran, R.id.btnDisaAktar);
        assertEquals("Yedeği İndirilenler klasörüne kopyalamak için depolama alanına erişim izni gerekiyor.", dialogMetni());
        dialogTikla(R.id.btnTamam);
        // The permission is asked for only after the explaining dialog is dismissed with Tamam.
        assertTrue(asList(shadowOf(yedekleme).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Without the grant, nothing is written to Downloads.
        assertEquals(0, klasor.listFiles().length);

        tikla(ekran, R.id.btnIceAktar);
        assertEquals("Yedek dosyalarını okumak için depolama alanına erişim izni gerekiyor.", dialogMetni());
        dialogTikla(R.id.btnTamam);
        // Import also asks for WRITE_EXTERNAL_STORAGE, not only the read permission.
        assertTrue(asList(shadowOf(yedekleme).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void geriYukleme() {
        File klasor = indirilenler(true);
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma");
        YedeklemeActivity yedekleme = yedekleme(main);
        tikla(yedekleme.getWindow().getDecorView(), R.id.btnDisaAktar);
        yedekleme.finish();
        donus(main);
        // The backup holds only Apfel; Auto is added afterwards, so a restore can be told apart
        // from the live data.
        ekle(main, "Auto", "araba");

        yedekleme = yedekleme(main);
        tikla(yedekleme.getWindow().getDecorView(), R.id.btnIceAktar);
        ListView liste = dialog().findViewById(R.id.secenekListView);
        assertEquals(klasor.listFiles()[0].getName(), liste.getAdapter().getItem(0));
        geriYukle(yedekleme, R.id.btnHayir);
        // Declining the confirmation leaves both rows.
        assertEquals(asList("Apfel=elma:0", "Auto=araba:0"), tablo(main, "XxTr"));

        geriYukle(yedekleme, R.id.btnEvet);
        assertEquals("Yedek başarıyla geri yüklendi.", dialogMetni());
        // Restoring replaces the table with the backup's content, so Auto is gone.
        assertEquals(asList("Apfel=elma:0"), tablo(main, "XxTr"));
    }

    @Test
    public void sozlukOlmayanYedek() throws IOException {
        File klasor = indirilenler(true);
        // baska.bak is a valid SQLite file but has no XxTr table, while not.txt lacks the .bak
        // suffix, so the list's first entry is baska.bak.
        SQLiteDatabase baska = SQLiteDatabase.openOrCreateDatabase(new File(klasor, "baska.bak"), null);
        baska.execSQL("CREATE TABLE notlar (metin TEXT)");
        baska.close();
        try (FileWriter not = new FileWriter(new File(klasor, "not.txt"))) {
            not.write("yedek değil");
        }
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma");

        geriYukle(yedekleme(main), R.id.btnEvet);

        assertEquals("Seçilen dosya bir sözlük yedeği değil.", dialogMetni());
        // The rejected file leaves the existing Apfel row untouched.
        assertEquals(asList("Apfel=elma:0"), tablo(main, "XxTr"));
    }

    @Test
    public void yedekYok() throws IOException {
        // A file without the .bak suffix does not count, so the folder is reported as holding no
        // backup.
        new File(indirilenler(true), "not.txt").createNewFile();
        YedeklemeActivity yedekleme = yedekleme(baslat());

        tikla(yedekleme.getWindow().getDecorView(), R.id.btnIceAktar);

        assertEquals("İndirilenler klasöründe yedek dosyası (.bak) bulunamadı.", dialogMetni());
    }
}
