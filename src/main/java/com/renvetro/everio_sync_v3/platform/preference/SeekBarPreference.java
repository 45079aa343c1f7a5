/*
 * A dialog preference base that holds an integer progress and edits it with a SeekBar. Subclasses
 * supply the seek bar through setDialogSeekBar before calling super.onBindDialogView. This class
 * then wires the listener, which updates curProgress and calls onDialogProgressChanged on each
 * move, and sets the bar's range and position. Only the positive button persists curProgress and
 * calls onPreferenceChanged. The initial value comes either from storage or from the XML default.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public abstract class SeekBarPreference extends DialogPreference
{
    /** 最大値*/
    private int maxProgress             = 0;
    /** 現在値*/
    private int curProgress             = 0;
    
    /** シークバー*/
    private SeekBar dialogSeekBar       = null;
    
    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     * @param layoutResId
     * @param maxResId
     */
    public SeekBarPreference(Context context, AttributeSet attrs, int layoutResId, int maxResId)
    {
        this(context, attrs, 0, layoutResId, maxResId);
    }

    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     * @param defStyle
     * @param layoutResId
     * @param maxResId
     */
    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle, int layoutResId, int maxResId)
    {
        super(context, attrs, defStyle);
        
        this.setWidgetLayoutResource(layoutResId);
        // This resource also sets the seek bar's maximum and the upper clamp in setProgress.
        this.maxProgress = context.getResources().getInteger(maxResId);
        this.curProgress = 0;
        
        this.dialogSeekBar = null;
    }
    
    /**
     * 現在値を反映
     */
    public void commitProgress()
    {
        // notifyChanged makes the list redraw this row, which lets subclasses show the new value
        // in onBindView.
        persistInt(this.curProgress);
        notifyChanged();
    }
    
    public int getProgress()
    {
        return this.curProgress;
    }
    
    public void setProgress(int progress)
    {
        // Only the upper end is clamped: 120 with a maximum of 100 becomes 100, while values below
        // zero are kept as they are.
        if (this.maxProgress < progress)
        {
            progress = this.maxProgress; 
        }
        
        this.curProgress = progress;
    }
    
    protected abstract void onPreferenceChanged();
    protected abstract void onDialogProgressChanged();
    
    
    /////////  オーバーライドされるプロトコットルメソッド群   ////////

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Dragging has already changed curProgress; this is where it is saved, and only for the
        // positive button.
        if (which == DialogInterface.BUTTON1)
        {
            commitProgress();
            this.onPreferenceChanged();
        }
    }

    @Override
    public void onBindDialogView(View view)
    {
        // Nothing is wired when no seek bar has been set before this call.
        if (this.dialogSeekBar != null)
        {
            this.dialogSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }
                
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
                
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Keeps curProgress in step with the bar while it moves, before the subclass
                    // refreshes its labels.
                    setProgress(progress);
                    
                    onDialogProgressChanged();
                }
            });
            
            this.dialogSeekBar.setThumbOffset(10);
            
            // The maximum is set before the position so that a stored progress above the bar's
            // default maximum is not cut off.
            this.dialogSeekBar.setMax(this.maxProgress);
            this.dialogSeekBar.setProgress(this.getProgress());
        }
        
        super.onBindDialogView(view);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // Reads android:defaultValue as an integer, using 0 when it is missing.
        return a.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // true means a stored value exists; otherwise the XML default is used and written to
        // storage at once.
        if (restoreValue)
        {
            this.curProgress = getPersistedInt(0);
        }
        else 
        {
            this.curProgress = (Integer)defaultValue;
            persistInt(this.curProgress);
        }
    }

    
    /////////  SeekBar範囲パラメタ設定用メソッド   ////////

    protected void setDialogSeekBar(SeekBar seekBar)
    {
        // The reference is kept so that onBindDialogView can wire this bar; it has to be set
        // before that call.
        this.dialogSeekBar = seekBar;
    }
}
