/*
 * Status strip of the monitor screen: onInit looks up the indicator icons, the index and setting
 * buttons, the media-remaining text and four location text views from the view it is given, and
 * the public setters then push state into them. Each icon setter forwards a fixed index to that
 * icon's setIndex and does nothing when the child was not found. The stored Context is used only
 * by setModeRec, to resolve the tag string.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

///
/// モニター画面・ステータス View
///
public class MonitorStatusView extends BaseRemoconView
{
	private static final boolean	D					= false;
	private static final String		TAG					= "EVERIO MonitorStateusView";

	//---------------------------------------------------------------------------
	// ＜Members＞
	//---------------------------------------------------------------------------
	private Context context;

	private StatusIconView			status;
	private BatteryIconView			battery;
	private LocationIconView		location;
	private FormatIconView			format_icon;
	private ImageView				indexPict;
	private TextView				lat_view;
	private TextView				lon_view;
	private TextView				alt_view;
	private TextView				speed_view;
	private TextView media_remains_text;

	private ImageButton				indexButton;
	private ImageButton				settingButton;

	public MonitorStatusView(Context context) {
		this(context, null);
		this.context = context;
	}


	///
	/// コンストラクタ
	///
	public MonitorStatusView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
	}

	///
	/// コンストラクタ
	///
	public MonitorStatusView(Context context, AttributeSet attrs, int defStyle)
	{
		// Hands this widget's layout resource to the base class; the context is kept for the
		// string lookup in setModeRec.
		super(context, attrs, defStyle, R.layout.monitor_status);
		this.context = context;
	}

	///
	/// コンテント セット(REC)
	///
	public void setStatusRec()
	{
		if ( null != status )
		{
			// REC and PAUSE are the positions of the matching drawables in StatusIconView's
			// resource array.
			status.setIndex( StatusIconView.REC );
		}
	}

	///
	/// コンテント セット(PAUSE)
	///
	public void setStatusPause()
	{
		if ( null != status )
		{
			status.setIndex( StatusIconView.PAUSE );
		}
	}

	///
	/// コンテント セット(位置VALID)
	///
	public void setLocationValid()
	{
		if ( null != location )
		{
			// Location indices as this class uses them: 1 for valid, 0 for invalid, 2 for off.
			location.setIndex( 1 );
		}
	}

	///
	/// コンテント セット(位置INVALID)
	///
	public void setLocationInvalid()
	{
		if ( null != location )
		{
			location.setIndex( 0 );
		}
	}

	///
	/// コンテント セット(位置OFF)
	///
	public void setLocationOff()
	{
		if ( null != location )
		{
			location.setIndex( 2 );
		}
	}

	///
	/// コンテント セット(Battery レベル)
	///
	public void setBatteryLevel(int level)
	{
		if ( null != battery )
		{
			// The level is passed through unchanged as the icon index; setBatteryLevelAc uses
			// index 6 for AC.
			battery.setIndex( level );
		}
	}
	///
	/// コンテント セット(AC)
	///
	public void setBatteryLevelAc()
	{
		if ( null != battery )
		{
			battery.setIndex( 6 );
		}
	}

	///
	/// コンテント セット(MP4)
	///
	public void setFormatMP4()
	{
		if ( null != format_icon )
		{
			// Format indices as this class uses them: 1 for MP4, 0 for AVCHD.
			format_icon.setIndex( 1 );
		}
	}

	///
	/// コンテント セット(AVCHD)
	///
	public void setFormatAVCHD()
	{
		if ( null != format_icon )
		{
			format_icon.setIndex( 0 );
		}
	}

	///
	/// 初期化 ※オーバーライド
	///
	@Override
	protected void onInit(View view)
	{
		// A null view leaves every field null, so each setter that checks its child for null
		// becomes a no-op.
		if ( null != view )
		{
			// インディケータ
			this.status = (StatusIconView) view.findViewById(R.id.monitor_status_view_status_icon);
			this.battery = (BatteryIconView) view.findViewById(R.id.monitor_status_view_battery_icon);
			this.location = (LocationIconView) view.findViewById(R.id.monitor_status_view_location_icon);
			this.format_icon = (FormatIconView) view.findViewById(R.id.monitor_status_view_format_icon);

			// The two buttons are looked up through this view's own hierarchy, not through the
			// view passed in.
			this.indexButton = (ImageButton) (this.findViewById(R.id.monitor_ibtn_index));
			this.media_remains_text = (TextView) view.findViewById(R.id.monitor_status_view_media_remains_text);
			if(media_remains_text != null)
			{
				// Placeholder shown until set_media_remains supplies a value.
				media_remains_text.setText("[00h00m]");
			}

			this.settingButton = (ImageButton) (this.findViewById(R.id.header_monitor_ibtn_setting));

			// lat lon 表示用のテキストView
			lat_view = (TextView) view.findViewById(R.id.monitor_status_view_location_lat);
			lon_view = (TextView) view.findViewById(R.id.monitor_status_view_location_lon);
			alt_view = (TextView) view.findViewById(R.id.monitor_status_view_location_alt);
			speed_view = (TextView) view.findViewById(R.id.monitor_status_view_location_speed);
		}
	}

	///
	/// コンテント セット(録画モード TAG)
	///
	public void setModeRec()
	{
		if ( null != indexButton )
		{
			// The tag is a string resource resolved through the stored context; setTag can later
			// overwrite it with any string.
			indexButton.setTag( context.getString(R.string.remocon_code_mode_video_index) );
		}
    }

	///
	/// コンテント セット(REMAIN)
	///
	public void set_media_remains(String remains)
	{
		// Wraps the value in brackets to match the placeholder, e.g. "01h25m" becomes "[01h25m]".
		remains = "[" + remains + "]";
		media_remains_text.setText(remains);
	}

	///
	/// コンテント セット(LOC)
	///
	public void setloc_val(String lat, String lon, String alt, String speed)
	{
		if ( null != lat_view )
		{
			// Each value is prefixed with its label, e.g. a lat of "35.6" shows as "lat=35.6".
			lat_view.setText("lat=" + lat);
			lon_view.setText("lon=" + lon);
			alt_view.setText("alt=" + alt);
			speed_view.setText("speed=" + speed);
		}
    }

	///
	/// Enabled セット
	///
	@Override
	public void setEnabled(boolean enabled)
	{
		// Only the two buttons change; the base View.setEnabled is not called, so this view's own
		// enabled state is left as it was.
		if ( null != indexButton )
		{
			indexButton.setEnabled(enabled);
		}
		if ( null != settingButton )
		{
			settingButton.setEnabled(enabled);
		}
	}
    ///
    /// TAGセット
    ///
    public void setTag(String Tag)
    {
        if ( null != indexButton )
        {
            // An overload taking a String, so the tag goes to the index button rather than to this
            // view.
            indexButton.setTag(Tag);
        }
    }
}
