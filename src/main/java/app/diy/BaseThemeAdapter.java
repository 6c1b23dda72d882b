/*
 * Maps adapter positions to groups and children by walking the groups on every query: each group
 * adds one header row and, while open, its child rows. Only closed groups are remembered, in a
 * HashSet keyed by the group objects, so the groups' equals and hashCode decide membership there,
 * while indexOfGroup compares with ==. Toggling notifies the exact range of child rows that appear
 * or disappear. Subclasses supply the groups and the holders, and bind them with the group and
 * child already resolved.
 */
package app.diy;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of groups, each a header row followed by its children while it is open. Groups start
 * open; tapping the header of an expandable group closes or reopens it. Header rows have view
 * type {@link #TYPE_GROUP}, child rows {@link #TYPE_CHILD} (a grid gives headers the full width).
 *
 * @param <G>   group data, giving its children
 * @param <C>   child data
 * @param <GVH> header holder
 * @param <CVH> child holder
 */
public abstract class BaseThemeAdapter<G extends BaseThemeAdapter.ThemeGroupData<C>, C,
        GVH extends BaseHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder passes TYPE_GROUP to onCreateGroupViewHolder and any other view type to
     * onCreateChildViewHolder.
     */
    public static final int TYPE_GROUP = 1 << 28;
    public static final int TYPE_CHILD = 1 << 27;

    /** What a group hands the adapter: its children and whether it can be opened and closed. */
    public interface ThemeGroupData<C> {
        List<C> getChildren();

        boolean isExpandable();
    }

    /** Taps on the list. onGroupToggle returning true keeps the group as it is. */
    public interface ThemeClickListener<G, C> {
        void onThemeClick(G group, C child);

        void onGroupClick(G group);

        boolean onGroupLongClick(G group);

        boolean onGroupToggle(G group, boolean expanded);
    }

    /**
     * Groups missing from this set count as open, which is why every group starts open.
     */
    private final Set<G> collapsedGroups = new HashSet<>();
    private ThemeClickListener<G, C> themeClickListener;

    public abstract int getGroupCount();

    public abstract G getGroup(int groupPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, G group, boolean expanded);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    /** position holds the group's index and the child's index within the group. */
    public abstract void onBindChildViewHolder(CVH holder, G group, C child, int[] position);

    public void setThemeClickListener(ThemeClickListener<G, C> listener) {
        this.themeClickListener = listener;
    }

    public boolean isExpanded(G group) {
        // A group that is not expandable always counts as open, whatever the set holds.
        return !group.isExpandable() || !collapsedGroups.contains(group);
    }

    private int visibleChildCount(G group) {
        List<C> children = group.getChildren();
        // A null child list counts as 0 rows, the same as a closed group.
        return isExpanded(group) && children != null ? children.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Recounted by walking every group on each call; nothing is cached, so changes in the
        // groups show up at once.
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + visibleChildCount(getGroup(i));
        }
        return count;
    }

    /** {group index, child index} for an adapter position; child index -1 marks a header. */
    public int[] locate(int adapterPosition) {
        // Example: group 0 is open with 2 children and group 1 is closed. Rows are header 0,
        // children 1 and 2, header 3. locate(2) gives {0, 1} and locate(3) gives {1, -1}.
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int rows = 1 + visibleChildCount(getGroup(i));
            if (adapterPosition < start + rows) {
                return new int[]{i, adapterPosition - start - 1};
            }
            start += rows;
        }
        // Reached only for a position at or past the row count.
        throw new IndexOutOfBoundsException("position " + adapterPosition + " of " + start);
    }

    /**
     * The sum of the rows of all earlier groups; changing the group itself does not move its own
     * header.
     */
    private int headerPosition(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position += 1 + visibleChildCount(getGroup(i));
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        final G group = getGroup(where[0]);
        if (where[1] < 0) {
            // The unchecked casts hold because onCreateViewHolder creates group holders only for
            // TYPE_GROUP, the type this position reports.
            final GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, group, isExpanded(group));
            // Listeners are set again on every bind, so they always refer to the group and child
            // bound now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGroup(groupHolder, group);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a listener the long click is not consumed.
                    return themeClickListener != null && themeClickListener.onGroupLongClick(group);
                }
            });
        } else {
            // The child list cannot be null here: a child row exists only when visibleChildCount
            // counted a non-null list.
            final C child = group.getChildren().get(where[1]);
            onBindChildViewHolder((CVH) holder, group, child, where);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (themeClickListener != null) {
                        themeClickListener.onThemeClick(group, child);
                    }
                }
            });
        }
    }

    private void toggleGroup(GVH holder, G group) {
        if (group.isExpandable()) {
            boolean expanded = isExpanded(group);
            // A listener returning true keeps the group as it is; onGroupClick below still runs in
            // either case.
            if (themeClickListener == null || !themeClickListener.onGroupToggle(group, expanded)) {
                int groupIndex = indexOfGroup(group);
                // The count is taken before the state changes, so it equals the rows being added
                // or removed. Example: a header at 3 with 4 children closes rows 4 to 7.
                int children = group.getChildren().size();
                if (expanded) {
                    collapsedGroups.add(group);
                    // The row change is announced only when the group is found by identity; the
                    // open/closed state is stored either way.
                    if (groupIndex >= 0) {
                        notifyItemRangeRemoved(headerPosition(groupIndex) + 1, children);
                    }
                } else {
                    collapsedGroups.remove(group);
                    if (groupIndex >= 0) {
                        notifyItemRangeInserted(headerPosition(groupIndex) + 1, children);
                    }
                }
                // The header is told the new state so it can turn its arrow without a rebind.
                holder.onExpandChanged(this, !expanded);
            }
        }
        if (themeClickListener != null) {
            themeClickListener.onGroupClick(group);
        }
    }

    private int indexOfGroup(G group) {
        for (int i = 0; i < getGroupCount(); i++) {
            if (getGroup(i) == group) {
                return i;
            }
        }
        return -1;
    }
}
