/*
 * Forwards slip-button changes to whatever listener its ViewSettingItemComplex holds at that
 * moment, and drops them while none is set. Reading the field on each change lets the listener be
 * set after construction.
 */
package cn.telleto.android.digitize.setting;

final class ComplexSwitchListener implements SettingChangeListener
{
    final ViewSettingItemComplex owner;

    ComplexSwitchListener(ViewSettingItemComplex viewSettingItemComplex)
    {
        this.owner=viewSettingItemComplex;
    }

    @Override
    public void onChanged(boolean checked)
    {
        if(this.owner.listener!=null)
        {
            this.owner.listener.onChanged(checked);
        }
    }

    
}
