/*
 * Shows a grid of products in a RecyclerView. The adapter holds the list handed to setProductList
 * and inflates one item layout per holder. Each holder shows a product's name and loads its
 * thumbnail with Glide, keeping a progress bar visible until the load finishes or fails. Taps are
 * forwarded with the bound product to the MvpProductsView, which also supplies the Glide context.
 */
package com.belretor.advance.feature.products;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belretor.advance.R;
import com.belretor.advance.business_model.product.Product;

import java.util.List;

class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    /**
     * The same view is passed to every holder, both as the click target and as the source of the
     * Glide context.
     */
    private MvpProductsView clickListener;
    private List<Product> list;

    ProductsAdapter(MvpProductsView clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the reference as given and does not notify the RecyclerView. A null list makes
     * getItemCount report zero rows.
     */
    void setProductList(List<Product> productList) {
        this.list = productList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_products_grid, parent, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so the list is non-null here.
        Product product = list.get(position);
        holder.setProduct(product);

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ProgressBar loading;
        TextView name;
        ImageView image;

        /**
         * Holds the last bound product. Holders are reused, so a click reports whatever setProduct
         * most recently stored.
         */
        private Product product;
        private MvpProductsView clickListener;

        ViewHolder(View itemView, MvpProductsView clickListener) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.item_product_text);
            image = (ImageView) itemView.findViewById(R.id.item_product_image);
            loading = (ProgressBar) itemView.findViewById(R.id.item_product_progress_loading);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        public void setProduct(Product product) {
            this.product = product;
            name.setText(product.name);
            // Both listener callbacks return false, so Glide still applies the loaded image or the
            // error drawable itself. The callbacks only hide the spinner, on success and on
            // failure alike.
            loading.setVisibility(View.VISIBLE);
            Glide
                    .with(clickListener.getContext())
                    .load(product.thumbnail)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .error(R.mipmap.zozi_logo)
                    .into(image);

        }

        @Override
        public void onClick(View v) {
            clickListener.onProductClicked(product);
        }
    }
}
