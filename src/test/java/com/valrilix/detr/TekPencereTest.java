/*
 * Drives the main screen through Robolectric in the layout where the word list and a detail pane
 * share one window. The tests check that picking a row fills the pane, that the pane's favourite,
 * delete, listen and edit buttons act on the picked word, and that searches and the favourites
 * filter narrow the list. Each test builds a fresh screen through tekPencere and then works only
 * through clicks, menu items and dialog answers. It checks the listed words, the pane's texts and
 * star, and the XxTr table's rows.
 */
package com.valrilix.detr;

import static com.valrilix.detr.Ekran.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TekPencereTest {

    /** The main screen in single-window view, with three XxTr words. */
    private static MainActivity tekPencere() {
        MainActivity main = baslat();
        // Words go in as word, meaning pairs in unsorted order; the list shows them as Apfel, Ast,
        // Auto, so row indices 0, 1 and 2 in the tests follow that order.
        ekle(main, "Auto", "araba", "Apfel", "@isim elma", "Ast", "dal");
        ayarla(main, 0, 1, false);
        return main;
    }

    private static void sec(MainActivity main, int satir) {
        ListView liste = main.findViewById(R.id.kayitListesi);
        // The rendered row view, its position and the adapter's id for that position are passed
        // together, as a list's click listener receives them.
        liste.performItemClick(satirlar(main).get(satir), satir, liste.getItemIdAtPosition(satir));
    }

    /** The word or meaning the detail pane shows (the list's rows reuse the id lblKelime). */
    private static String ekranda(MainActivity main, int id) {
        // The star button's grandparent is taken as the pane's root, so the id lookup cannot match
        // a list row first.
        return metin((View) main.findViewById(R.id.btnFavori).getParent().getParent(), id);
    }

    private static int yildiz(MainActivity main) {
        // Reads which drawable resource the star's image was built from, so tests can tell
        // favori_aktif from favori_pasif.
        return shadowOf(((ImageButton) main.findViewById(R.id.btnFavori)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tekPencereGorunumu() {
        MainActivity main = tekPencere();

        assertTrue(main.findViewById(R.id.kayitListesi) instanceof ListView);
        assertEquals(asList("Apfel", "Ast", "Auto"), kelimeler(main));
        // With no row picked, the pane already shows the first listed word, and the stored
        // meaning's leading "@" is not shown.
        assertEquals("Apfel", ekranda(main, R.id.lblKelime));
        assertEquals("isim elma", ekranda(main, R.id.lblAnlam));

        sec(main, 2);
        assertEquals("Auto", ekranda(main, R.id.lblKelime));
        assertEquals("araba", ekranda(main, R.id.lblAnlam));
    }

    @Test
    public void favoriVeSilme() {
        MainActivity main = tekPencere();
        sec(main, 1);

        tikla(main.findViewById(R.id.container), R.id.btnFavori);
        assertEquals(R.drawable.favori_aktif, yildiz(main));
        // Only Ast's trailing flag turns to 1; the table rows come back in the order they were
        // added, not in list order.
        assertEquals(asList("Auto=araba:0", "Apfel=@isim elma:0", "Ast=dal:1"), tablo(main, "XxTr"));

        tikla(main.findViewById(R.id.container), R.id.btnSil);
        assertEquals("\"Ast\" kaydı silinecek.", dialogMetni());
        dialogTikla(R.id.btnHayir);
        assertEquals(3, tablo(main, "XxTr").size());

        tikla(main.findViewById(R.id.container), R.id.btnSil);
        dialogTikla(R.id.btnEvet);
        assertEquals("Kayıt silindi.", dialogMetni());
        assertEquals(asList("Apfel", "Auto"), kelimeler(main));
        // After a delete the pane is emptied and the star falls back to favori_pasif, rather than
        // moving to a neighbouring word.
        assertEquals("", ekranda(main, R.id.lblKelime));
        assertEquals(R.drawable.favori_pasif, yildiz(main));
        assertEquals(asList("Auto=araba:0", "Apfel=@isim elma:0"), tablo(main, "XxTr"));

        ekle(main, "Ampel", "trafik lambası");   // no search: a word added after the delete is listed
        assertEquals(asList("Apfel", "Auto", "Ampel"), kelimeler(main));
    }

    @Test
    public void aramaSonrasiSilme() {
        MainActivity main = tekPencere();

        ara(main, "a");
        // Searching "a" keeps all three words in the same order, so row 1 is still Ast.
        sec(main, 1);
        tikla(main.findViewById(R.id.container), R.id.btnSil);
        dialogTikla(R.id.btnEvet);

        assertEquals(asList("Apfel", "Auto"), kelimeler(main));
        assertEquals("", ekranda(main, R.id.lblKelime));
        assertEquals(asList("Auto=araba:0", "Apfel=@isim elma:0"), tablo(main, "XxTr"));

        ara(main, "");   // cleared search, then delete: the list loses the row as well
        // With the search cleared, row 1 is now Auto, the second word after Ast's removal.
        sec(main, 1);
        tikla(main.findViewById(R.id.container), R.id.btnSil);
        dialogTikla(R.id.btnEvet);
        assertEquals(asList("Apfel"), kelimeler(main));
        assertEquals(asList("Apfel=@isim elma:0"), tablo(main, "XxTr"));
    }

    @Test
    public void duzenleVeDinle() {
        // Robolectric's speech engine reports German as available only when told so, and init is
        // fired by hand so the screen has a ready engine before btnDinle.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        MainActivity main = tekPencere();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        sec(main, 2);

        tikla(main.findViewById(R.id.container), R.id.btnDinle);
        assertEquals("Auto", shadowOf(tts).getLastSpokenText());

        tikla(main.findViewById(R.id.container), R.id.btnDuzenle);
        SozlukIslemActivity islem = acilan(main, SozlukIslemActivity.class);
        ((TextView) islem.findViewById(R.id.tbAnlam)).setText("otomobil");
        tikla(islem.getWindow().getDecorView(), R.id.btnKaydet);
        dialogTikla(R.id.btnEvet);
        islem.finish();
        // After the edit screen saves and finishes, returning to the main screen updates the pane
        // without the row being picked again.
        donus(main);
        assertEquals("otomobil", ekranda(main, R.id.lblAnlam));

        menu(main, R.id.MenuItemKategoriDegistir);   // the view is replaced: its engine is released
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void aramaVeListeSecimi() {
        MainActivity main = tekPencere();

        // "au" leaves only Auto, and the pane follows the first remaining match.
        ara(main, "au");
        assertEquals(asList("Auto"), kelimeler(main));
        assertEquals("Auto", ekranda(main, R.id.lblKelime));
        ara(main, "x");
        assertTrue(kelimeler(main).isEmpty());
        assertEquals("", ekranda(main, R.id.lblKelime));

        ara(main, "");
        sec(main, 2);
        tikla(main.findViewById(R.id.container), R.id.btnFavori);
        menu(main, R.id.MenuItemListele);
        // Auto was starred just before, so the favourites listing holds only Auto.
        dialogTikla(R.id.btnFavoriKayitlariListele);
        assertEquals(asList("Auto"), kelimeler(main));
        ara(main, "a");
        assertEquals(asList("Auto"), kelimeler(main));
        aramaAyari(main, 1, 2);   // meanings, exact widened to contains: favourites only still
        ara(main, "l");
        // Searching meanings, "l" would match elma and dal, but neither word is a favourite, so
        // the list stays empty.
        assertTrue(kelimeler(main).isEmpty());
    }
}
