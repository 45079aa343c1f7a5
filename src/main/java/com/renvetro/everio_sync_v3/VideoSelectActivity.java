/*
 * Splits one video into back-to-back segments of trimingLength seconds and lists each as a "start
 * - end" row with a checkbox. The checked segments' start times are then sent to DownloadActivity.
 * trimingLength comes from a saved preference scaled by the same length resources
 * VideoManualActivity uses. Across a configuration change, checkbox state is handed over through
 * onRetainNonConfigurationInstance, read into the static data field in onCreate and put back into
 * the adapter in onResume. The transfer button opens a confirmation dialog whose positive button
 * runs multiTransefar, which starts the download and closes this screen.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.widget.IndexTransFooterView;
import com.renvetro.everio_sync_v3.platform.widget.VideoSelectAdapter;
import com.renvetro.everio_sync_v3.platform.widget.VideoSelectHeaderView;

import java.util.ArrayList;

public class VideoSelectActivity extends CustomListActivity
{
  /** 1区間の長さ(秒) */
  private int trimingLength;
  /** デバッグログ用 */
  private static final String TAG = "EVERIO VideoSelectActivity";
  /** ログレベル(true:Log出力、false:Log非出力) */
  private static final boolean D = false;

  private int index;
  private int duration;
  private String date;
  private String type;
  
  private IndexTransFooterView index_trans_footer_view = null;
  private VideoSelectHeaderView videoSelectHeaderView  = null;
  private VideoSelectAdapter adapter;
  private ImageButton ibtn_all_Chkbox;
  private TextView trans_num_text_numerator = null;
  private TextView trans_num_text_denominato = null;
  
  /**
   * Static holder for the check list retained across a configuration change; onCreate assigns it
   * and onResume applies it to the adapter.
   */
  private static VideSelectSaveData data;
  
  public static final String BASE = VideoSelectActivity.class.getName();
  public static final String KEY_INDEX        = BASE + "key_index";
  public static final String KEY_DATE         = BASE + "key_date";
  public static final String KEY_DURATION         = BASE + "key_duration";
  public static final String KEY_TYPE         = BASE + "key_type";
  
  @Override
  public int getContentViewId()
  {
    return R.layout.video_select;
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
    
    // Returns what onRetainNonConfigurationInstance gave before a configuration-change restart,
    // and null on a fresh start.
    data = (VideSelectSaveData) this.getLastNonConfigurationInstance();
    
    ListView listView = (ListView) findViewById(android.R.id.list);
    
    clearTitleImage();

    Resources res = getResources();
    int addValue = res.getInteger(R.integer.video_length_add);
    int minValue = res.getInteger(R.integer.video_length_min_value);

    Intent intent = getIntent();    
    index = intent.getIntExtra(KEY_INDEX, -1);
    duration = intent.getIntExtra(KEY_DURATION, -1);
    date = intent.getStringExtra(KEY_DATE);
    if(date != null){
        setTitleText(date);
    } else {
    	setTitleText(R.string.SS12);
    }
    type = intent.getStringExtra(KEY_TYPE);
    
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    int value = 0;
    if(pref != null){
        // With no saved preference the value is 0, so trimingLength falls back to
        // video_length_min_value.
        value = pref.getInt(getString(R.string.KEY_PREF_MOV_DURATION), 0);
    }
    trimingLength = (value * addValue) + minValue;
    
    adapter = new VideoSelectAdapter(getApplicationContext(), R.layout.video_select_item);
    
    trans_num_text_numerator = (TextView)findViewById(R.id.index_trans_footer_trans_num_text_numerator);
    trans_num_text_denominato = (TextView)findViewById(R.id.index_trans_footer_trans_num_text_denominato);
    videoSelectHeaderView = (VideoSelectHeaderView)findViewById(R.id.media_video_select_header );
    index_trans_footer_view = (IndexTransFooterView)findViewById(R.id.media_index_view_footer);
    
    int maxLength = 0;
    int i = 0;
    if (adapter != null){
    	adapter.clear();
    }
    // The do-while always adds at least one row, even when duration is -1. For example, duration
    // 130 and trimingLength 60 give the rows 0–60, 60–120 and 120–130, with i = 3.
    do{
      String str = getTimeString(maxLength);
      adapter.add(str);
      adapter.add_content();
      
      maxLength = maxLength + trimingLength;
      i++;
    } while(maxLength < duration);
    setListAdapter(adapter);
    if (trans_num_text_denominato != null){
        // The denominator shows the total number of segments.
        trans_num_text_denominato.setText(Integer.toString(i));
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
    // The numerator is reset to "  0" on every resume, including when a retained check list is
    // applied below.
    if (this.trans_num_text_numerator!=null)
    {
        trans_num_text_numerator.setText("  0" );       
    }
    
    Configuration config = getResources().getConfiguration();
    if (index_trans_footer_view != null)
    {
        //  未チェック なら
        if( adapter != null && adapter.checked_num() < 1)
        {
            index_trans_footer_view.setTransButton( false, config.orientation);
        }
        else
        {
            index_trans_footer_view.setTransButton( true, config.orientation);
        }
    }
    
    if ( videoSelectHeaderView != null)
    {
        videoSelectHeaderView.setEnable(true, config.orientation );
    }
    
    // Puts checkbox state kept from before a configuration change back into the new adapter.
    if(data != null && data.chk_list != null){
      adapter.set_chk_list_bool_array(data.chk_list);
    }
    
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
    // On connection, a finished download state left on the service is cleared.
    if( serviceGetDownloadState() == MainService.DownloadState.FINISHED ) {
      serviceClearDownloadFinished();
    }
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
    adapter.clear();
    super.onBackPressed();
  }
  
  public void onClickManual(View view)
  {
    Intent intent = new Intent(getApplicationContext(), VideoManualActivity.class);
    
    intent.putExtra(VideoManualActivity.KEY_DATE, date);
    intent.putExtra(VideoManualActivity.KEY_INDEX, index);
    intent.putExtra(VideoManualActivity.KEY_DURATION, duration);
    intent.putExtra(VideoManualActivity.KEY_TYPE, type);
    
    startActivity(intent);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch(id)
    {
      case DialogId.TRANS :
        dialog = getDialogTrans();
        break;
        
      default :
        break;
    }
    return dialog;
  }
  
  /**
   * 複数転送処理
   */
  protected void multiTransefar(View v, int id)
  {
      int checked_trans_num = 0;

      // The dialog passes id 0, so this start point is always 0; the actual start of each checked
      // segment travels in the array below.
      int startPoint = trimingLength * id;
      
      ListView mListView = (ListView)findViewById(android.R.id.list);
      VideoSelectAdapter adapter2 = (VideoSelectAdapter)mListView.getAdapter();
      
      // チェックされているアイテムの配列を取得する
      ArrayList<Boolean> chkArrayList = adapter2.get_chk_list_bool_array();
      Boolean[] chkBoolArray = chkArrayList.toArray(new Boolean[0]);
      
      // チェックされている数をカウントする
      for(int i=0 ; i<adapter2.get_chk_list_bool_array().size(); i++)
      {
          if( chkBoolArray[i] )
          {
              checked_trans_num++;
          }
      }
      
      // 全ての時間をチェックする配列を生成
      int[] list_all = new int[adapter2.getCount()];   
      // チェックされているものだけの配列を生成
      int[] list = new int[checked_trans_num];
      
      // 各アイテムの開始時間を別の配列にコピー
      for(int i=0 ; i<adapter2.getCount() ; i++)
      {
          // Start time of each row; for example, with trimingLength 60 the rows begin at 0, 60 and
          // 120.
          list_all[i] = trimingLength * i;
      }
      
      // 全ての時間配列をチェック済みの配列にコピー
      int checked_trans_num2 = 0;
      // Keeps only the checked start times in row order; for example, checks true, false, true
      // give {0, 120} and a count of 2.
      for(int i=0 ; i<adapter2.get_chk_list_bool_array().size() ; i++)
      {
          // チェック済みのチェックボックスに関しては開始時間を渡す
          if( chkBoolArray[i] )
          {
              list[checked_trans_num2] = list_all[i];
              checked_trans_num2++;
          }
      }
      
      Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
      
      intent.putExtra(DownloadActivity.KEY_INDEX, index);
      // Sends the length of one segment here, not the whole video's duration.
      intent.putExtra(DownloadActivity.KEY_DURATION, trimingLength);
      intent.putExtra(DownloadActivity.KEY_START_POINT, startPoint);
      intent.putExtra(DownloadActivity.KEY_DATE, date);
      intent.putExtra(DownloadActivity.KEY_MULTI_INDEX_KIND, 3);
      
      // 複数の開始時間データのための配列を渡す
      intent.putExtra(DownloadActivity.KEY_MULTI_INDEX, list);
      intent.putExtra(DownloadActivity.KEY_MULTI_INDEX_NUM, checked_trans_num);
      // The same start-time array is also sent under KEY_MULTI_DATA.
      intent.putExtra(DownloadActivity.KEY_MULTI_DATA, list);
      intent.putExtra(DownloadActivity.KEY_TYPE, type);
      
      // VideoIndexMP4 モード以外なら真
      boolean isReduced = true;
      DataBundle camstatus = serviceGetCameraStatus();
      // Because equals is called on the literal, a missing CamMode leaves isReduced true.
      if("VideoIndexMP4".equals(camstatus.getString("CamMode"))){
        isReduced = false;
      }
      intent.putExtra(DownloadActivity.KEY_REDUCED, isReduced);
      
      startActivity(intent) ;
          
      // Closed after starting the download, so Back from DownloadActivity does not return to this
      // list.
      finish();
  }

  
  public void onClickAll(View view)
  {
    Configuration config = getResources().getConfiguration();
    // Toggles the selection: if every row is checked, all are unchecked and the header is enabled;
    // otherwise all are checked and the header is disabled.
    if(adapter.is_all_select())
    {
        // All Uncheck
        adapter.set_uncheck_all();
        
        if ( videoSelectHeaderView != null)
        {
            videoSelectHeaderView.setEnable(true, config.orientation );
        }
    }
    else
    {
        // All check
        adapter.set_check_all();
        
        // インデックス全選択
        if ( videoSelectHeaderView != null)
        {
            videoSelectHeaderView.setEnable(false, config.orientation );
        }
    }
    if(index_trans_footer_view != null){
        // After the toggle, the transfer button is enabled only when every row is checked.
        index_trans_footer_view.setTransButton(adapter.is_all_select(), config.orientation);
    }
    adapter.update();
  }
  
  public void onClickTrans(View view)
  {
      showDialog(DialogId.TRANS);
  }
  
  @Override 
  protected void onListItemClick(ListView l, View v, int position, long id)
  {
    if (adapter != null){
        adapter.set_checkbox(position, v);
    }
  }
  

  
  /********************************************************
   *　 private Function
   ********************************************************/
  
  private String getTimeString(int targetLength)
  {
    String ret = null;
    
    // Formats a row's range; for example, with trimingLength 60 and duration 150, a start of 120
    // gives "00:02:00 - 00:02:30" because the end is capped at duration.
    int startHour = targetLength / 3600;
    int startMinute = (targetLength % 3600) / 60;
    int startSecond = targetLength  % 60;
    String startHour_str = String.format("%1$02d", startHour);
    String startMinute_str = String.format("%1$02d", startMinute);
    String startSecond_str = String.format("%1$02d", startSecond);

    int endLength = targetLength + trimingLength;
    if (endLength > duration){
    	endLength = duration;
    }
    int endHour = endLength / 3600;
    int endMinute = (endLength % 3600) / 60;
    int endSecond = endLength  % 60;
    String endHour_str = String.format("%1$02d", endHour);
    String endMinute_str = String.format("%1$02d", endMinute);
    String endSecond_str = String.format("%1$02d", endSecond);

    ret = startHour_str + ":" + startMinute_str + ":" + startSecond_str + " - " + endHour_str + ":" + endMinute_str + ":" + endSecond_str;

    return ret;
  }
  
  /** 「転送」ダイアログの生成 */
  private Dialog getDialogTrans()
  {
    Dialog ret = null;
    // Not cancelable, so only the buttons close it. The positive button refreshes the adapter,
    // transfers the checked segments and then unchecks all. The negative button only dismisses.
    ret = new AlertDialog.Builder(this)
    .setCancelable(false)
	.setMessage(R.string.SS344)
    .setPositiveButton(R.string.SS49, new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            adapter.update();
            multiTransefar(findViewById(getContentViewId()), 0);
            adapter.set_uncheck_all();
    }
    })
    .setNegativeButton(R.string.SS17, new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
      }
    })
    .create();

    return ret;
  }
  
  private interface DialogId
  {
    int TRANS   = 1;
  }
  
  @Override
  public Object onRetainNonConfigurationInstance(){
    // Returns null when no adapter exists, so the next onCreate sees no retained data and onResume
    // applies nothing.
    VideSelectSaveData value = null;
    if(adapter != null){
      ArrayList<Boolean> list = adapter.get_chk_list_bool_array();
      value = new VideSelectSaveData(list);
    }
    return value;
  }
  
  /**
   * Carries the adapter's checkbox list across a configuration change.
   */
  public class VideSelectSaveData{
    
    public VideSelectSaveData(ArrayList<Boolean> list)
    {
      chk_list = list;
    }
    public ArrayList<Boolean> chk_list;
  }
}
