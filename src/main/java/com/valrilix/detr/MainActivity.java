/*
 * Shows one of two record screens, "XxTr" or "TrXx", inside the drawer activity, and routes the
 * toolbar menu, the search box and the navigation drawer to whichever screen is active. ekranYukle
 * installs either a KayitlarFragment or a TekPencereFragment, depending on the stored
 * TekPencereGorunumu setting, under a tag equal to the enum name. Every later call, whether
 * filtering, listing, applying settings or refreshing, finds that fragment again by the tag and
 * casts it to the class that setting implies. Settings are read into Ayarlar from Ayar.ayarVer and
 * re-read after the search-settings dialog writes to the Ayar table or the settings activity
 * returns. onCreate must load the settings before setTheme and setContentView, and must wire the
 * drawer before the first ekranYukle.
 */
package com.valrilix.detr;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mToggle;
    /**
     * The enum value's toString() is the fragment tag, so every findFragmentByTag here depends on
     * this field matching what ekranYukle last committed.
     */
    private Ekran AktifEkran;
    /**
     * Snapshot of stored settings; onActivityResult compares it with a fresh Ayar.ayarVer read to
     * detect what the settings screen changed.
     */
    private Ayar Ayarlar;
    /**
     * Passed to the add screen and to Tosun.getSozlukTabloAdi; ekranYukle keeps it equal to
     * AktifEkran's name.
     */
    private String Kategori = "XxTr";
    private SearchView searchView;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings come first because temaAyarla reads Tema, and setTheme only affects views
        // inflated after it, so it must precede setContentView.
        Ayarlar = Ayar.ayarVer(MainActivity.this);
        temaAyarla();
        setContentView(R.layout.activity_main);
        setUpToolBar();
        setUpNavigationMenu();
        // Runs after setUpNavigationMenu because ekranYukle checks a drawer menu item through
        // navigationView.
        ekranYukle(Ekran.XxTr);
        reklamYukle();
    }

    private void temaAyarla() {
        // A Tema of 0 or any value outside 1 to 5 leaves the theme declared for the activity.
        if (Ayarlar.Tema != 0) {
            switch (Ayarlar.Tema) {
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
        Toolbar toolbar = findViewById(R.id.ToolBar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.inflateMenu(R.menu.main_menu);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setUpNavigationMenu() {
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state.
        mToggle.syncState();
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first drawer item to match the XxTr screen that onCreate loads.
        navigationView.getMenu().getItem(0).setChecked(true);
        navigationView.setNavigationItemSelectedListener(this);
        Menu m = navigationView.getMenu();
        // Walks only one level of nesting: each top-level item and each item of its submenu get
        // the font, and deeper submenus are not visited.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            //the method we have create in activity
            applyFontToMenuItem(mi);
        }
    }

    private void applyFontToMenuItem(MenuItem item) {
        Typeface font = Font.getFont(MainActivity.this, Font.FontFamily.SpecialElite_Regular);
        // The span covers the whole title, from 0 to its length, and INCLUSIVE_INCLUSIVE extends
        // it to text inserted at either end.
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button press before the menu ids are checked.
        if (mToggle.onOptionsItemSelected(item))
            return true;
        if (item.getItemId() == R.id.MenuItemEkle) {
            Intent intent = new Intent(MainActivity.this, SozlukIslemActivity.class);
            // Request code 2 ties this add screen to the branch in onActivityResult that notifies
            // the active fragment of new data.
            intent.putExtra("IslemTuru", 1);
            intent.putExtra("Kategori", Kategori);
            startActivityForResult(intent, 2);
        } else if (item.getItemId() == R.id.MenuItemAramaAyarlari) {
            aramaAyarlariniYapilandir();
        } else if (item.getItemId() == R.id.MenuItemListele) {//Listele
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
            View dialogView = layoutInflaterAndroid.inflate(R.layout.sozluk_favori_liste_secimi, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final AlertDialog listeDialog = builder.create();
            //Dialog Başlıgı
            TextView lblBaslik = dialogView.findViewById(R.id.lblBaslik);
            lblBaslik.setText(R.string.liste_sec);
            Button btnTumKayitlariListele = dialogView.findViewById(R.id.btnTumKayitlariListele);
            btnTumKayitlariListele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listeDialog.dismiss();
                    listeYukle(false);
                }
            });

            Button btnFavoriKayitlariListele = dialogView.findViewById(R.id.btnFavoriKayitlariListele);
            btnFavoriKayitlariListele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listeDialog.dismiss();
                    // The search box is emptied before the favorites list is loaded.
                    aramaKutusunuTemizle();
                    DB db = new DB(MainActivity.this);
                    // Checks that the current category's table holds at least one row with
                    // FavoriKayit=1. With none, it shows the full list and a toast instead of an
                    // empty favorites list.
                    if (db.isExists("Select * From " + Tosun.getSozlukTabloAdi(Kategori) + " Where FavoriKayit=1"))
                        listeYukle(true);
                    else {
                        listeYukle(false);
                        Toast.makeText(MainActivity.this, R.string.favori_kayit_bulunamadi, Toast.LENGTH_LONG).show();
                    }
                }
            });
            listeDialog.setCancelable(true);
            listeDialog.show();
        } else if (item.getItemId() == R.id.MenuItemKategoriDegistir) {
            // Swaps between the two screens; while AktifEkran is unset nothing happens.
            if (AktifEkran == MainActivity.Ekran.XxTr)
                ekranYukle(Ekran.TrXx);
            else if (AktifEkran == MainActivity.Ekran.TrXx)
                ekranYukle(Ekran.XxTr);
        }
        return false;
    }

    private void aramaAyarlariniYapilandir() {
        // Re-reads settings so the dialog opens with the values stored now, not those from
        // onCreate.
        Ayarlar = Ayar.ayarVer(MainActivity.this);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.kelime_arama_ayar_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog ayarDialog = builder.create();
        //Dialog Başlıgı
        TextView lblBaslik = dialogView.findViewById(R.id.lblBaslik);
        lblBaslik.setText(R.string.arama_ayarlari);
        final Spinner spinnerAranacakAlan = dialogView.findViewById(R.id.spinnerAranacakAlan);
        //Aranacak Alan ComboBox Inıt...........
        final ArrayList<String> AranacakAlanListesi = new ArrayList<String>();
        AranacakAlanListesi.add(getString(R.string.aranacak_alan_Kelimelerde));
        AranacakAlanListesi.add(getString(R.string.aranacak_alan_Anlamlarda));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, AranacakAlanListesi);
        spinnerAranacakAlan.setAdapter(arrayAdapter);
        // A stored index past the end of the list leaves the spinner on its first entry.
        if (Ayarlar.SozlukAranacakAlan < AranacakAlanListesi.size())
            spinnerAranacakAlan.setSelection(Ayarlar.SozlukAranacakAlan);
        final Spinner spinnerAramaModu = dialogView.findViewById(R.id.spinnerAramaModu);
        final ArrayList<String> AramaModlari = new ArrayList<String>();
        // Position in this list is the stored search-mode index: 0 for "a*", 1 for "*a*", 2 for
        // exact match.
        AramaModlari.add("a*");
        AramaModlari.add("*a*");
        AramaModlari.add(getString(R.string.aranacak_alan_tam_eslesme));
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, AramaModlari);
        spinnerAramaModu.setAdapter(arrayAdapter);
        if (Ayarlar.SozlukAramaModu < AramaModlari.size())
            spinnerAramaModu.setSelection(Ayarlar.SozlukAramaModu);
        Button btnUygula = dialogView.findViewById(R.id.btnUygula);
        btnUygula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tempAranacakAlan, tempAramaModu;
                tempAranacakAlan = 0;
                tempAramaModu = 0;
                // Maps the selected label back to an index by comparing it with the Turkish and
                // English texts. A label matching neither keeps the default 0; for example,
                // choosing "*a*" gives tempAramaModu 1.
                if (AranacakAlanListesi.get(spinnerAranacakAlan.getSelectedItemPosition()).equals("Kelimelerde") || AranacakAlanListesi.get(spinnerAranacakAlan.getSelectedItemPosition()).equals("Words"))
                    tempAranacakAlan = 0;
                else if (AranacakAlanListesi.get(spinnerAranacakAlan.getSelectedItemPosition()).equals("Anlamlarda") || AranacakAlanListesi.get(spinnerAranacakAlan.getSelectedItemPosition()).equals("Meaning"))
                    tempAranacakAlan = 1;
                if (AramaModlari.get(spinnerAramaModu.getSelectedItemPosition()).equals("a*"))
                    tempAramaModu = 0;
                else if (AramaModlari.get(spinnerAramaModu.getSelectedItemPosition()).equals("*a*"))
                    tempAramaModu = 1;
                else if (AramaModlari.get(spinnerAramaModu.getSelectedItemPosition()).equals("Tam Eşleşme") || AramaModlari.get(spinnerAramaModu.getSelectedItemPosition()).equals("Exact Match"))
                    tempAramaModu = 2;
                DB db = new DB(MainActivity.this);
                // The Update has no Where clause, so every row of Ayar receives both values. The
                // snapshot is then reloaded so ayarlariUygula pushes the new values to the active
                // fragment.
                db.komutCalistir("Update Ayar set SozlukAranacakAlan='" + tempAranacakAlan + "', SozlukAramaModu='" + tempAramaModu + "'");
                Ayarlar = Ayar.ayarVer(MainActivity.this);
                ayarlariUygula();
                ayarDialog.dismiss();
            }
        });
        Button btnVazgec = dialogView.findViewById(R.id.btnVazgec);
        btnVazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayarDialog.dismiss();
            }
        });
        ayarDialog.setCancelable(true);
        ayarDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The search view is taken from the inflated menu item. A maximum width of
        // Integer.MAX_VALUE lets it expand across the whole toolbar.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ara_icon));
        try {
            // When BaslangictaAramayaOdaklan is 1 the box opens expanded and focused as the menu
            // is built. Any exception here is swallowed so menu creation still completes.
            if (Ayarlar.BaslangictaAramayaOdaklan==1){
                searchView.setIconified(false);
                searchView.requestFocus();
            }
        }catch (Exception ignored){}
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke. The fragment class is chosen from TekPencereGorunumu
                // because ekranYukle stores a TekPencereFragment under the same tag when that
                // setting is 1.
                if (AktifEkran == Ekran.XxTr || AktifEkran == Ekran.TrXx) {
                    try {
                        if (Ayarlar.TekPencereGorunumu == 0) {
                            KayitlarFragment fragment = (KayitlarFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                            if (fragment != null)
                                fragment.kayitlariFiltrele(query, true);
                        } else {
                            TekPencereFragment fragment = (TekPencereFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                            if (fragment != null)
                                fragment.kayitlariFiltrele(query, true);
                        }
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.NavItemXxTr) {
            ekranYukle(Ekran.XxTr);
        } else if (item.getItemId() == R.id.NavItemTrXx) {
            ekranYukle(Ekran.TrXx);
        } else if (item.getItemId() == R.id.NavItemAyarlar) {
            startActivityForResult(new Intent(MainActivity.this, AyarlarActivity.class), 100);
        } else if (item.getItemId() == R.id.NavItemYedekleme) {
            startActivityForResult(new Intent(MainActivity.this, YedeklemeActivity.class), 61);
        } else if (item.getItemId() == R.id.NavItemHakkinda) {
            startActivity(new Intent(MainActivity.this, HakkindaActivity.class));
        }
        // The drawer closes without animation after any selection, including ones that open
        // another activity.
        mDrawerLayout.closeDrawer(Gravity.START, false);

        // Returning false stops NavigationView from marking the tapped item; ekranYukle checks the
        // screen items itself.
        return false;
    }

    /**
     * Builds a KayitlarFragment whose "Kategori" argument is the screen name, checks the matching
     * drawer item and updates AktifEkran and Kategori. It then replaces the container content
     * under the tag ekran.toString().
     */
    private void ekranYukle(Ekran ekran) {
        Fragment fragment = null;
        Bundle arguments = null;
        switch (ekran) {
            case XxTr:
                fragment = new KayitlarFragment();
                arguments = new Bundle();
                arguments.putString("Kategori", "XxTr");
                fragment.setArguments(arguments);
                navigationView.getMenu().getItem(0).setChecked(true);
                AktifEkran = Ekran.XxTr;
                Kategori = "XxTr";
                break;
            case TrXx:
                fragment = new KayitlarFragment();
                arguments = new Bundle();
                arguments.putString("Kategori", "TrXx");
                fragment.setArguments(arguments);
                navigationView.getMenu().getItem(1).setChecked(true);
                AktifEkran = Ekran.TrXx;
                Kategori = "TrXx";
                break;
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = fragmentManager.beginTransaction();
        // In single-pane mode the KayitlarFragment built above is discarded and only its arguments
        // Bundle is reused for the TekPencereFragment.
        if (Ayarlar.TekPencereGorunumu == 1) {
            fragment = new TekPencereFragment();
            fragment.setArguments(arguments);
        }
        fragmentTransaction.replace(R.id.container, fragment, ekran.toString());
        fragmentTransaction.commit();
        // searchView is still null on the first call from onCreate, because onCreateOptionsMenu
        // has not run yet.
        if (searchView != null) {
            // A non-empty query is cleared so the text typed for the previous screen does not
            // remain in the box.
            if (!searchView.getQuery().toString().equals(""))
                aramaKutusunuTemizle();
        }
    }

    /**
     * Empties the query without submitting it, drops focus and collapses the box. It needs
     * onCreateOptionsMenu to have set searchView.
     */
    public void aramaKutusunuTemizle() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
    }

    /**
     * Tells the active fragment to reload settings; the cast must agree with TekPencereGorunumu,
     * just as in the filter listener.
     */
    private void ayarlariUygula() {
        if (AktifEkran == MainActivity.Ekran.XxTr || AktifEkran == MainActivity.Ekran.TrXx) {
            if (Ayarlar.TekPencereGorunumu == 0) {
                KayitlarFragment kayitlarFragment = (KayitlarFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                kayitlarFragment.ayarlariYukle();
            } else {
                TekPencereFragment tekPencereFragment = (TekPencereFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                tekPencereFragment.ayarlariYukle();
            }
        }
    }

    /**
     * Passes favoriSadece to the active fragment; true lists favorites only, false lists every
     * record.
     */
    private void listeYukle(Boolean favoriSadece) {
        if (AktifEkran == MainActivity.Ekran.XxTr || AktifEkran == MainActivity.Ekran.TrXx) {
            if (Ayarlar.TekPencereGorunumu == 0) {
                KayitlarFragment kayitlarFragment = (KayitlarFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                kayitlarFragment.listeYukle(favoriSadece);
            } else {
                TekPencereFragment tekPencereFragment = (TekPencereFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                tekPencereFragment.listeYukle(favoriSadece);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 refreshes the records of a KayitlarFragment. Code 2 follows the add
        // screen launched from the menu. Code 100 follows the settings screen.
        if (requestCode == 1) {
            if (AktifEkran == MainActivity.Ekran.XxTr || AktifEkran == MainActivity.Ekran.TrXx) {
                KayitlarFragment kayitlarFragment = (KayitlarFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                kayitlarFragment.kayitlariYenile();
            }
        } else if (requestCode == 2) {
            //Kayit ekleme ekranindan donus
            if (Ayarlar.TekPencereGorunumu == 0) {
                KayitlarFragment kayitlarFragment = (KayitlarFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                kayitlarFragment._notifyDataSetChanged();
            } else {
                TekPencereFragment tekPencereFragment = (TekPencereFragment) getFragmentManager().findFragmentByTag(AktifEkran.toString());
                tekPencereFragment._notifyDataSetChanged();
            }
        } else if (requestCode == 100) {//ayarlar
            // A changed Tema needs recreate(), since themes apply only before views are inflated.
            // The new onCreate reloads Ayarlar, so it is not updated here.
            if (Ayarlar.Tema != Ayar.ayarVer(MainActivity.this).Tema) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                });
            } else if (Ayarlar.TekPencereGorunumu != Ayar.ayarVer(MainActivity.this).TekPencereGorunumu) {
                Ayarlar = Ayar.ayarVer(MainActivity.this);
                ekranYukle(AktifEkran);
            }
        }
    }


    /**
     * Initializes the ads SDK with the application id from resources and requests one banner. The
     * banner is only switched from GONE to VISIBLE once an ad has loaded, so a failed load leaves
     * it as laid out.
     */
    void reklamYukle() {
        // Admob sdk’sı yerleştirilir.
        MobileAds.initialize(this, getString(R.string.UygulamaKimligi));// Uygulama Kimliği
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView.getVisibility() == View.GONE)
                    adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity's own pause and resumed after its resume,
        // keeping it inside the activity's active period.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the default back behaviour
        // finish the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else
            super.onBackPressed();
    }

    /**
     * The names double as fragment tags and as the Kategori strings passed to fragments and the
     * add screen.
     */
    private enum Ekran {
        XxTr, TrXx
    }
}
