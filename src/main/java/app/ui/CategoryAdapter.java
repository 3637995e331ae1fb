/*
 * Shows each CategoryItem in the list as a category_item row, with its name as text and its image
 * URL loaded by Glide. The adapter keeps the activity and the list it was given. A tap on a row
 * passes that item's id to VideoFX_MainActivity.loadVideos.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvelin.videomaker.R;
import com.zenvelin.videomaker.VideoFX_MainActivity;

import app.network.CategoryItem;

import java.util.ArrayList;

/**
 * The category row on the main screen. Tapping a category loads its videos into the grid.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public VideoFX_MainActivity activity;
    /**
     * This is the list object handed to the constructor. getItemCount, each bind and each click
     * read it as it is at that moment.
     */
    public ArrayList<CategoryItem> categories;

    public CategoryAdapter(VideoFX_MainActivity activity, ArrayList<CategoryItem> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, final int position) {
        holder.name.setText(categories.get(position).getName());
        // Glide.with(activity) ties the image request to the activity's lifecycle.
        Glide.with(activity).load(categories.get(position).getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again when the row is tapped, using the position captured
                // at bind time. Only its id goes to the activity.
                activity.loadVideos(categories.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;

        /**
         * The image and name views are found once, when a row is inflated, so each later bind only
         * sets data on them.
         */
        public CategoryHolder(View v) {
            super(v);
            image = v.findViewById(R.id.category_image);
            name = v.findViewById(R.id.category_name);
        }
    }
}
