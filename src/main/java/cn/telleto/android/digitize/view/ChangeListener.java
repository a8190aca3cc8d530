package cn.telleto.android.digitize.view;

/**
 * Interface for listening wheel changes events
 */
public interface ChangeListener {
}
