/*
 * Copies the app's SQLite database file "v1" to a timestamped .bak file in the public Downloads
 * folder, and restores a chosen .bak file over it. Both buttons first check the external-storage
 * write permission. Without it, they show a non-cancelable notice whose OK button calls
 * verifyStoragePermissions and the action stops there, so the user taps again once permission is
 * granted. Restore runs through chained dialogs: iceAktar lists .bak files, a pick opens a yes/no
 * confirmation, and "yes" checks that the file is a dictionary database before copying it in place
 * of "v1".
 */
package com.valrilix.detr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Veri Yedekleme ve Geri Yükleme Aktivitesi
 */
public class YedeklemeActivity extends AppCompatActivity{
    /**
     * Request code handed to requestPermissions, so a permission result can be matched to this
     * request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE=1;
    /**
     * Both read and write storage permissions are asked for together, although the checks in this
     * class test only WRITE_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView because a theme set after the layout is
        // inflated does not restyle the views already created.
        temaAyarla();
        setContentView(R.layout.activity_yedekleme);

        setupToolBar();

        Button btnDisaAktar=findViewById(R.id.btnDisaAktar);
        btnDisaAktar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disaAktar();
            }
        });
        Button btnIceAktar=findViewById(R.id.btnIceAktar);
        btnIceAktar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Import needs the permission to list and read files in Downloads; without it the
                // notice is shown and iceAktar is not reached.
                if(ActivityCompat.checkSelfPermission(YedeklemeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    final LayoutInflater inf=LayoutInflater.from(YedeklemeActivity.this);
                    final View vw=inf.inflate(R.layout.msg_layout,null);
                    AlertDialog.Builder dlg=new AlertDialog.Builder(YedeklemeActivity.this);
                    dlg.setView(vw);
                    final AlertDialog msgDialog=dlg.create();
                    TextView lblBaslik=vw.findViewById(R.id.lblBaslik);
                    lblBaslik.setText(getString(R.string.dikkat_baslik));
                    TextView lblIcerik=vw.findViewById(R.id.lblIcerik);
                    lblIcerik.setText(R.string.yedek_erisim_onay_msg);
                    Button btnTamam=vw.findViewById(R.id.btnTamam);
                    btnTamam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgDialog.dismiss();
                            // The click already runs on the UI thread, so the Runnable runs
                            // immediately after the notice is dismissed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    verifyStoragePermissions(YedeklemeActivity.this);
                                }
                            });

                        }
                    });
                    // Not cancelable, so the only way out of the notice is OK, which always leads
                    // to the permission request.
                    msgDialog.setCancelable(false);
                    msgDialog.show();
                }
                else {
                    iceAktar();
                }
            }
        });
    }

    /**
     * Kullanıcının seçmiş olduğu tema'yı Activity için uygular
     */
    private void temaAyarla(){
        // Reads the saved theme number. Zero, or any value outside 1 to 5, matches no case and
        // leaves the activity's default theme in place.
        Ayar ayar=Ayar.ayarVer(this);
        if(ayar.Tema!=0){
            switch(ayar.Tema){
                case 1:setTheme(R.style.ValriLixOrange);
                    break;
                case 2:setTheme(R.style.ValriLixYellow);
                    break;
                case 3:setTheme(R.style.ValriLixGreen);
                    break;
                case 4:setTheme(R.style.ValriLixBlue);
                    break;
                case 5:setTheme(R.style.ValriLixBlack);break;
            }
        }
    }

    /**
     * Exports the database. It returns early after showing the permission notice, and otherwise
     * copies "v1" byte for byte into a new file in Downloads.
     */
    private void  disaAktar  (){
        if(ActivityCompat.checkSelfPermission(YedeklemeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            final LayoutInflater inf=LayoutInflater.from(YedeklemeActivity.this);
            final View vw=inf.inflate(R.layout.msg_layout,null);
            AlertDialog.Builder dlg=new AlertDialog.Builder(YedeklemeActivity.this);
            dlg.setView(vw);
            final AlertDialog msgDialog=dlg.create();
            TextView lblBaslik=vw.findViewById(R.id.lblBaslik);
            lblBaslik.setText(getString(R.string.dikkat_baslik));
            TextView lblIcerik=vw.findViewById(R.id.lblIcerik);
            lblIcerik.setText(R.string.yedekleme_erisim_izni_kopyalama);
            Button btnTamam=vw.findViewById(R.id.btnTamam);
            btnTamam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyStoragePermissions(YedeklemeActivity.this);
                        }
                    });

                }
            });
            msgDialog.setCancelable(false);
            msgDialog.show();
            // Returning here means no file is written on this tap, even if the user grants
            // permission from the notice.
            return;
        }
        // Whole seconds since the epoch; for example, a millisecond count of 12345678 becomes
        // "12345". This keeps two backups taken on the same day from sharing a name.
        String Zaman=Long.valueOf(System.currentTimeMillis()/1000).toString();
        Date date=Calendar.getInstance().getTime();
        // The name is "AlmancaTurkceSozluk-Yedek-", the day formatted as dd-MMM-yyyy in the device
        // locale, "-", the seconds value and ".bak". The ".bak" ending is what iceAktar later
        // filters on.
        String DosyaAdi="AlmancaTurkceSozluk-Yedek-"+new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date)+"-"+Zaman+".bak";
        File sonuc=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/"+DosyaAdi);
        // Downloads is created if absent so the FileOutputStream below has a folder to write into;
        // mkdir creates only this last level.
        File klsr=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        if(!klsr.exists()){
            klsr.mkdir();
        }
        try {

            // The database lives in the "databases" folder beside the app's files directory, the
            // place SQLite databases opened by name are stored.
            String src=getFilesDir().getParent() +"/databases/v1";
            File f=new File(src);
            FileInputStream sc=new FileInputStream(f);
            OutputStream dst=new FileOutputStream(sonuc);
            byte buf[]=new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Only len bytes are written each
            // pass, so a 2500-byte file is copied as chunks of 1024, 1024 and 452.
            while((len=sc.read(buf))>0){
                dst.write(buf,0,len);
            }
            dst.flush();
            dst.close();
            sc.close();
            // The success message appends only the file name, not the full path.
            Tosun.mesajGoster(YedeklemeActivity.this,getString(R.string.IslemTamam), getString(R.string.yedek_kaydedildi_msg)+ DosyaAdi,true,2);
        }
        catch (Exception e){
            // Any failure, such as a missing source database or an unwritable target, shows two
            // long toasts: a general error, then the exception message.
            Toast.makeText(YedeklemeActivity.this, R.string.veriler_kaydedilirken_beklenmeyen_hata_str, Toast.LENGTH_LONG).show();
            Toast.makeText(YedeklemeActivity.this, getString(R.string.hata_aciklamasi)+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Import entry point, called only after the write permission check passes. If the Downloads
     * folder does not exist, nothing is shown at all.
     */
    private void iceAktar (){
        String YedekDizini=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File klsr=new File(YedekDizini);
        if(klsr.exists()){
            File files[]=klsr.listFiles();
            final List<String> YedekDosyaListesi=new ArrayList<>();
            List<String> YedekDosyaAdlari=new ArrayList<>();
            // Two lists are filled in step: full paths for opening and bare names for display, so
            // the same index points to the same file in both.
            for (int i=0;i<files.length;i++){
                int nokta_yeri=files[i].getPath().lastIndexOf('.');
                // The extension is compared after lowercasing, so "Yedek.BAK" is accepted. A name
                // with no dot gives -1 and is skipped.
                if(nokta_yeri>0 && files[i].getPath().substring(nokta_yeri+1).toLowerCase().equals("bak")){
                    YedekDosyaListesi.add(files[i].getPath());
                    YedekDosyaAdlari.add(files[i].getName());
                }
            }
            // With no .bak file found, a warning dialog is shown instead of the picker.
            if(YedekDosyaListesi.size()>0){
                final LayoutInflater inf=LayoutInflater.from(YedeklemeActivity.this);
                final View vw=inf.inflate(R.layout.yedek_secim_layout,null);
                AlertDialog.Builder dlg=new AlertDialog.Builder(YedeklemeActivity.this);
                dlg.setView(vw);
                final AlertDialog MenuDialog=dlg.create();
                TextView lblBaslik=vw.findViewById(R.id.lblBaslik);
                lblBaslik.setText(R.string.yedek_dosyasini_secin);
                ListView SecenekListView=vw.findViewById(R.id.secenekListView);
                // The adapter shows names only; the clicked position is later used to fetch the
                // matching full path from YedekDosyaListesi.
                final ArrayAdapter<String> adaptr=new ArrayAdapter<String>(YedeklemeActivity.this,R.layout.yedek_secim_listbox_item,R.id.list_content,YedekDosyaAdlari);
                SecenekListView.setAdapter(adaptr);
                SecenekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The picker closes before the confirmation opens, so only one dialog is
                        // on screen at a time.
                        MenuDialog.dismiss();
                        final LayoutInflater inf=LayoutInflater.from(YedeklemeActivity.this);
                        final View vw=inf.inflate(R.layout.onay_dialog_layout,null);
                        AlertDialog.Builder dlg=new AlertDialog.Builder(YedeklemeActivity.this);
                        dlg.setView(vw);
                        final AlertDialog OnayDialog=dlg.create();
                        TextView lblBaslik=vw.findViewById(R.id.lblBaslik);
                        lblBaslik.setText(R.string.emin_misiniz_baslik_str);
                        TextView lblIcerik=vw.findViewById(R.id.lblIcerik);
                        // The chosen file name is inserted into the confirmation text through the
                        // string resource's format placeholder.
                        lblIcerik.setText(String.format(getString(R.string.yedekleme_dosyadan_yuklenecek_str),adaptr.getItem(position)));
                        Button btnHayir=vw.findViewById(R.id.btnHayir);
                        btnHayir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnayDialog.dismiss();
                            }
                        });
                        Button btnEvet=vw.findViewById(R.id.btnEvet);
                        btnEvet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnayDialog.dismiss();

                                SQLiteDatabase dbKontrol=null;
                                String DosyaYolu=YedekDosyaListesi.get(position);
                                String dst=getFilesDir().getParent() + "/databases/v1";

                                // Seçilen dosyanın sözlük veritabanı olup olmadığı denetlenir
                                try{
                                    // Opening fails if the file is not an SQLite database, and the
                                    // query fails if table XxTr is missing. Either failure marks
                                    // the file as not a backup.
                                    SQLiteDatabase db=SQLiteDatabase.openDatabase(DosyaYolu,null,SQLiteDatabase.OPEN_READONLY);
                                    // dbKontrol is set only after a successful open, so the catch
                                    // closes a handle only when one exists, and null afterwards
                                    // means the check failed.
                                    dbKontrol=db;
                                    db.rawQuery("SELECT 1 FROM XxTr",null).close();
                                }
                                catch (Exception  e){
                                    if(dbKontrol!=null){
                                        dbKontrol.close();
                                        dbKontrol=null;
                                    }
                                    Tosun.mesajGoster(YedeklemeActivity.this, getString(R.string.dikkat_baslik), getString(R.string.yedek_dosyasi_degil_str),false, 1);
                                }
                                if(dbKontrol==null){
                                    return;
                                }
                                try{
                                    // The read-only handle is closed before the file is read as a
                                    // stream for copying; a failure while closing is ignored.
                                    dbKontrol.close();
                                }catch (Exception e){}
                                File f=new File(dst);
                                // The backup is copied beside the database first, so a failed copy
                                // leaves the database as it was.
                                File yeni=new File(dst+".yeni");
                                try {
                                    FileInputStream sr=new FileInputStream(DosyaYolu);
                                    OutputStream out=new FileOutputStream(yeni);
                                    byte buf[]=new byte[1024];
                                    int len;
                                    while ((len=sr.read(buf))>0){
                                        out.write(buf,0,len);
                                    }
                                    out.flush();
                                    out.close();
                                    sr.close();
                                    // The old database file is deleted before the rename, since
                                    // renameTo is not required to replace an existing target.
                                    if(f.exists()){
                                        f.delete();
                                    }
                                    // A failed rename is turned into an exception whose message is
                                    // the target path, so it reaches the same error toasts and the
                                    // ".yeni" cleanup.
                                    if(!yeni.renameTo(f))
                                        throw new IOException(dst);
                                    Tosun.mesajGoster(YedeklemeActivity.this, getString(R.string.IslemTamam), getString(R.string.yedek_geri_yuklendi_str), false, 2);
                                }
                                catch (Exception e){
                                    // Removes the partial or leftover ".yeni" copy so it is not
                                    // found on a later restore.
                                    yeni.delete();
                                    Toast.makeText(YedeklemeActivity.this, R.string.veriler_kaydedilirken_beklenmeyen_hata_str, Toast.LENGTH_LONG).show();
                                    Toast.makeText(YedeklemeActivity.this, getString(R.string.hata_aciklamasi)+e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        OnayDialog.setCancelable(false);
                        OnayDialog.show();
                    }
                });
                Button btnVazgec=vw.findViewById(R.id.btnVazgec);
                btnVazgec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialog.dismiss();
                    }
                });
                // The picker can be dismissed with back or an outside tap, unlike the
                // confirmation, which needs Yes or No.
                MenuDialog.setCancelable(true);
                MenuDialog.show();
            }
            else{
                Tosun.mesajGoster(YedeklemeActivity.this, getString(R.string.dikkat_baslik), getString(R.string.yedek_dosyasi_bulunamadi_str), false, 1);
            }
        }
    }

    /**
     * Requests permission only when write access is missing, so calling it when already granted
     * does nothing. It is static and takes the activity to pass to ActivityCompat.
     */
    public static void verifyStoragePermissions(Activity activity){
       if(ActivityCompat.checkSelfPermission(activity,
               Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
           //Depolama alanına erişim izni yok
           ActivityCompat.requestPermissions(
                   activity,
                   PERMISSIONS_STORAGE,
                   REQUEST_EXTERNAL_STORAGE
           );
       }
    }

    /**
     * Sets up the toolbar title, logo and menu; the back menu item closes the activity.
     */
    private void setupToolBar(){
        Toolbar tb=findViewById(R.id.ToolBar);
        tb.setTitle(R.string.ice_disa_aktar_str);
        tb.setLogo(R.drawable.app_icon);
        tb.inflateMenu(R.menu.yedekle_menu);
        tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.MenuItemGeri){
                   finish();
                }
                // Returns false for every item, including the back item, so the click is not
                // reported as handled.
                return false;
            }
        });
    }
}
