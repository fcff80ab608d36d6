/*
 * Shows a scrolling list of music tracks fetched as JSON with Volley and opens a player screen
 * when a row is tapped. getData fetches the first page, fills the tracks list and installs the
 * layout manager and adapter. The scroll listener then calls getNextData with the next-page URL
 * saved from the last response, and the loading flag keeps it to one page request at a time. A tap
 * publishes the list and position through Util and starts the player, first showing an
 * interstitial ad when the stored "active" preference is "no".
 */
package com.zallatro.mp3download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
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

import androidx.annotation.NonNull;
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

public class TTraActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    TrackAdapter trackAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Replaced by getData, then handed to the adapter and later to Util.tracks, so getNextData's
     * appends reach both through this one list.
     */
    private List<Track> tracks;

    /**
     * Sent as the order query parameter of the first-page request.
     */
    String fil  ="downloads_week" ;
    /**
     * Sent as the limit query parameter of the first-page request.
     */
    private String limit  ="all";
    private ProgressBar progess;
    /**
     * Overwritten on each downward scroll; kept only for the end-of-list check in the scroll
     * listener.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True while no next-page request is pending. The scroll listener clears it before calling
     * getNextData, and both of that request's callbacks set it back.
     */
    private boolean loading = true;
    /**
     * Next-page URL taken from the "next" header of the latest response; getNextData is called
     * with it when the end of the list is reached.
     */
    String nurl ="";
    /**
     * Copied from the "active" preference in onCreate; any value other than "no" skips the
     * interstitial.
     */
    String active="no";
    /**
     * Set by the row click just before the interstitial is shown, so onAdClosed can start the same
     * player screen once the ad is dismissed.
     */
    Intent intent;
    GGInterstitialAd ggInterstitialAd;
    /**
     * Created in getData and reused by getNextData, so next-page requests go through the same
     * queue that onDestroy stops.
     */
    RequestQueue queue;

    private TextView nomusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        loadNative();
        loadInterstitial();
        // Read before any row can be tapped, so the click handler sees the stored value.
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        active = prefs.getString("active", "no");
        nomusic=findViewById(R.id.nomusic);
        progess=findViewById(R.id.progess);
        recyclerView = findViewById(R.id.recycler_view);
        tracks = new ArrayList<>();
        getData();

        // Upward and sideways scrolls are ignored. Example: 10 visible rows, the first visible at
        // position 40 and 50 items in total gives 10 + 40 >= 50, so the next page is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before requesting so further scroll events don't start a
                            // second request for the same page; getNextData sets it back to true
                            // when the request ends.
                            loading = false;
                            Log.d("LAST", "Last Item Wow !");
                            getNextData(nurl);
                        }
                    }
                }
            }
        });
    }


    /**
     * Loads the banner ad into the layout's ad view; each callback only logs, so a failed ad
     * leaves the rest of the screen working.
     */
    public void loadNative(){
        GGAdview ggAdview = findViewById(R.id.ggAdView);


        ggAdview.loadAd(new AdLoadCallback()  {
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
            public void onAdLoadFailed(@NonNull AdRequestErrors adRequestErrors) {
                Log.d("GGADS", "Ad Load Failed "+adRequestErrors);
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");

            }
        });
    }

    //interstitial
    void loadInterstitial(){
        // Created and loaded at startup so an ad may be ready by the first tap; the row click
        // checks isAdLoaded and opens the player directly when it is not.
        ggInterstitialAd = new GGInterstitialAd(this, Util.AdId);

        GGInterstitialEventsListener eventsListener = new GGInterstitialEventsListener() {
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
                // Reloads so the next tap can show an ad again, then opens the player the tap
                // prepared, since the click handler does not start it itself when an ad is shown.
                ggInterstitialAd.loadAd();
                startActivity(intent);
                Log.d("GGADS", "Ad Closed");
            }

            @Override
            public void onAdOpened() {
                Log.d("GGADS", "Ad Opened");
            }

            @Override
            public void onAdLoadFailed(@NonNull AdRequestErrors adRequestErrors) {
                Log.d("GGADS", "Ad Load Failed "+adRequestErrors);
            }
        };
        ggInterstitialAd.setListener(eventsListener);
        // call load ad to start loading the ad
        ggInterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the interstitial created in loadInterstitial and the request queue made in
        // getData.
        ggInterstitialAd.destroy();
        queue.stop();
    }

    /**
     * Shows a blocking dialog, requests the first page and only builds the RecyclerView setup once
     * a response arrives. The error path just hides the dialog and, with an empty list, shows the
     * "no music" view.
     */
    void getData(){
        LoadingDialog dialog=new LoadingDialog(TTraActivity.this);
        dialog.show();
        // A fresh list, so the adapter created in the response callback and every later append
        // share this instance.
        tracks=new ArrayList<Track>();
        queue = Volley.newRequestQueue(this);
        // Built from the base address and client key in Util plus the sort order and limit fields;
        // the response is asked for with music info included, which the tag parsing below needs.
        String url = Util.api+"tracks/?client_id="+Util.jkey+"&format=jsonpretty&include=musicinfo&order="+fil+"&limit="+limit;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject jheader = jsonObject.getJSONObject("headers");
                            // Stored before the results are parsed, so a parse failure later in
                            // the loop still leaves a usable next-page URL.
                            nurl = jheader.getString("next");
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // Any missing key throws JSONException and skips the remaining results;
                            // tracks added before the failure stay in the list and are shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Genres, instruments and vartags are merged into this one list in
                                // that order, with no marking of which group a tag came from.
                                ArrayList<Tag> tags=new ArrayList<>();

                                JSONObject jresult = jsonArray.getJSONObject(i);
                                String id = jresult.getString("id");
                                String name = jresult.getString("name");
                                String aname = jresult.getString("artist_name");
                                String album_id = jresult.getString("album_id");
                                String license_ccurl = jresult.getString("license_ccurl");
                                String img = jresult.getString("image");
                                String aud = jresult.getString("audio");

                                JSONObject Jmusicinfo = jresult.getJSONObject("musicinfo");
                                JSONObject Jtags = Jmusicinfo.getJSONObject("tags");
                                JSONArray jgenres = Jtags.getJSONArray("genres");
                                for (int j = 0; j < jgenres.length(); j++) {
                                    tags.add(new Tag(jgenres.getString(j)));
                                }
                                JSONArray jinstruments = Jtags.getJSONArray("instruments");
                                for (int j = 0; j < jinstruments.length(); j++) {
                                    tags.add(new Tag(jinstruments.getString(j)));
                                }
                                JSONArray jvartags = Jtags.getJSONArray("vartags");
                                for (int j = 0; j < jvartags.length(); j++) {
                                    tags.add(new Tag(jvartags.getString(j)));
                                }

                                tracks.add(new Track(id, name, aname, album_id, license_ccurl, img, aud,tags));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A one-column grid, so the decoration below gets spanCount 1 and every
                        // item falls in column 0.
                        mLayoutManager = new GridLayoutManager(TTraActivity.this, 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        // With zero spacing every offset computed by the decoration is 0.
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        trackAdapter = new TrackAdapter(TTraActivity.this, tracks);
                        recyclerView.setAdapter(trackAdapter);
                        dialog.hide();
                        // Checked after the parse, so a response with no results or one that
                        // failed on its first entry shows the "no music" view.
                        if(tracks.size()==0){
                            nomusic.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
                if(tracks.size()==0){
                    nomusic.setVisibility(View.VISIBLE);
                }
            }
        });

        queue.add(stringRequest);
    }


    /**
     * Appends the next page to the existing tracks list and refreshes the adapter instead of
     * rebuilding it. It relies on getData having already created the queue and trackAdapter.
     * Parsing repeats getData's field and tag rules.
     */
    void getNextData(String url){
        progess.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject jheader = jsonObject.getJSONObject("headers");
                            // Replaces the URL the scroll listener will use next, so each
                            // successful page moves the cursor forward.
                            nurl = jheader.getString("next");
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ArrayList<Tag> tags=new ArrayList<>();

                                JSONObject jresult = jsonArray.getJSONObject(i);
                                String id = jresult.getString("id");
                                String name = jresult.getString("name");
                                String aname = jresult.getString("artist_name");
                                String album_id = jresult.getString("album_id");
                                String license_ccurl = jresult.getString("license_ccurl");
                                String img = jresult.getString("image");
                                String aud = jresult.getString("audio");

                                JSONObject Jmusicinfo = jresult.getJSONObject("musicinfo");
                                JSONObject Jtags = Jmusicinfo.getJSONObject("tags");
                                JSONArray jgenres = Jtags.getJSONArray("genres");
                                for (int j = 0; j < jgenres.length(); j++) {
                                    tags.add(new Tag(jgenres.getString(j)));
                                }
                                JSONArray jinstruments = Jtags.getJSONArray("instruments");
                                for (int j = 0; j < jinstruments.length(); j++) {
                                    tags.add(new Tag(jinstruments.getString(j)));
                                }
                                JSONArray jvartags = Jtags.getJSONArray("vartags");
                                for (int j = 0; j < jvartags.length(); j++) {
                                    tags.add(new Tag(jvartags.getString(j)));
                                }

                                tracks.add(new Track(id, name, aname, album_id, license_ccurl, img, aud,tags));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also after a JSONException or a network error, so the next scroll asks
                        // again.
                        loading = true;
                        // The whole list is redrawn, since the number of appended rows is not
                        // tracked.
                        trackAdapter.notifyDataSetChanged();

                        progess.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = true;
                progess.setVisibility(View.GONE);
            }
        });

        queue.add(stringRequest);

    }



    /**
     * Binds each Track to a row showing its name, artist and cover image, and routes taps to the
     * player screen, possibly through the interstitial.
     */
    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MyViewHolder> {
        private Context mContext;
        private List<Track> trackList;

        public  class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name,name2;
            public ImageView thumbnail;
            public RelativeLayout ril;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.thumbnail);
                ril = view.findViewById(R.id.ril);
                name = view.findViewById(R.id.name);
                name2 = view.findViewById(R.id.name2);


            }
        }


        public TrackAdapter(Context mContext, List<Track> trackList) {
            this.mContext = mContext;
            // Keeps the list passed in, not a copy, so appends made in getNextData show up after
            // notifyDataSetChanged.
            this.trackList = trackList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.month_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Track track = trackList.get(position);
            holder.name.setText(track.getTname());
            holder.name2.setText(track.getAname());


            // Glide loads the image from the track's URL asynchronously into the row's thumbnail.
            Glide.with(mContext).load(track.getImg()).into(holder.thumbnail);


            holder.ril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player reads the list and the start position from these static fields,
                    // so they are set before the screen is opened either directly or after the ad.
                    Util.tracks=tracks;
                    Util.pos=position;
                    intent=new Intent(TTraActivity.this,MusicPlayActivity.class);
                    // Only the exact string "no" leads to the ad path; when no ad is loaded yet
                    // the player opens at once.
                    if(active.equals("no")){
                        Log.d("ACTIVE","NO");
                        if (ggInterstitialAd.isAdLoaded()) {
                            ggInterstitialAd.show();
                        }
                        else {
                            startActivity(intent);
                        }
                    }
                    else {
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
     * Splits a fixed spacing across columns so every column ends up with the same total horizontal
     * gap, with or without outer edges.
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
            // Column comes from the adapter position modulo the span count, so rows wrap every
            // spanCount items.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division. Example: spanCount 3, spacing 30, column 1 gives left 30 -
                // 30/3 = 20 and right 2*30/3 = 20; column 0 gives left 30 and right 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap here; every item gets a bottom gap, so rows
                // are separated once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, columns 0 to 2 with spacing 30 get left 0, 10, 20 and right 20,
                // 10, 0, so no gap appears at the outer sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Without edges only rows after the first get a top gap, so none appears above the
                // list.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts density-independent pixels to device pixels, rounded; for example 8dp at density
     * 2.0 gives 16 pixels, and 0 always gives 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
