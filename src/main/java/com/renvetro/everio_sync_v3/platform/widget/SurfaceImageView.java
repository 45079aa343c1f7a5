/*
 * Draws frames from InputStreams, or a fallback image, onto a SurfaceView. The surface callbacks
 * drive the state: surfaceCreated and surfaceDestroyed set readyFlag, and surfaceChanged records
 * the size and redraws the fallback image. setStream and setDefault draw only while readyFlag is
 * set and the size is positive. setStream decodes each stream twice, first for bounds only and
 * then subsampled by calcSampleSize, and scales the result into a FIT rectangle from calcRect.
 * setDefault draws one of two bitmaps taken from styled attributes, using the remembered layout
 * type; an optional overlay shows frame rate and count.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvetro.everio_sync_v3.R;

import java.io.IOException;
import java.io.InputStream;

//##############################################################################
/// SurfaceImageView
/**
 * <p>
 * 画像サーフェース・ビュー・クラス<br>
 * <ul>
 * <li>内部でビットマップ変換を行うInputStream型を扱う</li>
 * </ul>
 * </p>
 */
public class SurfaceImageView extends SurfaceView implements SurfaceHolder.Callback
{
	//##########################################################################
	// ＜Constant＞
	//--------------------------------------------------------------------------
	/** デバッグ・フラグ */
	private static final boolean D				= false;
	/** デバッグ用タグ */
	private static final String	TAG				= "EVERIO SurfaceImageView";

	/** 表示タイプ：フィット */
	public static final int		FIT				= 0;
	/** 表示タイプ：オーバー */
	public static final int		OVER			= 1;
	/** 表示タイプ：センター */
	public static final int		CENTER			= 2;

	/** FPS用のカウント */
	private static final int	FPS_COUNT = 10;


	//##########################################################################
	// ＜Members＞
	//--------------------------------------------------------------------------
	/** リソース */
	private final Resources resources;
	/** リソース / 画像関係 */
	private final BitmapDrawable imageOn, imageOff;

	/** 準備が完了されたか判断するフラグ */
	private boolean readyFlag		= false;
	/** 初期画像かを判断するフラグ */
	private boolean isDefault		= false;
	/** 初期画像時の表示タイプ */
	private int setType				= CENTER;
	/** 自身の幅 */
	private int myWidth 			= 0;
	/** 自身の高さ */
	private int myHeight 			= 0;
	/** FPS測定用 */
	private long prevMilliSec = -1;
	/**
	 * Frame-rate overlay state, touched only while fpsFlag is set; prevMilliSec stays negative
	 * until the first frame drawn with the overlay on.
	 */
	private boolean fpsFlag = false;
	private int fpsCount = 0;
	private int imgCount = 0;
	private double fps = 0.0;

	/** ViewHolder */
	private final SurfaceHolder	holder;
	/** ビットマップ生成用オプション */
	private final BitmapFactory.Options optDecode		= new BitmapFactory.Options()
	{{
		// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
		inPreferredConfig	= Bitmap.Config.RGB_565;
	}};
	/** ビットマップ生成可否テスト用オプション */
	private final BitmapFactory.Options optJustDecode	= new BitmapFactory.Options()
	{{
		// With inJustDecodeBounds set, decodeStream reads only the header, fills outWidth and
		// outHeight and returns no bitmap.
		inJustDecodeBounds	= true;
	}};


	//##########################################################################
	// ＜Constructor＞
	//--------------------------------------------------------------------------
	///
	/// コンストラクタ
	///
	public SurfaceImageView(Context context, AttributeSet attrs)
	{
		// 親コンストラクタ
		super(context, attrs);

		// リソース取得
		resources = context.getResources();

		// Size 状態保持
		myWidth = getWidth();
		// Before layout these are normally 0; the real size arrives in surfaceChanged.
		myHeight = getHeight();

		// ビュー・ホールダ生成
		holder = getHolder();
		// Registers this object so the surface lifecycle methods below receive events.
		if ( null != holder )
		{
			// コールバックを登録
			holder.addCallback( this );
		}

		// ＜属性情報の取得＞
		TypedArray array = context.obtainStyledAttributes( attrs, R.styleable.ExtAppView );

		// 初期画像 (ON)
		Drawable imageOn = array.getDrawable( 1 );
		// 初期画像 (OFF)
		Drawable imageOff = array.getDrawable( 0 );

		// ＜ビットマップ生成＞
		if ( imageOn instanceof BitmapDrawable )
		{
			// ON
			this.imageOn = (BitmapDrawable) imageOn;
		}
		else
		{
			// ON
			this.imageOn = null;
		}
		// Attribute index 1 is the ON image and 0 the OFF image; anything absent or not a
		// BitmapDrawable leaves the field null, and setDefault then draws nothing for that state.
		if ( imageOff instanceof BitmapDrawable )
		{
			// OFF
			this.imageOff = (BitmapDrawable) imageOff;
		}
		else
		{
			// OFF
			this.imageOff = null;
		}
	}


	//##########################################################################
	// ＜Accessor＞
	//--------------------------------------------------------------------------
	//**************************************************************************
	/// ビットマップ変換イメージをセットする
	/**
	 * <p>
	 * 変換対象となるInputStreamをセットすると、イメージ内容を自動でピクセルマッピングを行う。 その際の表示タイプはフィットとなる。
	 * </p>
	 */
	//**************************************************************************
	public void setStream(InputStream is)
	{
		// Holds the object lock so the shared decode options, and the size written in
		// surfaceChanged, stay consistent for the whole frame.
		synchronized (this)
		{
			// 引数の有効性をチェック
			if (null != is)
			{
				// 準備が完了しているか
				if (true == readyFlag)
				{
					// 自身の有効性をチェック
					if (myWidth > 0 && myHeight > 0)
					{
						// ＜ビットマップイメージに変換＞
						// サイズだけ先に Decode
						is.mark(Integer.MAX_VALUE);
						// The mark lets the stream be rewound after this bounds pass;
						// Integer.MAX_VALUE keeps the mark valid however many bytes the header
						// read consumes.
						BitmapFactory.decodeStream(is, null, optJustDecode);
						// A result of 0 or 1 means no subsampling to BitmapFactory, e.g. for an
						// image smaller than the surface.
						optDecode.inSampleSize = calcSampleSize( optJustDecode.outWidth
							,optJustDecode.outHeight
							,myWidth
							,myHeight
							);
						// ビットマップのサイズを算出
						Rect rect = calcRect( optJustDecode.outWidth
							,optJustDecode.outHeight
							,myWidth
							,myHeight
							,FIT
							);

						// ビットマップへ変換
						Bitmap bitmap = null;
						// If the stream cannot be reset or decoding throws, bitmap stays null,
						// nothing is drawn, and the stream is still closed below.
						try
						{
							// リセットして改めて本変換
							is.reset();
							bitmap = BitmapFactory.decodeStream(is, null, optDecode);
						}
						catch (Exception ex) {
							System.gc();
						}

						if (null != bitmap)
						{
							// calcRect returns null only when an image or surface dimension is 0;
							// the frame is then skipped, but the bitmap is still recycled.
							if (null != rect)
							{
								// ＜描画＞
								Canvas canvas = holder.lockCanvas();
								// lockCanvas returns null when the surface is unavailable, and the
								// frame is dropped. drawBitmap below gets a null source, so it
								// scales the whole subsampled bitmap into rect, which was sized
								// from the full-size dimensions; subsampling therefore does not
								// change placement.
								if (null != canvas)
								{
									// 背景クリア
									canvas.drawARGB(0xFF, 0x00, 0x00, 0x00);

									// 描画：イメージ
									canvas.drawBitmap(bitmap, null, rect, null);

									// 描画：デバッグ用情報
									if (true == fpsFlag)
									{
										// imgCount を最大100000でリセットする
										imgCount++;
										// Wrapping at 100000 keeps the count within the six
										// columns of %6d.
										if (imgCount > 100000)
										{
											imgCount = 0;
										}
										// 始めにprevMilliSecの初期化を行う
										if (prevMilliSec < 0) prevMilliSec = System.currentTimeMillis();
										// FPS_COUNTに達した時計算と情報を更新
										if (++fpsCount >= FPS_COUNT)
										{
											fpsCount = 0;

											long currentMilliSec = System.currentTimeMillis();
											// Frames per second over the last FPS_COUNT frames,
											// e.g. 10 frames in 500 ms gives 1000.0 * 10 / 500 =
											// 20.0. The division is in double, so a 0 ms interval
											// gives Infinity rather than an exception.
											fps = 1000.0d * FPS_COUNT / (currentMilliSec -  prevMilliSec);
											prevMilliSec =  currentMilliSec;
										}

										// "%.4f" 小数点以下4桁
										String str_fps = String.format("%.4f",fps);
										String str_count = String.format("%6d",imgCount);
										Paint paint = new TextPaint();
										Paint p = new Paint();
										p.setColor(Color.WHITE);
										paint.setTextSize(24);
										//背景表示
										canvas.drawRect(rect.centerX()-2,rect.centerY()-26,rect.centerX()+200,rect.centerY()+50,p);
										//FPS表示
										canvas.drawText("fps  :" + str_fps, rect.centerX(),rect.centerY(), paint);
										//画像枚数
										canvas.drawText("count:" + str_count, rect.centerX(),rect.centerY()+26, paint);
									}

									// ＜描画を反映＞
									holder.unlockCanvasAndPost(canvas);
								}
							}
							/* 解放 */
							bitmap.recycle();
						}
						// The stream is closed on every path once readyFlag and the size allowed
						// decoding, failed decodes included; with no surface or a zero size the
						// stream is left open for the caller.
						try {
							is.close();
						} catch (IOException e) {
							// クローズ失敗は無視する
						}
					}
				}
			}
		}
	}


	//**************************************************************************
	/// 初期画像の設定
	/**
	 * <p>
	 * 初期画像をセットする。
	 * </p>
	 * <p>
	 * 初期化サイズとして表示タイプを別途指定する必要がある。
	 * </p>
	 *
	 * @param isOn
	 * @param setType
	 */
	//**************************************************************************
	public void setDefault(boolean isOn, int setType)
	{
		// The on/off choice and type are stored before the readiness check, so surfaceChanged can
		// redraw them once the surface exists.
		this.isDefault = isOn;
		this.setType = setType;

		// ＜変換対象＞
		BitmapDrawable image = (true == isOn) ? imageOn : imageOff;

		// 有効性をチェック
		if (true == readyFlag)
		{
			// 自身の有効性をチェック
			if (myWidth > 0 && myHeight > 0)
			{
				// 引数の有効性をチェック
				if (null != image)
				{
					// ＜短形の算出＞
					Rect rect = calcRect( image.getIntrinsicWidth()
						,image.getIntrinsicHeight()
						,myWidth
						,myHeight
						,setType
						);

					// ＜描画＞
					Canvas canvas = holder.lockCanvas();
					// A null canvas means the surface is not available, and nothing is drawn.
					if (null != canvas)
					{
						// 背景クリア
						canvas.drawARGB(0xFF, 0x00, 0x00, 0x00);

						// 描画：イメージ
						image.setBounds(rect);
						// The drawable is stretched to the bounds set above; in CENTER mode those
						// equal its intrinsic size, so it is drawn unscaled.
						image.draw( canvas );

						// ＜描画を反映＞
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}


	//**************************************************************************
	/// デバッグモードを切り替える
	/**
	 * <p>
	 * true　…　デバッグ情報あり。false　…　デバッグ情報なし。
	 * </p>
	 * <p>
	 * FPS等のデバッグ情報の表示を行う際に使用するメソッド
	 * </p>
	 *
	 * @param modFlag
	 */
	//**************************************************************************
	public void setDebug(boolean modFlag) {
		this.fpsFlag = modFlag;
		// Only the image count restarts; fpsCount and prevMilliSec keep their values.
		imgCount = 0;
	}


	//##########################################################################
	// ＜System APIs＞
	//--------------------------------------------------------------------------
	//**************************************************************************
	/// Surfaceの変更イベント
	/**
	 * <p>
	 * Surfaceの状態が変更した時に呼び出される。
	 * </p>
	 *
	 * @see SurfaceHolder.Callback#surfaceChanged(SurfaceHolder, int, int, int)
	 */
	//**************************************************************************
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		synchronized( this )
		{
			// The size is written under the same lock that setStream holds, so a frame never sees
			// a half-updated size. The call that follows redraws the stored fallback image at the
			// new size, replacing any streamed frame on screen until the next setStream.
			myWidth = w;
			myHeight = h;
		}

		// 初期画像を改めて表示
		setDefault( isDefault, setType );
	}

	//**************************************************************************
	/// Surfaceの準備完了イベント
	/**
	 * <p>
	 * Surfaceの準備ができた時点で呼び出しされる。
	 * </p>
	 *
	 * @see SurfaceHolder.Callback#surfaceCreated(SurfaceHolder)
	 */
	//**************************************************************************
	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		// ＜準備完了＞
		readyFlag = true;
	}

	//**************************************************************************
	/// Surfaceの無効化通知イベント
	/**
	 * <p>
	 * Surfaceが無効化された時点に呼び出しされる。
	 * </p>
	 *
	 * @see SurfaceHolder.Callback#surfaceDestroyed(SurfaceHolder)
	 */
	//**************************************************************************
	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		// ＜準備解除＞
		readyFlag = false;
		// With readyFlag cleared, later setStream and setDefault calls skip drawing until
		// surfaceCreated runs again.
		System.gc();
	}

	//##########################################################################
	// ＜Private Methods＞
	//--------------------------------------------------------------------------
	//**************************************************************************
	/// 短形サイズを算出
	/**
	 * <p>
	 * インプットサイズより短形サイズを算出する。
	 * </p>
	 *
	 * @param otWidth
	 * @param otHeight
	 * @param myWidth
	 * @param myHeight
	 * @param setType
	 * @return
	 * @see #FIT
	 * @see #OVER
	 * @see #CENTER
	 */
	//**************************************************************************
	private Rect calcRect(int otWidth, int otHeight, int myWidth, int myHeight, int setType)
	{
		Rect rect = null;

		// Unknown types fall back to FIT; each calc method returns null when any dimension is 0.
		switch (setType)
		{
		case FIT:
			rect = calcRectFit( otWidth, otHeight, myWidth, myHeight );
			break;
		case OVER:
			rect = calcRectOver( otWidth, otHeight, myWidth, myHeight );
			break;
		case CENTER:
			rect = calcRectCenter( otWidth, otHeight, myWidth, myHeight );
			break;
		default:
			rect = calcRectFit( otWidth, otHeight, myWidth, myHeight );
			break;
		}

		return rect;
	}

	//**************************************************************************
	/// 短形サイズを算出(フィット)
	/**
	 * <p>
	 * 設定されたサイズにフィットするように短形サイズを算出する。
	 * </p>
	 *
	 * @param otWidth Output Target Width (出力対象幅)
	 * @param otHeight Output Target Height (出力対象高)
	 * @param myWidth My Width (自身幅)
	 * @param myHeight My Height (自身高)
	 * @return
	 */
	//**************************************************************************
	private Rect calcRectFit(int otWidth, int otHeight, int myWidth, int myHeight)
	{
		// ＜引数のチェック＞
		if (otHeight == 0)
		{
			return null;
		}
		if (myHeight == 0)
		{
			return null;
		}
		if (otWidth == 0)
		{
			return null;
		}
		if (myWidth == 0)
		{
			return null;
		}

		// Compares aspect ratios to decide which side of the surface the image fills.
		double iwRatio = ((double) otWidth) / ((double) otHeight);
		double vwRatio = ((double) myWidth) / ((double) myHeight);

		// ＜基準位置の算出＞
		int left, top;
		int right, bottom;
		int itWidth, itHeight;

		left = top = 0;
		right = myWidth;
		bottom = myHeight;

		// Example: 1920x1080 (1.78) into 800x600 (1.33) is wider, so itHeight = 800 / 1.78 = 450
		// and bWidth = (600 - 450) / 2 = 75, giving (0, 75, 800, 525) with bars above and below. A
		// taller image gets bars at the sides, and equal ratios fill the surface.
		if (iwRatio > vwRatio)
		{
			// ＜基準位置の算出＞
			itHeight = (int) ((double) myWidth / iwRatio);
			int bWidth = (myHeight - itHeight) / 2;
			top += bWidth;
			bottom = bWidth + itHeight;
		}
		else if (iwRatio < vwRatio)
		{
			// ＜基準位置の算出＞
			itWidth = (int) ((double) myHeight * iwRatio);
			int bWidth = (myWidth - itWidth) / 2;
			left += bWidth;
			right = bWidth + itWidth;
		}

		return new Rect(left, top, right, bottom);
	}

	//**************************************************************************
	/// 短形サイズを算出(オーバー)
	/**
	 * <p>
	 * 設定されたサイズにオーバーするように短形サイズを算出する。
	 * </p>
	 *
	 * @param otWidth Output Target Width (出力対象幅)
	 * @param otHeight Output Target Height (出力対象高)
	 * @param myWidth My Width (自身幅)
	 * @param myHeight My Height (自身高)
	 * @return
	 */
	//**************************************************************************
	private Rect calcRectOver(int otWidth, int otHeight, int myWidth, int myHeight)
	{
		// ＜引数のチェック＞
		if (otHeight == 0)
		{
			return null;
		}
		if (myHeight == 0)
		{
			return null;
		}
		if (otWidth == 0)
		{
			return null;
		}
		if (myWidth == 0)
		{
			return null;
		}

		double iwRatio = ((double) otWidth) / ((double) otHeight);
		double vwRatio = ((double) myWidth) / ((double) myHeight);

		// ＜基準位置の算出＞
		int left, top;
		int right, bottom;
		int itWidth, itHeight;

		left = top = 0;
		right = myWidth;
		bottom = myHeight;

		// The same example in OVER: the wider image takes the full height, so itWidth = 600 * 1.78
		// = 1066 and bWidth = (800 - 1066) / 2 = -133, giving (-133, 0, 933, 600). The overflow
		// extends past both edges and is clipped by the canvas.
		if (iwRatio > vwRatio)
		{
			// ＜基準位置の算出＞
			itWidth = (int) ((double) myHeight * iwRatio);
			int bWidth = (myWidth - itWidth) / 2;
			left += bWidth;
			right = bWidth + itWidth;
		}
		else if (iwRatio < vwRatio)
		{
			// ＜基準位置の算出＞
			itHeight = (int) ((double) myWidth / iwRatio);
			int bWidth = (myHeight - itHeight) / 2;
			top += bWidth;
			bottom = bWidth + itHeight;
		}

		return new Rect(left, top, right, bottom);
	}

	//**************************************************************************
	/// 短形サイズを算出(センター)
	/**
	 * <p>
	 * 画像をセンタリングするように短形サイズを算出する。
	 * </p>
	 *
	 * @param otWidth Output Target Width (出力対象幅)
	 * @param otHeight Output Target Height (出力対象高)
	 * @param myWidth My Width (自身幅)
	 * @param myHeight My Height (自身高)
	 * @return
	 */
	//**************************************************************************
	private Rect calcRectCenter(int otWidth, int otHeight, int myWidth, int myHeight)
	{
		// ＜引数のチェック＞
		if (otHeight == 0)
		{
			return null;
		}
		if (myHeight == 0)
		{
			return null;
		}
		if (otWidth == 0)
		{
			return null;
		}
		if (myWidth == 0)
		{
			return null;
		}

		// ＜基準位置の算出＞
		int left, top;
		int right, bottom;

		// The image keeps its native size, centred: e.g. 200x100 in 800x600 gives (300, 250, 500,
		// 350). A larger image gets negative offsets and is clipped on both sides.
		left = (myWidth - otWidth) / 2;
		top = (myHeight - otHeight) / 2;
		right = left + otWidth;
		bottom = top + otHeight;

		return new Rect(left, top, right, bottom);
	}

	//**************************************************************************
	/// 幅およびサイズに合致する最適なサブ・サンプルを算出
	/**
	 * <p>
	 * 幅と高さのサブ・サンプルを算出し、これらを比べて大きい方の値に合わせてサンプルを算出する。
	 * </p>
	 *
	 * @param otWidth Output Target Width (出力対象幅)
	 * @param otHeight Output Target Height (出力対象高)
	 * @param myWidth My Width (自身幅)
	 * @param myHeight My Height (自身高)
	 * @return
	 */
	//**************************************************************************
	private int calcSampleSize(int otWidth, int otHeight, int myWidth, int myHeight)
	{
		// Integer division truncates each ratio and the larger one wins, e.g. 1920x1080 into
		// 640x480 gives max(3, 2) = 3. Callers pass only positive surface sizes, so there is no
		// division by zero.
		return Math.max(otWidth / myWidth, otHeight / myHeight);
	}

}
