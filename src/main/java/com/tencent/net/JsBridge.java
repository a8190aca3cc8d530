/*
 * Keeps a reference to the AuthDialog whose WebView exposes it to scripts.
 */
package com.tencent.net;

final class JsBridge {
    final AuthDialog dialog;

    private JsBridge(AuthDialog authdialog) {
        dialog = authdialog;
    }

	JsBridge(AuthDialog dialog2, byte b) {
		this(dialog2);
	}
}
