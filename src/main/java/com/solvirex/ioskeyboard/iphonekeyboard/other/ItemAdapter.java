package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.SwipeStateListener;

/**
 * Subclasses must call notifyDataChanged after changing what getCount and createItemViewAt return,
 * so registered observers rebuild their views.
 */
public abstract class ItemAdapter {

    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Get the number of items this adapter contains.
     *
     * @return the number of items this adapter contains
     */
    public abstract int getCount();

    /**
     * Create a PageSelectionListener.
     */
    public abstract PageSelectionListener createItemView(Context context);

    /**
     * Create a SwipeStateListener for the item at the specified position.
     */
    public abstract SwipeStateListener createItemViewAt(Context context, int position);

    /**
     * Returns the view scale at the specified position. The default implementation returns 1.
     *
     * @param context  the application context
     * @param position the item position
     * @return the view scale at the specified position
     */
    public float getItemScale(Context context, int position) {
        return 1.0F;
    }

    /**
     * Notifies all observers that this adapter's data set has changed.
     */
    public final void notifyDataChanged() {
        observable.notifyChanged();
    }

    /**
     * Register an {@link DataSetObserver} to receive data set change notifications.
     *
     * @param observer the observer
     */
    public final void registerObserver(DataSetObserver observer) {
        // DataSetObservable throws when the observer is null or already registered.
        observable.registerObserver(observer);
    }

    /**
     * Unregister an {@link DataSetObserver} so that it no longer receives data set change notifications.
     *
     * @param observer the observer
     */
    public final void unregisterObserver(DataSetObserver observer) {
        // DataSetObservable throws when the observer is null or was never registered.
        observable.unregisterObserver(observer);
    }

}
