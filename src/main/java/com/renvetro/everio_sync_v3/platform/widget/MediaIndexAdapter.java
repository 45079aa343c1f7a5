/*
 * Feeds a ListView of recorded media. It keeps an ordered list of media IDs and a parallel list of
 * checkbox states, and fills each row with a thumbnail, shooting date and time, duration and a
 * selection checkbox. getItem loads row data from the Database only when needed and caches it in
 * dataIndex, keyed by list position. As rows scroll out of sight, getView trims that cache one
 * entry at a time. Checkbox changes update the state list and the transfer footer found in the
 * surrounding layout.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.platform.database.Database;
import com.renvetro.everio_sync_v3.platform.database.MediaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

public class MediaIndexAdapter extends BaseAdapter {
	
	private static final boolean D			= false;
	private static final String TAG			= "EVERIO MediaIndexAdapter";
	
	/**
	 * 日付の表示タイプを示すフラグ
	 * <ul>
	 *   <li>java.lang.Integer 型
	 *   <li>android.text.format.DateUtils.formatDateTime に渡すフラグの組み合わせ
	 * </ul>
	 */
	private static final int DATE_FLAG	  = 131092;
	
	/**
	 * 時刻の表示タイプを示すフラグ２
	 * <ul>
	 *   <li>java.lang.Integer 型
	 *   <li>android.text.format.DateUtils.FORMAT_SHOW_TIME
	 * </ul>
	 */
	private static final int TIME_FLAG	= DateUtils.FORMAT_SHOW_TIME;
	
	/** 全体を表示するための要素のインスタンスを保持する。 */
	private final LayoutInflater	inflater;
	
	/** MediaIndexに表示する動画の ID を保持する。 */
	private final ArrayList<Integer> list;
	
	/** MediaDataの実体を保持する。 */
	private final HashMap<Integer, MediaData> dataIndex;
	
	/** DB のインスタンスを保持する。 */
	private final Database mediaDB;
	
	/**
	 * Used for inflation in the constructor, for DateUtils formatting and for reading the screen
	 * orientation passed to the footer.
	 */
	private Context context;
	
	/* 直近の操作で表示されているコンテンツ数を保持する変数 */
	private int dataRemainCount;
	
	/* 直近の操作で表示されていたポジションを示す変数 */
	private int prevPos;
	
	/**
	 * Static, so one click switch is shared by every adapter instance; each constructor resets it
	 * to true.
	 */
	private static boolean enable_click = true;
	
	/**
	 * Visibility constant applied to every row's checkbox in getView, for example View.VISIBLE or
	 * View.GONE.
	 */
	private int cb_view_visible = View.GONE;
	
	/* 各項目の選択状態を保持する */
	ArrayList<Boolean> ck_list_bool = new ArrayList<Boolean>();
	
	/**
	 * コンストラクタ。
	 * 
	 * @param context アプリケーションの実行環境
	 * @param mediaDB データベースへアクセスするためのクラスのインスタンス
	 * @throws NullPointerException context または mediaDB が null の場合
	 */
	public MediaIndexAdapter(Context context, Database mediaDB) throws NullPointerException {
		
		this.list = new ArrayList<Integer>();
		this.dataIndex = new HashMap<Integer, MediaData>();
		
		// コンテキストの検証
		boolean invalidArg = false;
		this.context = context;
		if (null != this.context) {
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} else {
			this.inflater = null;
			invalidArg = true;
		}
		
		// データベースアクセスクラスのインスタンスの検証
		if (null != mediaDB) {
			this.mediaDB = mediaDB;
		} else {
			this.mediaDB = null;
			invalidArg = true;
		}
		
		// Both checks run before throwing, so each final field is assigned on every path; a null
		// context or database ends construction with NullPointerException.
		if (invalidArg) {
			throw new NullPointerException();
		}
		
		this.dataRemainCount = 0;
		// Starting below any valid position makes the first getView count as a forward move, since
		// position > prevPos.
		this.prevPos = -1;
		
		enable_click = true;
	}
	
	public void set_cb_view_visible(int in){
		cb_view_visible = in;
	}
	
	public int get_cb_view_visible(){
		return cb_view_visible;
	}
	
    /**
     * 各メディアの ID をリストへ追加する。
     * 
     * @param mediaID メディアの ID
     * @param doNotifyDataSetChanged データの変更を通知するかどうか。
     *                               <code>true</code>ですぐに通知する。
     *                               リスナーのイベントが発生する。
     */
    public void add(int mediaID, boolean doNotifyDataSetChanged) {
        // list and ck_list_bool grow in step, so index i in both refers to the same row; a new row
        // starts unchecked.
        list.add(mediaID);
        ck_list_bool.add(false);
 
        if (true == doNotifyDataSetChanged) {
            notifyDataSetChanged();
        }

        return;
    }
    
    /**
     * 各メディアの ID と選択状態をリストへ追加する。
     * 
     * @param mediaID メディアの ID
     * @param doNotifyDataSetChanged データの変更を通知するかどうか。
     *                               <code>true</code>ですぐに通知する。
     *                               リスナーのイベントが発生する。
     * @param ck_in 選択状態
     */
    public void add(int mediaID, boolean doNotifyDataSetChanged, boolean ck_in) {
        // Same as the two-argument add, but the row starts with the given checked state.
        list.add(mediaID);
        ck_list_bool.add(ck_in);
 
        if (true == doNotifyDataSetChanged) {
            notifyDataSetChanged();
        }

        return;
    }

    public void addAll() {
    	
    }
    
    /**
     * このビューに関連付けられたリストを初期化する。
     * イベント通知が行われる。
     */
	public void clear() {
		// IDs, checkbox states and the cache are reset together so their indexes stay aligned; one
		// notifyDataSetChanged follows even when everything was already empty.
		if((list != null) && (list.size() != 0)) {
			list.clear();
		}
		
		if((ck_list_bool != null) && (ck_list_bool.size() != 0)) {
			ck_list_bool.clear();
		}
		
		if((dataIndex != null) && (dataIndex.size() != 0)) {
			Collection<MediaData> valueCollection = dataIndex.values();
			for (MediaData mData : valueCollection) {
				// recycle is called on each cached MediaData before the map drops its references.
				mData.recycle();
			}
			dataIndex.clear();
		}
		
		notifyDataSetChanged();
		
		// Asks the VM to run garbage collection after the cached data is dropped; the VM may
		// ignore the request.
		System.gc();
	}
    
	
    /**
     * リスト内のデータが変更された時に呼ばれる。
     */
    public void update() {
       notifyDataSetChanged();
    }
    
    public void set_uncheck_all() {
    	// Marks every row and redraws; set_uncheck_all above does the same with false.
    	for(int counter = 0; counter < ck_list_bool.size(); counter++) {
    		ck_list_bool.set(counter, false);
    	}
    	
       notifyDataSetChanged();
    }
    
    public void set_check_all() {
    	for(int counter = 0; counter < ck_list_bool.size(); counter++) {
    		ck_list_bool.set(counter, true);
    	}
    	
    	notifyDataSetChanged();
    }
    
    /**
     * An empty list counts as all selected, since the loop finds no unchecked entry.
     */
    public boolean is_all_select() {
    	for(int counter=0; counter < ck_list_bool.size(); counter++) {
    		if(!ck_list_bool.get(counter)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    
    /**
     * Counted afresh on each call; the checkbox listener uses it to enable the transfer button and
     * show the count.
     */
    public int checked_num() {
    	int ret = 0;
    	for(int counter=0; counter < ck_list_bool.size(); counter++) {
    		if(ck_list_bool.get(counter)) {
    			ret++;
    		}
    	}
    	return ret;
    }
    
    public ArrayList<Boolean> get_chk_list_bool_array() {
    	// Returns the adapter's own list, so changes made by the caller show up in the rows.
    	return ck_list_bool;
    }
    
    public void set_chk_list_bool_array(ArrayList<Boolean> in) {
    	// The caller's list becomes the adapter's state; it needs one entry per row, because
    	// getView and the checkbox listener index it by list position.
    	ck_list_bool = in;
    	for(int counter=0; counter < ck_list_bool.size(); counter++) {
    		ck_list_bool.set(counter, ck_list_bool.get(counter));
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * Holds a row's subviews, found once at inflation and stored as the row's tag, so rebinding a
     * recycled row skips those lookups.
     */
    public static class ViewHolder {
    	
    	public View imageView;
    	public View dateView;
    	public View timeView;
    	public View durationView;
    	public View checkboxView;
    }
    
    /**
     * {@inheritDoc}
     * 
     * このビューに関連付けられたリストの要素のインスタンスを初期化する。<br>
     * 画像とデータが取得できなかった場合であっても、インスタンスとビューは画面に反映
     * される。
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
    	
    	// Both stay -1 when the parent is not a ListView; the trim call then gets -2 and 0 as its
    	// bounds.
    	int viewTop = -1;
    	int viewButtom = -1;
    	
        if (parent instanceof ListView) {
        	ListView tmpLV = (ListView)parent;
        	viewTop = tmpLV.getFirstVisiblePosition();
        	viewButtom = tmpLV.getLastVisiblePosition();
            // Example: rows 10 to 17 visible gives 8 + 1 + 1 + 2 = 12. dataRemainCount only grows,
            // so the cache limit is the largest window seen so far.
            int remains = viewButtom - viewTop + 1/*1項目を加算*/ + 1/*リサイクルビュー分*/ + 2/*TOP, BUTTOMの上下1つ分*/;
            if (remains >= this.dataRemainCount) {
                dataRemainCount = remains;
            }
        }
        
        // 表示範囲外のデータをdataIndexから削除する
        if(this.dataRemainCount < dataIndex.size()){
        	// Comparing with prevPos picks the side to trim: moving to a higher position drops a
        	// cached entry above the window, otherwise one below it. At most one entry goes per
        	// call.
        	removeInvisibleDataFromIndex(viewTop - 1, viewButtom + 1, position>this.prevPos);
        }
        
        // A recycled row already carries its ViewHolder tag; only a fresh inflation needs one.
        if (view == null) {
            view = inflater.inflate(R.layout.media_index_item, parent, false);
            if(view != null){
            	final ViewHolder viewHolder = new ViewHolder();
            	viewHolder.imageView = view.findViewById(R.id.media_index_item_image_thumbnail);
            	viewHolder.dateView = view.findViewById(R.id.media_index_item_text_date);
            	viewHolder.timeView = view.findViewById(R.id.media_index_item_text_time);
            	viewHolder.durationView = view.findViewById(R.id.media_index_item_text_duration);
            	viewHolder.checkboxView = view.findViewById(R.id.media_index_item_check);
            	view.setTag(viewHolder);
            }
        }
        
        // 表示するデータを取得する。
        MediaData data = getItem(position);
        // With no row or no data the row is returned as is, still recording the position for the
        // next scroll-direction check.
        if((view == null) || (data == null)) {
        	this.prevPos = position;
        	return view;
        }
                
        // サムネイル画像を設定する。
        setImageBitmapView(view, data.getImageBitmap());
        
        // 動画の撮影日時をTextViewに設定する。
        Time mediaTime = new Time();
        // getDateTime is parsed as an RFC 3339 string; normalize returns that moment in
        // milliseconds for DateUtils.
        mediaTime.parse3339(data.getDateTime());
        long millis = mediaTime.normalize(false);
        Calendar mediaCalendar = Calendar.getInstance();
        mediaCalendar.setTimeInMillis(millis);
        setDateView(view, DateUtils.formatDateTime(context, millis, DATE_FLAG));
        setTimeView(view, DateUtils.formatDateTime(context, millis, TIME_FLAG));
        
        // 動画の再生時間をTextViewに設定する。
        final int durStr = data.getDuration();
        
        // Example: 3725 seconds gives 1 h, 2 m, 5 s, shown as "[01h02m05s]"; a negative duration
        // hides the field instead.
        if (0 <= durStr) {
            
            int durHour = durStr / 3600;
            int durMin = (durStr % 3600) / 60;
            int durSec = (durStr % 3600) % 60;
            String duration = "[" + String.format("%1$02d", durHour) + 
            		"h" + String.format("%1$02d", durMin) + 
            		"m" + String.format("%1$02d", durSec) + 
            		"s]";
            setDurationView(view, duration);
            
            // チェックボックスを非表示にする
			cb_view_visible = View.GONE;
        }  else {
        	goneDurationView(view);
        }
        
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // When the duration was non-negative, cb_view_visible was just set to View.GONE, so this
        // box and those of later rows are hidden until set_cb_view_visible changes the field.
        viewHolder.checkboxView.setVisibility(cb_view_visible);
        
        View view_tmp = view.findViewById(R.id.media_index_item_check);
        
    	viewHolder.checkboxView.setFocusable(false);
    	viewHolder.checkboxView.setFocusableInTouchMode(false);
        CheckBox ck = (android.widget.CheckBox)view_tmp;
        // A recycled row gets a new listener on each bind, capturing this row's position and
        // replacing the one tied to an earlier position.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		ck_list_bool.set(position, isChecked);
        		
        		// Climbs two levels above the list to the layout that holds the transfer footer
        		// and the selected-count text.
        		View parent_view =  (View) parent.getParent().getParent();
        		
        		IndexTransFooterView transfooter;
        		transfooter = (IndexTransFooterView)parent_view.findViewById(R.id.media_index_select_view_footer);
        		if(null != transfooter){
        			// The transfer button is enabled only while at least one row is checked.
        			if(1 > checked_num()){
					    transfooter.setTransButton(false, context.getResources().getConfiguration().orientation);
        			}else{
					    transfooter.setTransButton(true, context.getResources().getConfiguration().orientation);
        			}
        		}
        		
        		if(null != parent_view){
            		TextView trans_num_un = (TextView)parent_view.findViewById(R.id.index_trans_footer_trans_num_text_numerator);
            		if(null != trans_num_un){
            			trans_num_un.setText("  " + Integer.toString(checked_num()));
            		}
            	}
        	}
        });
        
        // setChecked runs after the listener is set, so if the box changes state the listener
        // writes the same value back and refreshes the footer.
        if(ck_list_bool.size() >= position && ck_list_bool.size() != 0)
        	ck.setChecked(ck_list_bool.get(position));
        
        this.prevPos = position;
        
        return view;
        
    }
    
    /**
     * Flips the row's checkbox against the stored state; the change goes through the listener set
     * in getView, which updates ck_list_bool and the footer.
     */
    public void set_checkbox(int pos, View view) {
    	
    	View view_tmp;
    	
    	view_tmp = view.findViewById(R.id.media_index_item_check);
    	
    	CheckBox ck = (android.widget.CheckBox)view_tmp;
    	    	
    	if(ck_list_bool.size() >= pos && ck_list_bool.size() != 0 && ck != null)
    		ck.setChecked(!ck_list_bool.get(pos));
    	else
    		return;
	}
    
    /**
     * {@inheritDoc}
     * 
     * このビューに関連付けられたリストの要素のインスタンスを取得する。
     */
    @Override
    public MediaData getItem(int position) {
        
        // Cached entries are keyed by list position, not by media ID.
        MediaData data = null;
        
        // Some hack to improve performance. 
        
        if (dataIndex.containsKey(position)) {
            data = dataIndex.get(position);
        }
        
        // 実体が存在しない場合、またはインスタンスが持つイメージの実体がnullの場合、
        // データベースから取得しなおす。
        if((data == null) || ((data != null) && (data.getImageBitmap() == null))) {
            // An entry is reloaded when missing or when its bitmap is null; the fresh MediaData is
            // handed to the database together with the row's media ID.
            Integer refid = list.get(position);
            data = new MediaData();
            if(refid != null) {
                try{
                    mediaDB.getMediaData(refid, true, data);
                }catch (IOException e) {
                }
                // The entry is cached even when getMediaData threw IOException; a later getItem
                // reloads it only if its bitmap is null.
                dataIndex.put(position, data);
            }
        }
        return data;
    }
    
    /**
     * {@inheritDoc}
     * 
     * このビューに関連付けられたリストのエントリ数を返す。
     */
    @Override
    public int getCount() {
        
        // One row per added media ID.
        return list.size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        
        // The row position doubles as the item ID, so IDs follow positions rather than media.
        return position;
    }
    
    /**
     * ファイルの日付を返す。
     * 
     * @param position リストの位置を示すインデックス
     * @return 「/」区切りのファイルの日付
     */
    public String getDate(int position) {

		MediaData data = getItem(position);
		// Keeps the part of the RFC 3339 string before "T" and swaps "-" for "/".
		String date = data.getDateTime().split("T")[0];
		return date.replace("-", "/");
	}
	
    /**
     * ファイルの時間を返す。
     * 
     * @param position リストの位置を示すインデックス
     * @return ファイルの時間
     */
	public String getTime(int position) {

		MediaData data = getItem(position);
		Time time = new Time();
		time.parse3339(data.getDateTime());
		long millis = time.normalize(false);
		// Always 24-hour, unlike the row's time text, which uses TIME_FLAG alone.
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
	}
	
	private void setDateView(View parent, String str){
		
		final TextView textView;
		// Each row setter reads its target from the ViewHolder tag and does nothing when the row,
		// the tag or the right view type is missing.
		if ((parent != null)
				&& ((ViewHolder)parent.getTag()) != null
				&& ((ViewHolder)parent.getTag()).dateView instanceof TextView){
			textView = (TextView) ((ViewHolder)parent.getTag()).dateView;
		}else{
			textView = null;
		}
		
		if (null != textView) {
			textView.setText(str);
		}
	}
	
	private void setTimeView(View parent, String str){
		
		final TextView textView;
		if ((parent != null)
				&& ((ViewHolder)parent.getTag()) != null
				&& ((ViewHolder)parent.getTag()).timeView instanceof TextView){
			textView = (TextView) ((ViewHolder)parent.getTag()).timeView;
		}else{
			textView = null;
		}
		
		if (null != textView) {
			textView.setText(str);
		}
	}

	private void setDurationView(View parent, String str){
		
		final TextView textView;
		if ((parent != null)
				&& ((ViewHolder)parent.getTag()) != null
				&& ((ViewHolder)parent.getTag()).durationView instanceof TextView){
			textView = (TextView) ((ViewHolder)parent.getTag()).durationView;
		}else{
			textView = null;
		}
		
		if (null != textView) {
			// Made visible again because a recycled row may have had the field hidden by
			// goneDurationView.
			textView.setVisibility(View.VISIBLE);
			textView.setText(str);
		}
	}
	
	private void goneDurationView(View parent){
		
		final TextView textView;
		if ((parent != null)
				&& ((ViewHolder)parent.getTag()) != null
				&& ((ViewHolder)parent.getTag()).durationView instanceof TextView){
			textView = (TextView) ((ViewHolder)parent.getTag()).durationView;
		}else{
			textView = null;
		}
		
		if (null != textView) {
			textView.setVisibility(View.GONE);
		}
	}
	
	private void setImageBitmapView(View parent, Bitmap bmp){
		
		final ImageView imageView;
		if ((parent != null)
				&& (null != bmp)
				&& ((ViewHolder)parent.getTag()) != null
				&& ((ViewHolder)parent.getTag()).imageView instanceof ImageView){
			imageView = (ImageView) ((ViewHolder)parent.getTag()).imageView;
		}else{
			imageView = null;
		}
		
		if (null != imageView) {
			imageView.setImageBitmap(bmp);
		}
	}
	 
	/**
	 * 第3引数で指定されたフラグに従い、表示されていない画像を dataIndex から1件削除する。
	 * 
	 * 
	 * @param viewTop 画面に表示されている先頭のリストのポジション
	 * @param viewButtom 画面に表示されている最後尾のリストのポジション
	 * @param forward 削除する側を指定するフラグ。
	 *                <ul>
	 *                <li><code>true</code>は、viewTop より前のデータを削除する。
	 *                <li><code>false</code>は、viewButtom より後のデータを削除する。
	 *                </ul>
	 */
	private void removeInvisibleDataFromIndex(int viewTop, int viewButtom, boolean forward){
		
		// Keys are copied first, so removing from the map inside the loop does not disturb
		// iteration.
		final Object[] keys = dataIndex.keySet().toArray();
		// Bounds widen by one more on each side. getView passes viewTop - 1, so with rows 10 to 17
		// visible, forward removes a key below 8 and backward removes one above 19.
		int topIdx = viewTop - 1;
		int buttomIdx = viewButtom + 1;
		
        /* Keyを取得するが、Object型となるので
         * instanceofで実体を確認してからInteger型にキャストする。
         */
        Integer i;
        
		if (forward){
			
			final int loopCount = dataIndex.size();
        	for(int index = 0; loopCount > index; index++){
        		final Object key = keys[index];
        		if(key instanceof Integer) {
        			i = (Integer)key;
                    if(i < topIdx) {
                        final MediaData mData = dataIndex.get(i);
                        if(mData != null) {
                        	mData.recycle();
                        	dataIndex.remove(i);
                        	break;
                        }
                    }
        		}
        	}
		} else {
			final int loopCount = dataIndex.size();
        	for(int index = 0; loopCount > index; index++){
        		final Object key = keys[index];
        		if(key instanceof Integer) {
        			i = (Integer)key;
                    if(i > buttomIdx) {
                    	final MediaData mData = dataIndex.get(i);
                        if(mData != null) {
                            mData.recycle();
                            dataIndex.remove(i);
                            break;
                        }
                    }
        		}
        	}
		}
	}

	@Override
	public boolean isEnabled(int position) {
	    // Gives the same answer for every position, taken from the shared static flag.
	    return enable_click;
	} 
	
	/**
	 * クリックイベントの発生可否を設定する。
	 * @param enable <code>true</code>でクリックイベントを有効にする
	 */
	public void setEnabled(boolean enable) {
		// Static field, so this enables or disables clicks for all adapter instances.
		enable_click = enable;
	}
	
	public void deinit(){
	}
}
