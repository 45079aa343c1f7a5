/*
 * A seek-bar setting for video length, built on SeekBarPreference. The stored progress is mapped
 * to a displayed value by getValue. That value is written into the settings row when it is bound
 * and into the dialog label when the dialog opens and as the bar moves. Confirming the dialog
 * persists the progress through the base class, and nothing further happens, because
 * onPreferenceChanged is empty.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

public class MovieIntervalPreference extends SeekBarPreference
{    
    /** 動画設定画面テキストビュー*/
    private TextView dialogValue        = null;
    /** 動画設定テキストビュー*/
    private TextView settingValue        = null;
    
    /** 最大値*/
    @SuppressWarnings("unused")
    private int max                     = 0;
    /** 刻み単位*/
    private int add                     = 0;
    /** 刻み後最小値*/
    private int minValue                = 0;

    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     */
    public MovieIntervalPreference(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MovieIntervalPreference(Context context, AttributeSet attrs, int defStyle)
    {
        // The widget layout and the seek bar's maximum progress both come from resources.
        super(context, attrs, defStyle, R.layout.movie_interval_setting, R.integer.video_length_max);
        
        Resources resources = context.getResources();
        
        this.add = resources.getInteger(R.integer.video_length_add);
        this.minValue = resources.getInteger(R.integer.video_length_min_value);
    }
    
    public int getValue()
    {
        // Linear mapping from position to length. For example, with a step of 10 and a minimum of
        // 10, progress 2 gives 2 * 10 + 10 = 30.
        return (this.getProgress() * this.add) + this.minValue;
    }

    
    /////////  オーバーライドされるプロトコットルメソッド群   ////////
    
    @Override
    protected void onPreferenceChanged()
    {
    }
    
    /**
     * Runs on every seek bar move, so the dialog label tracks the bar while the user drags.
     */
    @Override
    protected void onDialogProgressChanged()
    {
        getValue();
        if (this.dialogValue != null)
        {
            this.dialogValue.setText(String.valueOf(this.getValue()));
        }
    }
    
    @Override
    protected void onBindView(View view)
    {
        // The row view is looked up again on each bind, because the list may hand over a different
        // view each time.
        this.settingValue = (TextView)view.findViewById(R.id.movie_interval_setting_value);
        
        getValue();
        if (this.settingValue != null)
        {
            this.settingValue.setText(String.valueOf(this.getValue()));
        }
        
        super.onBindView(view);
    }

    @Override
    public void onBindDialogView(View view)
    {
        this.dialogValue = (TextView)view.findViewById(R.id.movie_interval_dialog_value);
        SeekBar seekBar = (SeekBar)view.findViewById(R.id.movie_interval_dialog_seekbar);
        
        // This must come before super.onBindDialogView, which attaches the listener, sets the
        // range and positions the bar only when a seek bar has been set.
        this.setDialogSeekBar(seekBar);
        
        if (this.dialogValue != null)
        {
            // Fills the label once on open; after that, onDialogProgressChanged keeps it up to
            // date.
            this.dialogValue.setText(String.valueOf(this.getValue()));
        }
        
        super.onBindDialogView(view);
    }
}
