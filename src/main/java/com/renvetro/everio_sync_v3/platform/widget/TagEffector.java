/*
 * Plays short feedback animations on a fixed set of views looked up in a given layout. The
 * constructor finds each effector view, loads one Animation for it and stores that animation in
 * the view's tag. registAnimation picks the view to play for an effect type, sets its icon or
 * point digits, and records the choice in mRegistedEffectors. startAnimation then plays the stored
 * animation on each recorded view, so registAnimation must be called first. stopAnimationAll
 * clears animations on all five effector views, whatever was registered.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvetro.everio_sync_v3.R;

/**
 * <p>TagEffector</p>
 * <p>Tag Feedback</p>
 * <br>
 */
public class TagEffector {

    private static final String TAG = "EVERIO TagEffector";
    private static final boolean D = false;
    
    /**
     * Shared icon view used by the game start/end and most Mark effects; its image is swapped per
     * effect before playing.
     */
    private ImageView mImageEffector;
    private ImageView mMarkEffector;
    /**
     * Container holding the two digit views below; it is animated as one unit so both digits move
     * together.
     */
    private LinearLayout mPointEffector;

    private ImageView mDelayEffector;
    private ImageView mScoreEffector;

    /**
     * Ones digit of the point count shown by PointAdd.
     */
    private ImageView mPointView_P00;
    /**
     * Tens digit of the point count; hidden when the count is below 10.
     */
    private ImageView mPointView_P01;

    public enum EffectType {
        General,
        GameStart,
        GameEnd,
        PointAdd,
        SetAdd,
        TennisAdd,
        TennisPoint,
        TennisGame,
        TennisSet,
        TennisDeuce,
        TennisAdvantage,
        TennisTiebreak,
        TennisMatchTiebreak,
        TennisPlayEnd,
        Mark,
        MarkGood,
        MarkCheck,
        MarkFree,
        MarkSubst,
        MarkGoal,
        MarkHomerun,
        MarkAce,
        MarkWin,
        MarkFineplay
    }
    /**
     * Views chosen by the latest registAnimation call; null means startAnimation does nothing.
     * Each call replaces the whole array, so only one effect is registered at a time.
     */
    private View[] mRegistedEffectors;

    /**
     * A view id not found in the layout leaves its field null; setViewAnimation, startAnimation
     * and stopAnimationAll skip null views.
     */
    public TagEffector(View view) {

        mImageEffector = (ImageView)   view.findViewById(R.id.ImageView_ImageEffector);
        mMarkEffector  = (ImageView)   view.findViewById(R.id.ImageView_MarkEffector);
        mPointEffector = (LinearLayout)  view.findViewById(R.id.LinearLayout_PointEffector);

        mPointView_P00 = (ImageView)   view.findViewById(R.id.ImageView_PointEffector_P00);
        mPointView_P01 = (ImageView)   view.findViewById(R.id.ImageView_PointEffector_P01);

        mDelayEffector = (ImageView)   view.findViewById(R.id.ImageView_DelayEffector);
        mScoreEffector = (ImageView)   view.findViewById(R.id.ImageView_ScoreImageEffector);
        
        setViewAnimation(mImageEffector,  R.anim.tag_game_popup);
        setViewAnimation(mMarkEffector,   R.anim.tag_mark_blink);
        setViewAnimation(mPointEffector,  R.anim.tag_game_popup);
        setViewAnimation(mDelayEffector,  R.anim.tag_mark_timer3); 
        setViewAnimation(mScoreEffector,  R.anim.tag_game_popup);
    }
    
    /**
     * The animation is kept only in the view's tag, so startAnimation can fetch it from the view
     * alone. Anything else that sets a tag on these views would break the cast in startAnimation.
     */
    private void setViewAnimation(View view, int animId){
        if(view != null){
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), animId);
            view.setTag(anim);
        }
    }
    
    /**
     * The registration is not cleared after playing, so calling this again replays the same effect
     * without registering it again.
     */
    public void startAnimation(){
        if(mRegistedEffectors != null){
            for(View view : mRegistedEffectors){
                if(view != null){
                    view.startAnimation((Animation)view.getTag());
                }
            }
        }
    }
    
    /**
     * Does not reset mRegistedEffectors, so a later startAnimation plays the last registered
     * effect again.
     */
    public void stopAnimationAll(){
        if(mImageEffector != null){
            mImageEffector.clearAnimation();
        }
        if(mMarkEffector != null){
            mMarkEffector.clearAnimation();
        }
        if(mPointEffector != null){
            mPointEffector.clearAnimation();
        }
        if(mDelayEffector != null){
            mDelayEffector.clearAnimation();
        }
        if(mScoreEffector != null){
            mScoreEffector.clearAnimation();
        }
    }

    /**
     * Passes 0 as the point count; only PointAdd reads it, and it raises 0 to 1.
     */
    public void registAnimation(EffectType effect) {
        registAnimation(effect, 0);
    }
    
    public void registAnimation(EffectType effect, int pointNum) {
        // A null effect drops the current registration instead of failing, which turns the next
        // startAnimation into a no-op.
        if (null == effect){
            mRegistedEffectors = null;
            return;
        }
        int id = 0;
        switch (effect) {
            case General:
                mRegistedEffectors = new View[]{ mDelayEffector };
                break;
            case GameStart:
                // Setting resource 0 clears the current drawable before the new icon is set; the
                // same two-step pattern repeats in the cases below for the image, score and digit
                // views.
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_gamestart);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case GameEnd:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_gameend);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case PointAdd:
                // The count is clamped to 1..99 because only two digit views exist. For example,
                // 42 gives tens 4 and ones 2; 7 gives tens 0 and ones 7; 150 becomes 99; 0 or a
                // negative count becomes 1.
                if(pointNum < 1) pointNum = 1;
                if(99 < pointNum) pointNum = 99;                         // MAX99 pts
                // Tens digit from integer division, always 0..9 after the clamp, so
                // getPointNumberResId always finds a drawable.
                int pts01 = pointNum / 10;
                int pts00 = pointNum % 10;
                if (null != mPointView_P00) {
                    mPointView_P00.setImageResource(0);
                    id = getPointNumberResId(pts00); 
                    mPointView_P00.setImageResource(id);
                }
                if (null != mPointView_P01) {
                    mPointView_P01.setImageResource(0);
                    id = getPointNumberResId(pts01);
                    mPointView_P01.setImageResource(id);
                    // A zero tens digit is hidden with GONE rather than INVISIBLE, so a
                    // single-digit count shows no leading zero and takes no space for the missing
                    // digit.
                    int visible = (pts01 == 0) ? View.GONE : View.VISIBLE;
                    mPointView_P01.setVisibility(visible);
                }
                // The container, not the digit views, is registered, so its popup animation
                // carries both digits.
                mRegistedEffectors = new View[]{ mPointEffector };
                break;
            // Set count feedback uses the score view, which shares the popup animation with the
            // image view but is a separate view.
            case SetAdd:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_setcount);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;

            // TennisAdd and TennisPoint show the same point icon on the score view.
            case TennisAdd:
                // sub 'tennis' code
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_point);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
            case TennisPoint:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_point);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            // Each tennis case below differs only in the icon placed on the score view before it
            // is registered.
            case TennisGame:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_game);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            case TennisSet:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_set);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            case TennisDeuce:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_deuce);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            case TennisAdvantage:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_advantage);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            case TennisTiebreak:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_tiebreak);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            case TennisMatchTiebreak:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_matchtiebreak);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;
                
            case TennisPlayEnd:
                mScoreEffector.setImageResource(0);
                mScoreEffector.setImageResource(R.drawable.icon_feedback_gamesetandmatch);
                mRegistedEffectors = new View[]{ mScoreEffector };
                break;

                // mark
            case Mark:
                mRegistedEffectors = new View[]{ mDelayEffector };
                break;
            case MarkGood:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_good);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case MarkCheck:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_check);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case MarkFree:
                mRegistedEffectors = new View[]{ mDelayEffector };
                break;
            case MarkSubst:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_subst);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case MarkGoal:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_goal);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case MarkHomerun:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_homerun);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            // Tennis ace feedback goes to the image view with the Mark effects, not to the score
            // view used by the other tennis cases.
            case MarkAce:
                // sub 'tennis' code
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_ace);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case MarkWin:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_win);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            case MarkFineplay:
                mImageEffector.setImageResource(0);
                mImageEffector.setImageResource(R.drawable.icon_feedback_fineplay);
                mRegistedEffectors = new View[]{ mImageEffector };
                break;
            // Every current EffectType constant has its own case, so this branch is reached only
            // by a constant added later without one; it clears the registration.
            default:
                mRegistedEffectors = null;
                break;
        }
    }
    /**
     * Maps a digit 0..9 to its point drawable. Any other value leaves the result at 0, which
     * clears the view's image when passed to setImageResource.
     */
    private int getPointNumberResId(int num) {
        int p00 = 0;
        switch(num) {
            case 0:
                p00 = R.drawable.no_point0;
                break;
            case 1:
                p00 = R.drawable.no_point1;
                break;
            case 2:
                p00 = R.drawable.no_point2;
                break;
            case 3:
                p00 = R.drawable.no_point3;
                break;
            case 4:
                p00 = R.drawable.no_point4;
                break;
            case 5:
                p00 = R.drawable.no_point5;
                break;
            case 6:
                p00 = R.drawable.no_point6;
                break;
            case 7:
                p00 = R.drawable.no_point7;
                break;
            case 8:
                p00 = R.drawable.no_point8;
                break;
            case 9:
                p00 = R.drawable.no_point9;
                break;
        }
        return p00;
    }
}
