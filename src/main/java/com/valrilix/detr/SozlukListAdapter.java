/*
 * Binds dictionary entries to cards in a RecyclerView, showing the word, a shortened formatted
 * meaning and buttons to listen, mark as favorite, edit and delete. Each bind creates a
 * TextToSpeech engine whose language follows the category, and attaches handlers that capture the
 * entry and its position at bind time. Favorite changes are written to the database and redrawn,
 * while edit and card clicks start other activities for a result from the hosting Activity. Delete
 * asks for confirmation, then removes the entry from the shown list, from the shared cache
 * Kobra.SozlukKayitlari and from the category's table. setFilter swaps in a copy of a new list.
 */
package com.valrilix.detr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class SozlukListAdapter extends RecyclerView.Adapter<SozlukListAdapter.MyViewHolder> {

    //Veri kaynakları (context, kayıtlar ve kategori bilgileri)
    private Context context;
    /**
     * Rows being shown. This may be the very same object as Kobra.SozlukKayitlari, which the
     * delete handler tests by identity; after setFilter it is a separate copy.
     */
    private ArrayList<SozlukKaydi> Kayitlar;
    /**
     * Category key; it selects the database table, the meaning formatting and the speech language.
     */
    private String Kategori;

    //Constructor
    public SozlukListAdapter(Context context, ArrayList<SozlukKaydi> Kayitlar, String Kategori) {
            this.context = context;
            this.Kayitlar=Kayitlar;
            this.Kategori=Kategori;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.sozluk_list_item, viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // setData rewires every listener on each bind, since a holder is reused for other
        // positions.
        holder.setData(i);
    }

    @Override
    public int getItemCount() {
        return Kayitlar.size();
    }
    /**
     * Each holder creates its own TextToSpeech on every bind, and shuts down the one of its
     * previous bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        //Çizilecek control'lerin referansları
        TextView lblKelime;
        TextView lblAnlam;
        ImageButton btnDinle;
        ImageButton btnFavori;
        ImageButton btnDuzenle;
        ImageButton btnSil;

        CardView cardView;

        /**
         * Speech engine of the holder's current bind; it is replaced and shut down on the next
         * bind.
         */
        private TextToSpeech tts;
        /**
         * True only after the engine has initialized with a usable language; the Dinle button
         * checks it before speaking.
         */
        private boolean biSesVar;

        public MyViewHolder(View itemView) {
            super(itemView);
            lblKelime=itemView.findViewById(R.id.lblKelime);
            lblAnlam=itemView.findViewById(R.id.lblAnlam);
            btnDinle=itemView.findViewById(R.id.btnDinle);
            btnFavori=itemView.findViewById(R.id.btnFavori);
            btnDuzenle=itemView.findViewById(R.id.btnDuzenle);
            btnSil=itemView.findViewById(R.id.btnSil);
            // The root view of the item layout must be a CardView for this cast to hold.
            cardView = (CardView) itemView;
        }
        /**
         * Even positions get ListItemBgColor and odd ones the alternate color, so the first row
         * uses the main color. A new DB helper is made per bind and shared by the handlers below.
         */
        private void setData(final int position){
            final DB dbCon = new DB(context);

            //Id, Kelime, Anlam ve FavoriKayit değerleri
            final SozlukKaydi Kayit = Kayitlar.get(position);

            lblKelime.setText(Kayit.getKelime());
            lblAnlam.setTypeface(Font.getFont(context, Font.FontFamily.Poppins_Light));
            // Meanings longer than 150 characters are cut to their first 150 and followed by "
            // ..." before formatting, so a 200-character meaning shows 150 characters plus the
            // ellipsis. The result is formatted for the category and rendered as HTML.
            if (Kayit.getAnlam().length() > 150)
                lblAnlam.setText(Html.fromHtml(Tosun.htmlAnlamFormatla(Kategori, Kayit.getAnlam().substring(0, 150) + " ...")));
            else
                lblAnlam.setText(Html.fromHtml(Tosun.htmlAnlamFormatla(Kategori, Kayit.getAnlam())));

            //Arka plan rengi ve alternatif arka plan rengi ayarlanıyor
            if (position % 2 == 0)
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.ListItemBgColor));
            else
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.ListItemBgColorAlternate));


            //TextToSpeech Init Event
            if (tts != null)
                tts.shutdown();
            // Reset before the new engine is created, so a tap on Dinle does nothing until this
            // bind's engine has finished initializing.
            biSesVar = false;
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // A category other than XxTr or TrXx keeps biSesVar true with the engine's
                    // default language.
                    if (status != TextToSpeech.ERROR) {

                        //Sesli okuma dili yükleniyor
                        biSesVar = true;
                        if (Kategori.equals("XxTr")) {
                            // isLanguageAvailable returns a negative code when a language is
                            // missing or unsupported. German for Germany is tried first, then
                            // generic German.
                            if(tts.isLanguageAvailable(Locale.GERMANY) >= 0)
                                tts.setLanguage(Locale.GERMANY);
                            else if(tts.isLanguageAvailable(Locale.GERMAN) >= 0)
                                tts.setLanguage(Locale.GERMAN);
                            else
                                biSesVar = false;
                        } else if (Kategori.equals("TrXx")) {
                            if(tts.isLanguageAvailable(new Locale("tr", "TR")) >= 0)
                                tts.setLanguage(new Locale("tr", "TR"));
                            else
                                biSesVar = false;
                        }
                    }
                }
            });

            //Her listView item'ın Dinle butonu için event oluşturuluyor
            //TTS ile sesli okumayı başlatıyoruz
            btnDinle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // QUEUE_FLUSH drops any speech still queued, so a new tap restarts with
                        // this word.
                        if (biSesVar)
                            tts.speak(Kayit.getKelime(), TextToSpeech.QUEUE_FLUSH, null);
                    } catch (Exception ex) {
                    }
                }
            });


            //Favori durumuna göre image belirleniyor
            if(Kayit.getFavoriKayit() == 1)
                btnFavori.setImageResource(R.drawable.favori_aktif);
            else
                btnFavori.setImageResource(R.drawable.favori_pasif);

            //Her listView item'ın Favori(Star) butonu için event oluşturuluyor
            btnFavori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped in the shared record object and saved for the category.
                    // notifyItemChanged then rebinds the row so the star image follows the new
                    // value.
                    if(Kayit.getFavoriKayit() == 1) {
                        Kayit.setFavoriKayit(0);

                        //Favori durumu kaydediliyor
                        dbCon.setSozlukFavoriDurumu(Kategori, Kayit.getId(), 0);
                    }
                    else {
                        Kayit.setFavoriKayit(1);

                        //Favori durumu kaydediliyor
                        dbCon.setSozlukFavoriDurumu(Kategori, Kayit.getId(), 1);
                    }
                    notifyItemChanged(position);
                }
            });

            //Her hücre için Duzenle butonuna event yaz
            btnDuzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 2 marks an edit; the context has to be an Activity for the cast
                    // to work.
                    Intent intent = new Intent(context, SozlukIslemActivity.class);
                    intent.putExtra("IslemTuru", 2);    //1 ise yeni kayıt ekleme, 2 ise düzenleme
                    intent.putExtra("DuzenlenecekKelimeId", Kayit.getId());
                    intent.putExtra("Kategori", Kategori);

                    ((Activity) context).startActivityForResult(intent, 2);
                }
            });

            //Her hücrenin Sil butonu için event oluşturuluyor
            btnSil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View subView = inflater.inflate(R.layout.onay_dialog_layout, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(subView);
                    final AlertDialog onayDialog = builder.create();

                    TextView lblBaslik=subView.findViewById(R.id.lblBaslik);
                    lblBaslik.setText(R.string.kayit_silinsin_mi);
                    TextView lblIcerik=subView.findViewById(R.id.lblIcerik);
                    lblIcerik.setText(String.format(context.getString(R.string.kayit_silinecek_msg), Kayit.getKelime()));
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
                            // The entry is removed from the lists before the database row, and the
                            // list removal uses the position captured at bind time.
                            onayDialog.dismiss();

                            //Önce Kayitlar ListView'dan siliniyor
                            if (Kayitlar == Kobra.SozlukKayitlari)
                            {
                                // When the shown list is the cache itself, one removal updates
                                // both.
                                Kayitlar.remove(position);
                            }
                            else{
                                //Kobra.SozlukKayitlari Cache'den silme
                                for (int i = 0; i < Kobra.SozlukKayitlari.size(); i++) {
                                    // Otherwise the cache is searched by Id, and the item at
                                    // position leaves the shown list only when a cached entry with
                                    // that Id is found.
                                    if (Kobra.SozlukKayitlari.get(i).getId() == Kayit.getId()) {
                                        Kayitlar.remove(position);
                                        Kobra.SozlukKayitlari.remove(i);
                                        break;
                                    }
                                }
                            }

                            //ListView refresh işlemlerini hallet
                            notifyItemRemoved(position);
                            // Items after the removed one are rebound so their captured positions
                            // and alternating colors match their new places. The DELETE then
                            // targets the category's table by Id.
                            notifyItemRangeChanged(position, Kayitlar.size());

                            //Sonra Veritabanından siliniyor
                            dbCon.komutCalistir("DELETE from " + Tosun.getSozlukTabloAdi(Kategori) + " where Id='" + Kayit.getId() + "'");
                        }
                    });
                    onayDialog.setCancelable(false);
                    onayDialog.show(); //Showing the alert dialog
                }
            });
            // Tapping the card itself opens the full entry.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    kayitGoster(Kayit.getId());
                }
            });
        }
    }
    /**
     * Opens SozlukGosterActivity for the entry with request code 1, passing the category under the
     * key KategoriAdi.
     */
    public void kayitGoster(int Id) {
        Intent intent = new Intent(context, SozlukGosterActivity.class);
        intent.putExtra("Id", Id);
        intent.putExtra("KategoriAdi", Kategori);

        ((Activity) context).startActivityForResult(intent, 1);
    }

    //Listeye yeni veriler eklemeye yarayan metot (included in 'Filter(Search)' operation)
    public void setFilter(ArrayList<SozlukKaydi> Kayitlar){
        // A new list is built, so later additions or removals on the argument do not reach the
        // adapter. Afterwards Kayitlar is no longer the cache object, so deletes take the search
        // path.
        this.Kayitlar=new ArrayList<>();
        this.Kayitlar.addAll(Kayitlar);
        notifyDataSetChanged();
    }
}
