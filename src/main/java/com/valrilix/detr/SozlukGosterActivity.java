/*
 * Opens on an intent carrying KategoriAdi and Id, applies the saved theme before inflating the
 * layout, then loads that one record through DB. It fills the word label, and fills the meaning
 * label through Tosun's HTML formatter in a Poppins Light typeface. The toolbar shows the
 * category's title and a menu whose back item finishes the screen.
 */
package com.valrilix.detr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one dictionary record: the row with extra Id from the table named by extra KategoriAdi
 * (XxTr or TrXx), its meaning formatted as in the list.
 */
public class SozlukGosterActivity extends AppCompatActivity {
    private String Kategori;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views take it; a Tema
        // value outside 1 to 5 leaves the activity's current theme as it is.
        temaAyarla();
        setContentView(R.layout.activity_sozluk_goster);
        // Kategori must be read before the toolbar and the record are set up, because it picks the
        // title, the table and the meaning format alike.
        Kategori = getIntent().getStringExtra("KategoriAdi");
        setupToolBar();

        // The Id extra falls back to -1 when the intent does not carry it.
        SozlukKaydi kayit = new DB(this).getSozlukData(Tosun.getSozlukTabloAdi(Kategori), getIntent().getIntExtra("Id", -1));
        ((TextView) findViewById(R.id.lblKelime)).setText(kayit.getKelime());
        TextView lblAnlam = findViewById(R.id.lblAnlam);
        lblAnlam.setTypeface(Font.getFont(this, Font.FontFamily.Poppins_Light));
        lblAnlam.setText(Html.fromHtml(Tosun.htmlAnlamFormatla(Kategori, kayit.getAnlam())));
    }

    private void temaAyarla(){
        Ayar ayar= Ayar.ayarVer(this);
        switch (ayar.Tema){
            case 1: setTheme(R.style.ValriLixOrange); break;
            case 2: setTheme(R.style.ValriLixYellow); break;
            case 3: setTheme(R.style.ValriLixGreen); break;
            case 4: setTheme(R.style.ValriLixBlue); break;
            case 5: setTheme(R.style.ValriLixBlack); break;
        }
    }

    private void setupToolBar(){
        Toolbar toolbar=findViewById(R.id.ToolBar);
        toolbar.setTitle(Tosun.getKategoriBasligi(this, Kategori));
        toolbar.setLogo(R.drawable.app_icon);
        toolbar.inflateMenu(R.menu.sozluk_islem_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.MenuItemGeri) {
                    finish();
                }
                // False is returned even after finish(), so the click is reported as not handled.
                return false;
            }
        });
    }
}
