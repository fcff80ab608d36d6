/*
 * Home screen with a search box and a set of image tiles that open the app's other screens. A
 * non-blank query is stored in Util.search before SearchListActivity opens, and the soft keyboard
 * is hidden on the way. Most tiles follow one pattern: store the target in the shared intent
 * field, then show the interstitial and let its close callback start that intent when the stored
 * "active" preference is "no" and the ad has loaded, otherwise start it directly. The terms and
 * privacy tiles always open directly, and a banner ad loads in the layout.
 */
package com.zallatro.mp3download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.interfaces.AdLoadCallback;
import com.greedygame.core.adview.modals.AdRequestErrors;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;

public class MainActivity extends AppCompatActivity {
    /**
     * One view per tile or button; each one gets its click listener in onCreate.
     */
    private ImageView find,month,tem,priv,pur,of,pl,tt,tag,art,alb;
    private EditText searchInput;
    /**
     * Shared by every tile and by the interstitial close callback: a tap writes it, and onAdClosed
     * starts whatever the last tap wrote.
     */
    private Intent intent;
    GGInterstitialAd ggInterstitialAd;

    /**
     * Read from the "active" preference in onCreate. Only "no" routes tile taps through the
     * interstitial.
     */
    String active="no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Creating the ad before reading the preference does not change behaviour, since active is
        // only consulted inside click handlers, which run after onCreate finishes.
        loadInterstitial();
        loadNative();

        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        active = prefs.getString("active", "no");

        find=findViewById(R.id.find);
        searchInput=findViewById(R.id.m);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only space characters are removed before the emptiness test, so "" and "   " are
                // rejected. The stored query keeps its original spacing.
                if(searchInput.getText().toString().replace(" ","").equals("")){
                    Toast.makeText(MainActivity.this,"Enter search keyword",
                            Toast.LENGTH_SHORT).show();
                }else{
                    Util.search=searchInput.getText().toString();
                    // Closes the soft keyboard through the field's window token; flags 0 sets
                    // neither of the optional hide conditions.
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(),
                            0);
                    intent = new Intent(MainActivity.this, SearchListActivity.class);
                    // Search opens directly and never goes through the interstitial.
                    startActivity(intent);
                }


            }
        });
        // Lets the keyboard's search key do what the find button does. Here the keyboard is hidden
        // before the query is checked, so it closes even for a blank entry.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(),
                            0);
                    if(searchInput.getText().toString().replace(" ","").equals("")){
                        Toast.makeText(MainActivity.this,"Enter search keyword",
                                Toast.LENGTH_SHORT).show();
                    }else{
                        Util.search=searchInput.getText().toString();
                        intent = new Intent(MainActivity.this, SearchListActivity.class);
                        startActivity(intent);
                    }
                    handled = true;
                }
                // True only for IME_ACTION_SEARCH, so other editor actions keep their default
                // handling.
                return handled;
            }
        });
        month=findViewById(R.id.month);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With active "no" and a loaded ad, the ad shows and onAdClosed later starts
               // MonthActivity; otherwise MonthActivity opens at once.
               intent = new Intent(MainActivity.this, MonthActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
           }
        });
        tem=findViewById(R.id.tem);
        tem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms and privacy skip the ad check and always open directly.
                intent = new Intent(MainActivity.this, TermActivity.class);
                startActivity(intent);
            }
        });
        priv=findViewById(R.id.priv);
        priv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, PriActivity.class);
                startActivity(intent);
            }
        });
        pur=findViewById(R.id.pur);
        pur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PurchaseActivity goes through the same ad gate as the other tiles when active is
                // "no".
                intent = new Intent(MainActivity.this, PurchaseActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });
        of=findViewById(R.id.of);
        of.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate for MySongActivity; the intent is written before the check, so the
                // close callback can start it.
                intent = new Intent(MainActivity.this, MySongActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });

        pl=findViewById(R.id.pl);
        pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler rebuilds the intent on every tap, so onAdClosed starts the tile
                // tapped last.
                intent = new Intent(MainActivity.this, TPlistActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });
        tt=findViewById(R.id.tt);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate for TTraActivity: a loaded ad defers navigation to the close callback,
                // while an unloaded ad opens the screen now.
                intent = new Intent(MainActivity.this, TTraActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });
        tag=findViewById(R.id.tag);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate for TagListActivity.
                intent = new Intent(MainActivity.this, TagListActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });
       art=findViewById(R.id.art);
        art.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate for TArtActivity.
                intent = new Intent(MainActivity.this, TArtActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });
        alb=findViewById(R.id.alb);
        alb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate for TpAlActivity, the last of the ad-backed tiles.
                intent = new Intent(MainActivity.this, TpAlActivity.class);
                if(active.equals("no")){
                    Log.d("ACTIVE","NO");
                    if(ggInterstitialAd.isAdLoaded()){
                        ggInterstitialAd.show();
                    }else{
                        startActivity(intent);
                    }
                }else{
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the banner in ggAdView. The callbacks only log under GGADS, so nothing else waits on
     * the banner.
     */
    public void loadNative() {
        GGAdview ggAdView=findViewById(R.id.ggAdView);
        ggAdView.loadAd(new AdLoadCallback() {
            @Override
            public void onReadyForRefresh() {
                Log.d("GGADS","Ad Ready for refresh");
            }

            @Override
            public void onUiiClosed() {
                Log.d("GGADS","Uii closed");
            }

            @Override
            public void onUiiOpened() {
                Log.d("GGADS","Uii Opened");

            }

            @Override
            public void onAdLoadFailed(AdRequestErrors adRequestErrors) {

                Log.d("GGADS","Ad Load Failed " +adRequestErrors);
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS","Ad Loaded");
            }
        });
    }

    void loadInterstitial(){
        // Uses the Util.AdId2 unit, a different field from the Util.AdId that ArtDetActivity
        // reads, and starts loading at once so a tile tap can find it ready.
        ggInterstitialAd = new GGInterstitialAd(MainActivity.this, Util.AdId2);
        GGInterstitialEventsListener listener = new GGInterstitialEventsListener() {
            @Override
            public void onAdLoaded() {
                Log.d("GGADS","Ad Loaded");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("GGADS","Ad Left Application");
            }

            @Override
            public void onAdClosed() {
                // Reloads first so the next tap can show a fresh ad, then starts the intent the
                // tapped tile stored.
                ggInterstitialAd.loadAd();
                startActivity(intent);
                Log.d("GGADS","Ad Closed");
            }

            @Override
            public void onAdOpened() {

                Log.d("GGADS","Ad Opened");
            }

            @Override
            public void onAdLoadFailed(AdRequestErrors adRequestErrors) {

                Log.d("GGADS","Ad Load Failed " +adRequestErrors);
            }
        };

        ggInterstitialAd.setListener(listener);
        ggInterstitialAd.loadAd();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the interstitial along with the activity. This screen creates no request queue,
        // so nothing else is stopped.
        ggInterstitialAd.destroy();
    }
}
