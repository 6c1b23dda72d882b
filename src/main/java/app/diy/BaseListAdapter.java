/*
 * Keeps its own copy of the row list for a RecyclerView adapter and replaces it either with a
 * computed diff or with a full refresh. Subclasses supply computeDiff, and a null callback from it
 * makes updateItems fall back to replaceItems.
 */
package app.diy;

import android.app.Activity;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public Activity activity;
  public List<T> items;
  public boolean darkTheme;

  public BaseListAdapter() {
  }

  public BaseListAdapter(Activity activity) {
    this();
    this.activity = activity;
    darkTheme = LocaleHelper.isDarkTheme(activity);
  }

  public BaseListAdapter(Activity activity, List<T> items) {
    this(activity);
    // The caller's list is copied, so later changes to it do not reach the adapter, and a null
    // list gives an empty one.
    this.items = new ArrayList<>();
    if (items != null) {
      this.items.addAll(items);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  }

  public abstract DiffUtil.Callback computeDiff(List<T> oldItems, List<T> newItems);

  @Override
  public int getItemCount() {
    // Adapters built without a list have null items, which count as zero rows.
    return items == null ? 0 : items.size();
  }

  public void updateItems(List<T> items) {
    // The diff is calculated before this.items is cleared and refilled, because computeDiff was
    // handed this same list object as the old items. With a non-null callback and null new items,
    // nothing changes.
    final DiffUtil.Callback diffResult = computeDiff(this.items, items);
    if (diffResult != null) {
      if (this.items == null) {
        this.items = new ArrayList<>();
      }
      if (items != null) {
        final DiffUtil.DiffResult diffDispatcher = DiffUtil.calculateDiff(diffResult);
        this.items.clear();
        this.items.addAll(items);
        diffDispatcher.dispatchUpdatesTo(this);
      }
    } else {
      replaceItems(items);
    }
  }

  public final void replaceItems(List<T> items) {
    if (this.items != null) {
      this.items.clear();
    } else {
      this.items = new ArrayList<>();
    }
    if (items != null) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
  }

  public List<T> getItems() {
    return items;
  }

  public void refresh() {
    // A copy is passed because updateItems clears this.items before adding the new entries, and
    // passing the same list would empty it.
    updateItems(items == null ? null : new ArrayList<>(items));
  }
}
