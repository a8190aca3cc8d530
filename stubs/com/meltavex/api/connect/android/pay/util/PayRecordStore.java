package com.meltavex.api.connect.android.pay.util;

import com.meltavex.api.connect.android.pay.bean.PayOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Renren pay SDK's store of pay records, kept in memory for the one app and
 * signed-in user of the device.
 */
public final class PayRecordStore {
    private final List<PayOrder> records = new CopyOnWriteArrayList<PayOrder>();

    public List getRecords(int appId, int uid) {
        return new ArrayList<PayOrder>(records);
    }

    public void saveRecord(PayOrder record) {
        records.add(record);
    }

    public void removeRecords(int uid) {
        records.clear();
    }
}
