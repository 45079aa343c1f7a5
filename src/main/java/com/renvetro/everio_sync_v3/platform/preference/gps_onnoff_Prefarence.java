/*
 * A checkbox preference whose row view comes from its own layout resource instead of the platform
 * default, while CheckBoxPreference still keeps the checked state.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvetro.everio_sync_v3.R;

public   class gps_onnoff_Prefarence extends CheckBoxPreference
{
	private static final boolean D = false;
	private static final String TAG ="EVERIO gps_onnoff";
	private Context context;
	private boolean wifiDirect =true;
	private boolean LocationDisp =false;

	  public gps_onnoff_Prefarence(Context ctx)
	  {
		  super(ctx);
	  }

	  public gps_onnoff_Prefarence(Context ctx, AttributeSet attrs)
	  {
	    super(ctx, attrs);
	  }

	  public gps_onnoff_Prefarence(Context ctx, AttributeSet attrs, int paramInt)
	  {
	    super(ctx, attrs, paramInt);
	    context = ctx;
	    
	  }

	  protected View onCreateView(ViewGroup parent)
	  {
	    LayoutInflater localLayoutInflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
	    // Passing the parent with attachToRoot false gives the row the parent's layout params and
	    // leaves attaching it to the list.
	    View localView = localLayoutInflater.inflate(R.layout.gps_disp_onoff_checkbox_pref, parent, false);
	    
	    return localView;
	  }
}
