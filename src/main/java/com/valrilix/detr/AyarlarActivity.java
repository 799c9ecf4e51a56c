/*
 * Settings screen that shows the stored Tema, TekPencereGorunumu and BaslangictaAramayaOdaklan
 * values in two spinners and a switch, and writes them back to the ayar table. onCreate applies
 * the stored theme before inflating the layout, fills both spinners from string arrays, then calls
 * ayarlariYukle to select the stored values; the save button runs ayarlariKaydet. Spinner
 * positions map straight onto stored integers: the theme spinner position is the Tema code, and
 * position 1 of the interface spinner stores TekPencereGorunumu = 1. A save that changes Tema
 * recreates the activity so the new style is applied; any other save only shows a message.
 */
package com.valrilix.detr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.Arrays;

public class AyarlarActivity extends AppCompatActivity {
    Spinner spinnerTema, spinnerKullaniciArayuzu;
    Switch switchBaslangictaAramayaOdaklan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a theme set with setTheme only affects views
        // inflated after it.
        temaAyarla();
        setContentView(R.layout.activity_ayarlar);
        spinnerTema = findViewById(R.id.spinnerTema);
        spinnerKullaniciArayuzu = findViewById(R.id.spinnerArayuzModu);
        switchBaslangictaAramayaOdaklan = findViewById(R.id.switchBaslangictaAramaAktif);
        // Position N of this array is saved as Tema N by ayarlariKaydet, so its order has to match
        // the style cases in temaAyarla.
        ArrayList<String> temaList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.TemaSecenekleri)));
        ArrayAdapter<String> temaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, temaList);
        spinnerTema.setAdapter(temaAdapter);
        ArrayList<String> arayuzList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.ArayuzSecenekleri)));
        ArrayAdapter<String> arayuzAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, arayuzList);
        spinnerKullaniciArayuzu.setAdapter(arayuzAdapter);
        setUpToolBar();

        // Runs after both adapters are attached, since setSelection needs items in the spinners to
        // select.
        ayarlariYukle();

        Button btnKaydet = findViewById(R.id.btnKaydet);
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayarlariKaydet(false);
            }
        });
        Button btnVazgec = findViewById(R.id.btnVazgec);
        btnVazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps Tema 1 to 5 to a style; 0 and any other value leave the activity's current theme in
     * place.
     */
    private void temaAyarla(){
        Ayar ayarlar = Ayar.ayarVer(AyarlarActivity.this);
        if(ayarlar.Tema != 0){
            switch (ayarlar.Tema) {
                case 1:
                    setTheme(R.style.ValriLixOrange);
                    break;
                case 2:
                    setTheme(R.style.ValriLixYellow);
                    break;
                case 3:
                    setTheme(R.style.ValriLixGreen);
                    break;
                case 4:
                    setTheme(R.style.ValriLixBlue);
                    break;
                case 5:
                    setTheme(R.style.ValriLixBlack);
                    break;
            }
        }
    }

    private void setUpToolBar() {
        Toolbar toolbar=findViewById(R.id.ToolBar);
        toolbar.setTitle(getResources().getString(R.string.AyarlarActivityTitle));
        toolbar.setLogo(R.drawable.app_icon);
        toolbar.inflateMenu(R.menu.ayarlar_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.MenuItemGeri :
                        finish();
                        break;
                }
                // Returning false reports the click as not consumed; for the back item finish()
                // has already been called.
                return false;
            }
        });
    }

    /**
     * Copies stored settings into the widgets. Only the values handled below change a widget;
     * anything else leaves it at its layout default.
     */
    private void ayarlariYukle(){

        Ayar ayarlar = Ayar.ayarVer(AyarlarActivity.this);

        if(ayarlar.TekPencereGorunumu == 1){
            spinnerKullaniciArayuzu.setSelection(1);
        }

        // Unknown values fall to default, e.g. a stored Tema of 9 selects position 0 with
        // AppTheme.
        switch(ayarlar.Tema){
            case 1:
                setTheme(R.style.ValriLixOrange);
                spinnerTema.setSelection(1);
                break;
            case 2:
                setTheme(R.style.ValriLixYellow);
                spinnerTema.setSelection(2);
                break;
            case 3:
                setTheme(R.style.ValriLixGreen);
                spinnerTema.setSelection(3);
                break;
            case 4:
                setTheme(R.style.ValriLixBlue);
                spinnerTema.setSelection(4);
                break;
            case 5:
                setTheme(R.style.ValriLixBlack);
                spinnerTema.setSelection(5);
                break;
            default:
                setTheme(R.style.AppTheme);
                spinnerTema.setSelection(0);
                break;
        }

        // Only ever sets the switch on; a stored 0 leaves it in its layout default state.
        if(ayarlar.BaslangictaAramayaOdaklan == 1)
            switchBaslangictaAramayaOdaklan.setChecked(true);
    }

    /**
     * Reads the widgets into 0/1 flags and a theme position, writes them to the ayar table, then
     * compares Tema before and after to choose between recreating the activity and showing a
     * message.
     */
    private void ayarlariKaydet(Boolean FromRestoreDefaults){
        // Önceki Tema'yı Al Değişip Değişmediğini Kontrol Et..
        int oncekiTema = Ayar.ayarVer(AyarlarActivity.this).Tema;

        // Seçilen değerleri Kaydet..
        int simdikiTema = 0;
        int TekPencereGorunumu = 0;
        int BaslangictaAramayaOdaklan = 0;

        // The position is stored as the Tema code directly, e.g. the fourth entry (position 3)
        // stores Tema 3.
        simdikiTema = spinnerTema.getSelectedItemPosition();

        int arayuzModuPosition = spinnerKullaniciArayuzu.getSelectedItemPosition();

        // Any position other than 1 stores 0.
        if(arayuzModuPosition == 1)
            TekPencereGorunumu = 1;

        if(switchBaslangictaAramayaOdaklan.isChecked())
            BaslangictaAramayaOdaklan = 1;

        DB db = new DB(AyarlarActivity.this);

        // The UPDATE has no WHERE clause, so it rewrites every ayar row; getAyar reads only the
        // first row.
        if(db.isExists("SELECT 1 FROM ayar"))
            db.komutCalistir("UPDATE ayar SET TekPencereGorunumu='" + TekPencereGorunumu + "', Tema='" + simdikiTema + "', BaslangictaAramayaOdaklan='" + BaslangictaAramayaOdaklan + "'");
        else{
            // With no row yet, a row of column defaults is inserted first so the following UPDATE
            // has a row to change.
            db.komutCalistir("INSERT INTO ayar DEFAULT VALUES");
            db.komutCalistir("UPDATE ayar SET TekPencereGorunumu='" + TekPencereGorunumu + "', Tema='" + simdikiTema + "', BaslangictaAramayaOdaklan='" + BaslangictaAramayaOdaklan + "'");
        }

        // Tema is re-read from the database instead of using simdikiTema, so the comparison
        // reflects what was stored; recreate rebuilds the activity so temaAyarla applies the new
        // style before inflation.
        if(Ayar.ayarVer(AyarlarActivity.this).Tema != oncekiTema){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            });
        }else{
            // Without a theme change the activity stays open and Tosun.mesajGoster is called with
            // the saved-settings strings.
            Tosun.mesajGoster(AyarlarActivity.this,getString(R.string.IslemTamam),
                    getResources().getString(R.string.AyarlarKaydedildi),true,2);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving, the same as btnVazgec.
        finish();
    }
}
