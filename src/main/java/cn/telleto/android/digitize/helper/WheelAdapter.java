package cn.telleto.android.digitize.helper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    /**
     * Returns view for specified position
     *
     * @param index the item index
     * @return item view or null if index is out of bounds
     */
    public abstract View getView(int index, View convertView, ViewGroup parent);

    public View getView(View convertView, ViewGroup parent);

    public abstract void registerObserver(DataSetObserver dataSetObserver);

    public abstract void unregisterObserver(DataSetObserver dataSetObserver);

}
