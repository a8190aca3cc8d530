package cn.telleto.android.stub.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Shared part of the stand-ins for the QQ, Weibo and Renren sign-in SDKs: in place of the
 * service's own sign-in page, a dialog where the user types an account name (field
 * android.R.id.edit). The stand-ins answer with an account made from what was typed.
 */
public final class AccountPrompt {

    /** What the user did with the dialog. */
    public interface Callback {
        /** OK with the typed name, trimmed; it may be empty. */
        void onName(String name);

        void onCancel();
    }

    public static void show(Context context, String service, final Callback callback) {
        final EditText edit = new EditText(context);
        edit.setId(android.R.id.edit);
        new AlertDialog.Builder(context).setTitle(service).setView(edit)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onName(edit.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    /** A service's stable id for an account name: the hex md5 of service and name. */
    public static String id(String service, String name) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((service + ":" + name).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private AccountPrompt() {
    }
}
