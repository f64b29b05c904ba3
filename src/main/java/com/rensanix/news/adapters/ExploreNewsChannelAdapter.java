/*
 * Shows a RecyclerView of channel rows. Each row has the channel title, a short badge cut from the
 * title and the channel's news count. The list passed to the constructor is kept by reference;
 * updateData swaps in another list and notifies, while clearData empties the current one in place.
 * Rows whose channel can be deleted show a delete icon that calls showNewsDeleteDialog on the
 * hosting ExploreOptionActivity with the channel id.
 */
package com.rensanix.news.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.activity.ExploreOptionActivity;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelPojo;

import java.util.List;

public class ExploreNewsChannelAdapter extends RecyclerView.Adapter<ExploreNewsChannelAdapter.ViewHolder> {
    private static final String TAG = "NewsChannelAdapter";

    public List<DBChannelPojo> rssFeedItems;
    private Context context;
    private DatabaseHandler databaseHandler;

    /**
     * If any row is deletable, the context must be an ExploreOptionActivity, because the delete
     * listener casts it.
     */
    public ExploreNewsChannelAdapter(List<DBChannelPojo> rssFeedItems, Context context) {
        this.rssFeedItems = rssFeedItems;
        this.context = context;
        databaseHandler = DatabaseHandler.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return rssFeedItems.size();
    }

    /**
     * Clears the list object the adapter holds, which is the same object the caller passed in, and
     * sends no change notification.
     */
    public void clearData() {
        rssFeedItems.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DBChannelPojo item = rssFeedItems.get(position);

        holder.edTvChannelName.setText(item.getChannelTitle());
        // A count of 12 shows as "(12 News)".
        holder.edTvNewsCount.setText("(" + item.getNewsCount() + " News)");

        // first two characters of the title, or fewer for a shorter title
        holder.tvChannelPrefix.setText(TextUtils.isEmpty(item.getChannelTitle()) ? "??" : item.getChannelTitle().substring(0, Math.min(2, item.getChannelTitle().length())));

        // Both branches set visibility because a recycled holder keeps the state of the row it
        // showed before.
        if (item.isCanDelete()) {
            holder.ivDeleteChannel.setVisibility(View.VISIBLE);

            // A new listener is attached on each bind, capturing this row's channel id.
            holder.ivDeleteChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExploreOptionActivity) context).showNewsDeleteDialog(item.getChannelId());
                }
            });
        } else {
            holder.ivDeleteChannel.setVisibility(View.GONE);
        }
    }

    public void updateData(List<DBChannelPojo> rssFeedItems) {
        this.rssFeedItems = rssFeedItems;
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once per holder. The font is loaded from assets through the adapter's
     * context for every holder created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgChannelHG;

        private TextView tvChannelPrefix;
        private TextView edTvChannelName;
        private TextView edTvNewsCount;

        private FrameLayout flChannelImg;

        private ImageView ivDeleteChannel;

        public ViewHolder(View itemView) {
            super(itemView);

            flChannelImg = (FrameLayout) itemView.findViewById(R.id.flChannelImg);
            imgChannelHG = (ImageView) itemView.findViewById(R.id.img_channelHG);
            tvChannelPrefix = (TextView) itemView.findViewById(R.id.tvChannelPrefix);

            edTvChannelName = (TextView) itemView.findViewById(R.id.ed_tvChannelName);
            edTvNewsCount = (TextView) itemView.findViewById(R.id.ed_tvNewsCount);

            ivDeleteChannel = (ImageView) itemView.findViewById(R.id.ivDeleteChannel);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");

            tvChannelPrefix.setTypeface(tf);
            edTvChannelName.setTypeface(tf);
            edTvNewsCount.setTypeface(tf);
        }
    }
}
