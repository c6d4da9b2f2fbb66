/*
 * Shows a direction's header card followed by a paged list of similar ideas in a RecyclerView,
 * with the header at position 0 and ideas from position 1. getItemCount and getItem shift
 * positions by one, and getItemViewType, onCreateViewHolder and onBindViewHolder all treat
 * position 0 as the header. Row clicks, the send-idea button and the vote icons report to one
 * shared OnDirectionClickListener. After a vote is sent, invalidateVoteSent updates that idea's
 * counts in place and redraws its row.
 */
package ru.alsatia.reception.mayor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.BasePaginationAdapter;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.model.Direction;
import ru.alsatia.reception.mayor.model.Idea;

public class SimilarIdeasAdapter extends BasePaginationAdapter<Idea, RecyclerView.ViewHolder> {

    /**
     * Distinct view types for the two row kinds; onCreateViewHolder tests only for equality with
     * TYPE_HEADER.
     */
    public static final int TYPE_HEADER = 0xad;
    public static final int TYPE_ITEM = 0xae;
    private final ImageLoader imageLoader;

    public interface OnDirectionClickListener {
        /**
         * Vote values passed to onVoteClicked and invalidateVoteSent; voteClicked switches on them
         * to choose which icon to toggle.
         */
        int VOTE_DOWN = -1;
        int VOTE_UP = 1;

        void onNewIdeaClicked();

        void onVoteClicked(Idea idea, int vote);

        void onSimilarIdeaClicked(Idea idea);
    }

    /**
     * Author label used when an idea has no author first name, read once from resources in the
     * constructor.
     */
    private final String defaultName;

    private final OnDirectionClickListener directionClickListener;
    private final Direction direction;

    //region ViewHolders
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(ru.altarix.mos.reception.R.id.ivIcon)
        ImageView ivIcon;
        @BindView(ru.altarix.mos.reception.R.id.tvTitle)
        TextView tvTitle;
        @BindView(ru.altarix.mos.reception.R.id.tvShortDescription)
        TextView tvShortDescription;
        @BindView(ru.altarix.mos.reception.R.id.tvFullDescription)
        TextView tvFullDescription;
        @BindView(ru.altarix.mos.reception.R.id.btnSendIdea)
        Button btnSendIdea;
        @BindView(ru.altarix.mos.reception.R.id.tvClosed)
        TextView tvClosed;
        @BindView(ru.altarix.mos.reception.R.id.tvExpand)
        TextView tvExpand;

        /**
         * Binds the views, then wires the button and the expand link; with a null listener the
         * button does nothing.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            btnSendIdea.setOnClickListener(v -> {
                if (directionClickListener != null) {
                    directionClickListener.onNewIdeaClicked();
                }
            });
            // Expanding works one way: the full text gets unlimited lines and no ellipsis, and the
            // link hides itself. bindHeader never resets these, so a reused header stays expanded.
            tvExpand.setOnClickListener(v -> {
                tvFullDescription.setMaxLines(Integer.MAX_VALUE);
                tvFullDescription.setEllipsize(null);
                tvExpand.setVisibility(View.GONE);
            });
        }
    }

    public class IdeaViewHolder extends RecyclerView.ViewHolder {
        @BindView(ru.altarix.mos.reception.R.id.tvNumber)
        TextView tvNumber;
        @BindView(ru.altarix.mos.reception.R.id.tvTitle)
        TextView tvTitle;
        @BindView(ru.altarix.mos.reception.R.id.tvAddress)
        TextView tvAddress;

        @BindView(ru.altarix.mos.reception.R.id.ivIcon)
        ImageView ivIcon;

        @BindView(ru.altarix.mos.reception.R.id.tvUpVotesCount)
        TextView tvUpVotesCount;

        @BindView(ru.altarix.mos.reception.R.id.tvDownVotesCount)
        TextView tvDownVotesCount;

        @BindView(ru.altarix.mos.reception.R.id.tvName)
        TextView tvName;

        @BindView(ru.altarix.mos.reception.R.id.tvDate)
        TextView tvDate;

        @BindView(ru.altarix.mos.reception.R.id.ivUpVote)
        ImageView ivUpVote;

        @BindView(ru.altarix.mos.reception.R.id.ivDownVote)
        ImageView ivDownVote;

        public IdeaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read at click time, not captured, because holders are reused; clicks
            // arriving while the holder has NO_POSITION are dropped.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (directionClickListener != null && position != RecyclerView.NO_POSITION) {
                    directionClickListener.onSimilarIdeaClicked(getItem(position));
                }
            });
            ivDownVote.setOnClickListener(v -> voteClicked(OnDirectionClickListener.VOTE_DOWN));
            ivUpVote.setOnClickListener(v -> voteClicked(OnDirectionClickListener.VOTE_UP));
        }

        /**
         * Enabled state is switched for both icons and both counts together; bindIdea sets it from
         * idea.canVote().
         */
        public void setVotingEnabled(boolean enabled) {
            ivUpVote.setEnabled(enabled);
            ivDownVote.setEnabled(enabled);

            tvUpVotesCount.setEnabled(enabled);
            tvDownVotesCount.setEnabled(enabled);
        }

        /**
         * Toggles the tapped icon's selected state at once and leaves the other icon and the
         * counts untouched, then reports the idea and vote. The counts change only when
         * invalidateVoteSent runs later. With no listener or no position, nothing changes, not
         * even the icon.
         */
        private void voteClicked(int vote) {
            int position = getAdapterPosition();
            if (directionClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }

            switch (vote) {
                case OnDirectionClickListener.VOTE_UP:
                    setUpVoteSelected(!ivUpVote.isSelected());
                    break;
                case OnDirectionClickListener.VOTE_DOWN:
                    setDownVoteSelected(!ivDownVote.isSelected());
                    break;
            }

            directionClickListener.onVoteClicked(getItem(position), vote);
        }

        /**
         * Icon and count always share the selected state.
         */
        public void setDownVoteSelected(boolean selected) {
            ivDownVote.setSelected(selected);
            tvDownVotesCount.setSelected(selected);
        }

        public void setUpVoteSelected(boolean selected) {
            ivUpVote.setSelected(selected);
            tvUpVotesCount.setSelected(selected);
        }
    }

    //endregion ViewHolders

    public SimilarIdeasAdapter(Context context, ImageLoader imageLoader, Direction direction, OnDirectionClickListener directionClickListener, OnEndReachedListener listener) {
        super(context, listener);
        this.direction = direction;
        this.imageLoader = imageLoader;
        this.directionClickListener = directionClickListener;
        // Needs the base class's resources, which must already be set by super(context, listener).
        defaultName = resources.getString(R.string.mayor_citizen);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_HEADER yields an idea row.
        if (viewType != TYPE_HEADER)
            return new IdeaViewHolder(inflater.inflate(R.layout.item_idea_similar, parent, false));
        else
            return new HeaderViewHolder(inflater.inflate(R.layout.item_direction_header, parent, false));
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with no ideas loaded the count is 1.
        return super.getItemCount() + 1;
    }

    @Override
    public Idea getItem(int position) {
        // Maps an adapter position to a list index, e.g. position 3 gives the idea at index 2;
        // callers pass only idea positions, 1 and up.
        return super.getItem(position - 1);
    }

    /**
     * Finds the row of the idea with this id by scanning from position 1. For ideas [a, b, c] and
     * id b, the loop stops at position 2. An unknown id ends the scan at getItemCount(), and
     * nothing changes.
     */
    public void invalidateVoteSent(String id, int vote) {
        int position = 1;
        // Position 0 is the header, so ideas occupy 1..getItemCount() - 1
        while(position < getItemCount() && !getItem(position).id.equals(id)) {
            position++;
        }
        if (position >= getItemCount()) {
            return;
        }
        Idea idea = getItem(position);
        // The model itself is updated, because the redrawn row is bound only from it.
        idea.rating.canMark = false;
        // Any vote value other than VOTE_DOWN counts as a plus.
        if (vote == OnDirectionClickListener.VOTE_DOWN) {
            idea.rating.minuses++;
        } else {
            idea.rating.pluses++;
        }
        // Runs after the counter change so it sees the new values.
        idea.invalidateVotesInJson();
        // Redraws only this row; bindIdea then reads the updated counts.
        notifyItemChanged(position);
    }

    @Override
    protected boolean shouldShowEmptyView() {
        // A count of 1 or less means only the header is present, which is when the empty view
        // applies.
        return getItemCount() <= 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 always holds the header, matching getItemViewType.
        if (position == 0) {
            bindHeader((HeaderViewHolder) holder);
        } else {
            bindIdea((IdeaViewHolder) holder, getItem(position));
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        holder.tvTitle.setText(direction.getName());
        holder.tvShortDescription.setText(direction.getShortDescription());
        holder.tvFullDescription.setText(direction.getFullDescription());
        imageLoader.displayImage(direction.getIcon(), holder.ivIcon);

        // Exactly one of the send button and the closed label is visible, depending on whether the
        // direction is enabled.
        holder.btnSendIdea.setVisibility(direction.getEnabled() ? View.VISIBLE : View.GONE);
        holder.tvClosed.setVisibility(direction.getEnabled() ? View.GONE : View.VISIBLE);
    }

    private void bindIdea(IdeaViewHolder holder, Idea idea) {
        bindAddress(holder, idea);

        // Prefixes the number with №, so 42 is shown as №42.
        holder.tvNumber.setText("№" + idea.number);
        holder.tvTitle.setText(idea.getName());

        holder.tvUpVotesCount.setText(String.valueOf(idea.rating.pluses));
        holder.tvDownVotesCount.setText(String.valueOf(idea.rating.minuses));

        holder.tvDate.setText(idea.getCreatedDate());
        holder.tvName.setText(idea.getAuthorFirstNameOrDefault(defaultName));
        imageLoader.displayImage(idea.status.icon_url, holder.ivIcon);

        // Disables voting on the icons and counts when the idea cannot be voted on.
        holder.setVotingEnabled(idea.canVote());

        // Runs after the counts are set. If the idea or its rating is null, it returns without
        // touching the holder, so a reused holder keeps its earlier selection.
        setUpMyDecision(holder, idea);
    }

    private void setUpMyDecision(IdeaViewHolder holder, Idea idea) {
        if (idea == null) {
            return;
        }

        if (idea.rating == null) {
            return;
        }

        // With no recorded decision, both icons are cleared so a reused holder does not keep
        // another idea's selection.
        if (idea.rating.myDecision == null) {
            holder.setUpVoteSelected(false);
            holder.setDownVoteSelected(false);
            return;
        }

        // The decision string is matched both with and without a space after the sign, e.g. "-1"
        // and "- 1".
        if ("- 1".equals(idea.rating.myDecision) || "-1".equals(idea.rating.myDecision)) {

            holder.setDownVoteSelected(true);
            holder.setUpVoteSelected(false);

        } else if ("+ 1".equals(idea.rating.myDecision) || "+1".equals(idea.rating.myDecision)) {

            holder.setUpVoteSelected(true);
            holder.setDownVoteSelected(false);

        } else {

            // Any other decision string clears both selections.
            holder.setUpVoteSelected(false);
            holder.setDownVoteSelected(false);

        }
    }

    /**
     * Picks the address text by place id. For 102 it uses the region name, plus " / " and the
     * district name when a district exists, e.g. region A and district B give "A / B". For 103 it
     * uses the idea's own address. In every other case, and for 102 without a region, it uses the
     * mayor_tab_moscow string.
     */
    private void bindAddress(IdeaViewHolder holder, Idea idea) {
        String address;
        switch (idea.getPlaceId()) {
            case 102: {
                Region region = idea.getRegion();
                if (region != null) {
                    Region district = idea.getDistrict();
                    StringBuilder sb = new StringBuilder();
                    sb.append(region.getName());
                    if (district != null) {
                        sb.append(" / ").append(district.getName());
                    }
                    address = sb.toString();
                } else {
                    address = resources.getString(R.string.mayor_tab_moscow);
                }
            }
            break;
            case 103: {
                address = idea.getAddress();
            }
            break;
            default: {
                address = resources.getString(R.string.mayor_tab_moscow);
            }
            break;
        }
        holder.tvAddress.setText(address);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is at 0 and ideas fill every other position; onCreateViewHolder and
        // onBindViewHolder rely on this split.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }
}
