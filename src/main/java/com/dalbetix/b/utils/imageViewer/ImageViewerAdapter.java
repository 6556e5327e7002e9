/*
 * A RecyclerView adapter that gives each list item a MyPhotoView page and loads it through the
 * loader in ViewerSpec.INSTANCE, using the spec's placeholder and error drawables. A
 * PdfImageLoader is treated as page-based: it gets the position instead of the item and allows
 * zoom up to 5x. The activity's click and drag listeners are handed to every bound photo view.
 */
package com.dalbetix.b.utils.imageViewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.b.utils.imageViewer.loader.GlideImageLoader;
import com.dalbetix.b.utils.imageViewer.loader.ImageLoader;
import com.dalbetix.b.utils.imageViewer.loader.PdfImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerAdapter extends RecyclerView.Adapter<ImageViewerAdapter.ImageHolder> {
    private final List<?> items;
    ImageLoader imageLoader;
    private OnItemClickListener itemClickListener;
    private MyPhotoView.Listener photoListener;

    public ImageViewerAdapter(List<?> list) {
        // A null list becomes an empty one, so counts and lookups never meet null.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
    }

    private void dispatchItemClick(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemView, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ViewerSpec viewerSpec = ViewerSpec.INSTANCE;
        // If the spec's loader was cleared, the adapter creates its own Glide loader once and puts
        // it back into the spec. loadImage reads only the spec, so it then finds a loader.
        if (viewerSpec.imageLoader != null) {
            if (viewerSpec.imageLoader instanceof PdfImageLoader) {
                holder.setMaxScale(5);
                holder.loadPage(position);
            } else {
                holder.loadImage(items.get(position));
            }
        } else {
            if (imageLoader == null) {
                imageLoader = new GlideImageLoader();
            }
            viewerSpec.imageLoader = imageLoader;
            holder.loadImage(items.get(position));
        }
        // The lambda captures the position at bind time; the activity's click handler ignores it
        // and finishes.
        holder.photoView.setOnClickListener(view -> dispatchItemClick(position, view));
        // The holder is passed along so a dismiss can run the return transition on this page's
        // item view.
        holder.photoView.bindListener(photoListener, holder);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = R.layout.recycle_item_imager_viewer;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ImageHolder(itemView);
    }

    public void setPhotoListener(MyPhotoView.Listener listener) {
        this.photoListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        MyPhotoView photoView;
        ImageLoader imageLoader;

        private void loadPage(int position) {
            ViewerSpec spec = ViewerSpec.INSTANCE;
            // Falls back to a loader owned by this holder, created on first use, when the spec has
            // none.
            if (spec.imageLoader != null) {
                spec.imageLoader.loadResource(photoView.getContext(), photoView, position,
                        spec.placeholderDrawable, spec.errorDrawable);
            } else {
                if (imageLoader == null) {
                    imageLoader = new GlideImageLoader();
                }
                imageLoader.loadResource(photoView.getContext(), photoView, position,
                        spec.placeholderDrawable, spec.errorDrawable);
            }
        }

        private void loadImage(Object path) {
            ViewerSpec spec = ViewerSpec.INSTANCE;
            // Does nothing when the spec has no loader; onBindViewHolder fills the spec before
            // calling this.
            if (spec.imageLoader != null) {
                spec.imageLoader.loadImage(photoView.getContext(), photoView, path,
                        spec.placeholderDrawable, spec.errorDrawable);
            }
        }

        private void setMaxScale(int maxScale) {
            photoView.setMaximumScale(maxScale);
        }

        private ImageHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must contain a MyPhotoView with the id photo_view.
            photoView = (MyPhotoView) itemView.findViewById(R.id.photo_view);
        }
    }
}
