/*
 * Screen that applies the stored theme, shows a layout with a toolbar, and opens web links. The
 * theme is set from the saved Tema value before setContentView so that it styles the inflated
 * views; the toolbar's back item finishes the activity, and LinkGoster takes the clicked view and
 * starts an ACTION_VIEW intent for the URI chosen by that view's id.
 */
package com.valrilix.detr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class HakkindaActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        temaAyarla();
        setContentView(R.layout.activity_hakkinda);
        setupToolbar();
    }

    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.app_icon);
        toolbar.setTitle(R.string.hakkinda_baslik);
        toolbar.inflateMenu(R.menu.hakkinda_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.MenuItemGeri) {
                    finish();
                }
                // Returning true marks every menu click as handled, including items other than
                // MenuItemGeri.
                return true;
            }
        });
    }

    /**
     * Same Tema-to-style mapping as in AyarlarActivity: 1 to 5 pick a style, and anything else
     * keeps the current theme.
     */
    private void temaAyarla(){
        Ayar ayarlar = Ayar.ayarVer(HakkindaActivity.this);
        if(ayarlar.Tema != 0){
            switch (ayarlar.Tema) {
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

    /**
     * Any id other than the two link buttons falls back to the first address; startActivity throws
     * ActivityNotFoundException if no app can handle the URI.
     */
    public void LinkGoster(View view) {
        Uri uriUrl;
        if(view.getId() == R.id.btnValriLixLink)
            uriUrl = Uri.parse("http://www.sample-dev.example");
        else if(view.getId() == R.id.btnFacebookLink)
            uriUrl = Uri.parse("http://www.facebook.com/sampledev");
        else
            uriUrl = Uri.parse("http://www.sample-dev.example");

        Intent LaunchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(LaunchBrowser);
    }
}
