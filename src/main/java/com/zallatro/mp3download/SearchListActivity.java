/*
 * Searches a web API for tracks that match a stored search term. It lists the results, loads more
 * as the user scrolls and opens a player screen when a row is tapped. onCreate loads the ads,
 * reads the stored "active" flag and the term from Util, then calls getData. Its Volley response
 * builds Track objects with their tags, sets up the list and stores the next-page URL in nurl. The
 * scroll listener, guarded by the loading flag, passes nurl to getNextData, which appends to the
 * same tracks list and notifies the adapter.
 */
package com.zallatro.mp3download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class SearchListActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list object, so pages appended by getNextData appear after
     * notifyDataSetChanged without a new adapter.
     */
    private List<Track> tracks;
    private RecyclerView recyclerView;
     TrackAdapter trackAdapter;
    GGInterstitialAd ggInterstitialAd;
    /**
     * Set on each row tap and read later by the interstitial's onAdClosed, so the ad opens the
     * player for the row tapped most recently.
     */
    Intent intent;
    /**
     * Created in getData, then reused by getNextData and stopped in onDestroy, so getData must run
     * before any next-page request.
     */
    RequestQueue requestQueue;
    LinearLayoutManager mLayoutManager;
    private String fil = "downloads_week";
    /**
     * Sent as the limit query parameter of the first request only, since later pages use the
     * server's next URL as given.
     */
    private String limit = "all";
    private String sname = "";
    private ProgressBar progess;
    TextView sl;
    private TextView nomusic;
    /**
     * Read from preferences in onCreate; any value other than "no" skips the interstitial on row
     * taps.
     */
    String active = "no";
    /**
     * True while the scroll listener may request another page; only one page request is in flight
     * at a time.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Holds headers.next from the last parsed response and stays empty until getData's response
     * arrives.
     */
    String nurl ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // The interstitial object is created here, before any row exists, because row clicks call
        // isAdLoaded on it.
        loadInterstitial();
        loadNative();
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        active = prefs.getString("active", "no");
        sname = Util.search;

        progess = findViewById(R.id.progess);

        sl = findViewById(R.id.sl);
        nomusic=findViewById(R.id.nomusic);
        recyclerView = findViewById(R.id.recycler_view);

        tracks = new ArrayList<>();

        // The first request starts before the listener is attached; the layout manager the
        // listener reads is only set when that response arrives.
        getData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and horizontal moves give dy <= 0 and never trigger paging.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // For example, 3 visible children starting at position 7 with 10 items
                        // loaded give 3 + 7 >= 10 and fetch the next page; at position 6 they do
                        // not.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // Cleared before the request so that further scroll events during the
                            // fetch don't request the same page again. getNextData sets it back to
                            // true when the request ends, also after a network or JSON error.
                            loading = false;
                            Log.d("LAST", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            getNextData(nurl);
                        }
                    }
                }
            }
        });

    }
    /**
     * Loads an ad into the ggAdView view; every callback only logs, so an ad failure leaves the
     * list unaffected.
     */
    public void loadNative() {
        GGAdview ggAdview = findViewById(R.id.ggAdView);
        AdLoadCallback adLoadCallback  = new AdLoadCallback() {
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
            public void onAdLoadFailed(AdRequestErrors error) {
                Log.d("GGADS", "Ad Load Failed " +error);
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
            }
        };

        ggAdview.loadAd(adLoadCallback);
    }
    /**
     * Creates the interstitial with Util.AdId1 and starts its first load. After each close it
     * loads the next ad and then opens the player with the intent field set by the row click.
     */
    void loadInterstitial() {

        ggInterstitialAd = new GGInterstitialAd(this, Util.AdId1);

        GGInterstitialEventsListener ggInterstitialEventsListener = new GGInterstitialEventsListener() {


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
                // Reloading first lets a later tap show an ad again.
                ggInterstitialAd.loadAd();
                startActivity(intent);
                Log.d("GGADS", "Ad Closed");
            }

            @Override
            public void onAdOpened() {
                Log.d("GGADS", "Ad Opened");
            }

            @Override
            public void onAdLoadFailed(AdRequestErrors error) {
                Log.d("GGADS", "Ad Load Failed "+error);
            }

        };
        ggInterstitialAd.setListener(ggInterstitialEventsListener);

        ggInterstitialAd.loadAd();
    }

    /**
     * Fetches the first page for sname while a loading dialog is shown, and sets up the
     * RecyclerView only when the response arrives.
     */
    void getData() {
        final LoadingDialog dialog=new LoadingDialog(SearchListActivity.this);
        dialog.show();
        tracks = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(SearchListActivity.this);
        // Uri.encode escapes the term for the query, e.g. "rock & roll" becomes
        // "rock%20%26%20roll", so spaces and ampersands cannot split parameters.
        String url = Util.api + "tracks/?client_id=" + Util.jkey + "&format=jsonpretty&include=musicinfo&" + "name=" + Uri.encode(sname) + "&limit=" + limit;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // A missing key in any result throws JSONException and ends the loop; results
                    // added before it stay in tracks and later ones are dropped.
                    JSONObject array = new JSONObject(response);
                    JSONObject headers = array.getJSONObject("headers");
                    // Read before the results, so nurl is updated even when parsing a later result
                    // fails.
                    nurl=headers.getString("next");
                    JSONArray jsonarray = array.getJSONArray("results");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Tags are gathered in the order genres, instruments, then vartags; genres
                        // [a], instruments [b, c] and vartags [] give a, b, c.
                        ArrayList<Tag> tas=new ArrayList<>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String tid = jsonobject.getString("id");
                        String tname = jsonobject.getString("name");
                        String aname = jsonobject.getString("artist_name");
                        String alid = jsonobject.getString("album_id");
                        String licence = jsonobject.getString("license_ccurl");
                        String img = jsonobject.getString("image");
                        String audio = jsonobject.getString("audio");
                        JSONObject mus = jsonobject.getJSONObject("musicinfo");
                        JSONObject tag=mus.getJSONObject("tags");
                        JSONArray gen=tag.getJSONArray("genres");
                        for (int s=0;s<gen.length();s++){
                            tas.add(new Tag(gen.getString(s)));
                        }
                        JSONArray inst=tag.getJSONArray("instruments");
                        for (int s=0;s<inst.length();s++){
                            tas.add(new Tag(inst.getString(s)));
                        }
                        JSONArray vartag=tag.getJSONArray("vartags");
                        for (int s=0;s<vartag.length();s++){
                            tas.add(new Tag(vartag.getString(s)));
                        }
                        tracks.add(new Track(tid, tname, aname, alid, licence, img, audio,tas));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The layout manager, decoration and adapter are set with the tracks parsed, also
                // after a JSONException. The scroll listener reads mLayoutManager, so paging
                // depends on this step.
                mLayoutManager = new GridLayoutManager(SearchListActivity.this, 1);

                recyclerView.setLayoutManager(mLayoutManager);
                // One column with 0 dp spacing, so the decoration adds zero offsets on every side.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                trackAdapter = new TrackAdapter(SearchListActivity.this, tracks);
                recyclerView.setAdapter(trackAdapter);
                dialog.hide();
                // Shown when the search returned no results, or when parsing failed before the
                // first track was added.
                if(tracks.size() == 0){
                    nomusic.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog still closes, and the empty message shows if
                // nothing has been loaded.
                dialog.hide();
                if(tracks.size() == 0){
                    nomusic.setVisibility(View.VISIBLE);
                }
            }
        });
        requestQueue.add(stringRequest);

    }
    /**
     * Loads the page at url into the existing list while the small progress bar is visible, using
     * the queue and adapter made by getData.
     */
    void getNextData(String url) {
        progess.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Parsing matches getData, so a JSONException likewise keeps only the tracks
                    // added before it.
                    JSONObject array = new JSONObject(response);
                    JSONObject headers = array.getJSONObject("headers");
                    nurl=headers.getString("next");
                    JSONArray jsonarray = array.getJSONArray("results");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        ArrayList<Tag> tas=new ArrayList<>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String tid = jsonobject.getString("id");
                        String tname = jsonobject.getString("name");
                        String aname = jsonobject.getString("artist_name");
                        String alid = jsonobject.getString("album_id");
                        String licence = jsonobject.getString("license_ccurl");
                        String img = jsonobject.getString("image");
                        String audio = jsonobject.getString("audio");
                        JSONObject mus = jsonobject.getJSONObject("musicinfo");
                        JSONObject tag=mus.getJSONObject("tags");
                        JSONArray gen=tag.getJSONArray("genres");
                        for (int s=0;s<gen.length();s++){
                            tas.add(new Tag(gen.getString(s)));
                        }
                        JSONArray inst=tag.getJSONArray("instruments");
                        for (int s=0;s<inst.length();s++){
                            tas.add(new Tag(inst.getString(s)));
                        }
                        JSONArray vartag=tag.getJSONArray("vartags");
                        for (int s=0;s<vartag.length();s++){
                            tas.add(new Tag(vartag.getString(s)));
                        }
                        tracks.add(new Track(tid, tname, aname, alid, licence, img, audio,tas));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The scroll listener is re-armed after this page has been appended, or has
                // failed, so the next request uses the nurl stored just above.
                loading = true;
                // The whole list is rebound.
                trackAdapter.notifyDataSetChanged();

                progess.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-armed on a network failure too, so a later downward scroll retries with the
                // unchanged nurl.
                loading = true;
                progess.setVisibility(View.GONE);
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request queue made in getData.
        requestQueue.stop();
    }

    /**
     * Binds each Track to a month_list_item row showing title, artist and image, and makes the
     * row's ril layout open the player.
     */
    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MyViewHolder> {

        private Context mContext;
        private List<Track> trackList;

        /**
         * Looks up each row's views once, when the row is inflated, so binding only sets their
         * content.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name,name2;
            public ImageView thumbnail;
            public RelativeLayout ril;

            public MyViewHolder(View view) {
                super(view);

                thumbnail = view.findViewById(R.id.thumbnail);
                name = view.findViewById(R.id.name);
                ril = view.findViewById(R.id.ril);
                name2=view.findViewById(R.id.name2);
            }
        }


        public TrackAdapter(Context mContext, List<Track> trackList) {
            this.mContext = mContext;
            this.trackList = trackList;
        }

        @Override
        public TrackAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.month_list_item, parent, false);

            return new TrackAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TrackAdapter.MyViewHolder holder, final int position) {
            // Binding reads the list passed to the constructor, which is the activity's tracks
            // list.
            Track track = trackList.get(position);
            holder.name.setText(track.getTname());
            holder.name2.setText(track.getAname());
            // Glide loads the image URL into the thumbnail off the main thread.
            Glide.with(mContext).load(track.getImg()).into(holder.thumbnail);


            holder.ril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player gets the whole loaded list and the tapped index through Util
                    // fields rather than intent extras.
                    Util.tracks = tracks;
                    Util.pos = position;

                    intent = new Intent(SearchListActivity.this, MusicPlayActivity.class);
                    // An ad is shown only when active is "no" and one has loaded; otherwise the
                    // player starts at once without waiting for an ad.
                    if (active.equals("no")) {
                        Log.d("ACTIVE", "NO");
                        if (ggInterstitialAd.isAdLoaded()) {
                            ggInterstitialAd.show();
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return trackList.size();
        }
    }
    /**
     * Splits spacing among columns so that every column gets the same total horizontal padding.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Columns repeat every spanCount positions; with spanCount 3, position 5 lands in
            // column 2.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns get left/right 30/10, 20/20 and 10/30.
                // The outer edges get the full spacing, and each inner gap sums to 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every row gets bottom spacing, so rows
                // are exactly one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 30 give columns left/right 0/20, 10/10
                // and 20/0, so nothing is added at the outer sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing starts from the second row, so nothing sits above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the display density, so 8 dp at density 2.0 gives 16 px.
        // Rounding settles fractional results such as 3 dp at 1.5, which is 4.5 and becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
