/*
 * Robolectric tests of the add/edit screen SozlukIslemActivity and the buttons on each list row.
 * They cover adding with checks for empty or duplicate words, editing with confirmation, deleting
 * from the full and the searched list, toggling favourites, opening a record's detail screen, and
 * speaking a word through TextToSpeech. Each test fills the fields and presses save through yaz,
 * reads the message dialog, and checks the stored rows with tablo and the shared
 * Kobra.SozlukKayitlari list.
 */
package com.valrilix.detr;

import static com.valrilix.detr.Ekran.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KayitIslemTest {

    /**
     * The screen's root is returned so callers can read the fields after the save has cleared or
     * kept them.
     */
    private static View yaz(SozlukIslemActivity islem, String kelime, String anlam) {
        View ekran = islem.getWindow().getDecorView();
        ((TextView) ekran.findViewById(R.id.tbKelime)).setText(kelime);
        ((TextView) ekran.findViewById(R.id.tbAnlam)).setText(anlam);
        tikla(ekran, R.id.btnKaydet);
        return ekran;
    }

    private static SozlukIslemActivity duzenle(MainActivity main, int satir) {
        // The edit button of the given row opens the edit screen for that record.
        tikla(satirlar(main).get(satir), R.id.btnDuzenle);
        return acilan(main, SozlukIslemActivity.class);
    }

    private static int ikon(View satir) {
        // The resource id the star's drawable was created from tells the favourite icon from the
        // plain one.
        return shadowOf(((ImageButton) satir.findViewById(R.id.btnFavori)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void kelimeEkleme() {
        MainActivity main = baslat();
        ekle(main, "Auto", "araba");
        menu(main, R.id.MenuItemEkle);
        SozlukIslemActivity islem = acilan(main, SozlukIslemActivity.class);
        assertEquals("Yeni Kayıt Ekle", toolbar(islem).getTitle().toString());
        // On the add screen the parameter explanation label is visible.
        assertEquals(View.VISIBLE, islem.findViewById(R.id.lblParametreAciklamasi).getVisibility());

        View ekran = yaz(islem, "Apfel", "elma");

        assertEquals("Kelime başarıyla kaydedildi.", dialogMetni());
        // A successful add clears both fields for the next word.
        assertEquals("", metin(ekran, R.id.tbKelime));
        assertEquals("", metin(ekran, R.id.tbAnlam));
        assertEquals(asList("Auto=araba:0", "Apfel=elma:0"), tablo(islem, "XxTr"));
        islem.finish();
        donus(main);
        // After the return, Auto stays ahead of Apfel in the list.
        assertEquals(asList("Auto", "Apfel"), kelimeler(main));
    }

    @Test
    public void eklemeKontrolleri() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma");
        menu(main, R.id.MenuItemEkle);
        SozlukIslemActivity islem = acilan(main, SozlukIslemActivity.class);

        // Input is trimmed before it is checked, so a blank word, a blank meaning and ' Apfel', a
        // duplicate of Apfel, are each refused.
        yaz(islem, "  ", "boş");
        assertEquals("Lütfen kelime girin.", dialogMetni());
        yaz(islem, "Birne", " ");
        assertEquals("Lütfen anlam giriniz.", dialogMetni());
        yaz(islem, " Apfel ", "elma");
        assertEquals("Bu kelime zaten kayıtlı.", dialogMetni());
        yaz(islem, " Birne ", "armut");   // saved trimmed, so found again
        assertEquals("Kelime başarıyla kaydedildi.", dialogMetni());
        assertEquals(asList("Apfel=elma:0", "Birne=armut:0"), tablo(islem, "XxTr"));
        // The new record is appended to the shared list as its second entry.
        assertEquals("Birne", Kobra.SozlukKayitlari.get(1).getKelime());
    }

    @Test
    public void kelimeDuzenleme() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "arba");
        SozlukIslemActivity islem = duzenle(main, 1);
        View ekran = islem.getWindow().getDecorView();
        assertEquals("Kayıt Düzenle", toolbar(islem).getTitle().toString());
        assertEquals("Auto", metin(ekran, R.id.tbKelime));
        assertEquals("arba", metin(ekran, R.id.tbAnlam));

        // The trailing space is trimmed, so 'Auto ' is the record's own word rather than a clash.
        // Saving an edit asks for confirmation first.
        yaz(islem, "Auto ", "araba");
        assertEquals("Yapılan değişiklikler kaydedilecek.", dialogMetni());
        dialogTikla(R.id.btnEvet);

        // Confirming with Evet stores the change and shows a second message.
        assertEquals("Başarıyla kaydedildi.", dialogMetni());
        assertEquals(asList("Apfel=elma:0", "Auto=araba:0"), tablo(islem, "XxTr"));
        islem.finish();
        donus(main);
        // Row 1 shows the new meaning after the return.
        assertEquals("araba", metin(satirlar(main).get(1), R.id.lblAnlam));
    }

    @Test
    public void duzenlemeKontrolleri() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");
        SozlukIslemActivity islem = duzenle(main, 1);

        yaz(islem, "Auto", "");
        assertEquals("Lütfen anlam giriniz.", dialogMetni());
        yaz(islem, "Apfel ", "araba");
        // 'Apfel ' trims to another record's word and is refused.
        assertEquals("Bu kelime başka bir kayıtta zaten var.", dialogMetni());
        yaz(islem, "Auto", "otomobil");
        // Hayır closes the confirmation and leaves the table as it was.
        dialogTikla(R.id.btnHayir);

        assertFalse(dialog().isShowing());
        assertEquals(asList("Apfel=elma:0", "Auto=araba:0"), tablo(islem, "XxTr"));
    }

    @Test
    public void kelimeSilme() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba", "Ast", "dal");

        tikla(satirlar(main).get(0), R.id.btnSil);
        // Delete asks first, quoting the word.
        assertEquals("\"Apfel\" kaydı silinecek.", dialogMetni());
        dialogTikla(R.id.btnEvet);

        // After Evet the row leaves both the list and the table, and the remaining order is kept.
        assertEquals(asList("Auto", "Ast"), kelimeler(main));
        assertEquals(asList("Auto=araba:0", "Ast=dal:0"), tablo(main, "XxTr"));
    }

    @Test
    public void silmeHayirVeAramadaSilme() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba", "Ast", "dal");

        tikla(satirlar(main).get(0), R.id.btnSil);
        dialogTikla(R.id.btnHayir);
        assertEquals(asList("Apfel", "Auto", "Ast"), kelimeler(main));

        // 'a' matches all three words, listed Apfel, Ast, Auto, so row 1 is Ast.
        ara(main, "a");
        tikla(satirlar(main).get(1), R.id.btnSil);   // Ast in the search's order
        dialogTikla(R.id.btnEvet);
        assertEquals(asList("Apfel", "Auto"), kelimeler(main));
        assertEquals(2, Kobra.SozlukKayitlari.size());   // gone from the shared list too
        assertEquals(asList("Apfel=elma:0", "Auto=araba:0"), tablo(main, "XxTr"));
    }

    @Test
    public void favori() {
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");
        // Auto starts with the plain star.
        assertEquals(R.drawable.favori_pasif, ikon(satirlar(main).get(1)));

        tikla(satirlar(main).get(1), R.id.btnFavori);
        assertEquals(R.drawable.favori_aktif, ikon(satirlar(main).get(1)));
        // Each tap stores the new favourite flag in the table and swaps the icon.
        assertEquals(asList("Apfel=elma:0", "Auto=araba:1"), tablo(main, "XxTr"));

        tikla(satirlar(main).get(1), R.id.btnFavori);
        assertEquals(R.drawable.favori_pasif, ikon(satirlar(main).get(1)));
        assertEquals(asList("Apfel=elma:0", "Auto=araba:0"), tablo(main, "XxTr"));
    }

    @Test
    public void kayitGoster() {
        MainActivity main = baslat();
        // The formatter drops the leading '@' from '@isim ev' and styles the first word.
        ekle(main, "Auto", "araba", "Haus", "@isim ev");

        satirlar(main).get(1).performClick();
        SozlukGosterActivity goster = acilan(main, SozlukGosterActivity.class);
        assertEquals("Haus", metin(goster.findViewById(android.R.id.content), R.id.lblKelime));
        Spanned anlam = (Spanned) ((TextView) goster.findViewById(R.id.lblAnlam)).getText();
        assertEquals("isim ev", anlam.toString());
        int stil = 0;
        // Every StyleSpan over the first four characters is ORed together, since bold and italic
        // may come from separate spans.
        for (StyleSpan span : anlam.getSpans(0, 4, StyleSpan.class))
            stil |= span.getStyle();
        assertEquals(Typeface.BOLD_ITALIC, stil);

        menu(goster, R.id.MenuItemGeri);
        assertTrue(goster.isFinishing());
        donus(main);
        // After the return from the detail screen, the list holds only Auto.
        assertEquals(asList("Auto"), kelimeler(main));
    }

    /** The engine of the last row bound reports that it is ready, as a device's does. */
    private static TextToSpeech motorHazir() {
        // This is the engine created most recently, that is, the one for the last row bound.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called by hand with SUCCESS, as a device does once its engine is
        // ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void dinle() {
        // German is the only language marked available here.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma", "Auto", "araba");

        // The row must be bound first so that motorHazir picks up row 1's engine.
        View satir = satirlar(main).get(1);
        TextToSpeech tts = motorHazir();
        tikla(satir, R.id.btnDinle);

        assertEquals("Auto", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.GERMANY, shadowOf(tts).getCurrentLanguage());

        ekle(main, "Ast", "dal");   // the list is bound again: the row's old engine is released
        // Binding the new list releases the row's old engine.
        satirlar(main);
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void dinleDilleri() {
        // Only Turkish is marked available, so the German word in XxTr is not spoken.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("tr", "TR"));
        MainActivity main = baslat();
        ekle(main, "Apfel", "elma");
        View satir = satirlar(main).get(0);
        TextToSpeech tts = motorHazir();
        tikla(satir, R.id.btnDinle);
        assertNull(shadowOf(tts).getLastSpokenText());   // no German voice

        // After switching to TrXx, the row speaks the Turkish word in the available Turkish
        // locale.
        menu(main, R.id.MenuItemKategoriDegistir);
        ekle(main, "ayva", "Quitte");
        satir = satirlar(main).get(0);
        tts = motorHazir();
        tikla(satir, R.id.btnDinle);
        assertEquals("ayva", shadowOf(tts).getLastSpokenText());
        assertEquals(new Locale("tr", "TR"), shadowOf(tts).getCurrentLanguage());
    }
}
