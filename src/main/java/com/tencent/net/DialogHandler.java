/*
 * Carries out UI requests and result callbacks for AuthDialog on the looper it is given, choosing
 * the action by msg.what. Messages 5 and 3 carry a JSON string in obj that drives a shared
 * progress dialog or toast held in AuthDialog's static fields. Message 4 hides the loading overlay
 * through loadingRef. Messages 1 and 2 report success or cancel through the ListenerWrapper, so
 * only the first of them reaches the caller.
 */
package com.tencent.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

final class DialogHandler extends Handler {
    private ListenerWrapper listener;

    public DialogHandler(ListenerWrapper listener, Looper looper) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                // show, update or dismiss the progress dialog
                if (AuthDialog.contextRef != null && AuthDialog.contextRef.get() != null) {
                    final Context ctx = (Context) AuthDialog.contextRef.get();
                    String text = (String) msg.obj;
                    if (ctx != null && text != null) {
                        try {
                            JSONObject jsonObj = JsonParser.parseJson(text);
                            // Expects {"action":n,"msg":text}; a missing key throws JSONException,
                            // which is caught and only logged. For example,
                            // {"action":1,"msg":"Loading"} creates the dialog the first time and
                            // later only changes its text.
                            int action = jsonObj.getInt("action");
                            String str = jsonObj.getString("msg");
                            if (action == 1) {
                                if (AuthDialog.progressDialogRef == null || AuthDialog.progressDialogRef.get() == null) {
                                    ProgressDialog pdialog = new ProgressDialog(ctx);
                                    pdialog.setMessage(str);
                                    AuthDialog.progressDialogRef = new WeakReference<>(pdialog);
                                    pdialog.show();
                                    return;
                                } else {
                                    ((ProgressDialog) AuthDialog.progressDialogRef.get()).setMessage(str);
                                    if (!((ProgressDialog)AuthDialog.progressDialogRef.get()).isShowing()) {
                                        ((ProgressDialog) AuthDialog.progressDialogRef.get()).show();
                                    }
                                    return;
                                }
                            } else if (action == 0 && AuthDialog.progressDialogRef!=null&&AuthDialog.progressDialogRef.get()!=null&&((ProgressDialog) AuthDialog.progressDialogRef.get()).isShowing()) {
                                ((ProgressDialog) AuthDialog.progressDialogRef.get()).dismiss();
                                // Clearing the reference makes the next action 1 create a fresh
                                // dialog.
                                AuthDialog.progressDialogRef = null;
                                return;
                            } else return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else return;
                } else return;
            case 3:
                // show a short or long toast
                if (AuthDialog.contextRef != null && AuthDialog.contextRef.get() != null) {
                    Context context = (Context) AuthDialog.contextRef.get();
                    String data = (String) msg.obj;

                    try {
                        JSONObject jsonObj = JsonParser.parseJson(data);
                        int it = jsonObj.getInt("type");
                        String str = jsonObj.getString("msg");
                        // Type 0 shows a short toast and type 1 a long one; other types show
                        // nothing. An existing toast is reused so that new text replaces the old
                        // message.
                        if (it == 0) {
                            if (AuthDialog.toast == null) {
                                AuthDialog.toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                            } else {
                                AuthDialog.toast.setView(AuthDialog.toast.getView());
                                AuthDialog.toast.setText(str);
                                // 0 is Toast.LENGTH_SHORT, and the 1 below is LENGTH_LONG.
                                AuthDialog.toast.setDuration(0);
                            }

                            AuthDialog.toast.show();
                        } else if (it == 1) {
                            if (AuthDialog.toast == null) {
                                AuthDialog.toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
                            } else {
                                AuthDialog.toast.setView(AuthDialog.toast.getView());
                                AuthDialog.toast.setText(str);
                                AuthDialog.toast.setDuration(1);
                            }

                            AuthDialog.toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 4:
                // hide the loading indicator
                if (AuthDialog.loadingRef != null && AuthDialog.loadingRef.get() != null) {
                    ((View) AuthDialog.loadingRef.get()).setVisibility(8);
                    return;
                } else return;
            case 1:
                // A success payload that does not parse is turned into an error with code -4 and
                // the raw text.
                String values = (String) msg.obj;
                try {
                    listener.a(JsonParser.parseJson(values));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.a(new com.tencent.tauth.d(-4, "服务器返回数据格式有误!", values));
                    return;
                }
            case 2:
                listener.a();
                return;
            default:
                return;
        }
    }
}
