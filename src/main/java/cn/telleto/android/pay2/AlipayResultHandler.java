/*
 * Runs on the Looper of the thread that created it and turns the Alipay client's raw result string
 * into AlipayListener calls; the string arrives as a message with what set to 1. It cuts the
 * status code between resultStatus={ and };memo=, and the trade number between out_trade_no=" and
 * "&subject. PayResult.verifyResult then picks the path. setListener must be called before such a
 * message arrives: the listener is used without a null check, and any exception is only printed.
 */
package cn.telleto.android.pay2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AlipayResultHandler extends Handler {

    private AlipayListener listener;

    public AlipayResultHandler() {
        super();

        listener = null;
    }

    public final void setListener(final AlipayListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleMessage(final Message msg) {
        try {
            String strRet = (String) msg.obj;
            Log.d("AlipayHandler", "strRet:" + strRet);
            switch (msg.what) {
                case 1: {
                    Log.d("AlipayHandler", "Alixid.RQF_PAY");
                    try {
                        String tradeStatus = "resultStatus={";
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);
                        
                        String tradeNo = "out_trade_no=\"";
                        imemoStart = strRet.indexOf("out_trade_no=\"");
                        imemoStart += tradeNo.length();
                        imemoEnd = strRet.indexOf("\"&subject");
                        if (imemoStart != -1 && imemoEnd != -1) {
                            tradeNo = strRet.substring(imemoStart, imemoEnd);
                        }else {
                            tradeNo = null;
                        }
                        
                        Log.d("AlipayHandler", "tradeStatus = " + tradeStatus);
                        Log.d("AlipayHandler", "tradeNo = " + tradeNo);
                        // A verify result of 1 ends in onPayConfirmed whatever the status. A
                        // result of 2 reports success only when the status is 9000. Any other
                        // result falls back to the status alone: 6001 calls onQueryWaiting, 4000
                        // calls onQueryDone, and other codes reach no listener.
                        int ret = new PayResult(strRet).verifyResult();
                        if (ret == 1) {
                            listener.onPayConfirmed();
                        }else if (ret == 2) {
                            if (tradeStatus.equals("9000")) {
                                listener.onPaySucceed(tradeNo);
                            }
                        }else if(tradeStatus.equals("6001")) {
                            listener.onQueryWaiting();
                        }else if(tradeStatus.equals("4000")) {
                            listener.onQueryDone();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
