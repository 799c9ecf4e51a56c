package com.valrilix.detr;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its host: builds the launcher activity, MainActivity,
 * through create, start, resume and visible as Android does, and prints its main screen. Not a
 * test (surefire's default includes skip it); run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {
    @Test
    public void baslat() {
        // setup() runs create, start, resume and visible, so the screen is laid out before it is
        // printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("Başlık: " + ((Toolbar) activity.findViewById(R.id.ToolBar)).getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println((menu.getItem(i).isChecked() ? "[x] " : "[ ] ") + menu.getItem(i).getTitle());
        RecyclerView liste = activity.findViewById(R.id.kayitListesi);
        // The adapter count can be larger than the rows printed, since getChildCount covers only
        // the rows the list has laid out.
        System.out.println("Kelimeler (" + liste.getAdapter().getItemCount() + "):");
        for (int i = 0; i < liste.getChildCount(); i++)
            System.out.println("  " + ((TextView) liste.getChildAt(i).findViewById(R.id.lblKelime)).getText());
    }
}
