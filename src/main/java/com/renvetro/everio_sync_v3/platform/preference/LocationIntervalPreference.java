/*
 * A seek-bar setting for the location interval, built on SeekBarPreference. The stored progress is
 * turned into a displayed value by getValue, and when that value is not positive it shows the off
 * text and hides the unit label. The dialog labels are refreshed each time the seek bar moves, and
 * the settings row is refreshed whenever it is rebound. After the positive button persists a new
 * progress, the base class calls onPreferenceChanged, which hands the derived value to an optional
 * Callback.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

/**
 * 位置情報間隔設定クラス 
 *
 */
public class LocationIntervalPreference extends SeekBarPreference
{
    /** コンテキスト*/
    private Context context             = null;
    /** コールバック*/
    private Callback callback           = null;
    
    /** 位置情報間隔設定画面テキストビュー*/
    private TextView dialogValue        = null;
    /** 位置情報間隔設定画面単位（秒）文字列*/
    private TextView dialogUnit         = null;
    
    /** 刻み単位*/
    private int add                     = 0;
    /** 刻み後最小値*/
    private int minValue                = 0;
    
    /** OFF時の表示文字列*/
    private final String OFF_STRING;
    
    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     */
    public LocationIntervalPreference(Context context, AttributeSet attrs)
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
    public LocationIntervalPreference(Context context, AttributeSet attrs, int defStyle)
    {
        // The widget layout and the seek bar's maximum progress both come from resources.
        super(context, attrs, defStyle, R.layout.location_interval_setting, R.integer.location_period_max);
        
        if (context != null) {
            // Shown instead of a number whenever getValue is zero or below.
            OFF_STRING = context.getString(R.string.SS13);
            this.context = context;
        } else {
            OFF_STRING = "";
        }
        
        this.callback = null;
        
        Resources resources = context.getResources();
        // The step size and offset turn a seek bar position into an interval; see getValue.
        this.add = resources.getInteger(R.integer.location_period_add);
        this.minValue = resources.getInteger(R.integer.location_period_min_value);
    }
    
    public void setOff()
    {
        // Progress 0 is taken to mean off, and it is persisted and the row refreshed right away,
        // with no dialog involved. It only displays as off when minValue is zero or below.
        setProgress(0);
        this.commitProgress();
    }
    
    public int getValue()
    {
        // Linear mapping from position to interval. For example, with a step of 5 and a minimum of
        // 0, progress 3 gives 3 * 5 + 0 = 15.
        return (this.getProgress() * this.add) + this.minValue;
    }
    
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
    
    
    
    /////////  オーバーライドされるプロトコットルメソッド群   ////////
    
    @Override
    protected void onPreferenceChanged()
    {
        // The callback receives the derived interval, not the raw seek bar position.
        int value = getValue();
        
        if (this.callback != null)
        {
            this.callback.onLocationIntervalChanged(value);
        }
    }
    
    @Override
    protected void onDialogProgressChanged()
    {
        // Called by the base class's seek bar listener as the user drags, and once from
        // onBindDialogView, so the labels match the bar from the moment the dialog opens.
        if (getValue() > 0)
        {
            if (this.dialogValue != null)
            {
                this.dialogValue.setText(String.valueOf(getValue()));
            }
            
            if (this.dialogUnit != null)
            {
                this.dialogUnit.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (this.dialogValue != null)
            {
                this.dialogValue.setText(this.OFF_STRING);
            }
            if (this.dialogUnit != null)
            {
                this.dialogUnit.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onBindView(View view)
    {
        TextView value = (TextView)view.findViewById(R.id.location_interval_setting_value);
        TextView unit = (TextView)view.findViewById(R.id.location_interval_setting_unit);
        
        // Same off-or-number rule as the dialog, applied to the row's own labels.
        if (this.getValue() > 0)
        {
            if (value != null)
            {
                value.setText(String.valueOf(this.getValue()));
            }
            
            if (unit != null)
            {
                unit.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (value != null)
            {
                value.setText(this.OFF_STRING);
            }
            if (unit != null)
            {
                unit.setVisibility(View.GONE);
            }
        }
        
        super.onBindView(view);
    }

    @Override
    public void onBindDialogView(View view)
    {
        // ローカルのviewを保存
        this.dialogValue = (TextView)view.findViewById(R.id.location_interval_dialog_value);
        this.dialogUnit = (TextView)view.findViewById(R.id.location_interval_dialog_unit);
        SeekBar seekBar = (SeekBar)view.findViewById(R.id.location_interval_dialog_seekbar);
        
        // SharedPreferencesからデフォルト値を取得
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        LocationIntervalPreference locationInterval = (LocationIntervalPreference)
                getPreferenceManager().findPreference(this.context.getString(R.string.KEY_PREF_LOC_PERIOD));
        // -1 is returned when nothing is stored under KEY_PREF_LOC_PERIOD.
        int intervalValue = sharedPreferences.getInt(this.context.getString(R.string.KEY_PREF_LOC_PERIOD), -1); // 最小値を-1とする
        
        // This position is applied before the base class attaches its listener and sets the
        // maximum, so it does not update curProgress. The base class then resets the bar to
        // getProgress().
        seekBar.setProgress(intervalValue);
        
        // This must come before super.onBindDialogView, because the base class wires the listener
        // and sets the range only when a seek bar has been provided.
        this.setDialogSeekBar(seekBar);
        // Fills the dialog labels from the current progress before the user touches the bar.
        this.onDialogProgressChanged();
        
        super.onBindDialogView(view);
    }
    
    
    ////////////  位置情報間隔設定用コールバックインタフェース //////////
    /**
     * 位置情報間隔設定用コールバックインタフェース
     *
     */
    public interface Callback
    {
        /**
         * Called with the interval from getValue after the user confirms the dialog.
         */
        public void onLocationIntervalChanged(int restTime);
    }
}
