/*
 * Keeps the DataSetObserver registrations for wheel adapters and gives a default empty-item view
 * of null, which subclasses may override.
 */
package cn.telleto.android.digitize.helper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ObserverAdapter implements WheelAdapter {

    // Observers
    private List observers;

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public final void registerObserver(DataSetObserver observer) {
        // The list is created on the first registration, so unregistering before that does
        // nothing. A duplicate registration is stored twice, and each remove drops only one copy.
        if (observers == null) {
            observers = new LinkedList();
        }
        observers.add(observer);
    }

    @Override
    public final void unregisterObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

}
