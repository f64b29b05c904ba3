/*
 * Binds stored news items to RecyclerView rows in one of five layouts, chosen by the
 * sf_news_layout_type preference. Each row shows a title, description, formatted date, an optional
 * image, and read and star indicators. Tapping the star toggles the flag in the database first and
 * updates the in-memory item only when that succeeds. It then rebinds the row and asks
 * HomeActivity to refresh its counts. Tapping the row passes its position to the
 * OnItemClickListener given to the constructor.
 */
package com.rensanix.news.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.core.OnItemClickListener;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.CommonUtils;
import com.rensanix.news.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsChannelAdapter extends RecyclerView.Adapter<NewsChannelAdapter.RssItemHolder> {
    private static final String TAG = "NewsChannelAdapter";

    public List<DBNewsPojo> rssFeedItems;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private int layoutType;
    private DatabaseHandler databaseHandler;

    public NewsChannelAdapter(List<DBNewsPojo> rssFeedItems, Context context, OnItemClickListener onItemClickListener) {
        this.rssFeedItems = rssFeedItems;
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        // Read once with 2 as the default, so a changed preference takes effect only in a new
        // adapter, and every holder this adapter creates uses the same layout.
        layoutType = CommonUtils.getIntSharedPref(context, "sf_news_layout_type", 2);
        databaseHandler = DatabaseHandler.getInstance();
    }

    @Override
    public RssItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        View v;
        // Values 1 to 5 each pick a layout; any other value falls back to the layout used for 1.
        switch (layoutType) {
            case 1: v = mInflater.inflate(R.layout.news_channel_item_layout, parent, false);
                break;
            case 2: v = mInflater.inflate(R.layout.news_channel_item_layout_with_left_image, parent, false);
                break;
            case 3: v = mInflater.inflate(R.layout.news_channel_item_layout_with_top_image_1, parent, false);
                break;
            case 4: v = mInflater.inflate(R.layout.news_channel_item_layout_with_top_image_2, parent, false);
                break;
            case 5: v = mInflater.inflate(R.layout.news_channel_item_layout_with_top_image_3, parent, false);
                break;
            default: v = mInflater.inflate(R.layout.news_channel_item_layout, parent, false);
                break;
        }
        return new RssItemHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return rssFeedItems != null ? rssFeedItems.size() : 0;
    }

    public void clearData() {
        rssFeedItems.clear();
    }

    /**
     * Swaps in the list without notifying, unlike updateData.
     */
    public void setData(List<DBNewsPojo> rssFeedItems) {
        this.rssFeedItems = rssFeedItems;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RssItemHolder holder, final int position) {
        final DBNewsPojo item = rssFeedItems.get(position);

        holder.titleTextField.setText(item.getNewsTitle());
        holder.descriptionTextField.setText(item.getNewsDescription());
        holder.publicationDateTextField.setText(DateUtils.formatDate(item.getNewsPubDate()));

        // Layouts without R.id.ivNewsImage leave imageView null, so every image step checks for
        // that. Visibility is reset first because a recycled row may have been hidden below.
        if (holder.imageView != null) {
            holder.imageView.setVisibility(View.VISIBLE);
        }

        // An image is shown only when the item names one that CommonUtils.isImagePath accepts. A
        // locally saved path is preferred over loading the image through Picasso.
        if (holder.imageView != null && item.getNewsImage() != null && CommonUtils.isImagePath(item.getNewsImage())) {
            if (!TextUtils.isEmpty(item.getNewsImagePath())) {
                // A load still pending from the row's earlier item would replace the local image.
                Picasso.with(context).cancelRequest(holder.imageView);
                // Decodes the local file on the main thread while binding, with 300 and 300 passed
                // as the size arguments.
                holder.imageView.setImageBitmap(CommonUtils.handleSamplingAndRotationBitmap(item.getNewsImagePath(), 300, 300));

                Log.e(TAG, " current image path is " + item.getNewsImagePath());
            } else {
                Picasso.with(context)
                        .load(item.getNewsImage())
                        .placeholder(android.R.drawable.ic_menu_gallery)
                        .error(android.R.drawable.ic_menu_gallery)
                        .into(holder.imageView);
                Log.e(TAG, " picasso is used instead of " + item.getNewsImagePath());
            }

        } else if (holder.imageView != null) {
            holder.imageView.setVisibility(View.GONE);
        }

        // Read and star flags are ints, and only 1 counts as set, so any other value shows as
        // unread or unstarred.
        if (item.getIsRead() == 1) {
            holder.ivRead.setColorFilter(ContextCompat.getColor(context, R.color.gray));
        } else {
            holder.ivRead.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        if (item.getIsStar() == 1) {
            holder.ivStar.setColorFilter(ContextCompat.getColor(context, R.color.start_selected_color));
        } else {
            holder.ivStar.setColorFilter(ContextCompat.getColor(context, R.color.gray));
        }

        // Starring an item while sf_keep_starred_unread is on also marks it unread in the database
        // and in memory, then refreshes the read count.
        holder.ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getIsStar() == 0) {
                    // The in-memory flag changes only after the database call reports success; the
                    // row is rebound below either way.
                    if (databaseHandler.setNewsAsStar(item.getNewsId())) {

                        if (CommonUtils.getBooleanSharedPref(context, "sf_keep_starred_unread", false)) {
                            rssFeedItems.get(position).setIsRead(0);
                            databaseHandler.setNewsAsUnRead(item.getNewsId());

                            ((HomeActivity) context).setReadCount();
                        }

                        rssFeedItems.get(position).setIsStar(1);
                    }
                } else {
                    if (databaseHandler.removeNewsAsStar(item.getNewsId())) {
                        rssFeedItems.get(position).setIsStar(0);
                    }
                }
                // Rebinding redraws the star color. The context must be a HomeActivity for the
                // count refresh.
                notifyItemChanged(position);
                ((HomeActivity) context).setStarCount();
            }
        });
    }

    public void updateData(List<DBNewsPojo> rssFeedItems) {
        this.rssFeedItems = rssFeedItems;
        notifyDataSetChanged();
    }

    /**
     * Views are found once per holder. ivStar and ivRead are used without null checks, so every
     * layout must contain them.
     */
    public class RssItemHolder extends RecyclerView.ViewHolder {
        private TextView titleTextField;
        private TextView descriptionTextField;
        private TextView publicationDateTextField;
        private ImageView imageView;
        private ImageView ivStar;
        private ImageView ivRead;

        RssItemHolder(View itemView) {
            super(itemView);

            titleTextField = (TextView) itemView.findViewById(R.id.tvHeadLine);
            descriptionTextField = (TextView) itemView.findViewById(R.id.tvDescription);
            publicationDateTextField = (TextView) itemView.findViewById(R.id.tvTime);
            imageView = (ImageView) itemView.findViewById(R.id.ivNewsImage);
            ivStar = (ImageView) itemView.findViewById(R.id.ivStar);
            ivRead = (ImageView) itemView.findViewById(R.id.ivRead);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
            titleTextField.setTypeface(tf);
            descriptionTextField.setTypeface(tf);
            publicationDateTextField.setTypeface(tf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, which is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed.
                    onItemClickListener.onItemclick(v, getAdapterPosition());
                }
            });
        }
    }
}
