package cn.telleto.android.digitize.setting;

/**
 * Listener of a setting switch: called with the new state when the switch flips.
 */
public interface SettingChangeListener
{
    void onChanged(boolean checked);
}
