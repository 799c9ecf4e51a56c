package com.valrilix.detr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ListView adapter that shows only the word of each entry.
 */
public class TekPencereAdapter extends BaseAdapter {
    //Veri kaynakları (context ve kayıtlar)
    private Context context;
    ArrayList<SozlukKaydi> Kayitlar;

    //Constructor
    public TekPencereAdapter(Context context, ArrayList<SozlukKaydi> Kayitlar) {
        this.context = context;
        this.Kayitlar=Kayitlar;
    }

    //ListView'e kaç(Kayitlar.size) tane satır olacağını belirliyoruz
    @Override
    public int getCount() {
        return Kayitlar.size();
    }
    //position'a karşılık gelen nesnenin (Kayitlar[position])'nin alınması
    @Override
    public Object getItem(int i) {
        return Kayitlar.get(i);
    }
    //position'a karşılık gelen kaydın Id'si
    @Override
    public long getItemId(int i) {
        // Returns the database id, not the position.
        return Kayitlar.get(i).getId();
    }

    //item'ların nasıl gösterileceği burada belirleniyor
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v=view;

        // Reuses the recycled row when one is given and inflates a new one only when none is
        // available.
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.kayit_satiri, viewGroup, false);
        }

        TextView lblKelime = v.findViewById(R.id.lblKelime);

        //position'a karşılık gelen nesnenin (Kayitlar[position])'nin alınması
        SozlukKaydi kayit=Kayitlar.get(i);

        lblKelime.setText(kayit.getKelime());
        return v;
    }
    //Listeye yeni veriler eklemeye yarayan metot (included in 'Filter(Search)' operation)
    public void setFilter(ArrayList<SozlukKaydi> Kayitlar){
        // Copies the given list so later changes by the caller do not affect the adapter.
        this.Kayitlar=new ArrayList<>();
        this.Kayitlar.addAll(Kayitlar);
        notifyDataSetChanged();
    }
}
