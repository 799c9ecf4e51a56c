/*
 * Plain in-memory holder for one dictionary row: its Id, the word, its meaning and a favorite
 * flag, read and changed through getters and setters.
 */
package com.valrilix.detr;

public class SozlukKaydi {
    private int Id;
    private String Kelime;
    private String Anlam;
    /**
     * 1 marks a favorite; the list adapter treats every other value, including this default 0, as
     * not favorite.
     */
    private int FavoriKayit=0;

    public SozlukKaydi() {    }
    public SozlukKaydi(int Id, String Kelime, String Anlam, int FavoriKayit) {
        this.Id=Id;
        this.Kelime = Kelime;
        this.Anlam = Anlam;
        this.FavoriKayit = FavoriKayit;
    }

    public int getId() {
        return Id;
    }
    public String getKelime() {
        return Kelime;
    }
    public String getAnlam() {
        return Anlam;
    }
    public int getFavoriKayit() {
        return FavoriKayit;
    }

    public void setId(int id) {
        Id = id;
    }
    public void setKelime(String kelime) {
        Kelime = kelime;
    }
    public void setAnlam(String anlam) {
        Anlam = anlam;
    }
    public void setFavoriKayit(int favoriKayit) {
        FavoriKayit = favoriKayit;
    }
}
