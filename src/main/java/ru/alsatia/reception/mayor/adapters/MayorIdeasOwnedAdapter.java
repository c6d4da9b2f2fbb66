package ru.alsatia.reception.mayor.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.BasePaginationAdapter;
import ru.alsatia.reception.mayor.model.Idea;

/**
 * Adapter for "Draft" and "Sent" sections in Mayor module
 */

public class MayorIdeasOwnedAdapter extends BasePaginationAdapter<Idea, MayorIdeasOwnedAdapter.IdeasViewHolder> {

    /**
     * The first %s is the idea number, shown grey. The second is the title. Both are HTML-escaped
     * first, so number 12 and title A<B give "№12 A&lt;B", which displays as "№12 A<B".
     */
    public static final String TITLE_FORMAT = "<font color='#bdbdbd'>№%s</font> %s";

    private final ImageLoader imageLoader;
    private final String noTitle;
    private OnIdeaClickListener listener;
    /**
     * Fixed at construction. Drafts show the title and update date with no start margin. Sent
     * ideas show the number, creation date, a status icon and a margin.
     */
    private boolean isDraft;

    /**
     * Constructs a new instance.
     *
     * @param context The current context.
     */
    public MayorIdeasOwnedAdapter(Context context, ImageLoader imageLoader, OnEndReachedListener listener, boolean isDraft) {
        super(context, listener);
        this.imageLoader = imageLoader;
        noTitle = context.getString(R.string.mayor_no_title);
        this.isDraft = isDraft;
    }

    public void setListener(OnIdeaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public IdeasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdeasViewHolder(inflater.inflate(R.layout.item_idea_own, parent, false));
    }

    @Override
    public void onBindViewHolder(IdeasViewHolder holder, int position) {
        Idea idea = getItem(position);

        // category, and for sent ideas also status, must be non-null, since their fields are read
        // directly.
        holder.tvDirection.setText(idea.category.group_name);

        int startMarginDp;

        if (isDraft) {
            holder.tvTitle.setText(getDraftTitle(idea.getName()));
            holder.tvDate.setText(idea.getUpdatedDate());
            startMarginDp = 0;

        } else {
            holder.tvTitle.setText(getIdeaTitle(idea.getName(), idea.number));
            holder.tvDate.setText(idea.getCreatedDate());

            // margin for status
            startMarginDp = resources.getDimensionPixelSize(R.dimen.mayor_sent_idea_item_margin);

            // load status icon
            imageLoader.displayImage(idea.status.icon_url, holder.ivStatusIcon);
        }

        // data are set. Now we can set position and margins
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.llContent.getLayoutParams();
        // The cast holds only while llContent sits in a RelativeLayout. Another parent type makes
        // it throw.
        params.setMarginStart(startMarginDp);
    }

    /**
     * Show draft title
     *
     * @param name name of draft
     * @return no title stub if name is empty or given name
     */
    private String getDraftTitle(String name) {
        return TextUtils.isEmpty(name) ? noTitle : name;
    }

    /**
     * Show idea title
     *
     * @param name name of idea
     * @return text in format
     */
    private Spanned getIdeaTitle(String name, String id) {
        name = name == null ? noTitle : name;
        // A missing number shows as 0 and a missing name as the no-title stub. Unlike
        // getDraftTitle, an empty name is kept as is.
        id = id == null ? "0" : id;

        // escape the values so they are shown as text, not parsed as markup
        return Html.fromHtml(String.format(Locale.getDefault(), TITLE_FORMAT, TextUtils.htmlEncode(id), TextUtils.htmlEncode(name)));
    }

    public class IdeasViewHolder extends RecyclerView.ViewHolder {

        @BindView(ru.altarix.mos.reception.R.id.llContent)
        LinearLayout llContent;
        @BindView(ru.altarix.mos.reception.R.id.tvTitle)
        TextView tvTitle;
        @BindView(ru.altarix.mos.reception.R.id.tvDate)
        TextView tvDate;
        @BindView(ru.altarix.mos.reception.R.id.tvDirection)
        TextView tvDirection;
        @BindView(ru.altarix.mos.reception.R.id.ivStatusIcon)
        ImageView ivStatusIcon;

        public IdeasViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Reads the adapter position at click time. With no listener set, clicks are ignored.
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClicked(getItem(position));
                }
            });

            // Returns true only when a listener took the long click. Otherwise the event is left
            // unconsumed.
            itemView.setOnLongClickListener(view -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onLongClicked(getItem(position));
                    return true;
                }

                return false;
            });
        }
    }

    public interface OnIdeaClickListener {
        void onClicked(Idea idea);
        void onLongClicked(Idea idea);
    }
}
