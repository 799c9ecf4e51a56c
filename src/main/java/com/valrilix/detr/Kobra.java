package com.valrilix.detr;

import java.util.ArrayList;

/**
 * Holds the records currently shown, set by KayitlarFragment and TekPencereFragment on each load
 * and filter.
 */
public class Kobra {
    public static ArrayList<SozlukKaydi> SozlukKayitlari;
}
