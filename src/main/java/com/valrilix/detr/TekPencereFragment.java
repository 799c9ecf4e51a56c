/*
 * Shows one dictionary direction as a word list beside a detail pane for the selected entry, with
 * buttons to speak, favourite, edit and delete that entry. Records are loaded into the static
 * Kobra.SozlukKayitlari list, which the adapter, the item-click handler and the button handlers
 * all read or change, so that list, the adapter and AktifKayit must be kept in step after every
 * change. The "Kategori" argument is read before the first load because both the table name and
 * the speech language depend on it. The host can call kayitlariFiltrele, listeYukle,
 * _notifyDataSetChanged and ayarlariYukle to search, switch to favourites, redraw after an edit or
 * reread settings.
 */
package com.valrilix.detr;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class TekPencereFragment extends Fragment {

    private ListView KayitListesi;
    private TekPencereAdapter adapter;

    private TextView lblKelime;
    private TextView lblAnlam;
    private ImageButton btnFavori;

    /**
     * Stays false until the engine's onInit succeeds and finds a usable language for the category,
     * so the listen button does nothing before then.
     */
    private boolean biSesVar;
    private TextToSpeech tts;

    /**
     * True while only favourites are listed; kayitlariFiltrele then adds a favourite condition to
     * each of its queries.
     */
    private boolean FavoriKayitListesiGoruntuleniyor = false;
    /**
     * Last non-empty search text; empty means no search is active, which the delete handler uses
     * to choose how to refresh the list.
     */
    private String ArananStr = "";
    /**
     * Entry shown in the detail pane and the target of listen, favourite, edit and delete; null
     * when the pane is empty, and every button checks for that first.
     */
    private SozlukKaydi AktifKayit = null;
    private Ayar Ayarlar;

    /**
     * Either "XxTr" or "TrXx"; it picks the table name through Tosun and the speech language.
     */
    private String Kategori;

    public TekPencereFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tek_pencere, container, false);

        Ayarlar = Ayar.ayarVer(getActivity());
        KayitListesi = view.findViewById(R.id.kayitListesi);
        lblKelime = view.findViewById(R.id.lblKelime);
        lblAnlam = view.findViewById(R.id.lblAnlam);
        btnFavori = view.findViewById(R.id.btnFavori);

        // Must run before kayitlariYukle because the table name is built from Kategori; the
        // fragment needs an arguments bundle holding "Kategori".
        getExtra();
        // An empty condition selects the default list of words starting with "a", and the first of
        // them is shown in the pane.
        kayitlariYukle("");

        // onInit is called later by the engine, so biSesVar keeps its default false until then.
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    biSesVar = true;
                    if (Kategori.equals("XxTr")) {
                        // isLanguageAvailable returns a negative code when the language is
                        // missing, so any result of zero or more is accepted; country-specific
                        // German is tried before generic German. For a Kategori that is neither
                        // code, biSesVar stays true with the engine's default language.
                        if (tts.isLanguageAvailable(Locale.GERMANY) >= 0) {
                            tts.setLanguage(Locale.GERMANY);
                        } else if (tts.isLanguageAvailable(Locale.GERMAN) >= 0) {
                            tts.setLanguage(Locale.GERMAN);
                        } else {
                            biSesVar = false;
                        }
                    } else if (Kategori.equals("TrXx")) {
                        if (tts.isLanguageAvailable(new Locale("tr", "TR")) >= 0) {
                            tts.setLanguage(new Locale("tr", "TR"));
                        } else {
                            biSesVar = false;
                        }
                    }
                }
            }
        });

        view.findViewById(R.id.btnDinle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AktifKayit != null) {
                    try {
                        if (biSesVar) {
                            // QUEUE_FLUSH drops anything still being spoken, so a repeated tap
                            // restarts the word; any exception from the engine is swallowed.
                            tts.speak(AktifKayit.getKelime(), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });

        btnFavori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AktifKayit != null) {
                    // The in-memory flag, the icon and the value passed to setSozlukFavoriDurumu
                    // are all changed together so they agree; 1 means favourite, anything else is
                    // treated as not.
                    if (AktifKayit.getFavoriKayit() == 1) {
                        AktifKayit.setFavoriKayit(0);
                        btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
                        new DB(getActivity()).setSozlukFavoriDurumu(Kategori, AktifKayit.getId(), 0);
                    } else {
                        AktifKayit.setFavoriKayit(1);
                        btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_aktif));
                        new DB(getActivity()).setSozlukFavoriDurumu(Kategori, AktifKayit.getId(), 1);
                    }
                    // Keep the shared list in sync with the new favourite state
                    for (int i = 0; i < Kobra.SozlukKayitlari.size(); i++) {
                        // Matched by id rather than by reference, because AktifKayit may come from
                        // the adapter's own filtered list instead of the shared one.
                        if (Kobra.SozlukKayitlari.get(i).getId() == AktifKayit.getId()) {
                            Kobra.SozlukKayitlari.get(i).setFavoriKayit(AktifKayit.getFavoriKayit());
                            break;
                        }
                    }
                }
            }
        });

        view.findViewById(R.id.btnDuzenle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AktifKayit != null) {
                    // The edit screen is started by the activity with request code 2, so its
                    // result reaches the activity's onActivityResult, not this fragment.
                    Intent intent = new Intent(getActivity(), SozlukIslemActivity.class);
                    intent.putExtra("IslemTuru", 2);
                    intent.putExtra("DuzenlenecekKelimeId", AktifKayit.getId());
                    intent.putExtra("Kategori", Kategori);
                    getActivity().startActivityForResult(intent, 2);
                }
            }
        });

        view.findViewById(R.id.btnSil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected no confirmation dialog is shown.
                if (AktifKayit == null)
                    return;
                View dLayout = LayoutInflater.from(getActivity()).inflate(R.layout.onay_dialog_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(dLayout);
                // Held in a final local so the Yes and No listeners below can dismiss it.
                final AlertDialog onayDialog = builder.create();

                ((TextView) dLayout.findViewById(R.id.lblBaslik)).setText(getString(R.string.kayit_silinsin_mi));
                ((TextView) dLayout.findViewById(R.id.lblIcerik)).setText(String.format(getString(R.string.kayit_silinecek_msg), AktifKayit.getKelime()));

                dLayout.findViewById(R.id.btnHayir).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onayDialog.dismiss();
                    }
                });
                dLayout.findViewById(R.id.btnEvet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onayDialog.dismiss();
                        // Only the first entry with the matching id is removed from the shared
                        // list, before the DELETE statement is run.
                        for (int i = 0; i < Kobra.SozlukKayitlari.size(); i++) {
                            if (AktifKayit.getId() == Kobra.SozlukKayitlari.get(i).getId()) {
                                Kobra.SozlukKayitlari.remove(i);
                                break;
                            }
                        }
                        new DB(getActivity()).komutCalistir("DELETE from " + Tosun.getSozlukTabloAdi(Kategori) + " where Id='" + AktifKayit.getId() + "'");
                        // A non-empty search re-runs the filter so the list matches the query
                        // after the row is gone; an adapter still on the shared list is refreshed,
                        // so later adds reach it, and one on a copy is given the shortened list.
                        if (!ArananStr.equals("")) {
                            kayitlariFiltrele(ArananStr, false);
                        } else if (adapter.Kayitlar == Kobra.SozlukKayitlari) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setFilter(Kobra.SozlukKayitlari);
                        }
                        // This runs after kayitlariFiltrele, so it also clears the first-record
                        // selection that call made; the pane stays empty until the user picks
                        // another item.
                        AktifKayit = null;
                        lblKelime.setText("");
                        lblAnlam.setText("");
                        btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
                        // Cancelable with mode 0, so the message keeps the layout's text colour.
                        Tosun.mesajGoster(getActivity(), getResources().getString(R.string.IslemTamam),
                                getResources().getString(R.string.KayitSilindi),
                                true, 0);
                    }
                });
                // Only the Yes and No buttons can close the dialog; back and outside taps are
                // ignored.
                onayDialog.setCancelable(false);
                onayDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The engine made in onCreateView is released with its view; a new view makes a new one.
        tts.shutdown();
    }

    private void getExtra() {
        Bundle args = getArguments();
        Kategori = args.getString("Kategori");
    }

    /**
     * kosul is appended straight after the table name, so it must begin with a space and a Where
     * clause; an empty one means the default "a" list. Each call replaces the shared list and
     * builds a new adapter, discarding any filter the old adapter held.
     */
    private void kayitlariYukle(String kosul) {
        if (kosul.equals("")) {
            kosul = " Where Kelime Like 'a%' order by Kelime collate nocase asc";
        }

        Kobra.SozlukKayitlari = new DB(getActivity()).getSozlukData("Select * From " +
                Tosun.getSozlukTabloAdi(Kategori) + kosul);
        adapter = new TekPencereAdapter(getActivity(), Kobra.SozlukKayitlari);
        KayitListesi.setAdapter(adapter);

        // The clicked item is read through the view's adapter, so a filtered list yields its own
        // item rather than the shared list's entry at that position.
        KayitListesi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SozlukKaydi kayit = (SozlukKaydi) parent.getAdapter().getItem(position);
                lblKelime.setText(kayit.getKelime());
                lblAnlam.setText(Html.fromHtml(Tosun.htmlAnlamFormatla(Kategori, kayit.getAnlam())));
                if (kayit.getFavoriKayit() == 1) {
                    btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_aktif));
                } else {
                    btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
                }
                AktifKayit = kayit;
            }
        });

        ilkKaydiYaz();
    }

    /**
     * Shows the first entry of the shared list, so callers must set Kobra.SozlukKayitlari before
     * calling; if showing it throws, AktifKayit is cleared so the buttons ignore taps.
     */
    private void ilkKaydiYaz(){
        if (Kobra.SozlukKayitlari.size() > 0) {
            try {
                SozlukKaydi kayit = Kobra.SozlukKayitlari.get(0);
                lblKelime.setText(kayit.getKelime());
                lblAnlam.setText(Html.fromHtml(Tosun.htmlAnlamFormatla(Kategori, kayit.getAnlam())));
                AktifKayit = kayit;
                if (kayit.getFavoriKayit() == 1) {
                    btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_aktif));
                } else {
                    btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
                }
            } catch (Exception ex) {
                AktifKayit = null;
                btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
            }
        } else {
            AktifKayit = null;
            lblKelime.setText("");
            lblAnlam.setText("");
            btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
        }
    }

    /**
     * Builds a LIKE pattern from the search text per search mode. Example: aranan "o'k" in mode 0
     * gives kosul 'o''k%', where the doubled quote keeps the text one SQL literal; in favourites
     * view it becomes 'o''k%' AND FavoriKayit='1', so the query reads "Where Kelime Like 'o''k%'
     * AND FavoriKayit='1' order by Kelime COLLATE NOCASE ASC". ilkSatiraGit also scrolls the list
     * back to the top.
     */
    public void kayitlariFiltrele(String aranan, boolean ilkSatiraGit) {
        if (!aranan.equals("")) {
            ArrayList<SozlukKaydi> Kayitlar = new ArrayList<>();
            String kosul = "";

            // 0: starts with, 1: contains, 2: exact match
            switch (Ayarlar.SozlukAramaModu) {
                case 0:
                    kosul = "'" + aranan.replace("'", "''") + "%'";
                    break;
                case 1:
                    kosul = "'%" + aranan.replace("'", "''") + "%'";
                    break;
                case 2:
                    kosul = "'" + aranan.replace("'", "''") + "'";
                    break;
            }

            if (FavoriKayitListesiGoruntuleniyor) {
                kosul += " AND FavoriKayit='1'";
            }

            DB db = new DB(getActivity());

            // Field 0 searches the word column; any other value searches the meaning column.
            if (Ayarlar.SozlukAranacakAlan == 0) {
                Kayitlar = db.getSozlukData("Select * from " +
                        Tosun.getSozlukTabloAdi(Kategori) + " Where Kelime Like " + kosul + " order by Kelime " + "COLLATE NOCASE ASC");
            } else {
                // Exact match makes no sense for meanings, search them with "contains"
                if (Ayarlar.SozlukAramaModu == 2) {
                    // The meaning field uses "contains" for both modes 1 and 2; it is rebuilt here
                    // with the favourite filter that may have been appended above.
                    kosul = "'%" + aranan.replace("'", "''") + "%'" + (FavoriKayitListesiGoruntuleniyor ? " AND FavoriKayit='1'" : "");
                }
                Kayitlar = db.getSozlukData("Select * from " +
                        Tosun.getSozlukTabloAdi(Kategori) + " Where Anlam Like " + kosul + " order by Kelime" + " COLLATE NOCASE ASC");
            }
            // The shared list is replaced before setFilter and ilkKaydiYaz, because ilkKaydiYaz
            // reads the shared list, not the adapter.
            ArananStr = aranan;
            Kobra.SozlukKayitlari = Kayitlar;
            adapter.setFilter(Kayitlar);
            ilkKaydiYaz();
        } else {
            // Clearing the search ignores the search mode and returns to the default list for the
            // current view: all favourites, or words starting with "a".
            ArananStr = "";
            if (FavoriKayitListesiGoruntuleniyor) {
                Kobra.SozlukKayitlari = new DB(getActivity()).getSozlukData("Select * From " +
                        Tosun.getSozlukTabloAdi(Kategori) + " Where FavoriKayit='1' order by Kelime collate nocase asc");
            } else {
                Kobra.SozlukKayitlari = new DB(getActivity()).getSozlukData("Select * From " +
                        Tosun.getSozlukTabloAdi(Kategori) + " Where Kelime Like 'a%' order by Kelime collate nocase asc");
            }
            adapter.setFilter(Kobra.SozlukKayitlari);
            ilkKaydiYaz();
        }

        if (ilkSatiraGit) {
            try {
                // Exceptions from the scroll call are ignored.
                KayitListesi.setSelection(0);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * After the shared list has changed elsewhere, the active entry is found again by id and the
     * pane is redrawn from the new object, so edited text and favourite state appear. If no entry
     * has that id, the pane keeps its old values; the adapter is refreshed either way.
     */
    public void _notifyDataSetChanged() {
        if (AktifKayit != null) {
            for (int i = 0; i < Kobra.SozlukKayitlari.size(); i++) {
                if (AktifKayit.getId() == Kobra.SozlukKayitlari.get(i).getId()) {
                    AktifKayit = Kobra.SozlukKayitlari.get(i);
                    lblKelime.setText(AktifKayit.getKelime());
                    lblAnlam.setText(Html.fromHtml(Tosun.htmlAnlamFormatla(Kategori, AktifKayit.getAnlam())));
                    if (AktifKayit.getFavoriKayit() == 1) {
                        btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_aktif));
                    } else {
                        btnFavori.setImageDrawable(getResources().getDrawable(R.drawable.favori_pasif));
                    }
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The flag is set before loading so later kayitlariFiltrele calls keep to the chosen view.
     */
    public void listeYukle(Boolean favoriListesi) {
        if (favoriListesi) {
            FavoriKayitListesiGoruntuleniyor = true;
            kayitlariYukle(" Where FavoriKayit='1'");
        } else {
            FavoriKayitListesiGoruntuleniyor = false;
            kayitlariYukle("");
        }
    }

    /**
     * Only rereads the settings; the current list is not refiltered until kayitlariFiltrele is
     * next called.
     */
    public void ayarlariYukle() {
        Ayarlar = Ayar.ayarVer(getActivity());
    }
}
