package com.valrilix.detr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens as a person does: menus, drawer, buttons, dialogs, the word list. */
class Ekran {
    static MainActivity baslat() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void bekle() {
        // Runs the main looper's queued tasks so that posted UI work is done before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Toolbar toolbar(Activity a) {
        // HakkindaActivity's toolbar has the id toolbar. Every other screen uses ToolBar.
        return a.findViewById(a instanceof HakkindaActivity ? R.id.toolbar : R.id.ToolBar);
    }

    /** Taps a toolbar item: MainActivity's options menu, or another screen's own toolbar menu. */
    static void menu(Activity a, int itemId) {
        toolbar(a).getMenu().performIdentifierAction(itemId, 0);
        bekle();
    }

    static void cekmece(MainActivity a, int itemId) {
        ((NavigationView) a.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        bekle();
    }

    static SearchView aramaKutusu(MainActivity a) {
        return (SearchView) toolbar(a).getMenu().findItem(R.id.search).getActionView();
    }

    static void ara(MainActivity a, String metin) {
        // The query is not submitted. The list filters on the text change alone.
        aramaKutusu(a).setQuery(metin, false);
        bekle();
    }

    /** Field and mode as stored by the search settings dialog. */
    static void aramaAyari(MainActivity main, int alan, int mod) {
        menu(main, R.id.MenuItemAramaAyarlari);
        View d = dialog().getWindow().getDecorView();
        ((Spinner) d.findViewById(R.id.spinnerAranacakAlan)).setSelection(alan);
        ((Spinner) d.findViewById(R.id.spinnerAramaModu)).setSelection(mod);
        dialogTikla(R.id.btnUygula);
    }

    static void tikla(View kok, int id) {
        kok.findViewById(id).performClick();
        bekle();
    }

    static Dialog dialog() {
        // This is always the most recent dialog, so call it only after the action that opens the
        // wanted one.
        return ShadowDialog.getLatestDialog();
    }

    static void dialogTikla(int id) {
        tikla(dialog().getWindow().getDecorView(), id);
    }

    static String metin(View kok, int id) {
        return ((TextView) kok.findViewById(id)).getText().toString();
    }

    static String dialogMetni() {
        return metin(dialog().getWindow().getDecorView(), R.id.lblIcerik);
    }

    /** The screen that `from` started last, built through its lifecycle as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T acilan(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so donus can still take it. The started class is checked
        // before the screen is built.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result of the screen `from` started last back to it, as Android does on return. */
    static void donus(Activity from) {
        // The main screen must have started the screen for a result, or there is nothing to hand
        // back.
        ShadowActivity.IntentForResult sonuc = shadowOf(from).getNextStartedActivityForResult();
        // The result has no data. The main screen reacts to RESULT_OK alone.
        shadowOf(from).receiveResult(sonuc.intent, Activity.RESULT_OK, null);
        bekle();
    }

    /** Adds word/meaning pairs through the add screen, then returns to the main screen. */
    static void ekle(MainActivity main, String... kelimeAnlam) {
        menu(main, R.id.MenuItemEkle);
        SozlukIslemActivity islem = acilan(main, SozlukIslemActivity.class);
        // Arguments come in word-meaning pairs. An odd count throws on the last word.
        for (int i = 0; i < kelimeAnlam.length; i += 2) {
            ((TextView) islem.findViewById(R.id.tbKelime)).setText(kelimeAnlam[i]);
            ((TextView) islem.findViewById(R.id.tbAnlam)).setText(kelimeAnlam[i + 1]);
            tikla(islem.getWindow().getDecorView(), R.id.btnKaydet);
            // Closes the save message before the next pair is typed.
            dialog().dismiss();
        }
        islem.finish();
        donus(main);
    }

    /** Saves the settings screen's theme, interface and focus choices and returns to the main screen. */
    static void ayarla(MainActivity main, int tema, int arayuz, boolean odak) {
        cekmece(main, R.id.NavItemAyarlar);
        AyarlarActivity ayarlar = acilan(main, AyarlarActivity.class);
        ((Spinner) ayarlar.findViewById(R.id.spinnerTema)).setSelection(tema);
        ((Spinner) ayarlar.findViewById(R.id.spinnerArayuzModu)).setSelection(arayuz);
        ((Switch) ayarlar.findViewById(R.id.switchBaslangictaAramaAktif)).setChecked(odak);
        tikla(ayarlar.getWindow().getDecorView(), R.id.btnKaydet);
        // The settings screen is finished before the main screen gets its result, as on a real
        // return.
        ayarlar.finish();
        donus(main);
    }

    /** The rows the shown word list (cards or single-window list) has, laid out as on a screen. */
    static List<View> satirlar(Activity a) {
        bekle();
        ViewGroup liste = a.findViewById(R.id.kayitListesi);
        // An exact 720×8000 size lays out rows for all the words these tests add. Rows past 8000
        // px would be missing.
        liste.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 720, 8000);
        List<View> satirlar = new ArrayList<>();
        for (int i = 0; i < liste.getChildCount(); i++)
            satirlar.add(liste.getChildAt(i));
        return satirlar;
    }

    static List<String> kelimeler(Activity a) {
        List<String> kelimeler = new ArrayList<>();
        for (View satir : satirlar(a))
            kelimeler.add(metin(satir, R.id.lblKelime));
        return kelimeler;
    }

    /** What the table holds, word=meaning:favourite, by Id. */
    static List<String> tablo(Activity a, String tablo) {
        List<String> satirlar = new ArrayList<>();
        // Ordering by Id gives insertion order.
        for (SozlukKaydi k : new DB(a).getSozlukData("Select * From " + tablo + " order by Id"))
            satirlar.add(k.getKelime() + "=" + k.getAnlam() + ":" + k.getFavoriKayit());
        return satirlar;
    }
}
