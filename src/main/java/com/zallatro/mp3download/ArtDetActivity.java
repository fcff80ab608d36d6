/*
 * Shows one artist's tracks. The artist comes from the shared static Util.artist, and its name and
 * image fill the header. getData then fetches the artist's track list with Volley and binds it
 * into a one-column RecyclerView through the inner TrackAdapter. Tapping a row stores the whole
 * list and the tapped index in Util and opens MusicPlayActivity. When the stored "active"
 * preference is "no" and the interstitial has loaded, the ad is shown first, and its close
 * callback starts the activity from the shared intent field. A banner ad view loads alongside.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class ArtDetActivity extends AppCompatActivity
{
    /**
     * Taken from Util.artist in onCreate. Its id, name and image drive the request and the header,
     * so it must be non-null before this activity starts.
     */
    Artist artist;
    private TextView name, nomusic, subtitle;
    private ImageView thumbnail;

    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced by a fresh list in getData. The adapter holds that same list object, so the tracks
     * parsed into it are what the rows show.
     */
    private List<Track> mTracks;
    TrackAdapter trackAdapter;

    /**
     * Shared between the row click handler and the interstitial close callback. A tap assigns it
     * and onAdClosed starts it after the ad, so it must be set before show is called.
     */
    Intent intent;

    GGInterstitialAd ggInterstitialAd;
    RequestQueue queue;
    /**
     * Copied from the "active" preference in onCreate, defaulting to "no". Only the value "no"
     * sends row taps through the interstitial.
     */
    String active="no";
    private RelativeLayout ril;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);

        // Read before any view is filled, since the name, the thumbnail and the request URL all
        // use it.
        artist=Util.artist;
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        active = prefs.getString("active", "no");


        // Both ads start loading before the views are bound. The interstitial must exist before
        // any row can be tapped, because the click handler calls isAdLoaded on it.
        loadNative();
        loadInterstitial();
        nomusic=findViewById(R.id.nomusic);
        ril=findViewById(R.id.ril);
        name=findViewById(R.id.name);
        name.setText(artist.getName());
        subtitle=findViewById(R.id.s);
        recyclerView=findViewById(R.id.recycler_view);
        thumbnail=findViewById(R.id.thumbnail);

        Glide.with(ArtDetActivity.this).load(artist.getImage()).into(thumbnail);
        mTracks=new ArrayList<>();

        // Fires the network request. The layout manager and adapter are attached only when a
        // response arrives, not on error.
        getData();
    }
    /**
     * Starts loading the banner in the layout's ggAdView. Each callback only logs under the GGADS
     * tag, so no screen behaviour depends on the banner's state.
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
    /**
     * Builds the interstitial with the Util.AdId unit and begins its first load. The listener is
     * what turns a closed ad into navigation.
     */
    void loadInterstitial(){
        ggInterstitialAd = new GGInterstitialAd(ArtDetActivity.this, Util.AdId);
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
                // Queues the next ad before navigating so a later tap can show one again, then
                // opens whatever intent the last tap stored.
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
        // Releases the interstitial and the request queue tied to this activity.
        ggInterstitialAd.destroy();
        queue.stop();
    }
    /**
     * Shows a loading dialog, then requests the artist's tracks. Both the success and error paths
     * hide the dialog and reveal the nomusic view when no track was collected.
     */
    void getData(){
        LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        mTracks=new ArrayList<>();
        // A new queue per call, kept in the field so onDestroy can stop it.
        queue = Volley.newRequestQueue(this);
        // The query is built from Util.api, Util.jkey and the artist id; for example, artist id 42
        // ends the URL with "&format=jsonpretty&id=42".
        String url =Util.api+"artists/tracks/?client_id="+
                Util.jkey+"&format=jsonpretty&id="+artist.getId();

        StringRequest stringRequest = new StringRequest
                (Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expected shape: an object whose "results" array holds entries that
                            // each carry a "tracks" array. Each track object parsed becomes one
                            // Track, in response order.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject result = jsonArray.getJSONObject(i);
                                JSONArray trackArray = result.getJSONArray("tracks");
                                for (int j = 0; j < trackArray.length(); ++j) {
                                    JSONObject trackObj = trackArray.getJSONObject(j);
                                    // Each Track gets its own empty tag list; nothing here fills
                                    // it.
                                    final List<Tag> tag=new ArrayList<>();
                                    // getString throws if any key is missing. That jumps to the
                                    // catch, which skips the tracks after it.
                                    mTracks.add( new Track(trackObj.getString("id"),trackObj.getString("name"),trackObj.getString("album_name"),trackObj.getString("album_id")
                                            ,trackObj.getString("license_ccurl"),trackObj.getString("image"),trackObj.getString("audio"),tag));


                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The layout setup runs even after a parse failure, since the catch does
                        // not return, so any tracks added before the exception are still shown.
                        mLayoutManager = new GridLayoutManager(ArtDetActivity.this, 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        // With span count 1 and a spacing of dpToPx(0), which is 0 px, every
                        // offset this decoration computes is 0.
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        trackAdapter = new TrackAdapter(ArtDetActivity.this, mTracks);
                        recyclerView.setAdapter(trackAdapter);
                        dialog.hide();
                        // An empty results array, a parse failure on the first track, or (in the
                        // error listener) a network error all leave the list empty and show the
                        // nomusic view.
                        if (mTracks.size()==0){
                            nomusic.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.hide();
                        if (mTracks.size()==0){
                            nomusic.setVisibility(View.VISIBLE);
                        }
                    }
                });
        queue.add(stringRequest);
    }


    /**
     * Reads from the list it is given and keeps no copy, so the rows reflect the activity's
     * mTracks.
     */
    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MyViewHolder> {

        private Context mContext;
        private List<Track> tracks;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name,name2;
            public ImageView thumbnail;
            public RelativeLayout ril;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.thumbnail);
                ril=view.findViewById(R.id.ril);
                name=view.findViewById(R.id.name);
                name2=view.findViewById(R.id.name2);
            }
        }


        public TrackAdapter(Context mContext, List<Track> track) {
            this.mContext = mContext;
            this.tracks= track;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use month_list_item, whose ril, name, name2 and thumbnail views are looked up
            // once in MyViewHolder.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TrackAdapter.MyViewHolder holder,final int position) {
            // name2 shows getAname and name shows getTname. The image loads asynchronously through
            // Glide into the recycled holder's thumbnail.
            final Track track= tracks.get(position);
            holder.name2.setText(track.getAname());
            holder.name.setText(track.getTname());
            Glide.with(mContext).load(track.getImg()).into(holder.thumbnail);

            holder.ril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the full list and the bind-time position to Util for the next screen.
                    // Both are set before either navigation path runs.
                    Util.tracks=tracks;
                    Util.pos=position;

                    // Stored in the activity field rather than a local, because when the ad is
                    // shown the navigation happens later in onAdClosed.
                    intent = new Intent(ArtDetActivity.this, MusicPlayActivity.class);
                    // Three outcomes: active not "no" opens at once; "no" with a loaded ad shows
                    // the ad; "no" without a loaded ad opens at once, so a tap never stalls.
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

        @Override
        public int getItemCount(){
            return tracks.size();
        }

    }

    /**
     * Converts dp to pixels using the display density and rounds; for example, 8 dp at density 2.0
     * becomes 16 px, and 0 stays 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Spreads spacing across spanCount columns so left plus right is about the same for each
     * column. includeEdge decides whether the outer sides and the first row also get spacing.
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
            // The adapter position derives the column; with one span, every item lands in column
            // 0.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: columns 0, 1, 2 get left 30, 20, 10 and
                // right 10, 20, 30, so neighbouring gaps sum to 30 and the outer edges get the
                // full 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Every row gets bottom spacing, so the gaps
                // between rows are one spacing wide.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives left 0, 10, 20 and right 20, 10, 0, so the
                // outer sides stay flush and the inner gaps are still 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Here, rows after the first get top spacing instead of bottom spacing.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
