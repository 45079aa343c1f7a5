/*
 * Footer of the index screens with three entries, AVCHD, iframe and still, each an icon image over
 * a button background. setIndex picks one entry to highlight from a mode string and the screen
 * orientation: ON_P and OFF_P select portrait drawables, ON_L and OFF_L landscape ones, and the
 * same index selects both icon and button background. Child views are looked up once in onInit;
 * set_enable_iframe and setEnabled then toggle the buttons.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.R;

/**
 * footer view of index.
 */
public class IndexFooterView extends BaseRemoconView {

	/** resource. */
	private ImageButton avchdButton;
	private ImageButton stillButton;
	private ImageButton iframeButton;
	private ImageView avchdImg;
	private ImageView iframeImg;
	private ImageView stillImg;

	/** image resources. */
	private static final int[] RESOURCES_AVCHD = new int[] {
		R.drawable.icon_foot_avchd ,
		R.drawable.icon_foot_avchd ,
		R.drawable.icon_foot_avchd ,
		R.drawable.icon_foot_avchd
	};

	/** image resources. */
	private static final int[] RESOURCES_IFRAME = new int[] {
		R.drawable.icon_foot_iframe,
		R.drawable.icon_foot_iframe,
		R.drawable.icon_foot_iframe,
		R.drawable.icon_foot_iframe
	};

	/** image resources. */
	private static final  int[] RESOURCES_STILL = new int[]{
		R.drawable.icon_foot_still,
		R.drawable.icon_foot_still,
		R.drawable.icon_foot_still,
		R.drawable.icon_foot_still
	};

	/** image resources. */
	private static final int[] RESOURCES_BTN = new int[]{
		R.drawable.btn_foot_select ,
		R.drawable.btn_base_foot ,
		R.drawable.btn_foot_select_l ,
		R.drawable.btn_base_foot_l
	};

	private Context context;

	/** Mode.*/
	public interface Mode {
		/** rec. */
		int REC = 0;
		/** index video. */
		int INDEX_VIDEO = 1;
		/** index image. */
		int INDEX_IMAGE = 2;
		/** index video iframe. */
		int INDEX_VIDEO_IFRAME = 3;
	}

	/** index_on_p.*/
	public static final int ON_P = 0;
	/** index_off_p.*/
	public static final int OFF_P = 1;
	/** index_on_l.*/
	public static final int ON_L = 2;
	/** index_off_l.*/
	public static final int OFF_L = 3;
	/** index count. */
	public static final int COUNT = 4;

	/**
	 * Constructor.
	 * @param context
	 */
	public IndexFooterView(Context context) {
		this(context, null);
	}

	/**
	 *  Constructor.
	 * @param context
	 * @param attrs
	 */
	public IndexFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 *  Constructor.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public IndexFooterView(Context context, AttributeSet attrs, int defStyle) {
		// The layout is inflated and onInit has already filled the view fields before this line
		// stores the context.
		super(context, attrs, defStyle, R.layout.index_footer);
		this.context = context;
	}

	/**
	 * initialize view.
	 */
	@Override
	protected void onInit(View view) {
		if (null != view) {

			avchdButton = (ImageButton)view.findViewById(R.id.index_footer_ibtn_avchd);
			stillButton = (ImageButton)view.findViewById(R.id.index_footer_ibtn_still);
			iframeButton = (ImageButton)view.findViewById(R.id.index_footer_ibtn_iframe);

			avchdImg = (ImageView)view.findViewById(R.id.index_footer_pict_avchd);
			iframeImg = (ImageView)view.findViewById(R.id.index_footer_pict_iframe);
			stillImg = (ImageView)view.findViewById(R.id.index_footer_pict_still);
		}
	}

	/**
	 * highlight the footer entry of the given index mode.
	 */
	public void setIndex(String mode, int orientation) {
		// Portrait indices are the default; any orientation other than landscape, including
		// undefined, keeps them.
		int on_mode = ON_P;
		int off_mode = OFF_P;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			off_mode = OFF_L;
			on_mode = ON_L;
		}
		// mode must not be null, since equals is called on it; a string that matches none of the
		// names leaves every icon and button as it was.
		if(mode.equals("StillImageIndex")){
			if(null != avchdImg){
				avchdImg.setImageResource(RESOURCES_AVCHD[off_mode]);
				// Icon and button always take the same index; e.g., landscape StillImageIndex
				// gives the AVCHD entry OFF_L (3), which selects btn_base_foot_l as its
				// background.
				avchdButton.setImageResource(RESOURCES_BTN[off_mode]);
			}
			if(null != iframeImg){
				iframeImg.setImageResource(RESOURCES_IFRAME[off_mode]);
				iframeButton.setImageResource(RESOURCES_BTN[off_mode]);
			}
			if(null != stillImg){
				// Example: in portrait, still gets ON_P (0), selecting btn_foot_select as its
				// background, while the other two get OFF_P (1).
				stillImg.setImageResource(RESOURCES_STILL[on_mode]);
				stillButton.setImageResource(RESOURCES_BTN[on_mode]);
			}
		}else if(mode.equals("VideoIndexIframe") || mode.equals("VideoIndexMP4")){
			// Both the iframe and the MP4 video modes highlight the iframe entry.
			if(null != avchdImg){
				avchdImg.setImageResource(RESOURCES_AVCHD[off_mode]);
				avchdButton.setImageResource(RESOURCES_BTN[off_mode]);
			}
			if(null != iframeImg){
				iframeImg.setImageResource(RESOURCES_IFRAME[on_mode]);
				iframeButton.setImageResource(RESOURCES_BTN[on_mode]);
			}
			if(null != stillImg){
				stillImg.setImageResource(RESOURCES_STILL[off_mode]);
				stillButton.setImageResource(RESOURCES_BTN[off_mode]);
			}
		}

		else if(mode.equals("VideoIndex")){
			// Plain VideoIndex highlights the AVCHD entry.
			if(null != avchdImg){
				avchdImg.setImageResource(RESOURCES_AVCHD[on_mode]);
				avchdButton.setImageResource(RESOURCES_BTN[on_mode]);
			}
			if(null != iframeImg){
				iframeImg.setImageResource(RESOURCES_IFRAME[off_mode]);
				iframeButton.setImageResource(RESOURCES_BTN[off_mode]);
			}
			if(null != stillImg){
				stillImg.setImageResource(RESOURCES_STILL[off_mode]);
				stillButton.setImageResource(RESOURCES_BTN[off_mode]);
			}
		}
	}

	/**
	 * set IFrame view.
	 */
	public void set_enable_iframe(boolean enable){
		// Disabling hides the iframe icon with INVISIBLE, so it still takes its layout space, and
		// disables its button; the button's background is left as set by setIndex.
		if(null != iframeImg){
			if(enable){
				iframeImg.setVisibility(View.VISIBLE);
			}else{
				iframeImg.setVisibility(View.INVISIBLE);
			}
		}

		if(null != iframeButton){
			iframeButton.setEnabled(enable);
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {

		// Only the three footer buttons change; the icons and this view's own enabled state stay
		// as they are.
		if ((null != avchdButton) ) {
			avchdButton.setEnabled(enabled);
		}

		if ((null != iframeButton) ) {
			iframeButton.setEnabled(enabled);
		}

		if ((null != stillButton) ) {
			stillButton.setEnabled(enabled);
		}

	}
}
