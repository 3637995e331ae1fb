package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvelin.videomaker.R;

/**
 * The editor's row of template images, one per slot. An entry is a URL until its download or the
 * user's crop replaces it with a file path. Tapping a slot tells the listener its position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public Activity activity;
    public int count;
    public String[] images;
    public ItemListener listener;

    public ImageAdapter(Activity activity, int count, String[] images, ItemListener listener) {
        this.activity = activity;
        this.count = count;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        Glide.with(activity).load(images[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }
}
