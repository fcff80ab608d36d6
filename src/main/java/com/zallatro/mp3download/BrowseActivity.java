/*
 * Gives every list screen one flow. onCreate inflates the shared layout, loads the banner and the
 * interstitial, creates the request queue and then calls the subclass's load, which fills rows
 * itself or through list or play. list and play both go through fetch, which runs a Volley GET
 * behind a LoadingDialog and passes the results array to a callback on the main thread. A tap
 * reaches onRow through RowAdapter, and every move to another screen goes through open, which
 * stores the Intent so the interstitial's close callback can start it. rows is shared by load, the
 * adapter and the subclasses' onRow.
 */
package com.zallatro.mp3download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.interfaces.AdLoadCallback;
import com.greedygame.core.adview.modals.AdRequestErrors;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list screens added beside TTraActivity: month_list_item rows in a RecyclerView, the banner,
 * catalogue requests behind the loading dialog, and the interstitial gate before the next screen.
 */
public abstract class BrowseActivity extends AppCompatActivity {
    /** Each row: name, second name, image URL, and the id its tap needs. */
    final List<String[]> rows = new ArrayList<>();
    RecyclerView recyclerView;
    TextView nomusic;
    GGInterstitialAd ggInterstitialAd;
    RequestQueue queue;
    Intent intent;
    /**
     * "yes" is stored by PurchaseActivity after an acknowledged purchase; any value other than
     * "no" skips the interstitial, since open only tests for "no".
     */
    String active = "no";

    /** Fills the rows. */
    abstract void load();

    /** Acts on a tapped row. */
    abstract void onRow(String[] row, int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        banner(this);
        // Read only here, so a purchase made while this screen exists takes effect the next time a
        // screen is created.
        active = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).getString("active", "no");
        // One interstitial per screen, loaded straight away so it may be ready by the first tap;
        // open checks isAdLoaded at tap time.
        ggInterstitialAd = new GGInterstitialAd(this, Util.AdId);
        ggInterstitialAd.setListener(new GGInterstitialEventsListener() {
            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("GGADS", "Ad Left Application");
            }

            @Override
            public void onAdClosed() {
                // As in the other screens: reload, then open the screen stored before show().
                ggInterstitialAd.loadAd();
                startActivity(intent);
            }

            @Override
            public void onAdOpened() {
                Log.d("GGADS", "Ad Opened");
            }

            @Override
            public void onAdLoadFailed(AdRequestErrors errors) {
                Log.d("GGADS", "Ad Load Failed " + errors);
            }
        });
        ggInterstitialAd.loadAd();
        nomusic = findViewById(R.id.nomusic);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads rows directly, so it must be attached before load appends rows and
        // calls shown().
        recyclerView.setAdapter(new RowAdapter());
        // The queue has to exist before load, because list and play enqueue their requests on it.
        queue = Volley.newRequestQueue(this);
        // Called last, once the views, adapter and queue are all in place.
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both were created in onCreate; stopping the queue halts its dispatcher threads for this
        // screen.
        ggInterstitialAd.destroy();
        queue.stop();
    }

    /** Loads the GG banner of a screen's layout. */
    static void banner(Activity activity) {
        GGAdview ggAdView = activity.findViewById(R.id.ggAdView);
        ggAdView.loadAd(new AdLoadCallback() {
            @Override
            public void onReadyForRefresh() {
                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void onUiiClosed() {
                Log.d("GGADS", "Uii closed");
            }

            @Override
            public void onUiiOpened() {
                Log.d("GGADS", "Uii Opened");
            }

            @Override
            public void onAdLoadFailed(AdRequestErrors errors) {
                Log.d("GGADS", "Ad Load Failed " + errors);
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
            }
        });
    }

    /** Opens a screen, after an interstitial while "active" is "no" and one is loaded. */
    void open(Intent next) {
        // Stored first, because show() returns before the ad closes and onAdClosed then starts
        // this Intent.
        intent = next;
        // With "no" and a loaded ad, the Intent waits for onAdClosed; with "yes", or while no ad
        // has loaded, it starts at once.
        if (active.equals("no") && ggInterstitialAd.isAdLoaded()) {
            ggInterstitialAd.show();
        } else {
            startActivity(intent);
        }
    }

    /** Shows the rows; nomusic when there are none. */
    void shown() {
        // Redraws every row, since list and load only append; an empty rows list shows nomusic,
        // for example after a failed request hands on no results.
        recyclerView.getAdapter().notifyDataSetChanged();
        nomusic.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A catalogue endpoint's URL with the client id. */
    static String url(String endpoint) {
        // Callers append more parameters with "&", which works because the query starts here:
        // url("albums/") plus "&limit=all" gives api, "albums/?client_id=", jkey and
        // "&format=jsonpretty&limit=all".
        return Util.api + endpoint + "?client_id=" + Util.jkey + "&format=jsonpretty";
    }

    /**
     * A results callback; it may throw JSONException, which fetch catches before handing on an
     * empty array instead.
     */
    interface Results {
        void on(JSONArray results) throws JSONException;
    }

    /** GETs url behind the loading dialog and hands on its "results"; a failed or malformed answer hands on none. */
    void fetch(String url, Results then) {
        // A new dialog for each call; both listeners hide it before the callback runs, so it never
        // stays up after an answer.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // Volley delivers both listeners on the main thread, so the callbacks may touch views and
        // rows.
        queue.add(new StringRequest(Request.Method.GET, url, response -> {
            dialog.hide();
            try {
                // A JSONException thrown by then itself also lands in this catch, so then can run
                // twice: once partway through, then again with an empty array.
                then.on(new JSONObject(response).getJSONArray("results"));
            } catch (JSONException e) {
                e.printStackTrace();
                none(then);
            }
        }, error -> {
            dialog.hide();
            // An HTTP failure, such as a base path the server doesn't serve, also ends in an empty
            // array.
            none(then);
        }));
    }

    /**
     * Calls then with an empty array so it reaches its empty state; a JSONException from that call
     * is dropped.
     */
    private static void none(Results then) {
        try {
            then.on(new JSONArray());
        } catch (JSONException ignored) {
        }
    }

    /** Rows from the results at url: the keys of the second name and the image, "" for none. */
    void list(String url, String name2, String image) {
        // "name" and "id" are read with getString, so a result without either throws; fetch then
        // calls back with no results, and rows added before it remain when shown() runs.
        fetch(url, results -> {
            for (int i = 0; i < results.length(); i++) {
                JSONObject o = results.getJSONObject(i);
                // The cell order (name, second name, image, id) is what RowAdapter and every onRow
                // index by; optString gives an empty cell for a key a result lacks.
                rows.add(new String[]{o.getString("name"), o.optString(name2), o.optString(image), o.getString("id")});
            }
            shown();
        });
    }

    /** Loads the tracks at url (in the first result's "tracks" when nested) and plays the first. */
    void play(String url, boolean nested) {
        fetch(url, results -> {
            // nested serves answers whose tracks sit in the first result, as for playlists; with
            // no results this is skipped and the toast follows, and a first result without
            // "tracks" throws, so fetch calls back empty and the toast shows too.
            if (nested && results.length() > 0) {
                results = results.getJSONObject(0).getJSONArray("tracks");
            }
            List<Track> tracks = new ArrayList<>();
            try {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject o = results.getJSONObject(i);
                    // All seven keys are read with getString, so any one missing throws.
                    tracks.add(new Track(o.getString("id"), o.getString("name"), o.getString("artist_name"),
                            o.getString("album_id"), o.getString("license_ccurl"), o.getString("image"),
                            o.getString("audio"), new ArrayList<>()));
                }
            } catch (JSONException e) {
                // A track missing a key ends the list; those before it still play.
                e.printStackTrace();
            }
            // The player needs at least one track, so on an empty list Util.tracks keeps its old
            // value and nothing opens.
            if (tracks.isEmpty()) {
                Toast.makeText(this, "No tracks", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set before open, because the player reads Util.tracks and Util.pos in its onCreate,
            // which may only come after an interstitial.
            Util.tracks = tracks;
            Util.pos = 0;
            open(new Intent(this, MusicPlayActivity.class));
        });
    }

    /**
     * Rows are inflated from month_list_item; a bare anonymous ViewHolder is enough because
     * binding looks the views up each time.
     */
    class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.month_list_item, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String[] row = rows.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.name)).setText(row[0]);
            ((TextView) view.findViewById(R.id.name2)).setText(row[1]);
            Glide.with(BrowseActivity.this).load(row[2]).into((ImageView) view.findViewById(R.id.thumbnail));
            // The listener is set on ril rather than the whole item, and captures the row and
            // position bound here.
            view.findViewById(R.id.ril).setOnClickListener(v -> onRow(row, position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
