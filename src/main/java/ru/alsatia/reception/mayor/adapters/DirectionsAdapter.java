/*
 * Shows Direction items in a RecyclerView as rows with a name, a short description, a pluralized
 * ideas count and an icon loaded by URL. Clicks are handled in the holder. It looks up the item at
 * the row's current adapter position and passes that item to the listener given to the
 * constructor.
 */
package ru.alsatia.reception.mayor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.BaseAdapter;
import ru.alsatia.reception.mayor.model.Direction;
import ru.alsatia.reception.mosnetwork.utils.Query;

public class DirectionsAdapter extends BaseAdapter<Direction, DirectionsAdapter.DirectionViewHolder> {

    private final ImageLoader imageLoader;

    private OnDirectionClickListener listener;

    /**
     * Constructs a new instance.
     *
     * @param context The current context.
     */
    public DirectionsAdapter(Context context, OnDirectionClickListener listener) {
        super(context);
        // One image loader, obtained from Query for this context, is reused for every row's icon.
        this.imageLoader = Query.getImageLoader(context);
        this.listener = listener;
    }

    @Override
    public DirectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DirectionViewHolder(inflater.inflate(R.layout.item_direction, parent, false));
    }

    @Override
    public void onBindViewHolder(DirectionViewHolder holder, int position) {
        final Direction direction = getItem(position);
        holder.tvTitle.setText(direction.getName());
        holder.tvDescription.setText(direction.getShortDescription());
        // The total is passed twice. The first use picks the plural form for the current locale,
        // and the second is inserted into that string as the number.
        holder.tvIdeasCount.setText(resources.getQuantityString(R.plurals.ideas_count, direction.getTotalIssueCount(), direction.getTotalIssueCount()));

        // The white icon URL is loaded into the row's image view through the shared loader.
        imageLoader.displayImage(direction.getIconWhite(), holder.ivIcon);
    }

    public interface OnDirectionClickListener {
        void onDirectionClick(Direction direction);
    }

    public class DirectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(ru.altarix.mos.reception.R.id.tvTitle)
        TextView tvTitle;
        @BindView(ru.altarix.mos.reception.R.id.tvDescription)
        TextView tvDescription;
        @BindView(ru.altarix.mos.reception.R.id.tvIdeasCount)
        TextView tvIdeasCount;
        @BindView(ru.altarix.mos.reception.R.id.ivIcon)
        ImageView ivIcon;

        public DirectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // A position of NO_POSITION means the row has no current place in the adapter.
                // Skipping it keeps getItem from being called with that value, and a null listener
                // makes clicks do nothing.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onDirectionClick(getItem(position));
                }
            });
        }
    }
}
