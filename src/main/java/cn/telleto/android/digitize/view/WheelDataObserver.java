/*
 * Rebuilds the wheel's items on adapter notifications, passing false to refreshItems for a change
 * and true for an invalidation.
 */
package cn.telleto.android.digitize.view;

import android.database.DataSetObserver;

final class WheelDataObserver extends DataSetObserver {
    final WheelView wheel;

    WheelDataObserver(WheelView wheelview) {
        wheel = wheelview;
    }

    @Override
    public final void onChanged() {
        wheel.refreshItems(false);
    }

    @Override
    public final void onInvalidated() {
        wheel.refreshItems(true);
    }
}
