/*
 * Compound view that shows a point count of one or two digits, or a plus-and-one or an add sign,
 * as images over a background image that can be replaced. setPoint maps the value onto two
 * ImageViews through NUMBER_RESID and records it in mPoint, which getPoint returns. The
 * constructor shows 1 by default.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvetro.everio_sync_v3.R;

/* *****************************************************************************
 * class TagPointButton 
 * TAGポイントボタンビュー
 **************************************************************************** */
public class TagPointButton extends RelativeLayout {
    private final static String TAG = "EVERIO TagPointButton";
    private static final boolean D = false;
    
    /**
     * Special values for setPoint; both store 1 as the point while showing a different image.
     */
    public final static int POINT_PLUSONE = -2;
    public final static int POINT_ADD = -3;

    private ImageView mIvBase = null;
    private ImageView mIvNum0 = null;
    private ImageView mIvNum1 = null;

    private int mPoint = 1;

    /**
     * Indices 0 to 9 are digit images, and PLUS (10) and ADD (11) index the last two entries.
     */
    private final int[] NUMBER_RESID = {
        R.drawable.btn_src_no_point0,
        R.drawable.btn_src_no_point1,
        R.drawable.btn_src_no_point2,
        R.drawable.btn_src_no_point3,
        R.drawable.btn_src_no_point4,
        R.drawable.btn_src_no_point5,
        R.drawable.btn_src_no_point6,
        R.drawable.btn_src_no_point7,
        R.drawable.btn_src_no_point8,
        R.drawable.btn_src_no_point9,
        R.drawable.btn_src_no_pointplus,
        R.drawable.btn_src_add,
    };

    private static final int PLUS = 10;
    private static final int ADD = 11;

    
    /*-------------------------------------------------------------------------
     * Constructor method
     -------------------------------------------------------------------------*/
    public TagPointButton(Context context, AttributeSet attrs) {
        super(context,attrs);

        View.inflate(context, R.layout.tag_pointbutton, this);
        
        mIvBase = (ImageView)findViewById(R.id.ImageView_Base);
        mIvNum0 = (ImageView)findViewById(R.id.ImageView_Number00);
        mIvNum1 = (ImageView)findViewById(R.id.ImageView_Number01);

        // Draws the default point of 1: the ones view shows 1 and the tens view is hidden.
        this.setPoint(mPoint);
    }

    public TagPointButton(Context context) {
        this(context, null);
    }

    /*-------------------------------------------------------------------------
     * Callback method
     -------------------------------------------------------------------------*/
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
    }
    
    /*-------------------------------------------------------------------------
     * Methods for set widget info
     -------------------------------------------------------------------------*/
    public void setBgImage(int resid) {
        if(mIvBase != null) {
            mIvBase.setImageResource(0);
            mIvBase.setImageResource(resid);
        }
    }

    public int getPoint() {
        return mPoint;
    }

    /**
     * Values 1 to 99 are split into digits: 42 gives tens 4 and ones 2, both shown, while 7 gives
     * tens 0 and the tens view is hidden. Any other value except the two constants returns without
     * changing mPoint or the images.
     */
    public void setPoint(int point) {
        int num0 = -1;
        int num1 = -1;
        int num0_resid = -1;
        int num1_resid = -1;

        // num1 ends up holding the visibility of the tens-place view
        if((1 <= point) && (point <= 99)) {
            mPoint = point;
            num0 = point / 10;      //10の位
            num1 = point % 10;      //1の位
            num0_resid = NUMBER_RESID[num0];
            num1_resid = NUMBER_RESID[num1];

            num1 = (num0 == 0) ? View.GONE : View.VISIBLE;

        } else if (point == POINT_PLUSONE) {
            mPoint = 1;
            num0 = PLUS;    //10の位+
            num1 = 1;       //1の位1
            num0_resid = NUMBER_RESID[num0];
            num1_resid = NUMBER_RESID[num1];

            num1 = View.VISIBLE;
            
        } else if (point == POINT_ADD) {
            mPoint = 1;
            num0 = 0;       //消す
            num1 = ADD;     //1の位は"＋"
            num0_resid = NUMBER_RESID[num0];
            num1_resid = NUMBER_RESID[num1];

            num1 = View.GONE;
        } else {
            return;
        }

        // mIvNum1 gets the tens image with the computed visibility, while mIvNum0 gets the ones
        // image and is always made visible.
        if(mIvNum1 != null) {
            mIvNum1.setImageResource(0);
            mIvNum1.setImageResource(num0_resid);
            mIvNum1.setVisibility(num1);
        }

        if(mIvNum0 != null) {
            mIvNum0.setImageResource(0);
            mIvNum0.setImageResource(num1_resid);
            mIvNum0.setVisibility(View.VISIBLE);
        }
    }
}
