/*
 * Robolectric tests of the settings and about screens reached from the drawer. They cover saving
 * the interface mode and start-up focus, screens being rebuilt when a new theme is saved, each
 * screen's toolbar taking the saved theme colour, and the about screen's link buttons and back
 * item. Screens opened from MainActivity are built from its last started intent by Ekran.acilan,
 * and their results go back to it through donus, as on a device.
 */
package com.valrilix.detr;

import static com.valrilix.detr.Ekran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    private static int renk(Activity a) {
        // The cast requires the toolbar background to be a plain ColorDrawable.
        return ((ColorDrawable) toolbar(a).getBackground()).getColor();
    }

    @Test
    public void ayarlar() {
        MainActivity main = baslat();
        cekmece(main, R.id.NavItemAyarlar);
        AyarlarActivity ayarlar = acilan(main, AyarlarActivity.class);
        View ekran = ayarlar.getWindow().getDecorView();
        // A fresh install shows the default theme and the list interface.
        assertEquals("Varsayılan", ((Spinner) ekran.findViewById(R.id.spinnerTema)).getSelectedItem());
        assertEquals("Liste", ((Spinner) ekran.findViewById(R.id.spinnerArayuzModu)).getSelectedItem());

        ((Spinner) ekran.findViewById(R.id.spinnerArayuzModu)).setSelection(1);
        ((Switch) ekran.findViewById(R.id.switchBaslangictaAramaAktif)).setChecked(true);
        tikla(ekran, R.id.btnKaydet);

        assertEquals("Ayarlar kaydedildi.", dialogMetni());
        // The saved row holds Tema 0, TekPencereGorunumu 1 for the single window and
        // BaslangictaAramayaOdaklan 1 for focus.
        assertTrue(new DB(main).isExists("SELECT * FROM ayar WHERE Tema=0 AND TekPencereGorunumu=1 AND BaslangictaAramayaOdaklan=1"));
        tikla(ekran, R.id.btnVazgec);
        assertTrue(ayarlar.isFinishing());
        // Handing the result back rebuilds the main screen; in single-window mode kayitListesi
        // becomes a ListView.
        donus(main);
        assertTrue(main.findViewById(R.id.kayitListesi) instanceof ListView);

        cekmece(main, R.id.NavItemAyarlar);
        ekran = acilan(main, AyarlarActivity.class).getWindow().getDecorView();
        // Reopening the settings screen shows the stored choices.
        assertEquals("Tek Pencere", ((Spinner) ekran.findViewById(R.id.spinnerArayuzModu)).getSelectedItem());
        assertTrue(((Switch) ekran.findViewById(R.id.switchBaslangictaAramaAktif)).isChecked());
    }

    @Test
    public void yeniTemaEkraniYenidenKurar() {
        // The controller is kept because recreating swaps the activity it holds, and later asserts
        // read the new instance through it.
        ActivityController<MainActivity> mainKontrol = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainKontrol.get();
        // This is the toolbar colour expected while no theme has been chosen.
        assertEquals(0xFF3F51B5, renk(main));
        cekmece(main, R.id.NavItemAyarlar);
        ActivityController<AyarlarActivity> kontrol =
                Robolectric.buildActivity(AyarlarActivity.class, shadowOf(main).peekNextStartedActivity()).setup();
        AyarlarActivity ayarlar = kontrol.get();

        ((Spinner) ayarlar.findViewById(R.id.spinnerTema)).setSelection(3);
        tikla(ayarlar.getWindow().getDecorView(), R.id.btnKaydet);

        assertNotSame(ayarlar, kontrol.get());
        assertEquals(0xFF2E7D32, renk(kontrol.get()));
        assertEquals("Yeşil", ((Spinner) kontrol.get().findViewById(R.id.spinnerTema)).getSelectedItem());
        kontrol.get().onBackPressed();
        assertTrue(kontrol.get().isFinishing());
        // Returning recreates the main screen too, in the new colour.
        donus(main);
        assertNotSame(main, mainKontrol.get());
        assertEquals(0xFF2E7D32, renk(mainKontrol.get()));
    }

    @Test
    public void temalarHerEkranda() {
        // These are the toolbar colours expected for themes 1 to 5, looked up by tema - 1.
        int[] renkler = {0xFFEF6C00, 0xFFC79100, 0xFF2E7D32, 0xFF1565C0, 0xFF212121};
        MainActivity ilk = baslat();
        ekle(ilk, "Apfel", "elma");
        for (int tema = 1; tema <= 5; tema++) {
            // Each theme is saved through the settings screen and takes effect on a fresh start.
            ayarla(ilk, tema, 0, false);
            MainActivity main = baslat();
            assertEquals(renkler[tema - 1], renk(main));
            menu(main, R.id.MenuItemEkle);
            assertEquals(renkler[tema - 1], renk(acilan(main, SozlukIslemActivity.class)));
            // Tapping a row opens the record's detail screen.
            satirlar(main).get(0).performClick();
            assertEquals(renkler[tema - 1], renk(acilan(main, SozlukGosterActivity.class)));
            // The three drawer items and the screens they open are paired by index.
            int[] cekmeceden = {R.id.NavItemAyarlar, R.id.NavItemYedekleme, R.id.NavItemHakkinda};
            Class<?>[] ekranlar = {AyarlarActivity.class, YedeklemeActivity.class, HakkindaActivity.class};
            for (int i = 0; i < 3; i++) {
                cekmece(main, cekmeceden[i]);
                assertEquals(renkler[tema - 1], renk(acilan(main, ekranlar[i].asSubclass(Activity.class))));
            }
        }
    }

    @Test
    public void hakkinda() {
        MainActivity main = baslat();
        cekmece(main, R.id.NavItemHakkinda);
        HakkindaActivity hakkinda = acilan(main, HakkindaActivity.class);
        View ekran = hakkinda.getWindow().getDecorView();
        assertEquals("Hakkında", toolbar(hakkinda).getTitle().toString());

        // Each link button starts an ACTION_VIEW intent for its page.
        tikla(ekran, R.id.btnValriLixLink);
        Intent site = shadowOf(hakkinda).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://www.sample-dev.example"), site.getData());
        tikla(ekran, R.id.btnFacebookLink);
        Intent facebook = shadowOf(hakkinda).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("http://www.facebook.com/sampledev"), facebook.getData());

        // The about screen's own back item finishes it.
        menu(hakkinda, R.id.MenuItemGeri);
        assertTrue(hakkinda.isFinishing());
    }
}
