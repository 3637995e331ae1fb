/*
 * RecyclerView adapter that shows AppItem entries as tiles with a title and a Glide-loaded image,
 * and opens the item's URL through an ACTION_VIEW intent when the image is tapped. The list is
 * held by reference, so changes to it appear only after the caller notifies the adapter. Tile
 * views are inflated from list_appstore_splash, and each holder caches its image and text views.
 */
package app.store;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;
import com.zenvelin.videomaker.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.AppViewHolder> {

    public VideoFX_MoreAppActivity activity;
    public List<AppItem> items;
    public LayoutInflater inflater;

    public StoreAdapter(VideoFX_MoreAppActivity activity, List<AppItem> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder,  final int position) {
        holder.nameView.setText(items.get(position).getTitle());
        Glide.with(activity)
                .load(items.get(position).getImageUrl())
                .centerCrop()
                .into(holder.logoView);

        holder.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, such as no installed app handling the URI or a null URL rejected by
                // Uri.parse, shows an App Not Found toast instead of crashing.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(items.get(position).getUrl())));
                } catch (Exception e) {
                    Toast.makeText(activity, "App Not Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View v = inflater.inflate(R.layout.list_appstore_splash, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null items list throws here.
        return items.size();
    }



    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;
        public TextView nameView;

        public AppViewHolder(View v) {
            super(v);
            logoView = (ImageView)v.findViewById(R.id.imglogo);
            nameView = (TextView) v.findViewById(R.id.txtname);
        }
    }
}
