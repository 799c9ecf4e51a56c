/*
 * Robolectric tests of the main screen, driven through Ekran's helpers. They cover the first start
 * (database file, title, drawer items, empty list, default settings row), switching between the
 * full and favourite lists, and searching words or meanings in three modes. They also cover the
 * search settings dialog, changing the dictionary direction, focusing the search box at start, and
 * the back key with the drawer open. Each test starts a MainActivity and adds its words through
 * the add screen, so what it checks depends both on the stored XxTr/TrXx rows and on how the list
 * is rebuilt after each return.
 */
package com.valrilix.detr;

import static com.valrilix.detr.Ekran.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.app.IRequestFinishCallback;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnaEkranTest {

    @Test
    public void ilkBaslangic() {
        MainActivity main = baslat();

        // The first start creates the database file v1 in the databases folder beside the files
        // directory.
        assertTrue(new File(main.getFilesDir().getParent(), "databases/v1").exists());
        assertEquals("Almanca Türkçe Sözlük", toolbar(main).getTitle().toString());
        Menu cekmece = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        // There are five drawer items, and the first, the XxTr direction, starts checked.
        assertEquals(R.id.NavItemXxTr, cekmece.getItem(0).getItemId());
        assertTrue(cekmece.getItem(0).isChecked());
        assertEquals(5, cekmece.size());
        // Every drawer title carries the SpecialElite font.
        for (int i = 0; i < cekmece.size(); i++) {
            SpannableString baslik = (SpannableString) cekmece.getItem(i).getTitle();
            CustomTypefaceSpan[] span = baslik.getSpans(0, baslik.length(), CustomTypefaceSpan.class);
            TextPaint paint = new TextPaint();
            // Only the first span of each title is checked. updateDrawState puts its typeface on a
            // fresh paint, and assertSame passes only if Font.getFont returns the same Typeface
            // object each time.
            span[0].updateDrawState(paint);
            assertSame(Font.getFont(main, Font.FontFamily.SpecialElite_Regular), paint.getTypeface());
        }
        assertTrue(kelimeler(main).isEmpty());
        // The ad view stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // The settings row the first start inserts into the empty ayar table.
        assertTrue(new DB(main).isExists("SELECT * FROM ayar WHERE SozlukAranacakAlan=0 AND SozlukAramaModu=0"
                + " AND TekPencereGorunumu=0 AND Tema=0 AND BaslangictaAramayaOdaklan=0"));

        // Words go in as Zug, auto, Apfel. A fresh start shows Apfel before auto and leaves Zug
        // out of the list, while the table keeps all three by Id with favourite 0.
        ekle(main, "Zug", "tren", "auto", "araba", "Apfel", "elma");
        MainActivity yeniden = baslat();
        assertEquals(asList("Apfel", "auto"), kelimeler(yeniden));
        assertEquals(asList("Zug=tren:0", "auto=araba:0", "Apfel=elma:0"), tablo(yeniden, "XxTr"));
    }

    @Test
    public void listeSecimi() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");
        // Row 1 is Auto, and tapping its star makes it the only favourite, so the favourite list
        // below holds just Auto.
        tikla(satirlar(main).get(1), R.id.btnFavori);

        menu(main, R.id.MenuItemListele);
        dialogTikla(R.id.btnFavoriKayitlariListele);
        assertEquals(asList("Auto"), kelimeler(main));

        menu(main, R.id.MenuItemListele);
        dialogTikla(R.id.btnTumKayitlariListele);
        assertEquals(asList("Apfel", "Auto"), kelimeler(main));
    }

    @Test
    public void favoriYokkenTumListe() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");

        menu(main, R.id.MenuItemListele);
        // With no favourites, asking for the favourite list shows a toast and leaves the full list
        // on screen.
        dialogTikla(R.id.btnFavoriKayitlariListele);

        assertEquals("Favori kayıt bulunamadı.", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Apfel", "Auto"), kelimeler(main));
    }

    @Test
    public void arama() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Ast", "dal", "Baum", "ağaç", "Abend", "akşam");

        // In the default mode, 'ap' finds Apfel and 'b' finds Baum. An empty query then gives
        // Abend, Apfel, Ast in that order, without Baum.
        ara(main, "ap");
        assertEquals(asList("Apfel"), kelimeler(main));
        ara(main, "b");
        assertEquals(asList("Baum"), kelimeler(main));
        ara(main, "");
        assertEquals(asList("Abend", "Apfel", "Ast"), kelimeler(main));
    }

    @Test
    public void aramaModlari() {
        MainActivity main = baslat();
        ekle(main, "Hand", "el", "Handel", "ticaret", "Band", "şerit", "Bein", "bacak");

        // Field values are 0 for words and 1 for meanings; mode values are 0 for a*, 1 for *a* and
        // 2 for exact.
        aramaAyari(main, 0, 1);   // words, *a*
        ara(main, "and");
        // 'and' sits inside all three German words, which come back as Band, Hand, Handel.
        assertEquals(asList("Band", "Hand", "Handel"), kelimeler(main));
        aramaAyari(main, 0, 2);   // words, exact
        ara(main, "hand");
        // An exact search matches Hand despite the lower-case query.
        assertEquals(asList("Hand"), kelimeler(main));
        aramaAyari(main, 0, 0);   // words, a*
        ara(main, "han");
        assertEquals(asList("Hand", "Handel"), kelimeler(main));
        aramaAyari(main, 1, 0);   // meanings, a*
        ara(main, "e");
        // Only the meaning el starts with e.
        assertEquals(asList("Hand"), kelimeler(main));
        aramaAyari(main, 1, 2);   // meanings, exact widens to contains
        ara(main, "ca");
        // 'ca' is inside bacak and ticaret, giving Bein and Handel.
        assertEquals(asList("Bein", "Handel"), kelimeler(main));
    }

    @Test
    public void favoriListesindeArama() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Ast", "dal", "Abend", "akşam");
        tikla(satirlar(main).get(0), R.id.btnFavori);   // Apfel
        tikla(satirlar(main).get(2), R.id.btnFavori);   // Abend
        menu(main, R.id.MenuItemListele);
        dialogTikla(R.id.btnFavoriKayitlariListele);

        ara(main, "a");
        // Searching inside the favourite list covers only the favourites, so Ast is left out
        // though it starts with a.
        assertEquals(asList("Abend", "Apfel"), kelimeler(main));
        aramaAyari(main, 1, 2);   // meanings, exact widened to contains
        ara(main, "l");
        // 'l' is in elma but not in akşam.
        assertEquals(asList("Apfel"), kelimeler(main));
        ara(main, "");
        // An empty query returns to the favourite list, not the full one.
        assertEquals(asList("Abend", "Apfel"), kelimeler(main));
    }

    @Test
    public void tirnakliArama() {
        MainActivity main = baslat();
        ekle(main, "an'a", "tırnaklı", "anna", "isim");

        ara(main, "an'");
        // The quote in 'an'' is matched literally, so only an'a comes back and anna does not.
        assertEquals(asList("an'a"), kelimeler(main));
        aramaAyari(main, 1, 1);
        ara(main, "'");
        // In meanings with *a*, a lone quote finds nothing, since neither meaning contains one.
        assertTrue(kelimeler(main).isEmpty());
    }

    @Test
    public void aramaAyarlari() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");

        aramaAyari(main, 1, 1);
        // Apply stores both spinner choices in the ayar row at once.
        assertTrue(new DB(main).isExists("SELECT * FROM ayar WHERE SozlukAranacakAlan=1 AND SozlukAramaModu=1"));
        ara(main, "lm");
        assertEquals(asList("Apfel"), kelimeler(main));

        menu(main, R.id.MenuItemAramaAyarlari);
        View d = dialog().getWindow().getDecorView();
        // Reopening the dialog shows the stored field and mode.
        assertEquals("Anlamlarda", ((Spinner) d.findViewById(R.id.spinnerAranacakAlan)).getSelectedItem());
        assertEquals("*a*", ((Spinner) d.findViewById(R.id.spinnerAramaModu)).getSelectedItem());
        ((Spinner) d.findViewById(R.id.spinnerAramaModu)).setSelection(2);
        // Cancel closes the dialog without storing the mode just picked, so SozlukAramaModu stays
        // 1.
        dialogTikla(R.id.btnVazgec);
        assertFalse(dialog().isShowing());
        assertTrue(new DB(main).isExists("SELECT * FROM ayar WHERE SozlukAramaModu=1"));
    }

    @Test
    public void yonDegistirme() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma");
        Menu cekmece = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        ara(main, "ap");

        // Changing the direction checks the second drawer item, clears the search text and shows
        // the TrXx list, which is empty here. Words added now go into TrXx.
        menu(main, R.id.MenuItemKategoriDegistir);
        assertTrue(cekmece.getItem(1).isChecked());
        assertFalse(cekmece.getItem(0).isChecked());
        assertEquals("", aramaKutusu(main).getQuery().toString());
        assertTrue(kelimeler(main).isEmpty());
        ekle(main, "ayva", "Quitte");
        assertEquals(asList("ayva=Quitte:0"), tablo(main, "TrXx"));

        // Switching through the drawer shows each direction's own words.
        cekmece(main, R.id.NavItemXxTr);
        assertTrue(cekmece.getItem(0).isChecked());
        assertEquals(asList("Apfel"), kelimeler(main));
        cekmece(main, R.id.NavItemTrXx);
        assertEquals(asList("ayva"), kelimeler(main));
    }

    @Test
    public void baslangictaAramayaOdaklan() {
        MainActivity main = baslat();
        assertTrue(aramaKutusu(main).isIconified());

        // The focus option takes effect at the next start, where the new activity's search box
        // opens expanded.
        ayarla(main, 0, 0, true);

        assertFalse(aramaKutusu(baslat()).isIconified());
    }

    @Test
    public void geriTusu() throws Exception {
        MainActivity main = baslat();
        DrawerLayout cekmece = main.findViewById(R.id.drawerLayout);
        cekmece.openDrawer(Gravity.START, false);
        // The device's task manager: a back press the activity hands on finishes it.
        IActivityClientController onceki = ActivityClient.setActivityClientController((IActivityClientController)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityClientController.class},
                        (proxy, method, args) -> {
                            // args[1] is the finish callback, and calling it makes the unhandled
                            // back press finish the activity.
                            if (method.getName().equals("onBackPressed"))
                                ((IRequestFinishCallback) args[1]).requestFinish();
                            return null;
                        }));
        try {
            // With the drawer open, the first back press closes the drawer instead of leaving.
            main.onBackPressed();
            // The frames that draw the drawer's closing slide.
            for (int kare = 0; kare < 60; kare++) {
                // Sixty 16 ms steps give the slide about a second to end, and computeScroll
                // advances the drawer each frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                cekmece.computeScroll();
            }
            assertFalse(cekmece.isDrawerOpen(Gravity.START));
            assertFalse(main.isFinishing());

            // Once the drawer is closed, the back press reaches the proxied controller, which
            // requests the finish.
            main.onBackPressed();
            bekle();
            assertTrue(main.isFinishing());
        } finally {
            // The real controller is put back even if an assertion fails, so later tests are not
            // affected.
            ActivityClient.setActivityClientController(onceki);
        }
    }
}
