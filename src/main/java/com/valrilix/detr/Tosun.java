/*
 * Static helpers used by the dictionary screens: a one-button message dialog, conversion of a
 * stored meaning text into HTML for the detail pane, and mapping a category code to its table name
 * or its display title. The fragment passes htmlAnlamFormatla's result to Html.fromHtml and builds
 * query text from getSozlukTabloAdi.
 */
package com.valrilix.detr;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Tosun {

    /**
     * MsgMode 1 and 2 recolour the body text and any other value keeps the layout's colour;
     * cancelable false blocks back and outside taps, while true leaves the dialog's default
     * behaviour.
     */
    public static void mesajGoster(Context context, String Baslik, String Icerik, Boolean cancelable, int MsgMode) {
        View dLayout = LayoutInflater.from(context).inflate(R.layout.msg_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dLayout);
        final AlertDialog msgDialog = builder.create();
        ((TextView) dLayout.findViewById(R.id.lblBaslik)).setText(Baslik);
        TextView contentTextView = dLayout.findViewById(R.id.lblIcerik);
        contentTextView.setText(Icerik);
        // 1: error colour, 2: success colour
        if (MsgMode == 1) {
            contentTextView.setTextColor(Color.parseColor("#f23434"));
        } else if (MsgMode == 2) {
            contentTextView.setTextColor(Color.parseColor("#39a883"));
        }
        dLayout.findViewById(R.id.btnTamam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        });
        if (!cancelable) {
            msgDialog.setCancelable(false);
        }
        msgDialog.show();

    }

    public static String htmlAnlamFormatla(String mode, String anlam) {
        String sonuc = anlam.trim();

        if (mode.equals("XxTr")) {
            // Words marked with "@" are highlighted as word-class / field labels
            String[] kategoriler = new String[]{"isim", "sıfat", "fiil", "argo", "edat", "zarf", "ünlem", "zamir", "bağlaç", "konuşma dili", "kısaltma", "kimya", "matematik", "denizcilikle ilgili", "gökbilim", "mantık", "dilbilgisi", "biyoloji", "fizik", "hukuk", "dilbilim", "tekil", "çoğul", "bilgisayar", "matbaacılık", "fotoğrafçılık", "botanik", "zooloji", "anatomi", "tarih", "eski", "sonek", "aşağılayıcı", "felsefe", "jeoloji", "sinema", "politika", "müzik", "askeri", "tıbbi", "fonetik", "geometri", "elektrik", "ticaret", "kaba", "iskambil oyunları", "spor", "mekanik", "aşçılık", "astroloji", "spor", "mekanik", "golf", "astroloji", "coğrafya", "gazetecilik", "makine", "mimarlık", "tiyatro", "ruhbilim", "televizyon", "eril", "dişil", "boks", "radyo", "eskrim", "otomotiv", "terzilik", "çocuk dili", "edebiyat", "güzel sanatlar", "şiir"};

            for (int i = 0; i < kategoriler.length; i++) {
                sonuc = sonuc.replace("@" + kategoriler[i], "<font color='#5199a6'><b><i>" + kategoriler[i] + "</i></b></font>");
            }

            String[] kisaltmaListesi =
                    "@sg.;@pl.;@pos.;@cmp.;@sup.;@inf.;@pr.;@pf.;@m.;@f.;@n.".split(";");

            String[] satirlar = sonuc.split("\n");
            StringBuilder builder = new StringBuilder();

            // Lines starting with a grammatical abbreviation are coloured as a whole
            for (int i = 0; i < satirlar.length; i++) {
                // The newline removed by split is added back so it later becomes a <br>.
                String satir = satirlar[i] + "\n";
                for (int k = 0; k < kisaltmaListesi.length; k++) {
                    // Trimming lets a marker after leading spaces still count; only the first
                    // matching marker is applied per line, and replace changes every occurrence of
                    // it in that line.
                    if (satir.trim().startsWith(kisaltmaListesi[k])) {
                        satir = "<font color='#314586'>" + satir + "</font>";
                        satir = satir.replace(kisaltmaListesi[k], "<b>" + kisaltmaListesi[k].substring(1) + "</b>");
                        break;
                    }
                }
                builder.append(satir);
            }
            sonuc = builder.toString();
        }
        // "\r\n" is replaced before "\n" so a Windows line end gives one <br>. The triple-break
        // collapse is a single pass: five <br> in a row become four.
        return sonuc.trim().replace("\r\n", "<br>").replace("\n", "<br>").replace("<br><br><br>", "<br><br>").trim();
    }

    /**
     * Any code other than the two known ones yields an empty string.
     */
    public static String getSozlukTabloAdi(String tabStr) {
        String sonuc = "";
        if (tabStr.equals("XxTr")) {
            sonuc = "XxTr";
        } else if (tabStr.equals("TrXx")) {
            sonuc = "TrXx";
        }
        return sonuc;
    }

    /**
     * Unknown codes give an empty title.
     */
    public static String getKategoriBasligi(Context context, String tabStr) {
        String sonuc = "";
        if (tabStr.equals("XxTr")) {
            sonuc = context.getString(R.string.KategoriBasligiXxTr);
        } else if (tabStr.equals("TrXx")) {
            sonuc = context.getString(R.string.KategoriBasligiTrXx);
        }
        return sonuc;
    }
}
