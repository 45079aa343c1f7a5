/*
 * Custom RelativeLayout that draws a marking button with background, pointer, flag and timer
 * animations, and drives it from a TagAction built in setHttpClientString. TagAction reports
 * status and tagging results through the Callback methods. Those methods post the results to
 * mHandler, which then calls onDispStatusModified or onDispTagging to switch the display between a
 * disabled cover, an idle button with background animations, and a delay effect with timer
 * animations. The host Activity has to forward onResume, onPause, onDestroy and onCreateDialog,
 * because the view casts its Context to Activity for dialogs and for the back key.
 * setHttpClientString has to run before onResume for the TagAction to be started.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.middle.TagAction;
import com.renvetro.everio_sync_v3.platform.data.TagTypes;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

import java.lang.ref.WeakReference;

public class TagMarkView extends RelativeLayout implements Button.OnClickListener,TagAction.Callback,View.OnTouchListener {
    private final static String TAG = "EVERIO TagMarkView";
    private static final boolean D = false;
    private ImageView mBg01 = null;
    private ImageView mBg02 = null;
    private ImageView mMarkCover= null;
    private View mPointer = null;
    private ImageView mFlag = null;
    private ImageView mFlagOn = null;
    private Animation mFadeIn = null;
    private Animation mFadeOut = null;

    private RelativeLayout mTimerBase = null;
    private ImageView mTimer01 = null;
    private ImageView mTimer02 = null;
    private ImageView mTimer03 = null;

    private RelativeLayout mWallpaper = null;
    private Button mBtMark = null;
    /**
     * mDelayEffectMoving and mDisableEffectMoving act as guards: each start or stop method returns
     * at once when its effect is already in the requested state, so repeated status updates do not
     * restart animations.
     */
    private boolean mDelayEffectMoving;
    private boolean mDisableEffectMoving;

    private TagAction mTagAction;
    /**
     * Set on a touch-down inside the button and cleared when a drag leaves it; on touch-up it
     * decides whether the pointer's release animation plays.
     */
    private boolean mWillClick = false;
    /**
     * Makes the pointer's size be halved only on the first onResume; without it every resume would
     * halve it again, e.g. 200 to 100 to 50.
     */
    private boolean mPointerResized = false;

    private TagTypes.MarkType mMarkType = TagTypes.MarkType.Free;
    /**
     * Created with the default constructor, so it dispatches on the looper of the thread that
     * builds this view; TagAction callbacks pass through it before any view is touched.
     */
    private Handler mHandler = new TagActionHandler(this);
    
    
    /*-------------------------------------------------------------------------
     * Constructor method
     -------------------------------------------------------------------------*/

    public TagMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById calls in onCreate find its
        // children.
        View v = inflate(context, R.layout.tag_mark, this);
        onCreate(v);
    }

    public TagMarkView(Context context) {
        this(context, null);
    }
    
    /*-------------------------------------------------------------------------
     * Callback method
     -------------------------------------------------------------------------*/
    protected void onCreate(View v) {
        mWallpaper = (RelativeLayout)findViewById(R.id.RelativeLayout_Background);
        mMarkCover = (ImageView)findViewById(R.id.ImageView_MarkCover);
        mBtMark = (Button)findViewById(R.id.Button_Mark);

        mPointer = findViewById(R.id.ImageView_Pointer);
        mBg01 = (ImageView)findViewById(R.id.ImageView_Bg01);
        mBg02 = (ImageView)findViewById(R.id.ImageView_Bg02);

        mTimerBase = (RelativeLayout)findViewById(R.id.RelativeLayout_TimerBase);
        mTimer01 = (ImageView)findViewById(R.id.ImageView_Timer01);
        mTimer02 = (ImageView)findViewById(R.id.ImageView_Timer02);
        mTimer03 = (ImageView)findViewById(R.id.ImageView_Timer03);
        mFlag = (ImageView)findViewById(R.id.ImageView_Flag);
        mFlagOn = (ImageView)findViewById(R.id.ImageView_FlagOn);
        ImageButton ib_back = (ImageButton)findViewById(R.id.ImageButton_Back);

        mBtMark.setOnClickListener(this);
        mBtMark.setOnTouchListener(this);
        ib_back.setOnClickListener(this);

        // setAnimations must run before any effect starts, because the start methods read each
        // animation back from a view tag and use mFadeIn and mFadeOut.
        mDelayEffectMoving = false;
        this.setAnimations();

        // The view starts disabled with the disable cover shown. The flag is cleared first so that
        // startDisableEffect does not return early. Only a status from TagAction enables the
        // button again.
        mBtMark.setEnabled(false);

        mDisableEffectMoving = false;
        this.startDisableEffect();
    }

    public void setHttpClientString(HttpClientString httpClient) {
        // The new TagAction reports back through this view's Callback methods; its loading
        // interval comes from an integer resource.
        this.mTagAction = new TagAction(httpClient, this,false);
        this.mTagAction.setLoadingInterval(getContext().getResources().getInteger(R.integer.tag_loading_interval));
    }

    public void onResume() {
        if(!mPointerResized) {
            mPointerResized = true;
            // Halves the pointer's LayoutParams from its measured size, e.g. a 120x80 pointer
            // becomes 60x40.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPointer.getLayoutParams();
            layoutParams.width = (mPointer.getWidth() / 2);
            layoutParams.height = (mPointer.getHeight() / 2);
        }

        // Each resume resets the mark type to Free, so the flag shows the generic mark icons.
        mMarkType = TagTypes.MarkType.Free;
        this.setMarkIcon();

        // mTagAction is null until setHttpClientString has run; in that case a resume only updates
        // the icons.
        if(this.mTagAction != null) {
            this.mTagAction.start();
        }
    }

    public void onPause() {
        if(this.mTagAction != null) {
            this.mTagAction.stop();
        }
    }

    public void onDestroy() {
        // Dropping the reference makes later clicks and resumes skip the TagAction; nothing is
        // stopped here, stopping happens in onPause.
        this.mTagAction = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
    	case R.id.ImageButton_Back:
    		((Activity)getContext()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));	
			break;
         

    	case R.id.Button_Mark:
            if(mTagAction != null) {
                // Disables the button only when mark accepts the request, which blocks repeated
                // taps until a later status enables it again through onDispStatusModified.
                if(mTagAction.mark(TagTypes.MarkType.Check2))
                    mBtMark.setEnabled(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        int rawX = (int)event.getRawX();
        int rawY = (int)event.getRawY();

        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Bounds test in the button's own coordinates: x may equal 0, but y must be greater
            // than 0.
            if(0 <= touchX && touchX < v.getWidth() &&
               0 < touchY && touchY < v.getHeight()) {
                this.mWillClick = true;

                if(mPointer != null) {
                    int l = v.getLeft();
                    int t = v.getTop();
                    // Centres the pointer on the touch point in parent coordinates, e.g. button
                    // left 100, touch x 30 and pointer width 40 give pl = 100 + 30 - 20 = 110.
                    int pl = (l + touchX) - (mPointer.getWidth() / 2);
                    int pt = (t + touchY) - (mPointer.getHeight() / 2);
                    mPointer.setVisibility(VISIBLE);

                    // layout() places the pointer directly at the computed frame instead of
                    // changing its LayoutParams.
                    mPointer.layout(pl, pt, pl + mPointer.getWidth(), pt + mPointer.getHeight());
                }

                if(mFlagOn != null)
                    mFlagOn.setVisibility(VISIBLE);
            }
            break;

        case MotionEvent.ACTION_UP:
            if(0 <= touchX && touchX < v.getWidth() &&
               0 < touchY && touchY < v.getHeight()) {

                if(this.mWillClick) {
                    if(mPointer != null) {
                        mPointer.setVisibility(INVISIBLE);
                        // A release after an uninterrupted press hides the pointer and plays the
                        // animation that setAnimations stored in its tag.
                        mPointer.startAnimation((Animation) mPointer.getTag());
                    }
                } else {
                    if(mPointer != null)
                        mPointer.setVisibility(INVISIBLE);
                }

            } else {
                if(mPointer != null)
                    mPointer.setVisibility(INVISIBLE);
            }

            if(mFlagOn != null)
                mFlagOn.setVisibility(INVISIBLE);
            break;

        case MotionEvent.ACTION_MOVE:
            // Dragging outside cancels the pending click effect: mWillClick is cleared, so the
            // release will not animate the pointer.
            if(touchX < 0 || v.getWidth() <= touchX ||
               touchY <= 0 || v.getHeight() <= touchY) {
                this.mWillClick = false;

                if(mPointer != null)
                    mPointer.setVisibility(INVISIBLE);

                if(mFlagOn != null)
                    mFlagOn.setVisibility(INVISIBLE);
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the Button still handles it and onClick
        // fires on a normal tap.
        return false;
    }

    /**
     * Meant to be called from the host Activity's onCreateDialog; only ERROR_COMM produces a
     * dialog, and every other id returns null.
     */
    public Dialog onCreateDialog(int id, Bundle args) {
    	switch(id){
    	case DialogId.ERROR_COMM:
    		return this.createDialogErrorAlert(id, args);
    	}
        return null;
    }
    
 
    /*-------------------------------------------------------------------------
     * Methods of TagAction.Callback
     -------------------------------------------------------------------------*/
    @Override
    public void onError(int errno, int subErrno) {
    	// The error dialog is shown only while the Activity is not finishing; errno and subErrno
    	// are not looked at.
    	if(!((Activity)getContext()).isFinishing()) {
        	((Activity)getContext()).showDialog(DialogId.ERROR_COMM);
    	}
    }

    @Override
    public void onStatusModified(boolean status, TagTypes.TagStatus tagStt) {
    	//ステータスを更新
        if(!status) {
        	if(!((Activity)getContext()).isFinishing()) {
	        	((Activity)getContext()).showDialog(DialogId.ERROR_COMM);
        	}
            return;
        }

        if(tagStt != null) {
            // Hands the status to mHandler so onDispStatusModified runs on the handler's thread; a
            // null status is dropped.
            mHandler.obtainMessage(TagActionHandler.STATE, tagStt).sendToTarget();
        }
    }

    @Override
    public void onTagging(boolean status, TagAction.ActionType action) {
    // タグ付け時の処理
        if(!status) {
        	if(!((Activity)getContext()).isFinishing()) {
	        	((Activity)getContext()).showDialog(DialogId.ERROR_COMM);
        	}
            return;
        }
        // A null action is dropped; otherwise onDispTagging runs through the handler.
        if(action != null)
            mHandler.obtainMessage(TagActionHandler.TAG, action).sendToTarget();
    }

    /*-------------------------------------------------------------------------
     * Methods for control UI
     -------------------------------------------------------------------------*/ 
    public void onDispStatusModified(TagTypes.TagStatus tagStt) {
        
        // The button follows isEnabledMarkButton, while the disable cover is removed if either
        // flag is set. For example, enabled false and delaying true leaves the button disabled,
        // removes the cover and keeps the delay effect running.
        mBtMark.setEnabled(tagStt.isEnabledMarkButton);

        if(tagStt.isEnabledMarkButton || tagStt.isMarksDelaying) {
            this.stopDisableEffect();
        } else {
            this.startDisableEffect();
        }

        if(!tagStt.isMarksDelaying) {
            this.stopDelayEffect();
        }
    }

    public void onDispTagging(TagAction.ActionType action) {
        // The action value is ignored: any successful tagging starts the delay effect.
        this.startDelayEffect();
    }

    /*-------------------------------------------------------------------------
     * Others
     -------------------------------------------------------------------------*/
    private Dialog createDialogErrorAlert(int id, Bundle args) {
	    // Alert with a title and a single positive button; its null listener means the button only
	    // dismisses the dialog.
	    return new AlertDialog.Builder(getContext())
	        .setTitle(R.string.SS306)
	        .setPositiveButton(R.string.SS16, null)
	        .create();
    }

    private void setMarkIcon(){
        
        // Picks the normal and pressed flag icons for the current type; any other MarkType leaves
        // both images as they are.
        if(this.mMarkType == TagTypes.MarkType.Good) {
            if(this.mFlag != null) {
                this.mFlag.setImageResource(0);
                this.mFlag.setImageResource(R.drawable.icon_thumbup);
            }

            if(this.mFlagOn != null) {
                this.mFlagOn.setImageResource(0);
                this.mFlagOn.setImageResource(R.drawable.icon_thumbup_on);
            }
        } else if(this.mMarkType == TagTypes.MarkType.Check) {
            if(this.mFlag != null) {
                this.mFlag.setImageResource(0);
                this.mFlag.setImageResource(R.drawable.icon_check);
            }

            if(this.mFlagOn != null) {
                this.mFlagOn.setImageResource(0);
                this.mFlagOn.setImageResource(R.drawable.icon_check_on);
            }
        } else if(this.mMarkType == TagTypes.MarkType.Free) {
            if(this.mFlag != null) {
                this.mFlag.setImageResource(0);
                this.mFlag.setImageResource(R.drawable.icon_mark);
            }

            if(this.mFlagOn != null) {
                this.mFlagOn.setImageResource(0);
                this.mFlagOn.setImageResource(R.drawable.icon_mark_on);
            }
        }
    }

    private void setAnimations() {
        // Each animation is stored in its own view's tag, and the start methods and onTouch read
        // it back with a cast, so those tags must hold only these animations.
        Animation a = null;
        
        if(mPointer != null) {
        	a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_pointer);
            mPointer.setTag(a);
        }

        if(mBg01 != null) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_back1);
            mBg01.setTag(a);
        }

        if(mBg02 != null) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_back2);
            mBg02.setTag(a);
        }

        if(mFlagOn != null) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_blink);
            mFlagOn.setTag(a);
        }

        if(mTimer03 != null) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_timer3);
            mTimer03.setTag(a);
        }

        if(mTimer02 != null) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_timer2);
            mTimer02.setTag(a);
        }

        if(mTimer01 != null) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_timer1);
            mTimer01.setTag(a);
        }

        mFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_timer_fadein);
        mFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.tag_mark_timer_fadeout);

        // When the timer fade-out ends, the listener calls stopDelayEffectEnd, so the timer
        // animations keep running while the base fades away.
        mFadeOut.setAnimationListener(new TimerFadeOutAnimListener(this));
    }

    /**
     * Makes both background images visible and starts the animations stored in their tags.
     */
    private void startBackAnim() {
        if(mBg01 != null) {
            mBg01.setVisibility(VISIBLE);
            mBg01.startAnimation((Animation)mBg01.getTag());
        }

        if(mBg02 != null) {
            mBg02.setVisibility(VISIBLE);
            mBg02.startAnimation((Animation)mBg02.getTag());
        }
    }

    private void stopBackAnim() {
        if(mBg01 != null) {
            mBg01.clearAnimation();
            mBg01.setVisibility(GONE);
        }

        if(mBg02 != null) {
            mBg02.clearAnimation();
            mBg02.setVisibility(GONE);
        }
    }

    /**
     * Enters the delay state: the landscape or portrait "on" cover is shown, the button is hidden,
     * the timer base fades in, and the flag blink and three timer animations start.
     */
    private void startDelayEffect() {

        if(this.mDelayEffectMoving)
            return;

        this.mDelayEffectMoving = true;

        if(mMarkCover != null) {
            final int resid = (this.isLandscape()) ?
                R.drawable.btn_marking_on_l : R.drawable.btn_marking_on;

            mMarkCover.setImageResource(0);
            mMarkCover.setImageResource(resid);
            mMarkCover.setVisibility(VISIBLE);
        }

        if(mBtMark != null)
            mBtMark.setVisibility(INVISIBLE);
        
        if(mTimerBase != null) {
            mTimerBase.setVisibility(VISIBLE);
            mTimerBase.startAnimation(this.mFadeIn);
        }
        
        if(mFlagOn != null)
            mFlagOn.startAnimation((Animation)mFlagOn.getTag());

        if(mTimer03 != null)
            mTimer03.startAnimation((Animation)mTimer03.getTag());

        if(mTimer02 != null)
            mTimer02.startAnimation((Animation)mTimer02.getTag());

        if(mTimer01 != null)
            mTimer01.startAnimation((Animation)mTimer01.getTag());
    }

    /**
     * Leaves the delay state. The timer animations are not cleared here; stopDelayEffectEnd clears
     * them once mFadeOut ends.
     */
    private void stopDelayEffect() {
        if(!this.mDelayEffectMoving)
            return;

        this.mDelayEffectMoving = false;
        
        if(mMarkCover != null)
            mMarkCover.setVisibility(INVISIBLE);

        if(mBtMark != null)
            mBtMark.setVisibility(VISIBLE);

        if(mTimerBase != null) {
        	// The base is made INVISIBLE before the fade-out starts; the fading animation is still
        	// drawn while it runs.
        	mTimerBase.setVisibility(INVISIBLE);
            mTimerBase.startAnimation(this.mFadeOut);
        }

        if(mFlagOn != null)
            mFlagOn.clearAnimation();
    }

    /**
     * Public so that TimerFadeOutAnimListener can call it when the timer fade-out ends.
     */
    public void stopDelayEffectEnd() {
        if(mTimer03 != null)
            mTimer03.clearAnimation();

        if(mTimer02 != null)
            mTimer02.clearAnimation();

        if(mTimer01 != null)
            mTimer01.clearAnimation();
    }
    
    /**
     * Enters the disabled state: background animations stop and their views become GONE, the flag
     * is hidden, and the landscape or portrait disabled cover is drawn over the button.
     */
    private void startDisableEffect(){

        if(this.mDisableEffectMoving)
            return;

        this.mDisableEffectMoving = true;

        this.stopBackAnim();

        if(mFlag != null)
            mFlag.setVisibility(INVISIBLE);

        if(mMarkCover != null) {
            final int resid = (isLandscape()) ?
                R.drawable.btn_marking_dis_l : R.drawable.btn_marking_dis;

            mMarkCover.setImageResource(0);
            mMarkCover.setImageResource(resid);
            mMarkCover.setVisibility(VISIBLE);
        }
    }

    /**
     * Reverses startDisableEffect by restarting the background animations, showing the flag and
     * hiding the cover.
     */
    private void stopDisableEffect() {
        if(!mDisableEffectMoving)
            return;

        mDisableEffectMoving = false;

        startBackAnim();

        if(mFlag != null)
            mFlag.setVisibility(VISIBLE);

        if(mMarkCover != null)
            mMarkCover.setVisibility(INVISIBLE);
    }

    /**
     * Chooses between the "_l" landscape and the portrait cover drawables.
     */
    private boolean isLandscape() {
        return (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

/*-----------------------------------------------------------------------------
  アニメーションの終了を通知するリスナ
 -----------------------------------------------------------------------------*/
    private static class TimerFadeOutAnimListener implements Animation.AnimationListener {
        /**
         * Held weakly so the listener does not itself keep the view reachable.
         */
        private WeakReference<TagMarkView> mParent;

        public TimerFadeOutAnimListener(TagMarkView view) {
            this.mParent = new WeakReference<TagMarkView>(view);
        }

        public void onAnimationEnd(Animation animation) {
            this.mParent.get().stopDelayEffectEnd();
        }

        public void onAnimationRepeat(Animation animation) {}

        public void onAnimationStart(Animation animation) {}
    }

/*-----------------------------------------------------------------------------
 ハンドラ
 -----------------------------------------------------------------------------*/
    private static class TagActionHandler extends Handler {
        /**
         * Held weakly so that messages waiting in the looper's queue do not keep the view
         * reachable.
         */
        private WeakReference<TagMarkView> mRef;

        public static final int STATE = 0;
        public static final int TAG     = 1;

        public TagActionHandler(TagMarkView view) {
            this.mRef = new WeakReference<TagMarkView>(view);
        }

        /**
         * STATE carries a TagStatus and TAG an ActionType; any other what value is ignored.
         */
        public void handleMessage(Message msg) {
            if(msg != null) {
                switch(msg.what) {
                case STATE:
                    this.mRef.get().onDispStatusModified((TagTypes.TagStatus)msg.obj);
                    break;

                case TAG:
                    this.mRef.get().onDispTagging((TagAction.ActionType)msg.obj);
                    break;
                }
            }
        }
    }
    
    /**
     * Dialog ids passed to the Activity's showDialog and routed back through onCreateDialog.
     */
    private interface DialogId {
    	final int ERROR_COMM = 5;
    	
    }
}
