/*
 * Stores the state of a pan, tilt and zoom controller: current and preset positions, their ranges,
 * whether a mechanical or a digital controller is present, and the image-stabilizer (DIS) mode. It
 * turns the pan/tilt and zoom speed settings, normally 0 to 2, into command values, step sizes and
 * pixel counts. Touch input flows through setMonitorRect and setTouchBase, then
 * calculateNormalizedTouchBase maps it onto a fixed 960×540 grid, which the FFZ area checks read.
 * DIS transitions and speed changes are pushed to the registered notifiers. createLimitRectTable
 * must run after the zoom range is set and before the digital pan/tilt clamps are used.
 */
package com.renvetro.everio_sync_v3.middle.ptz.model;

import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZControllerAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.CameraStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.FFZAreaVisiblityNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PanTiltSpeedNotifiable;

/**
 * パン・ティルト・ズーム コントローラ モデル
 */
public class PTZModelImpl implements PTZModel {
	private static final boolean D = false;
	/**
	 * The digital home point is the centre of the 960×540 normalized frame: 960/2 = 480 and 540/2
	 * = 270.
	 */
	private static final int DIGITAL_HOME_X = 480;
	private static final int DIGITAL_HOME_Y = 270;
	private static final String TAG = "PTZModelImpl";

    /**
     * Box of allowed digital pan/tilt positions for one deci-zoom value, in normalized monitor
     * coordinates; built only by createLimitRectTable.
     */
    private class LimitRect {
        private final int mTop;
        private final int mLeft;
        private final int mRight;
        private final int mBottom;
        
        public LimitRect(int top, int left, int right, int bottom) {
            mTop = top;
            mLeft = left;
            mRight = right;
            mBottom = bottom;
        }

        public int getTop() {
            return mTop;
        }
        
        public int getLeft() {
            return mLeft;
        }
        
        public int getRight() {
            return mRight;
        }
        
        public int getBottom() {
            return mBottom;
        }
    }

// パン・ティルトの速度設定
private static final int[] PANTILT_SPEED_TABLE = {0, 1, 2};

// イメージ安定化
private int mImageStabilizerMode = 0;

/**
 * Fixed coordinate space that touch points and digital limits are expressed in, whatever the real
 * on-screen image size.
 */
private final int NORMALIZED_MONITOR_WIDTH = 960;
private final int NORMALIZED_MONITOR_HEIGHT = 540;

/**
 * One eighth of each side is a border excluded from FFZ: ceil(960/8) = 120, so x runs 120..840;
 * ceil(540/8) = ceil(67.5) = 68, so y runs 68..472.
 */
private final int FFZ_LEFT_LIMIT = (int)Math.ceil(NORMALIZED_MONITOR_WIDTH/8.0); 
private final int FFZ_RIGHT_LIMIT = NORMALIZED_MONITOR_WIDTH - FFZ_LEFT_LIMIT;
private final int FFZ_TOP_LIMIT = (int)Math.ceil(NORMALIZED_MONITOR_HEIGHT/8.0);
private final int FFZ_BOTTOM_LIMIT = NORMALIZED_MONITOR_HEIGHT-FFZ_TOP_LIMIT;

private boolean mIsBusy = false;
private int mPan = 0;
private int mTilt = 0;
private int mDeciZoom = 0;
private int mPresetPan = 0;
private int mPresetTilt = 0;
private int mPresetDeciZoom = 0;

private int mPanMax = 0;
private int mPanMin = 0;
private int mTiltMax;
private int mTiltMin = 0;
private int mDeciZoomMax = 0;
private int mDeciZoomMin = 0;
private int mDeciZoomMaxByHello = 0;
private boolean mHasMechaController = false;
private boolean mHasDigitalController = false;
/**
 * Zero means stabilizer off and a positive value means on; clear sets -1, which counts as neither
 * on nor zero.
 */
private int mDIS;
private boolean mPanTiltControllable;

private boolean mIsFFZAreaVisible = false;

private int mTeleBeginSpeed = 1;
private int mWideBeginSpeed = 1;

private int mMonitorTop = 0;
private int mMonitorLeft = 0;
private int mMonitorRight = 0;
private int mMonitorBottom = 0;

private int mTouchXBase = 0;
private int mTouchYBase = 0;

private int mNormX = 0;
private int mNormY = 0;

private boolean mCommandSucceeded = false;
private boolean mCommandCompleted = false;

/**
 * Volatile because setDIS, setFFZAreaVisiblity and the FFZ checks read it without holding the
 * object lock.
 */
private volatile boolean mIsFFZEnabled = true;
private CameraStatusNotifiable mCameraStatusNotifier = null;
private FFZAreaVisiblityNotifiable mFFZAreaVisiblityNotifier = null;

/**
 * Stays null until createLimitRectTable succeeds; it has one entry per deci-zoom value from
 * mDeciZoomMin to mDeciZoomMax.
 */
private LimitRect mLimitRectTable[];

private int mPanTiltSpeed = 0;
private PanTiltSpeedNotifiable mPanTiltSpeedNotifier = null;

private int mZoomSpeed = 0;

/**
 * Only stored and returned under the lock; nothing else in this class reads it.
 */
private int change_light_status;

/**
 * コンストラクタ
 */
public PTZModelImpl() {
	mIsBusy = false;
	mPan = 0;
	mTilt = 0;
	mDeciZoom = 0;
	mPresetPan = 0;
	mPresetTilt = 0;
	mPresetDeciZoom = 0;
	mPanMax = 0;
	mPanMin = 0;
	mTiltMin = 0;
	mTiltMin = 0;
	mDeciZoomMax = 0;
	mDeciZoomMin = 0;
	mDeciZoomMaxByHello = 0;
	mHasMechaController = false;
	mHasDigitalController = false;

	// Starting at 0 lets isFFZExectable be true right after construction, whereas after clear it
	// stays false until setDIS(0) is called.
	mDIS = 0;
	mCameraStatusNotifier = null;
	mIsFFZEnabled = true;
	mFFZAreaVisiblityNotifier = null;
	mImageStabilizerMode = 0;

	mPanTiltSpeed = 0;
	mPanTiltSpeedNotifier = null;

	mZoomSpeed = 0;
}

/*
 * 初期化
 */
@Override
public void clear() {
	// Resets positions, ranges, controller flags, monitor rectangle, touch points and command
	// flags. It does not reset the notifiers, the FFZ enable flag, the pan/tilt and zoom speed
	// settings, the stabilizer mode or the limit table.
	mIsBusy = false;
	mPan = 0;
	mTilt = 0;
	mDeciZoom = 0;
	mPresetPan = 0;
	mPresetTilt = 0;
	mPresetDeciZoom = 0;

	mPanMax = 0;
	mPanMin = 0;
	mTiltMin = 0;
	mTiltMin = 0;
	mDeciZoomMax = 0;
	mDeciZoomMin = 0;
	mDeciZoomMaxByHello = 0;
	mHasMechaController = false;
	mHasDigitalController = false;

	// With -1, the next setDIS call with a positive value takes the off-to-on branch, and
	// setDIS(0) takes the on-to-off branch, so either first report from the camera triggers a
	// notification.
	mDIS = -1;
	mIsFFZAreaVisible = false;

	mTeleBeginSpeed = 1;
	mWideBeginSpeed = 1;

	mMonitorTop = 0;
	mMonitorLeft = 0;
	mMonitorRight = 0;
	mMonitorBottom = 0;

	mTouchXBase = 0;
	mTouchYBase = 0;

	mNormX = 0;
	mNormY = 0;

	mCommandSucceeded = false;
	mCommandCompleted = false;
}

@Override
public void setMechaControllerEnable(boolean controllable) { 
	mHasMechaController = controllable;
}

@Override
public boolean isMechaControllerEnabled() {
	return mHasMechaController;
}

@Override
public void setDigitalControllerEnable(boolean controllable) {
	mHasDigitalController = controllable;
}

@Override
public boolean isDigitalControllerEnabled() {
	return mHasDigitalController;
}

@Override
public void setPanTiltControllable(boolean controllable) {
	mPanTiltControllable = controllable;
}

@Override
public boolean isPanTiltControllable() {
	return mPanTiltControllable;
}

/**
 * コントローラービジーフラグをセットする
 */
@Override
synchronized public void setBusy() {
	// The busy flag and the command completion and result flags share the object lock, so a thread
	// polling them sees updates made by another thread.
	mIsBusy = true;
}

/**
 * コントローラービジーフラグをクリアする
 */
@Override
synchronized public void clearBusy() {
	mIsBusy = false;
}

/**
 * ビジーを確認
 * @return true ビジー
 * @return false アイドル
 */
@Override
synchronized public boolean isBusy() {
	return mIsBusy;
}

@Override
public void setCameraStatusNotifier(CameraStatusNotifiable notifier) {
	mCameraStatusNotifier = notifier;
}

/**
 * Only when a digital controller is present, switching DIS on sends notify(false) and hides the
 * FFZ area, and switching it off sends notify(true) and shows the area if zoom is at its minimum.
 * For example, going from 0 to 2 notifies false, while going from 1 to 2 notifies nothing. The new
 * value is stored in every case.
 */
@Override
public void setDIS(int dis) {
	// デジタルコントローラを持っている場合は、DISのon/offで
	// カメラの状態を通知する。
	if(mHasDigitalController == true) {
		// The old value is checked before mDIS is overwritten at the end, so the order of this
		// test and the assignment must stay as it is.
		if((mDIS<=0) && (dis>0)) {
			// DISのon/offで状態を通知する。
			if(mCameraStatusNotifier != null) {
				mCameraStatusNotifier.notify(false);
			}
			// FFZの表示を無効にする
			if(mIsFFZEnabled == true) {
				setFFZAreaVisiblity(false);
			}
		}else if((mDIS!=0) && (dis==0)) {
			// DISのon/offで状態を通知する。
			if(mCameraStatusNotifier != null) {
				mCameraStatusNotifier.notify(true);
			}
			// FFZの表示を有効にする
			// FFZが有効かつズーム最小の場合に有効にする。
			if((mIsFFZEnabled == true)&&(mDeciZoom == mDeciZoomMin))
			{
				setFFZAreaVisiblity(true);
			}
		}
	}
	
	// Stored after the transition checks, so mDIS still holds the previous value while those
	// checks run.
	mDIS = dis;
}

@Override
public int getDIS() {
	return mDIS;
}

@Override
public boolean isDISEnabled() {
	return (mDIS>0);
}

/**
 * Synchronized together with getPanTiltZoom so a reader never sees pan from one update and zoom
 * from another; the single-field setters and getters skip the lock.
 */
@Override
synchronized public void setPanTiltZoom(int pan, int tilt, int zoom) {
	mPan = pan;
	mTilt = tilt;
	mDeciZoom = zoom;
}

@Override
public void setPresetPanTiltZoom(int presetPan, int presetTilt,
		int presetDeciZoom) {
	mPresetPan = presetPan;
	mPresetTilt = presetTilt;
	mPresetDeciZoom = presetDeciZoom;
}

@Override
public int getPresetPan() {
	return mPresetPan;
}

@Override
public int getPresetTilt() {
	return mPresetTilt;
}

@Override
public int getPresetDeciZoom() {
	return mPresetDeciZoom;
}

@Override
synchronized public void setPanTilt(int pan, int tilt) {
	mPan = pan;
	mTilt = tilt;
}

@Override
public void setPan(int pan) {
	mPan = pan;
}

@Override
public void setTilt(int tilt) {
	mTilt = tilt;
}

@Override
public void setDeciZoom(int deciZoom) {
	mDeciZoom = deciZoom;
}

/**
 * パンの最大値を設定する
 * 
 * @param max
 *            パンの最大値
 */
@Override
public void setPanMax(int max) {
	mPanMax = max;
}

/**
 * パンの最小値を設定する
 * 
 * @param min
 *            パンの最小値
 */
@Override
public void setPanMin(int min) {
	mPanMin = min;
}

/**
 * ティルトの最大値を設定する
 * 
 * @param max
 *            ティルトの最大値
 */
@Override
public void setTiltMax(int max) {
	mTiltMax = max;
}

/**
 * ティルトの最小値を設定する
 * 
 * @param min
 *            ティルトの最小値
 */
@Override
public void setTiltMin(int min) {
	mTiltMin = min;
}

/**
 * デシズームの最大値を設定する
 * 
 * @param deciZoomMax
 *            デシズームの最大値
 */
@Override
public void setDeciZoomMax(int deciZoomMax) {
	mDeciZoomMax = deciZoomMax;
}

/**
 * デシズームの最小値を設定する
 * 
 * @param deciZoomMin
 *            デシズームの最小値
 */
@Override
public void setDeciZoomMin(int deciZoomMin) {
	mDeciZoomMin = deciZoomMin;
}

/**
 * デシズームの最大値を設定する
 * 
 * @param deciZoomMax
 *            デシズームの最大値
 */
@Override
public void setDeciZoomMaxByHello(int deciZoomMax) {
	mDeciZoomMaxByHello = deciZoomMax;
}

@Override
synchronized public int[] getPanTiltZoom() {
	// A new array is built on each call, so callers may keep or change it without affecting the
	// model.
	return new int[] { mPan, mTilt, mDeciZoom };
}

@Override
synchronized public int[] getPanTilt() {
	return new int[] { mPan, mTilt };
}

@Override
public int getPan() {
	return mPan;
}

@Override
public int getTilt() {
	return mTilt;
}

@Override
public int getDeciZoom() {
	return mDeciZoom;
}

@Override
public int getPanMax() {
	return mPanMax;
}

@Override
public int getPanMin() {
	return mPanMin;
}

@Override
public int getMotionTiltMax() {
	return getTiltMax();
}

@Override
public int getMotionTiltMin() {
	return getTiltMin();
}

/**
 * The motion pan range is fixed at ±150 and ignores setPanMax and setPanMin, while the motion tilt
 * range follows the stored tilt limits.
 */
@Override
public int getMotionPanMax() {
	return 150;
}

@Override
public int getMotionPanMin() {
	return -150;
}

@Override
public int getTiltMax() {
	return mTiltMax;
}

@Override
public int getTiltMin() {
	return mTiltMin;
}

@Override
public int getDeciZoomMax() {
	return mDeciZoomMax;
}

@Override
public int getDeciZoomMin() {
	return mDeciZoomMin;
}

@Override
public int getDeciZoomMaxByHello() {
	return mDeciZoomMaxByHello;
}

/*
 * ホームポジションを取得する
 */
@Override
public int getHomeX() {
	// The mechanical controller wins when both flags are set; with neither controller present, the
	// home point is 0.
	if(mHasMechaController) {
		return 0;
	}else if(mHasDigitalController) {
		return DIGITAL_HOME_X;
	}
	return 0;
}

/*
 * ホームポジションを取得する
 */
@Override
public int getHomeY() {
	if(mHasMechaController) {
		return 0;
	}else if(mHasDigitalController) {
		return DIGITAL_HOME_Y;
	}
	return 0;
}

/*
 * ジャイロ回転速度の通知先を設定する
 */
@Override
public void setPanTiltSpeedNotifier(PanTiltSpeedNotifiable notifier) {
	mPanTiltSpeedNotifier = notifier;
}

/*
 * ジャイロ回転速度を通知する
 */
@Override
public void notifyPanTiltSpeed() {
	// Nothing happens if no notifier is registered; the speed value itself is still stored by the
	// caller.
	if (mPanTiltSpeedNotifier != null) {
		mPanTiltSpeedNotifier.notify(mPanTiltSpeed);
	}
}

/*
 * ジャイロ回転速度をセットする
 */
@Override
public void setPanTiltSpeedConfig(int speed) {
	// The notifier is called on every set, even when the value is unchanged.
	mPanTiltSpeed = speed;
	notifyPanTiltSpeed();
}

/*
 * ジャイロ回転速度を取得する
 */
@Override
public int getPanTiltSpeedConfig() {
	return mPanTiltSpeed;
}

/*
 * 次のジャイロ回転速度を取得する
 */
private int getNextPanTiltSpeed(int current) {
	int index;

	// Finds the current value and returns the next one, wrapping around: 0→1, 1→2, 2→0. A value
	// not in the table restarts at the first entry, 0.
	for (index = 0; index < PANTILT_SPEED_TABLE.length; ++index) {
		if (PANTILT_SPEED_TABLE[index] == current) {
			return PANTILT_SPEED_TABLE[(index + 1) % PANTILT_SPEED_TABLE.length];
		}
	}

	return PANTILT_SPEED_TABLE[0];
}

/*
 * ジャイロ回転速度を次に進める
 */
@Override
public void changeToNextPanTiltSpeed() {
	setPanTiltSpeedConfig(getNextPanTiltSpeed(mPanTiltSpeed));
}

@Override
public int getLongPanTiltStopCommand() {
	return 0;
}

@Override
public int getLongPanRightSpeedCommand() {
	// Speed settings 0, 1 and 2 map to 1, 4 and 7; any other value falls back to the slowest, 1.
	// The left and down variants return the same magnitudes negated.
	if(mPanTiltSpeed == 0) {
		return 1;
	}else if(mPanTiltSpeed == 1) {
		return 4;
	}else if(mPanTiltSpeed == 2) {
		return 7;
	}
	return 1;
}

@Override
public int getLongPanLeftSpeedCommand() {
	if(mPanTiltSpeed == 0) {
		return -1;
	}else if(mPanTiltSpeed == 1) {
		return -4;
	}else if(mPanTiltSpeed == 2) {
		return -7;
	}
	return -1;
}

@Override
public int getLongTiltUpSpeedCommand() {
	if(mPanTiltSpeed == 0) {
		return 1;
	}else if(mPanTiltSpeed == 1) {
		return 4;
	}else if(mPanTiltSpeed == 2) {
		return 7;
	}
	return 1;
}

@Override
public int getLongTiltDownSpeedCommand() {
	if(mPanTiltSpeed == 0) {
		return -1;
	}else if(mPanTiltSpeed == 1) {
		return -4;
	}else if(mPanTiltSpeed == 2) {
		return -7;
	}
	return -1;
}

@Override
public int getShortPanSpeed() {
	return 7;
}

@Override
public int getShortTiltSpeed() {
	return 6;
}

@Override
public int getMotionPanSpeed() {
	return 8;
}

@Override
public int getMotionTiltSpeed() {
	return 8;
}

@Override
public int getFlickPanSpeed() {
	return 6;
}

@Override
public int getFlickTiltSpeed() {
	return 6;
}

@Override
public int getShortPanDegrees() {
	// Step in degrees for one short press: 1, 5 or 10 for speeds 0, 1 and 2, and 1 otherwise.
	if(mPanTiltSpeed==0) {
		return 1;
	}else if(mPanTiltSpeed==1) {
		return 5;
	}else if(mPanTiltSpeed==2) {
		return 10;
	}
	return 1;
}

@Override
public int getShortTiltDegrees() {
	if(mPanTiltSpeed==0) {
		return 1;
	}else if(mPanTiltSpeed==1) {
		return 5;
	}else if(mPanTiltSpeed==2) {
		return 10;
	}
	return 1;
}

/**
 * 本体でのデジタル制御時のパンの移動画素数を取得する。
 * @return ジャイロ回転速度（SLOW以上）がSLOWの場合は、10。
 * @return ジャイロ回転速度（SLOW以上）がMID2XときはMIDの場合は、30。
 * @return ジャイロ回転速度（SLOW以上）がMID4XときはFASTの場合は、50。
 */
@Override
public int getDigitalShortPanPixels() {
	// Speeds 0, 1 and 2 give 10, 30 and 50 pixels; any other value gives 1, not 10.
	if(mPanTiltSpeed==0) {
		return 10;
	}else if(mPanTiltSpeed==1) {
		return 30;
	}else if(mPanTiltSpeed==2) {
		return 50;
	}
	return 1;
}

/**
 * 本体でのデジタル制御時のチルトの移動画素数を取得する。
 * @return ジャイロ回転速度（SLOW以上）がSLOWの場合は、10。
 * @return ジャイロ回転速度（SLOW以上）がMID2XときはMIDの場合は、30。
 * @return ジャイロ回転速度（SLOW以上）がMID4XときはFASTの場合は、50。
 */
@Override
public int getDigitalShortTiltPixels() {
	if(mPanTiltSpeed==0) {
		return 10;
	}else if(mPanTiltSpeed==1) {
		return 30;
	}else if(mPanTiltSpeed==2) {
		return 50;
	}
	return 1;
}

@Override
public int getDigitalShortPanSpeed() {
	// 画素移動単位なので、0-8の範囲で移動ステップを返す。
	if(mPanTiltSpeed==0) {
		return 1;
	}else if(mPanTiltSpeed==1) {
		return 2;
	}else if(mPanTiltSpeed==2) {
		return 4;
	}
	return 1;
}

@Override
public int getDigitalShortTiltSpeed() {
	// 画素移動単位なので、0-8の範囲で移動ステップを返す。
	if(mPanTiltSpeed==0) {
		return 1;
	}else if(mPanTiltSpeed==1) {
		return 2;
	}else if(mPanTiltSpeed==2) {
		return 4;
	}
	return 1;
}

@Override
public int getDigitalLongPanSpeed() {
	// 画素移動単位なので、0-8の範囲で移動ステップを返す。
	if(mPanTiltSpeed==0) {
		return 1;
	}else if(mPanTiltSpeed==1) {
		return 2;
	}else if(mPanTiltSpeed==2) {
		return 4;
	}
	return 1;
}

@Override
public int getDigitalLongTiltSpeed() {
	// 画素移動単位なので、0-8の範囲で移動ステップを返す。
	if(mPanTiltSpeed==0) {
		return 1;
	}else if(mPanTiltSpeed==1) {
		return 2;
	}else if(mPanTiltSpeed==2) {
		return 4;
	}
	return 1;
}

/*
 * ズーム速度をセットする
 */
@Override
public void setZoomSpeedConfig(int speed) {
	mZoomSpeed = speed;
}

/*
 * ズーム速度を取得する
 */
@Override
public int getZoomSpeedConfig() {
	return mZoomSpeed;
}

@Override
public int getCameraZoomSpeedParam() {
	// Zoom speed settings 0, 1 and 2 map to camera parameters 1, 2 and 4, with 1 for any other
	// value.
	if(mZoomSpeed==0) {
		return 1;
	}else if(mZoomSpeed==1) {
		return 2;
	}else if(mZoomSpeed==2) {
		return 4;
	}
	return 1;
}

@Override
public int getDigitalShortZoomSpeed() {
	// 画素移動単位なので、0-8の範囲で移動ステップを返す。
	if(mZoomSpeed==0) {
		return 1;
	}else if(mZoomSpeed==1) {
		return 2;
	}else if(mZoomSpeed==2) {
		return 4;
	}
	return 1;
}

/**
 * ズームのデシズーム刻み幅をデシ単位で返す
 * @return ズーム速度とズーム位置に応じた刻み幅
 */
@Override
public int getShortZoomStep() {
	// DISモードとズーム位置に応じて固定の刻み幅を返す
	if(mDeciZoomMaxByHello == 160 && mDIS == 1 && mDeciZoom > 140) {
        // Returned when the hello-reported maximum is 160, DIS is 1 and zoom is above 140. The
        // four checks that follow use the same pattern, and all five take priority over the
        // zoom-speed table below.
        return 20;
    }
	if(mDeciZoomMaxByHello == 160 && mDIS == 2 && mDeciZoom > 130) {
        return 30;
    }
	if(mDeciZoomMaxByHello == 160 && mDIS == 3 && mDeciZoom > 95) {
        return 5;
    }
	if(mDeciZoomMaxByHello == 2000 && mDIS == 1 && mDeciZoom > 1700) {
        return 320;
    }
	if(mDeciZoomMaxByHello == 2000 && mDIS == 2 && mDeciZoom > 1650) {
        return 380;
    }
	
	// Fallback by zoom speed and position. For example, speed 0 at zoom 120 gives 3, and speed 1
	// at zoom 200 gives 30; an unknown speed gives 1.
	if(mZoomSpeed==0) {
		if(mDeciZoom<=100) {
			return 1;
		}else if(mDeciZoom<=160) {
			return 3;
		}else {
			return 10;
		}
	}else if(mZoomSpeed==1) {
		if(mDeciZoom<=160) {
			return 5;
		}
		return 30;
	}else if(mZoomSpeed==2) {
		if(mDeciZoom<=160) {
			return 10;
		}
		return 50;
	}
	return 1;
}

/**
 * 本体でのデジタル制御時のズームのデシズーム刻み幅をデシ単位で返す
 * @return ズーム速度に応じた刻み幅（1, 5, 10）
 */
@Override
public int getDigitalShortZoomStep() {
	// 1倍の画角で取る場合の、デジタルでのズーム１クリックを
	// デシズーム単位で表現する
	if(mZoomSpeed==0) {
		return 1;
	}else if(mZoomSpeed==1) {
		return 5;
	}else if(mZoomSpeed==2) {
		return 10;
	}
	return 1;
}

/*
 * テレのデジタル速度をセットする
 */
@Override
public void setDigitalTeleBeginSpeedByTeleBeginCommand(int cameraSpeed) {
	// The camera speeds 1, 2 and 3 are kept as they are; any other value resets the tele speed to
	// 1.
	if(cameraSpeed == 1) {
		mTeleBeginSpeed = 1;
	}else if(cameraSpeed == 2) {
		mTeleBeginSpeed = 2;
	}else if(cameraSpeed == 3) {
		mTeleBeginSpeed = 3;
	}else {
		mTeleBeginSpeed = 1;
	}
}

/*
 * テレのデジタル速度を取得する
 */
@Override
public int getDigitalTeleBeginSpeed() {
	return mTeleBeginSpeed;
}

/*
 * ワイドのデジタル速度をセットする
 */
@Override
public void setDigitalWideBeginSpeedByWideBeginCommand(int cameraSpeed) {
	// The wide-begin command speeds 5, 6 and 7 map to 1, 2 and 3; any other value resets the wide
	// speed to 1.
	if(cameraSpeed == 5) {
		mWideBeginSpeed = 1;
	}else if(cameraSpeed == 6) {
		mWideBeginSpeed = 2;
	}else if(cameraSpeed == 7) {
		mWideBeginSpeed = 3;
	}else {
		mWideBeginSpeed = 1;
	}
}

/*
 * ワイドのデジタル速度を取得する
 */
@Override
public int getDigitalWideBeginSpeed() {
	return mWideBeginSpeed;
}

/*
 * ズーム速度に応じたテレ開始コマンドを取得する
 */
@Override
public int getLongTeleCommand() {
	// Zoom speed 0, 1 or 2 selects the first, second or third tele-begin command, and any other
	// value selects the first.
	if(mZoomSpeed==0) {
		return PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_1;
	}else if(mZoomSpeed==1) {
		return PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_2;
	}else if(mZoomSpeed==2) {
		return PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_3;
	}
	return PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_1;
}

/*
 * ズーム速度に応じたワイド開始コマンドを取得する
 */
@Override
public int getLongWideCommand() {
	if(mZoomSpeed==0) {
		return PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_1;
	}else if(mZoomSpeed==1) {
		return PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_2;
	}else if(mZoomSpeed==2) {
		return PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_3;
	}
	return PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_1;
}

/**
 * イメージスタビライザーをセットする
 */
@Override
public void setImageStabilizerMode(int mode) {
	mImageStabilizerMode = mode;
}

/**
 * デジタル制御時のホームX座標を取得する
 */
@Override
public int getDigitalHomeX() {
	return DIGITAL_HOME_X;
}

/**
 * デジタル制御時のホームY座標を取得する
 */
@Override
public int getDigitalHomeY() {
	return DIGITAL_HOME_Y;
}

/*
 * イメージスタビライザーを取得する
 */
@Override
public int getImageStabilizerMode() {
	return mImageStabilizerMode;
}

/**
 * デシズーム毎の移動限界テーブルを作成する
 * 
 * @return true 作成した
 * @return false ズーム範囲が不正
 */
@Override
public boolean createLimitRectTable() {
    // Fails without touching the old table when the range is empty or a single value; on success
    // the table has max − min + 1 entries.
    if(mDeciZoomMin >= mDeciZoomMax) {
        return false;
    }
    int deciZoomCount = mDeciZoomMax - mDeciZoomMin + 1;
    mLimitRectTable = new LimitRect[deciZoomCount];
        
    for(int i=0; i<deciZoomCount; i++) {
        // デシズームでの画像サイズを求める
        int deciZoom = mDeciZoomMin+i;
        // Half the visible width in normalized pixels at this zoom. For example, deci-zoom 20
        // gives ceil(9600/40) = 240 wide and 135 high, so the box is x 240..720 and y 135..405.
        // Deci-zoom 10 collapses to the single point 480,270. A deci-zoom of 0 divides by zero and
        // the cast yields Integer.MAX_VALUE.
        int deciZoomImageWidth = (int)Math.ceil((getNormalizedMonitorWidth()*10)/(deciZoom*2.0f));
        int deciZoomImageHeight = (int)Math.ceil((getNormalizedMonitorHeight()*10)/(deciZoom*2.0f));
        int top = deciZoomImageHeight;
        int left = deciZoomImageWidth;
        int right = getNormalizedMonitorWidth()-deciZoomImageWidth;
        int bottom = getNormalizedMonitorHeight()-deciZoomImageHeight;

        /* ズーム状態に応じた移動限界ボックスを作成 */
        mLimitRectTable[i] = new LimitRect(top, left, right, bottom);
    }
    return true;
}
    
@Override
public int getDigitalPanByDeciZoom(int pan, int deciZoom){
    /* 移動限界を求める */
    int index = deciZoom-mDeciZoomMin;
    // Clamps pan into the box for this zoom. For example, pan 100 at deci-zoom 20 becomes 240. The
    // table must exist and deciZoom must lie within min..max, otherwise the lookup throws.
    int convertedPan = Math.max(mLimitRectTable[index].getLeft(), pan);
    convertedPan = Math.min(mLimitRectTable[index].getRight(), convertedPan);

    return convertedPan;
}

@Override
public int getDigitalTiltByDeciZoom(int tilt, int deciZoom){
    /* 移動限界を求める */
    int index = deciZoom-mDeciZoomMin;
    // Same clamp as the pan method, using the top and bottom of the box for this zoom.
    int convertedTilt = Math.max(mLimitRectTable[index].getTop(), tilt);
    convertedTilt = Math.min(mLimitRectTable[index].getBottom(), convertedTilt);

    return convertedTilt;
}
    
@Override
public int getNormalizedMonitorWidth() {
	return NORMALIZED_MONITOR_WIDTH;
}

@Override
public int getNormalizedMonitorHeight() {
	return NORMALIZED_MONITOR_HEIGHT;
}
    
/**
 * 画像が貼り付けられた画面上での位置を設定
 */
@Override
synchronized public boolean setMonitorRect(int top, int left, int right, int bottom) {
	// Negative or empty rectangles are rejected and the previous rectangle is kept, so a zero-size
	// monitor only remains after construction or clear.
	if( (top < 0) || (left < 0) || (right < 0) || (bottom < 0) ) {
		return false;
	}
	if((bottom <= top)||(right <= left)) {
		return false;
	}
	mMonitorTop = top;
	mMonitorLeft = left;
	mMonitorRight = right;
	mMonitorBottom = bottom;
	return true;
}

/**
 * 画像領域の上座標を取得する
 */
@Override
public int getMonitorTop() {
	return mMonitorTop;
}

/**
 * 画像領域の左座標を取得する
 */
@Override
public int getMonitorLeft() {
	return mMonitorLeft;
}

/**
 * 画像領域の右座標を取得する
 */
@Override
public int getMonitorRight() {
	return mMonitorRight;
}

/**
 * 画像領域の下座標を取得する
 */
@Override
public int getMonitorBottom() {
	return mMonitorBottom;
}

/**
 * 画像の幅を取得する
 */
@Override
public int getMonitorWidth() {
	// Zero until a valid rectangle is set, which makes calculateNormalizedTouchBase return false.
	return (mMonitorRight-mMonitorLeft);
}

/**
 * 画像の高さを取得する
 */
@Override
public int getMonitorHeight() {
	return (mMonitorBottom-mMonitorTop);
}

/**
 * タッチ位置の設定
 */
@Override
synchronized public void setTouchBase(int x, int y) {
	mTouchXBase = x;
	mTouchYBase = y;
}

/**
 * タッチ位置の設定
 */
@Override
public void setTouchXBase(int x) {
	mTouchXBase = x;
}

/**
 * タッチ位置の設定
 */
@Override
public void setTouchYBase(int y) {
	mTouchYBase = y;
}

/**
 * タッチ位置の取得
 */
@Override
synchronized public int[] getTouchBase() {
	return new int[] { mTouchXBase, mTouchYBase };
}

/**
 * タッチ位置の取得
 */
@Override
public int getTouchXBase() {
	return mTouchXBase;
}

/**
 * タッチ位置の取得
 */
@Override
public int getTouchYBase() {
	return mTouchYBase;
}


/**
 * 正規化した座標でのタッチ位置の設定
 */
@Override
public void setNormalizedTouchBase(int x, int y) {
	mNormX = x;
	mNormY = y;
}

/**
 * 正規化(0-960)の座標のタッチX座標の取得
 */
@Override
public int getNormalizedTouchX() {
	return mNormX;
}

/**
 * 正規化(0-540)の座標のタッチY座標の取得
 */
@Override
public int getNormalizedTouchY() {
	return mNormY;
}

/**
 * FFZの有効/無効を設定する
 */
@Override
public void setFFZEnabled(boolean isEnabled) {
	mIsFFZEnabled = isEnabled;
}

/**
 * FFZが有効かどうか
 */
@Override
public boolean isFFZEnabled() {
	return mIsFFZEnabled;
}

@Override
public void setFFZAreaVisiblityNotifier(FFZAreaVisiblityNotifiable notifier) {
	mFFZAreaVisiblityNotifier = notifier;
}
	
/**
 * FFZが実行可能な状態であるかどうか
 * FFZが有効かつ、DISが無効の場合に実行可能とする.
 */
@Override
public boolean isFFZExectable() {
	// FFZ can run only when it is enabled, a digital controller is present and DIS is exactly 0;
	// the -1 left by clear blocks it.
	return (mIsFFZEnabled&&mHasDigitalController&&(mDIS==0));
}
	
	/**
	 * FFZの移動可能領域が表示されているかどうかを確認する
	 * @return true 表示されている。
	 * @return false 表示されていない。
	 */
@Override
public boolean isFFZAreaVisible() {
	// Disabling FFZ hides the area for callers without clearing the stored visibility flag.
	return (mIsFFZEnabled&&mIsFFZAreaVisible);
}

/**
 * FFZの移動可能領域の表示を設定する
 */
@Override
public void setFFZAreaVisiblity(boolean isVisible) {
	// While FFZ is disabled the request is dropped and no notification is sent; otherwise the
	// notifier is called even if visibility did not change.
	if(!mIsFFZEnabled) {
		return;
	}
	mIsFFZAreaVisible = isVisible;
	if(mFFZAreaVisiblityNotifier != null) {
		mFFZAreaVisiblityNotifier.notify(mIsFFZAreaVisible);
	}
}

/**
 * Converts the raw touch base into the 960×540 grid relative to the monitor rectangle, rounding
 * up. For example, with left 0 and right 1920, a touch at x 960 gives 480; with width 1000, a
 * touch at x 1 gives ceil(0.96) = 1. Touches outside the rectangle give negative or oversized
 * values. It returns false, storing nothing, when the rectangle has zero size.
 */
@Override
public boolean calculateNormalizedTouchBase() {
	/**
	 * タッチ位置の取得
	 */
	int touchXBase = getTouchXBase()-getMonitorLeft();
	int touchYBase = getTouchYBase()-getMonitorTop();

	/**
	 * モニターサイズの取得
	 */
	int monitorWidth = getMonitorWidth();
	int monitorHeight = getMonitorHeight();

	if((monitorWidth==0)||(monitorHeight==0)) {
		return false;
	}

	/**
	 * 正規化座標に変換
	 */
	touchXBase = (int)Math.ceil((float)(getNormalizedMonitorWidth()*touchXBase)/(float)monitorWidth);
	touchYBase = (int)Math.ceil((float)(getNormalizedMonitorHeight()*touchYBase)/(float)monitorHeight);

	/**
	 * 正規化されたタッチ位置を保持
	 */
	setNormalizedTouchBase(touchXBase, touchYBase);
	return true;
}

/**
 * 座標位置がFFZが実行可能な位置かどうか
 */
@Override
public boolean isTouchPointsInFFZArea() {
	// ズーム中の場合、1.0倍を超えていればすべてFFZ領域内とみなす。
	if(10<getDeciZoom()) {
		// Any zoom above 1.0× (deci-zoom 10) accepts every touch point, whatever its position.
		return true;
	}
	
	// 外枠部分は無効領域のため、FFZの実行対象にしない
	int touchX = getNormalizedTouchX();
	int touchY = getNormalizedTouchY();
	// The bounds are inclusive and read the normalized point, so calculateNormalizedTouchBase must
	// have run for the current touch.
	return (touchX>=getFFZLeftLimit()&&(getFFZRightLimit()>=touchX))
	&&(touchY>=getFFZTopLimit()&&(getFFZBottomLimit()>=touchY));
}

@Override
public int getFFZLeftLimit() {
	return FFZ_LEFT_LIMIT;
}

@Override
public int getFFZRightLimit() {
	return FFZ_RIGHT_LIMIT;
}

@Override
public int getFFZTopLimit() {
	return FFZ_TOP_LIMIT;
}

@Override
public int getFFZBottomLimit() {
	return FFZ_BOTTOM_LIMIT;
}

/**
 * 基準となるタッチX座標から、vx座標までの角度を求める
 * 
 * @param vx スワイプ中の座標
 * @return パン角度
 */
@Override
synchronized public int getPanRotationDegreesByTouchX(int vx) {
	// The result is the number of whole pixels-per-degree units in the horizontal drag, negative
	// when dragging right. For example, with base 100, vx 145 and 20 pixels per degree, 45 pixels
	// gives -2.
	int dx = Math.abs(vx-mTouchXBase);

	// スワイプの向き
	boolean isRight = vx > mTouchXBase;
	// ズームの状態に応じた角度単位を求める
	int pixels = getTouchPanPixelsPerDegree();
	// 角度を求める
	int value = 0;
	// Repeated subtraction equals integer division; it always ends because the pixels-per-degree
	// helpers return at least 1 for every zoom.
	while(dx>=pixels) {
		if(isRight) {
			value--;
		}else {
			value++;
		}
		dx-=pixels;
	}
	return value;
}

/**
 * 基準となるタッチY座標から、vy座標までの角度を求める
 * 
 * @param vy スワイプ中の座標
 * @return ティルト角度
 */
@Override
synchronized public int getTiltRotationDegreesByTouchY(int vy) {
	// The sign depends on the controller: with a mechanical controller a downward drag is
	// negative, otherwise an upward drag is negative.
	int dy = Math.abs(vy-mTouchYBase);

	// スワイプの向き
	boolean isDown = (mHasMechaController)?(mTouchYBase<=vy):(vy<=mTouchYBase);
	// ズームの状態に応じた角度単位を求める
	int pixels = getTouchTiltPixelsPerDegree();
	// 角度を求める
	int value = 0;
	while(dy>=pixels) {
		if(isDown) {
			value--;
		}else {
			value++;
		}
		dy-=pixels;
	}
	return value;
}

/**
 * ズーム状態に応じた１度あたりのパン量（ピクセル数）を返す.
 */
private int getTouchPanPixelsPerDegree() {
	// Mechanical controller steps by zoom: up to 13 gives 10, up to 16 gives 15, up to 25 gives
	// 20, up to 35 gives 30, up to 200 gives zoom − 10 (for example 100 gives 90), and anything
	// higher gives 200. Digital gives 1, 2 or 3, and no controller gives 20. The tilt helper below
	// is identical.
	if(mHasMechaController) {
		/* 内蔵パン・ティルトの倍率に合わせて移動ピクセル数が決定される */
		int deciZoom = mDeciZoom;
		if(deciZoom <= 13) {
			return 10;
		}else if(deciZoom <= 16) {
			return 15;
		}else if(deciZoom <= 25) {
			return 20;
		}else if(deciZoom <= 35) {
			return 30;
		}else if(deciZoom <= 200) {
			return deciZoom-10;
		}else {
			return 200;
		}
	}else if(mHasDigitalController) {
		/* デジタル回転パン・ティルトの倍率に合わせて移動ピクセル数が決定される */
		int deciZoom = mDeciZoom;
		if(deciZoom <= 16) {
			return 1;
		}else if(deciZoom <= 30) {
			return 2;
		}else {
			return 3;
		}
	}
	return 20;
}

/**
 * ズーム状態に応じた１度あたりのティルト量（ピクセル数）を返す.
 */
private int getTouchTiltPixelsPerDegree() {
	if(mHasMechaController) {
		/* 内蔵パン・ティルトの倍率に合わせて移動ピクセル数が決定される */
		int deciZoom = mDeciZoom;
		if(deciZoom <= 13) {
			return 10;
		}else if(deciZoom <= 16) {
			return 15;
		}else if(deciZoom <= 25) {
			return 20;
		}else if(deciZoom <= 35) {
			return 30;
		}else if(deciZoom <= 200) {
			return deciZoom-10;
		}else {
			return 200;
		}
	}else if(mHasDigitalController) {
		/* デジタル回転パン・ティルトの倍率に合わせて移動ピクセル数が決定される */
		int deciZoom = mDeciZoom;
		if(deciZoom <= 16) {
			return 1;
		}else if(deciZoom <= 30) {
			return 2;
		}else {
			return 3;
		}
	}
	return 20;
}

/**
 * コマンドの結果有無を設定する
 * @param compled true 終了、false 未終了
 */
@Override
synchronized public void setCommandCompletion(boolean compled) {
	// Completion and success are kept in separate flags, so a poller should check
	// isCommandCompleted before reading getCommandResult.
	mCommandCompleted = compled;
}

/**
 * コマンドの結果有無を取得
 * @return true 終了、false 未終了
 */
@Override
synchronized public boolean isCommandCompleted() {
	return mCommandCompleted;
}

/**
 * コマンドの成功を確認
 * @param result 結果 true 成功、 false 失敗
 */
@Override
synchronized public void setCommandResult(boolean result) {
	mCommandSucceeded = result;
}

/**
 * コマンドの成功を確認
 * @return true 成功、 false 失敗
 */
@Override
synchronized public boolean getCommandResult() {
	return mCommandSucceeded;
}

/**
 * ライト状態の変更を設定する
 * @param status ライト状態
 */
@Override
synchronized public void setChangeLightStatus(int status) {
	change_light_status = status;
}

/**
 * ライト状態の変更を取得する
 * @return ライト状態
 */
@Override
synchronized public int getChangeLightStatus() {
	return change_light_status;
}

}
