/*
 * Shows wallpaper tiles, one per name in the list, and keeps one tile marked as selected. Binding
 * a tile sets its label, selected marker and edge padding, then asks Picasso for the drawable
 * matched to the name; once the bitmap arrives, the tile shows it and gets its click handler.
 * mSelectedName, mSelectedView and mSelectedNameView are shared by all tiles. A bound tile whose
 * name matches records its views there, and a click passes the view to the caller's listener
 * before moving the marker to the clicked tile.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class ThemeWallpaperAdapter extends RecyclerView.Adapter {

    Context mContext;
    List<String> mWallpaperList;

    /**
     * Compared with each bound name through equals, so it must not be null.
     */
    String mSelectedName;
    /**
     * Marker and label of the tile last bound or clicked as selected; both stay null until such a
     * tile exists.
     */
    ImageView mSelectedView;
    TextView mSelectedNameView;

    View.OnClickListener mListener;

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        TextView backgroundName;
        ImageView selectedView;
        // Picasso keeps a Target only weakly: without this, it can be collected before it loads
        Target target;

        public ListItemViewHolder(View v) {
            super(v);

            backgroundView = (ImageView) v.findViewById(R.id.backgroundView);
            backgroundName = (TextView) v.findViewById(R.id.backgroundName);
            selectedView = (ImageView) v.findViewById(R.id.selectedView);

        }
    }

    public ThemeWallpaperAdapter(List<String> wallpaperList, Context context, String selectedName, View.OnClickListener listener) {
        mWallpaperList = wallpaperList;
        mContext = context;
        mListener = listener;
        mSelectedName = selectedName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_theme_wallpaper, parent, false);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final ListItemViewHolder itemHolder = (ListItemViewHolder) viewHolder;
        final String name = mWallpaperList.get(position);

        // Holders are reused, so each bind resets the tile to the unselected look before the name
        // match can override it.
        itemHolder.selectedView.setVisibility(View.GONE);
        itemHolder.backgroundName.setVisibility(View.VISIBLE);
        itemHolder.backgroundName.setText(name);

        if (mSelectedName.equals(name)) {
            mSelectedView = itemHolder.selectedView;
            mSelectedNameView = itemHolder.backgroundName;

            itemHolder.selectedView.setVisibility(View.VISIBLE);
            itemHolder.backgroundName.setVisibility(View.GONE);
        }

        // Tiles get 5dp on each side, widened to 16dp on the outer edge of the first and last
        // tile. With a single item only position 0 matches, so only its left side widens.
        int leftPadding = ContextUtils.pxFromDp(mContext, 5);
        int rightPadding = ContextUtils.pxFromDp(mContext, 5);

        if(position == 0) {
            leftPadding = ContextUtils.pxFromDp(mContext, 16);
        } else if(position >= getItemCount()-1) {
            rightPadding = ContextUtils.pxFromDp(mContext, 16);
        }

        itemHolder.itemView.findViewById(R.id.layout).setPadding(leftPadding, 0, rightPadding, 0);
        // The name is mapped to a drawable resource and resized to 217x390 px. The Target is
        // stored in the holder before the request starts, so the callback can recognise a stale
        // load.
        Picasso.with(mContext).load(ContextUtils.getBackgroundIdByString(mContext, name)).resize(217, 390).into(itemHolder.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A holder rebound since this request keeps only its latest picture
                if (itemHolder.target != this) return;
                itemHolder.backgroundView.setTag(name);
                // The handler is attached only when the bitmap arrives, and the view's tag gives
                // mListener the wallpaper name.
                itemHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v);
                        // Null until some tile has been bound or clicked as selected; otherwise
                        // the previous marker is hidden and its label shown.
                        if (mSelectedView != null) {
                            mSelectedView.setVisibility(View.GONE);
                            mSelectedNameView.setVisibility(View.VISIBLE);
                        }

                        itemHolder.selectedView.setVisibility(View.VISIBLE);
                        itemHolder.backgroundName.setVisibility(View.GONE);

                        mSelectedView = itemHolder.selectedView;
                        mSelectedNameView = itemHolder.backgroundName;
                        mSelectedName = name;
                    }
                });

                itemHolder.backgroundView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mWallpaperList.size();
    }


}
