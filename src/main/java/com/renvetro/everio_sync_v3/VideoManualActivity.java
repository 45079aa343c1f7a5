/*
 * Lets the user pick a start point (hour and minute on a TimePicker) and a clip length (steps on a
 * SeekBar) within one video, then starts DownloadActivity with the result and finishes. The
 * video's index, date, type and duration in seconds arrive as intent extras under the KEY_
 * constants. The two listeners keep startPoint and lengthValue current and refresh their text
 * views. Before starting the download, onClickDownload clamps both values so that the requested
 * range fits inside the video.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

public class VideoManualActivity extends CustomActivity
{
  /** デバッグログ用 */
  private static final String TAG = "EVERIO VideoManualActivity";
  /** ログレベル(true:Log出力、false:Log非出力) */
  private static final boolean D = false;
  
  
  /**
   * Length scale read from integer resources in onCreate: length = lengthAdd × seek progress +
   * lengthMinValue, and lengthMax is the seek bar's maximum step.
   */
  private int lengthMinValue = 0;
  private int lengthMax = 0;
  private int lengthAdd = 0;
  
  /**
   * Selected clip length, in the same unit as duration, because onClickDownload compares the two
   * directly.
   */
  private int lengthValue = 0;
  /**
   * Picker limits taken from duration, with the seconds dropped: for example, a duration of 3725
   * gives hourMax 1 and minuteMax 2, since 3725 % 3600 = 125 and 125 / 60 = 2.
   */
  private int minuteMax;
  private int hourMax;
  private int duration;
  private int startPoint;
  private int index;
  private String date;
  private String type;

  private static final int INIT_MINUTE = 0;
  private static final int INIT_HOUR = 0;
  private static final int INIT_LENGTH = 0;
  
  private TextView startPointTextView;
  private TextView lengthTextView;

  public static final String BASE = VideoManualActivity.class.getName();
  public static final String KEY_INDEX        = BASE + "key_index";
  public static final String KEY_DATE         = BASE + "key_date";
  public static final String KEY_DURATION     = BASE + "key_duration";
  public static final String KEY_TYPE         = BASE + "key_type";
  
  private View manual_view;

  @Override
  public int getContentViewId()
  {
    return R.layout.video_manual;
  }

  @Override
  public View getBackgroundView()
  {
    return null;
  }
  
  /********************************************************
   *　 Activity Interface  Override Function
   ********************************************************/
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    clearTitleImage();
    
    Intent intent = getIntent();
    index = intent.getIntExtra(KEY_INDEX, -1);
    date = intent.getStringExtra(KEY_DATE);
    // A missing duration gives -1, so both hourMax and minuteMax become 0 under Java integer
    // division.
    duration = intent.getIntExtra(KEY_DURATION, -1);
    type = intent.getStringExtra(KEY_TYPE);
    
    hourMax = duration / 3600;
    minuteMax = (duration % 3600) / 60;
    if (date != null){
    	setTitleText(date);
    } else {
    	setTitleText(R.string.SS12);
    }
    startPointTextView = (TextView) findViewById(R.id.video_manual_text_start_point);
    lengthTextView = (TextView) findViewById(R.id.video_manual_text_length);
    
    Resources res = getResources();
    this.lengthMax = res.getInteger(R.integer.video_length_max);
    this.lengthAdd = res.getInteger(R.integer.video_length_add);
    this.lengthMinValue = res.getInteger(R.integer.video_length_min_value);
    // With INIT_LENGTH at 0, the starting length is lengthMinValue, which matches seek bar
    // progress 0.
    lengthValue = (this.lengthAdd * INIT_LENGTH) + this.lengthMinValue;
    
    startPoint = 0;
    TimePicker timePicker = (TimePicker) findViewById(R.id.video_manual_time_picker);
    if (timePicker != null){
    	timePicker.setIs24HourView(true);
    	timePicker.setCurrentMinute(INIT_MINUTE);
    	timePicker.setCurrentHour(INIT_HOUR);
    	// Blocks focus from reaching the picker's child views.
    	timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    	timePicker.setOnTimeChangedListener(new OnTimeChangedListenerImpl());
    }
    SeekBar seekBar = (SeekBar) findViewById(R.id.video_manual_seek_bar);
    if (seekBar != null){
    	// The listener is attached only after progress and max are set, so this setup does not run
    	// onProgressChanged.
    	seekBar.setProgress(INIT_LENGTH);
    	seekBar.setMax(this.lengthMax);
    	seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImpl());
    }

    setLengthTextView(lengthValue);
    setStartPointTextView(INIT_HOUR, INIT_MINUTE);
    
    // 属性の取得
    this.manual_view = this.findViewById(R.id.header_index_area_manual);
    if (this.manual_view != null) {
        // Hides the header's index area on this screen.
        this.manual_view.setVisibility(View.GONE);
    }    
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  protected void actionServiceConnected()
  {
  }

  @Override
  public void actionServiceDisconnected()
  {
  }
  
  
  /********************************************************
   *　 UI Interface Function
   ********************************************************/
  public void onClickBack(View view)
  {
    super.onBackPressed();
  }
  
  public void onClickDownload(View view)
  {
    
    Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
    
    // Clamps the range to the video. With duration 100, a length of 120 becomes 100 and the start
    // becomes 0. With a length of 30 and a start of 90, the start moves back to 70.
    if (lengthValue > duration){
    	lengthValue = duration;
    	startPoint = 0;
    } else if(startPoint + lengthValue > duration){
    	startPoint = duration - lengthValue;
    }
    
    intent.putExtra(DownloadActivity.KEY_INDEX, index);
    intent.putExtra(DownloadActivity.KEY_DATE, date);
    intent.putExtra(DownloadActivity.KEY_DURATION, lengthValue);
    intent.putExtra(DownloadActivity.KEY_START_POINT, startPoint);
    intent.putExtra(DownloadActivity.KEY_TYPE, type);
    
    startActivity(intent);
    // Closed once the download starts, so Back from DownloadActivity does not return here.
    finish();
  }
  
  private class OnSeekBarChangeListenerImpl implements SeekBar.OnSeekBarChangeListener{
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
      
      // Converts a seek step to a length; for example, with lengthAdd 10 and lengthMinValue 10,
      // progress 3 gives 40.
      lengthValue = (lengthAdd * progress) + lengthMinValue;
      setLengthTextView(lengthValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
    
  }
  
  private class OnTimeChangedListenerImpl implements TimePicker.OnTimeChangedListener{
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
      // 動画の長さを超えた場合は動画の最大長まで時間合わせを行う
      if(((hourOfDay * 3600) + ( minute * 60)) > duration){
        if (minute != minuteMax){
          view.setCurrentMinute(minuteMax);
        } else {
          view.setCurrentHour(hourMax);
        }
        hourOfDay = hourMax;
        minute = minuteMax;
      }
      // Start point in seconds; its seconds part is always zero because the picker has no seconds
      // field.
      startPoint = hourOfDay * 3600 + minute * 60;
      setStartPointTextView(hourOfDay, minute);
    }
  }

  private void setStartPointTextView(int hourOfDay, int minute)
  {
    if (startPointTextView != null){
    	// Zero-pads to two digits, so hour 1 and minute 5 display as "01h05m".
    	String h = String.format("%1$02d", hourOfDay);
    	String m = String.format("%1$02d", minute);
    	startPointTextView.setText(h +"h"+m+"m");
    }
  }

  private void setLengthTextView(int value)
  {
    if (lengthTextView != null){
    	lengthTextView.setText(String.valueOf(value));
    }
  }
}
