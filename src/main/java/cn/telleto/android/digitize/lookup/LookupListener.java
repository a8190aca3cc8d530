package cn.telleto.android.digitize.lookup;

/**
 * Told by LookupHelper when a sound may not be played (the daily limit of an unpaid user) and
 * when one could not be fetched.
 */
public interface LookupListener {

	/** The limit for this word is used up today; the purchase prompt is due. */
	void onRetry();

	void showErrorText(String message);
}
