package photo;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.telvolin.features.ApiConfig;

/**
 * Pages of the full-screen photo viewer (a ViewPager2): one image per URL, fitted to the screen.
 * A path without "http" is taken relative to the server's files URL. The pager opens on
 * startPosition.
 */
public class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoPagerAdapter.PhotoHolder> {

    private final List<String> imageUrls;
    private final Context context;
    private final int startPosition;

    public PhotoPagerAdapter(List<String> imageUrls, Context context, int startPosition) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.startPosition = startPosition;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (startPosition > 0 && startPosition < imageUrls.size()) {
            recyclerView.scrollToPosition(startPosition);
        }
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        return new PhotoHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        String url = imageUrls.get(position);
        Picasso.get().load(url.startsWith("http") ? url : ApiConfig.getImageBaseUrl() + url).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        PhotoHolder(ImageView view) {
            super(view);
        }
    }
}
