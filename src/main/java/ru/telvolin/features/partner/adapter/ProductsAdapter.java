/*
 * Binds a list of product items to rows that either allow editing of the ordered count or only
 * display it, chosen per row from the item's status and the user's role in MenuController. The
 * adapter keeps the caller's list itself and changes it in place when counts change, items are
 * removed or clear runs, so getItems returns those changes. Every change calls
 * notifyDataSetChanged, which rebinds all rows, and the CartListener hears whether any item still
 * has a count above zero. Both row kinds share the same text formatting and image loading.
 */
package ru.telvolin.features.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.calendar.BaseHolder;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import model.ProductItem2;

public class ProductsAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * Told after each cart change whether at least one item has a positive count.
     */
    public interface  CartListener {
        public void onCartStateChanged(boolean hasItems);
    }

    /**
     * Row kinds; the int values are what getItemViewType returns and what onCreateViewHolder
     * compares against.
     */
    private enum Mode {

        VIEW_TYPE_EDITABLE(0),
        VIEW_TYPE_NON_EDITABLE(1);

        private final int type;
        Mode(int type) {
            this.type = type;
        }
        public int getType(){
            return type;
        }

    }

    private final List<ProductItem2> items;
    private final Context context;
    private final CartListener listener;

    public ProductsAdapter(Context context, List<ProductItem2> items, CartListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Scans the whole list and stops at the first positive count; an empty list or all-zero counts
     * reports false.
     */
    private void updateCartState() {

        boolean hasItems = false;
        for (ProductItem2 item : items) {
            if (item.count > 0) {
                hasItems = true;
                break;
            }
        }
        listener.onCartStateChanged(hasItems);
    }

    /**
     * Rebinding everything also refreshes the positions captured by each row's click listeners,
     * which would otherwise point at shifted items.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<ProductItem2> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any value other than the editable type, including unexpected ones, gets the read-only
        // layout.
        if (viewType == Mode.VIEW_TYPE_EDITABLE.getType()) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.itemProductEditable, parent, false);
            return new EditableViewHolder(view);
        } else  {
            View view = LayoutInflater.from(context).inflate(LayoutIds.itemProduct, parent, false);
            return new ReadOnlyViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Worked cases: role 3 with status 2 is editable, role 1 with status 1 or 6 is editable, and
     * role 1 with status 2 is read-only.
     */
    @Override
    public int getItemViewType(int position) {
        // Whether a row can be edited depends on the item status and the user's role
        if ((items.get(position).status == 2 && MenuController.role != 1) ||
                (MenuController.role == 1 && (items.get(position).status == 1 || items.get(position).status == 6))) {
            return Mode.VIEW_TYPE_EDITABLE.getType();
        } else {
            return Mode.VIEW_TYPE_NON_EDITABLE.getType();
        }

    }

    /**
     * Row for an editable item: shows count and total, and offers plus, minus and remove controls
     * that change the item directly.
     */
    public class EditableViewHolder extends BaseHolder {

        final ImageView productImage;
        final TextView nameText;
        final TextView countText;
        final TextView totalText;

        final ImageView removeButton;
        final ImageView increaseButton;
        final ImageView decreaseButton;

        public EditableViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(ViewIds.productImage);
            nameText = (TextView) itemView.findViewById(ViewIds.productName);
            countText = (TextView) itemView.findViewById(ViewIds.productCount);
            totalText = (TextView) itemView.findViewById(ViewIds.productTotal);
            removeButton = (ImageView) itemView.findViewById(ViewIds.productRemove);
            increaseButton = (ImageView) itemView.findViewById(ViewIds.productIncrease);
            decreaseButton = (ImageView) itemView.findViewById(ViewIds.productDecrease);
        }

        @Override
        public void bind(final int position) {
            final ProductItem2 item = items.get(position);

            nameText.setText(item.name);
            countText.setText(context.getString(StringIds.productCountFormat, String.valueOf(item.count)));
            // The total is count times price, so 3 at price 40 shows 120, recomputed on each bind.
            totalText.setText(context.getString(StringIds.productTotalFormat, String.valueOf(item.count * item.price)));

            // Minus is disabled at zero, so the buttons cannot drive a count below zero.
            if (item.count > 0) {
                decreaseButton.setImageResource(DrawableIds.minusActive);
                decreaseButton.setEnabled(true);
            } else {
                decreaseButton.setImageResource(DrawableIds.minusInactive);
                decreaseButton.setEnabled(false);
            }
            // A limit of -1 means no limit; otherwise plus is disabled once count reaches it,
            // e.g. count 5 with limit 5.
            if (item.count >= item.limit && item.limit != -1) {
                increaseButton.setImageResource(DrawableIds.plusInactive);
            } else {
                increaseButton.setImageResource(DrawableIds.plusActive);
            }
            if (item.count >= item.limit && item.limit != -1) {
                increaseButton.setEnabled(false);
            } else {
                increaseButton.setEnabled(true);
            }


            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position from the last bind, which notifyDataSetChanged keeps
                    // current.
                    removeItem(position);
                    updateCartState();
                }
            });
            // A null or empty picture hides the image. Paths not starting with http are treated as
            // relative and prefixed with the API base URL, and the result is resized to the same
            // size on both sides and centre-cropped.
            if (item.picture != null && !item.picture.equals("")) {
                Picasso.get()
                        .load(item.picture.startsWith("http") ? item.picture : ApiConfig.getBaseUrl() + item.picture)
                        .resize((int)context.getResources().getDimension(DimenIds.productImageSize), (int)context.getResources().getDimension(DimenIds.productImageSize))
                        .centerCrop()
                        .into(productImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                productImage.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onError(Exception e) {
                                productImage.setVisibility(View.INVISIBLE);
                            }
                        });
            } else {
                // Cancelling a load still pending from the row's previous item stops an old
                // picture from arriving on this reused row; INVISIBLE keeps the image's space in
                // the layout.
                Picasso.get().cancelRequest(productImage);
                productImage.setVisibility(View.INVISIBLE);
            }

            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the shared item object, so the new count shows in getItems at once.
                    item.count++;

                    ProductsAdapter.this.notifyDataSetChanged();
                    // Reports true directly without rescanning, because this item now has a count
                    // of at least one.
                    listener.onCartStateChanged(true);
                }
            });

            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.count--;

                    ProductsAdapter.this.notifyDataSetChanged();
                    // Rescans, since another item may still have a positive count after this one
                    // drops.
                    updateCartState();
                }
            });
        }
    }

    /**
     * Same display as the editable row without any controls, used where getItemViewType denies
     * editing.
     */
    public class ReadOnlyViewHolder extends BaseHolder {

        final ImageView productImage;
        final TextView nameText;
        final TextView countText;
        final TextView totalText;

        public ReadOnlyViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(ViewIds.productImage);
            nameText = (TextView) itemView.findViewById(ViewIds.productName);
            countText = (TextView) itemView.findViewById(ViewIds.productCount);
            totalText = (TextView) itemView.findViewById(ViewIds.productTotal);
        }

        @Override
        public void bind(final int position) {
            final ProductItem2 item = items.get(position);

            nameText.setText(item.name);
            countText.setText(context.getString(StringIds.productCountFormat, String.valueOf(item.count)));
            totalText.setText(context.getString(StringIds.productTotalFormat, String.valueOf(item.count * item.price)));
            // Same image rules as the editable row, including the cancel on a missing picture.
            if (item.picture != null && !item.picture.equals("")) {
                Picasso.get()
                        .load(item.picture.startsWith("http") ? item.picture : ApiConfig.getBaseUrl() + item.picture)
                        .resize((int)context.getResources().getDimension(DimenIds.productImageSize), (int)context.getResources().getDimension(DimenIds.productImageSize))
                        .centerCrop()
                        .into(productImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                productImage.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onError(Exception e) {
                                productImage.setVisibility(View.INVISIBLE);
                            }
                        });
            } else {
                Picasso.get().cancelRequest(productImage);
                productImage.setVisibility(View.INVISIBLE);
            }
        }
    }
}
