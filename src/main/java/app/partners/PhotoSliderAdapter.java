package app.partners;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;

/**
 * Photo slider fed by URLs; a URL whose image fails to load is removed from the list.
 */
public class PhotoSliderAdapter extends com.smarteist.autoimageslider.SliderViewAdapter<PhotoSliderAdapter.PhotoViewHolder> {
    private DisplayMetrics metrics;
    private DisplayMetrics screenMetrics;
    private List<String> photoUrls = new ArrayList<>();
    private Context context;
    private boolean centerCrop=false;
    private kotlin.jvm.functions.Function1<Integer, ?> onPhotoClick;

    public PhotoSliderAdapter(Context context) {
        this.context = context;
    }

    /** A slider over the given URLs whose photo tap hands its position to onPhotoClick. */
    public PhotoSliderAdapter(List<String> urls, kotlin.jvm.functions.Function1<Integer, ?> onPhotoClick) {
        this.photoUrls = urls;
        this.onPhotoClick = onPhotoClick;
    }

    public void removeAt(int position) {
        photoUrls.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {

        String url = photoUrls.get(position);
        metrics = context.getResources().getDisplayMetrics();
        // Target height is 195 dp, for example 585 px at density 3.0, with the full screen width.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, metrics);
        // Both branches skip memory and network caches; they differ only in how the image is
        // sized.
        if(!centerCrop) {
            Picasso.get().load(url)
                    .resize(metrics.widthPixels, height)
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // Earlier removals can shift positions, so the failed URL is looked up
                            // again; a URL no longer in the list is ignored.
                            try {
                                int index = photoUrls.indexOf(url);
                                if (index >= 0) removeAt(index);
                            }catch (IndexOutOfBoundsException ignored){}
                        }
                    });
        }else {
            Picasso.get().load(url)
                    .fit()
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            try {
                                int index = photoUrls.indexOf(url);
                                if (index >= 0) removeAt(index);
                            } catch (IndexOutOfBoundsException ignored) {
                            }
                        }
                    });
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClick != null) {
                    onPhotoClick.invoke(position);
                    return;
                }
                Intent myIntent = new Intent(context, FullPhotoController.class);
                // The whole list goes to the full-screen viewer. The list must be an ArrayList, or
                // this cast fails on tap.
                myIntent.putExtra("imageUrls",(ArrayList)photoUrls);
                context.startActivity(myIntent);
            }
        });

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        // Inflated without a parent, so the item root's layout params are not applied.
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.photoSliderItem, null));
    }

    public void setUrls(List<String> urls) {
        // Keeps the caller's list itself, so removals after failed loads change that list too.
        this.photoUrls = urls;
        notifyDataSetChanged();
    }

    /**
     * Applies only to later binds; items already shown keep their sizing until rebound.
     */
    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    class PhotoViewHolder extends com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder {
        ImageView imageView;
        View rootView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.photoImage);
            this.rootView = itemView;
        }
    }
}
