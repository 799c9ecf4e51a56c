/*
 * Screen for adding a dictionary entry or editing one, chosen by the IslemTuru intent extra (1
 * add, 2 edit, default 1). getExtra reads the extras and works out the table name from the
 * category before the toolbar and fields are set up. In edit mode the stored word and meaning are
 * loaded into the two fields. On save, both fields are checked for blank text and the trimmed word
 * is checked against other rows of the same table. The row is then inserted or, after a
 * confirmation dialog, updated, and each successful save is mirrored into the shared list
 * Kobra.SozlukKayitlari.
 */
package com.valrilix.detr;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SozlukIslemActivity extends AppCompatActivity {
    private EditText tbKelime;
    private EditText tbAnlam;
    private int IslemTuru=1;    //1 ise yeni kayıt ekleme, 2 ise düzenleme
    /**
     * Row Id for edit mode; it stays -1 when no Id extra was passed, and loading happens only for
     * values above 0.
     */
    private int DuzenlenecekKelimeId=-1;
    private String Kategori;
    /**
     * Dictionary table name derived from Kategori by Tosun.getSozlukTabloAdi; every query in this
     * screen is built on it.
     */
    private String TabloAdi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, or the inflated views would keep the
        // default theme.
        temaAyarla();
        setContentView(R.layout.activity_sozluk_islem);
        // getExtra runs after setContentView because it looks up a label in the layout, and before
        // setupToolBar, which needs IslemTuru and Kategori.
        getExtra();
        setupToolBar();
        tbKelime=findViewById(R.id.tbKelime);
        tbAnlam=findViewById(R.id.tbAnlam);
        if(IslemTuru==2){ //Düzenle
            // An Id of 0 or below, including the -1 default, leaves both fields empty even in edit
            // mode.
            if(DuzenlenecekKelimeId>0){
                kelimeBilgileriniYukle();
            }
        }
        Button btnKaydet=findViewById(R.id.btnKaydet);
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DB helper is created for each click; in edit mode the confirmation handler
                // below reuses this one.
                DB dbConn = new DB(SozlukIslemActivity.this);
                String Kelime;
                String Anlam;
                if(IslemTuru==1){   //Ekle
                    // Blank and whitespace-only input are both rejected; the check trims, and so
                    // does the word stored later.
                    if(tbKelime.getText().toString().trim().equals("")){
                        Tosun.mesajGoster(SozlukIslemActivity.this,getString(R.string.dikkat_baslik),getString(R.string.lutfen_kelime_girin),true,0);
                        tbKelime.requestFocus();
                        return;
                    }
                    if(tbAnlam.getText().toString().trim().equals("")){
                        Tosun.mesajGoster(SozlukIslemActivity.this,getString(R.string.dikkat_baslik),getString(R.string.lutfen_anlam_giriniz),true,0);
                        tbAnlam.requestFocus();
                        return;
                    }
                    // Single quotes are doubled to fit inside the quoted SQL literal, so input
                    // O'Neil becomes Kelime='O''Neil'. A match ends the save with a warning and no
                    // insert.
                    if(dbConn.isExists("SELECT * FROM "+TabloAdi+" WHERE Kelime='"+tbKelime.getText().toString().trim().replace("'","''")+"'")){
                        Tosun.mesajGoster(SozlukIslemActivity.this,getString(R.string.dikkat_baslik),getString(R.string.kelime_zaten_kayitli),false,1);
                        return;
                    }
                    else{
                        // The word is saved trimmed, as the duplicate check compares it; the
                        // meaning is saved as typed.
                        Kelime = tbKelime.getText().toString().trim().replace("'", "''");
                        Anlam = tbAnlam.getText().toString().replace("'", "''");
                        dbConn.komutCalistir("INSERT INTO " + TabloAdi + " (Kelime, Anlam) VALUES ('" + Kelime + "','" + Anlam + "')");
                        // The row is searched again after the insert. Only when it is found is the
                        // entry added to the shared list and the form cleared, so an insert that
                        // wrote nothing leaves the typed text in place.
                        if(dbConn.isExists("SELECT * FROM "+TabloAdi+" WHERE Kelime='"+tbKelime.getText().toString().trim().replace("'","''")+"'")){ //Başarıyla kaydedildi
                            // The new row's Id is read back by word; the table name derived here
                            // is the same one held in TabloAdi.
                            int Id = dbConn.getIdInSozluk(Tosun.getSozlukTabloAdi(Kategori), tbKelime.getText().toString().trim());
                            // The new entry starts as not favorite (0) and holds the same trimmed
                            // word and untrimmed meaning as the row written.
                            Kobra.SozlukKayitlari.add(new SozlukKaydi(Id,tbKelime.getText().toString().trim(),tbAnlam.getText().toString(),0));
                            Tosun.mesajGoster(SozlukIslemActivity.this,getString(R.string.IslemTamam),getString(R.string.kelime_basariyla_kaydedildi),false,2);
                            // Clearing the form and refocusing the word field lets the next entry
                            // be typed right away.
                            verileriTemizle();
                            tbKelime.requestFocus();
                        }
                    }
                }
                else if(IslemTuru==2){ //Düzenle
                    if(tbKelime.getText().toString().trim().equals("")){
                        Tosun.mesajGoster(SozlukIslemActivity.this,getString(R.string.dikkat_baslik),getString(R.string.lutfen_kelime_girin),true,0);
                        tbKelime.requestFocus();
                        return;
                    }
                    if(tbAnlam.getText().toString().trim().equals("")){
                        Tosun.mesajGoster(SozlukIslemActivity.this,getString(R.string.dikkat_baslik),getString(R.string.lutfen_anlam_giriniz),true,0);
                        tbAnlam.requestFocus();
                        return;
                    }
                    // Same duplicate check as for adding, but the row being edited is excluded.
                    // Saving it with an unchanged word is allowed, while taking another row's word
                    // is refused.
                    if (dbConn.isExists("SELECT * FROM " + TabloAdi + " WHERE Kelime='" + tbKelime.getText().toString().trim().replace("'", "''") + "' AND Id<>'" + DuzenlenecekKelimeId + "'")) {
                        Tosun.mesajGoster(SozlukIslemActivity.this, getString(R.string.dikkat_baslik), getString(R.string.farkli_kayit_var),false,1);
                        return;
                    }
                    else {
                        LayoutInflater inflater = LayoutInflater.from(SozlukIslemActivity.this);
                        View subView = inflater.inflate(R.layout.onay_dialog_layout, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SozlukIslemActivity.this);
                        builder.setView(subView);
                        // The dialog uses a custom layout, so its Yes and No buttons are wired by
                        // hand below rather than through the builder.
                        final AlertDialog onayDialog = builder.create();

                        TextView lblBaslik=subView.findViewById(R.id.lblBaslik);
                        lblBaslik.setText(R.string.degisiklikler_kaydedilsin_mi_Baslik);
                        TextView lblIcerik=subView.findViewById(R.id.lblIcerik);
                        lblIcerik.setText(R.string.degisiklikler_kaydedilecek_msg);
                        Button btnHayir = subView.findViewById(R.id.btnHayir);
                        btnHayir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onayDialog.dismiss();
                            }
                        });
                        Button btnEvet = subView.findViewById(R.id.btnEvet);
                        btnEvet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onayDialog.dismiss();
                                // The UPDATE uses the field values read when Yes is pressed, with
                                // the word trimmed and quotes doubled as in the insert path.
                                String Sorgu="UPDATE " + TabloAdi + " SET Kelime='" + tbKelime.getText().toString().trim().replace("'","''") + "', Anlam='" + tbAnlam.getText().toString().replace("'", "''") + "' WHERE Id='" + DuzenlenecekKelimeId + "'";
                                //Çalıştır
                                dbConn.komutCalistir(Sorgu);
                                Tosun.mesajGoster(SozlukIslemActivity.this, getString(R.string.IslemTamam), getString(R.string.basariyla_kaydedildi), true,2);

                                //Kobra.SozlukKayitlari İçerisindeki kaydı güncelle
                                SozlukKaydi sozlukKaydi;
                                // Only the first cached entry with the edited Id is changed. If
                                // none matches, the shared list stays as it was, while the
                                // database row is still updated.
                                for(int i=0; i< Kobra.SozlukKayitlari.size(); i++){
                                    if(Kobra.SozlukKayitlari.get(i).getId()==DuzenlenecekKelimeId){
                                        sozlukKaydi=Kobra.SozlukKayitlari.get(i);
                                        sozlukKaydi.setKelime(tbKelime.getText().toString().trim());
                                        sozlukKaydi.setAnlam(tbAnlam.getText().toString());
                                        break;
                                    }
                                }
                            }
                        });
                        // Not cancelable, so the dialog closes only through Yes or No.
                        onayDialog.setCancelable(false);
                        onayDialog.show(); //Showing the alert dialog
                    }
                }

            }
        });
        Button btnVazgec=findViewById(R.id.btnVazgec);
        btnVazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void getExtra(){
        // A missing IslemTuru extra means add mode.
        IslemTuru=getIntent().getIntExtra("IslemTuru",1);
        Kategori=getIntent().getStringExtra("Kategori");
        try{
            DuzenlenecekKelimeId = getIntent().getIntExtra("DuzenlenecekKelimeId", -1);
        }catch (Exception ex){}
        // Callers must pass a Kategori extra, since equals is called on it here. The XxTr category
        // also shows an explanatory label in a light font.
        if(Kategori.equals("XxTr")){
            TextView lblParametreAciklamasi = findViewById(R.id.lblParametreAciklamasi);
            lblParametreAciklamasi.setTypeface(Font.getFont(this, Font.FontFamily.Poppins_Light));
            lblParametreAciklamasi.setVisibility(View.VISIBLE);
        }
        TabloAdi=Tosun.getSozlukTabloAdi(Kategori);
    }
    private void temaAyarla(){
        Ayar ayar= Ayar.ayarVer(this);
        // Tema 0 keeps the activity's default theme. Values 1 to 5 pick a colored style, and any
        // other value passes through the switch without a change.
        if(ayar.Tema != 0){
            switch (ayar.Tema){
                case 1: setTheme(R.style.ValriLixOrange); break;
                case 2: setTheme(R.style.ValriLixYellow); break;
                case 3: setTheme(R.style.ValriLixGreen); break;
                case 4: setTheme(R.style.ValriLixBlue); break;
                case 5: setTheme(R.style.ValriLixBlack); break;
            }
        }
    }
    private void setupToolBar(){
        Toolbar toolbar=findViewById(R.id.ToolBar);

        // An IslemTuru other than 1 or 2 leaves the toolbar title unset.
        if(IslemTuru==1) {
            toolbar.setTitle(R.string.yeni_kayit_ekle);
        }
        else if(IslemTuru==2){
            toolbar.setTitle(R.string.kayit_duzenle);
        }
        toolbar.setSubtitle(Tosun.getKategoriBasligi(this,Kategori));

        toolbar.setLogo(R.drawable.app_icon);
        //inflate menu
        toolbar.inflateMenu(R.menu.sozluk_islem_menu);
        //set listener
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The Geri item simply closes the screen; false is returned for every item, so the
                // click is not reported as handled.
                if (item.getItemId() == R.id.MenuItemGeri) {
                    finish();
                }
                return false;
            }
        });
    }
    public void kelimeBilgileriniYukle() {
        // The row is read from TabloAdi, so getExtra must have run first; both fields then show
        // the stored values for editing.
        DB dbConn = new DB(this);
        //Düzenlenecek kaydın kelime ve anlamını getir
        SozlukKaydi sozlukKaydi=dbConn.getSozlukData(TabloAdi, DuzenlenecekKelimeId);
        tbKelime.setText(sozlukKaydi.getKelime());
        tbAnlam.setText(sozlukKaydi.getAnlam());
    }
    /**
     * Empties both inputs after a successful add so a new entry can be typed.
     */
    public void verileriTemizle(){
        tbKelime.setText("");
        tbAnlam.setText("");
    }

}
