/*
 * Lists SozlukKaydi rows from the table that Tosun.getSozlukTabloAdi gives for the Kategori
 * argument, in a vertical RecyclerView through SozlukListAdapter. onCreateView loads settings,
 * reads the argument and shows the start list of words beginning with 'a'; kayitlariFiltrele then
 * rebuilds the query from the search text, the stored search mode and field, and the FavoriKayit
 * flag. Every load stores its result in the static Kobra.SozlukKayitlari before it reaches the
 * adapter, and filtering reuses the adapter built by kayitlariYukle, so a load has to run before
 * kayitlariFiltrele, kayitlariYenile or _notifyDataSetChanged.
 */
package com.valrilix.detr;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class KayitlarFragment extends Fragment {
    /**
     * ArananStr holds the last non-empty search text so kayitlariYenile can rerun it; empty means
     * the start list.
     */
    private String Kategori, ArananStr="";
    private RecyclerView KayitListesi;
    private SozlukListAdapter adapter;
    private Ayar Ayarlar;
    /**
     * When true, loads and filters only return rows whose FavoriKayit is '1'.
     */
    private boolean FavoriKayitListesiGoruntuleniyor = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kayitlar, container, false);
        Ayarlar = Ayar.ayarVer(getActivity());
        KayitListesi = rootView.findViewById(R.id.kayitListesi);
        getExtra();
        kayitlariYukle("");
        return rootView;
    }

    // Extra değeri Al
    private void getExtra(){
        // The fragment needs arguments with a Kategori string; without any, getArguments() returns
        // null and this throws NullPointerException.
        Kategori = getArguments().getString("Kategori");
    }

    /**
     * An empty Sorgu means words starting with 'a', sorted case-insensitively; otherwise Sorgu is
     * appended right after the table name, so it must begin with a space and a WHERE or ORDER
     * clause. Each call builds a new adapter and layout manager.
     */
    private void kayitlariYukle(String Sorgu){
        if (Sorgu.equals(""))
            Sorgu = " Where Kelime Like 'a%' order by Kelime collate nocase asc";

        DB db = new DB(getActivity());
        // SQLite tan Kayitları Çek..
        Kobra.SozlukKayitlari = db.getSozlukData("Select * From " + Tosun.getSozlukTabloAdi(this.Kategori) + Sorgu);
        // Adapteri Oluştur..
        adapter = new SozlukListAdapter(getActivity(), Kobra.SozlukKayitlari, Kategori);
        // Verileri bağla...
        KayitListesi.setAdapter(adapter);
        // LayoutStili Belirle
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        KayitListesi.setLayoutManager(layoutManager);
    }

    public void kayitlariFiltrele(String query, boolean RecyclerViewDonsunMu){
        // Aranan varsa Filtrele
        if (!query.equals("")) {
            ArrayList<SozlukKaydi> FiltrelenenKayitlar = new ArrayList<SozlukKaydi>();

            // Veritabanı sorgusunu oluştur..
            String FiltrelemeSorgusu = "";
            // SozlukAramaModu picks the LIKE pattern: 0 is a prefix match, 1 a substring match, 2
            // an exact match without wildcards; e.g. the query don't in mode 0 gives 'don''t%'.
            switch (Ayarlar.SozlukAramaModu) {
                case 0:
                    FiltrelemeSorgusu = "'" + query.replace("'","''") + "%'";
                    break;

                case 1:
                    FiltrelemeSorgusu = "'%" + query.replace("'","''") + "%'";
                    break;

                case 2:
                    FiltrelemeSorgusu = "'" + query.replace("'","''") + "'";
                    break;
            }

            // Appended after the pattern, so it joins the WHERE clause, e.g. Kelime Like 'ab%' AND
            // FavoriKayit='1'.
            if(FavoriKayitListesiGoruntuleniyor)
                FiltrelemeSorgusu += " AND FavoriKayit='1'";

            DB db = new DB(getActivity());

            // SozlukAranacakAlan 0 searches Kelime; any other value searches Anlam.
            if (Ayarlar.SozlukAranacakAlan == 0) {
                // Filtreleme Yapılacak..
                FiltrelenenKayitlar = db.getSozlukData("Select * from " + Tosun.getSozlukTabloAdi(this.Kategori)
                        + " Where Kelime Like " + FiltrelemeSorgusu + " order by Kelime COLLATE NOCASE ASC");
            } else {
                // For Anlam searches, exact mode 2 is widened to a substring match, and because
                // the pattern is rebuilt the FavoriKayit condition is added again.
                if (Ayarlar.SozlukAramaModu == 2)
                    FiltrelemeSorgusu = "'%" + query.replace("'","''") + "%'" + (FavoriKayitListesiGoruntuleniyor ? " AND FavoriKayit='1'" : "");
                FiltrelenenKayitlar = db.getSozlukData("Select * from " + Tosun.getSozlukTabloAdi(this.Kategori)
                        + " Where Anlam Like " + FiltrelemeSorgusu + " order by Kelime COLLATE NOCASE ASC");
            }
            this.ArananStr = query;
            Kobra.SozlukKayitlari = FiltrelenenKayitlar;
            // Both Kobra.SozlukKayitlari and the existing adapter receive the new result; the
            // adapter and its layout manager stay the same objects.
            adapter.setFilter(Kobra.SozlukKayitlari);
        }
        else {
            this.ArananStr = "";

            // Yerel Listeyi Tekrar Doldur..
            DB db = new DB(getActivity());

            // An empty query restores the start list: all FavoriKayit rows in that mode, otherwise
            // the words starting with 'a'.
            if(FavoriKayitListesiGoruntuleniyor)
                Kobra.SozlukKayitlari = db.getSozlukData("Select * From " + Tosun.getSozlukTabloAdi(this.Kategori) + " Where FavoriKayit='1' order by Kelime collate nocase asc");
            else
                Kobra.SozlukKayitlari = db.getSozlukData("Select * From " + Tosun.getSozlukTabloAdi(this.Kategori) + " Where Kelime Like 'a%' order by Kelime collate nocase asc");
            adapter.setFilter(Kobra.SozlukKayitlari);
        }
        // true ise listenin başına git
        if(RecyclerViewDonsunMu){
            // Any exception from scrollToPosition is ignored.
            try {
                KayitListesi.scrollToPosition(0);
            } catch (Exception e){}
        }
    }

    /**
     * Reruns the last search, or the start list when ArananStr is empty, without scrolling back to
     * the top.
     */
    public void kayitlariYenile(){
        kayitlariFiltrele(this.ArananStr, false);
    }

    public void _notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads settings so the next kayitlariFiltrele uses a changed search mode or field; the
     * fragment does not reload them on its own.
     */
    public void ayarlariYukle(){
        Ayarlar = Ayar.ayarVer(getActivity());
    }

    /**
     * Sets the flag before loading so later filters keep the same scope; the FavoriKayit load has
     * no ORDER BY, so its rows come in whatever order SQLite returns.
     */
    public void listeYukle(Boolean OnlyFavoriKayitlar){
        if(OnlyFavoriKayitlar){
            FavoriKayitListesiGoruntuleniyor = true;
            kayitlariYukle(" Where FavoriKayit='1'");
        } else {
            FavoriKayitListesiGoruntuleniyor = false;
            kayitlariYukle("");
        }
    }
}
