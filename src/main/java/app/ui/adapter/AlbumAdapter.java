/*
 * Shows a mixed grid from one list of strings. A non-null entry is a video path; a null entry is
 * an ad slot. getItemViewType maps each entry to type 1 or 0, and onCreateViewHolder picks
 * album_item or ad_view from that type. onBindViewHolder then either starts a native ad load into
 * the slot, or loads the thumbnail and sets the tap that opens the save screen.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.zenvelin.videomaker.R;
import com.zenvelin.videomaker.VideoFX_Save_Video_Activity;

import app.ui.FbNativeAds;

import java.util.ArrayList;

/**
 * The album grid: a video tile for each path, an ad slot for each null. Tapping a tile shows that
 * video on the save screen.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public Activity activity;
    public ArrayList<String> videos;

    public AlbumAdapter(Activity activity, ArrayList<String> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: [a, b, c, null, d] gives types 1, 1, 1, 0, 1.
        return videos.get(position) != null ? 1 : 0;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.album_item : R.layout.ad_view, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, final int position) {
        // The holder's own type decides the branch, so an ad row never reaches the thumbnail code.
        if (holder.getItemViewType() == 0) {
            // Every bind of an ad row, including after it scrolls back into view, starts a new ad
            // load.
            FbNativeAds.showCustomAd(activity, holder.adContainer, position);
            return;
        }
        Glide.with(activity).load(videos.get(position)).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from the list when the tile is tapped, at the position captured
                // during bind.
                activity.startActivity(new Intent(activity, VideoFX_Save_Video_Activity.class)
                        .putExtra("videourl", videos.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public NativeAdLayout adContainer;

        public AlbumHolder(View v) {
            super(v);
            // Both lookups run for either layout. The view that the inflated layout lacks stays
            // null: thumbnail on ad rows, adContainer on video rows.
            thumbnail = v.findViewById(R.id.album_thumb);
            adContainer = v.findViewById(R.id.fb_native_ad_container);
        }
    }
}
