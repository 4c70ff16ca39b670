/*
 * Draws a barcode scanner overlay: a mask over the screen with a hole for a centred frame, the
 * frame as an outline or bitmap, and a laser bitmap moving inside it. The constructor sets
 * defaults from the screen size and overrides them from ScanView XML attributes. It then scales
 * the bitmaps and fixes frameLeft and the laser's start. Each onDraw advances the laser and
 * schedules a redraw of the frame area after frameDelay, so the animation keeps running.
 * screenWidth, screenHeight, scanStep and frameDelay are static, so each new instance overwrites
 * them for all.
 */
package com.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.Result;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.R;

/**
 * 自定义ZXing的ViewfinderView，添加了属性设置功能
 */
public class ScanView extends View {

	private static final int defaultMaskColor = Color.parseColor("#66030303");
	/**
	 * Static: shared by every ScanView and rewritten by each constructor.
	 */
	private static int screenWidth, screenHeight;
	private Paint paint, bitmapPaint;
	private int maskColor = defaultMaskColor;
	// 框的图片
	private Bitmap frameBitmap;
	// 框的宽高
	private int frameWidth, frameHeight;
	// 框的位置
	private int frameTop, frameLeft;
	
	/**
	 * Values 1 and 3 draw the laser and 2 draws none.
	 */
	private int scanMode = 3;
	
	//线条的宽度和颜色
	private int lineWidth ;
	private int lineColor = Color.YELLOW;
	private int frameColor = Color.GREEN;
	
	//激光线的图片
	private Bitmap laserBitmap;
	
	/**
	 * Pixels the laser moves per frame; static like frameDelay, which onDraw resets from
	 * speedMode.
	 */
	private static int scanStep;
	private static long frameDelay = 60;  
	
	/**
	 * 0 gives 60 ms between frames, 1 gives 120 ms and 2 gives 30 ms.
	 */
	private int speedMode = 0;
	/**
	 * 0 wraps the laser back to the top, 1 bounces it, and any other value leaves it still.
	 */
	private int animMode = 0;
	private int laserY;
	
	private Resources resources;
	/**
	 * Direction flag for animMode 1; true while the laser moves up.
	 */
	private boolean reverse = false;
	

	public ScanView(Context context) {
		this(context, null);
	}

	public ScanView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		//默认框的宽度是屏幕宽度的2/3
		frameWidth = 2 * screenWidth / 3;
		// Square by default, e.g. a 1080 px wide screen gives a 720 x 720 frame.
		frameHeight = frameWidth;
		
		//默认框的位置，由布局文件决定
		frameTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 345,dm);
		
		lineWidth = DensityUtil.dip2px(context, 2);

		//扫描每一帧的步长
		scanStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, dm);
		// With COMPLEX_UNIT_PX, applyDimension returns its value unchanged, so the defaults above
		// are 345 px for frameTop and 4 px for scanStep.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScanView, defStyleAttr, 0);

		int n = ta.getIndexCount();
		// Only attributes given a value are visited, so anything absent keeps the defaults set
		// above.
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			if (attr == R.styleable.ScanView_frameBitmap) {
				frameBitmap = BitmapFactory.decodeResource(resources, ta.getResourceId(attr, R.drawable.scan_frame));
			} else if (attr == R.styleable.ScanView_frameWidth) {
				frameWidth = ta.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2 * screenWidth / 3, dm));
			} else if (attr == R.styleable.ScanView_frameHeight) {
				frameHeight = ta.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2 * screenWidth / 3, dm));
			} else if (attr == R.styleable.ScanView_maskColor) {
				maskColor = ta.getColor(attr, defaultMaskColor);
			} else if (attr == R.styleable.ScanView_frameTop) {
				frameTop = ta.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (screenHeight - frameHeight) / 2, dm));
			} else if (attr == R.styleable.ScanView_scanMode) {
				scanMode = ta.getInt(attr, 3);
			} else if (attr == R.styleable.ScanView_lineWidth) {
				lineWidth = ta.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, dm));
			} else if (attr == R.styleable.ScanView_frameColor) {
				frameColor = ta.getColor(attr, Color.GREEN);
			} else if (attr == R.styleable.ScanView_laserBitmap) {
				laserBitmap = BitmapFactory.decodeResource(resources, ta.getResourceId(attr, R.drawable.scan_frame));
			} else if(attr == R.styleable.ScanView_lineColor){
				lineColor = ta.getColor(attr, Color.YELLOW);
			} else if(attr == R.styleable.ScanView_speedMode){
				speedMode = ta.getInt(attr, 0);
			} else if(attr == R.styleable.ScanView_animMode){
				animMode = ta.getInt(attr, 0);
			}
		}

		ta.recycle();
		
		bitmapPaint = new Paint();
		paint = new Paint();
		
		//宽度变化也影响高度变化
		if(frameBitmap!=null){
			// Keeps the frame bitmap's aspect ratio at the chosen width, e.g. a 300 x 200 bitmap
			// and width 720 give height 480.
			frameHeight = frameBitmap.getHeight()*frameWidth/frameBitmap.getWidth();
			frameBitmap = scaleBitmap(frameBitmap, frameWidth,frameHeight);
		}
		if(laserBitmap!=null){
			// The laser is stretched to the frame width but keeps its own height.
			laserBitmap = scaleBitmap(laserBitmap, frameWidth,laserBitmap.getHeight());
		}
		if(laserBitmap==null){
			// The fallback scan_line is left unscaled; drawLaser centres it horizontally.
			laserBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_line);
		}
		
		
		//设置中间框的位置
		frameLeft = (screenWidth - frameWidth) / 2;
		//扫描线初始位置
		laserY = frameTop;
	}

	/**
	 * Empty; results are not handled here.
	 */
	public void onScanResult(Result r){}
	/**
	 * 绘制遮罩、扫描框和扫描线
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The paint is shared, so alpha, style and colour are reset before the mask on every draw.
		paint.setAlpha(0xFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		drawMask(canvas);
		
		if (frameBitmap == null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			paint.setColor(frameColor);
			// With no frame bitmap, the outline is drawn lineWidth outside the frame so that it
			// sits in the gap drawMask leaves.
			canvas.drawRect(frameLeft - lineWidth, frameTop - lineWidth, frameLeft + frameWidth + lineWidth,frameTop + frameHeight + lineWidth, paint);
		}else{
			//设置四角的bitmap，不用设置线条的宽度与颜色
			canvas.drawBitmap(frameBitmap, frameLeft, frameTop,bitmapPaint);
		}
		
		switch (scanMode) {
		case 1:
			drawLaser(canvas);
			break;
		case 2:
			
			break;
		case 3:

			drawLaser(canvas);
			break;
		}
		
		// speedMode values other than 0 to 2 leave frameDelay as it was.
		switch (speedMode) {
		case 0:
			frameDelay = 60; // 普通
			break;
		case 1:
			frameDelay = 120; //慢
			break;
		case 2:
			frameDelay = 30; //快		
			break;
		}
		
		// Only the frame rectangle is invalidated, since that is where the laser moves.
		postInvalidateDelayed(frameDelay, frameLeft ,frameTop,frameLeft + frameWidth, frameTop + frameHeight);
	}
	
	/**
	 * 绘制不能扫描的区域
	 * 
	 * @param canvas
	 */
	private void drawMask(Canvas canvas) {

		// The four rectangles cover the areas above, left of, right of and below the frame;
		// without a bitmap the hole grows by lineWidth on each side to make room for the outline.
		if (frameBitmap == null) {

			canvas.drawRect(0, 0, screenWidth, frameTop - lineWidth, paint);
			canvas.drawRect(0, frameTop - lineWidth, frameLeft - lineWidth,frameTop + frameHeight + lineWidth, paint);
			canvas.drawRect(frameLeft + frameWidth + lineWidth,frameTop - lineWidth, screenWidth,frameTop + frameHeight + lineWidth, paint);
			canvas.drawRect(0, frameTop + frameHeight + lineWidth,screenWidth, screenHeight, paint);
		} else {

			canvas.drawRect(0, 0, screenWidth, frameTop, paint);
			canvas.drawRect(0, frameTop, frameLeft, frameTop + frameHeight,
					paint);
			canvas.drawRect(frameLeft + frameWidth, frameTop, screenWidth,
					frameTop + frameHeight, paint);
			canvas.drawRect(0, frameTop + frameHeight, screenWidth,
					screenHeight, paint);
		}
	}
	
	/**
	 * 画方框里面的扫描激光线
	 * @param canvas
	 */
	private void drawLaser(Canvas canvas) {
		
		// Centred horizontally in the frame, with laserY as its top edge.
		canvas.drawBitmap(laserBitmap, frameLeft + (frameWidth - laserBitmap.getWidth())/2, laserY, bitmapPaint);
		
		switch (animMode) {
		case 0:
			// Wraps after passing the bottom, e.g. with frameTop 345, height 720 and step 4, once
			// laserY exceeds 1065 it returns to 345 and then becomes 349.
			if (laserY > frameTop + frameHeight) {
				laserY = frameTop;
			}
			laserY += scanStep;
			break;
		case 1:
			if (reverse == false) {
				laserY += scanStep;
			} else {
				laserY -= scanStep;
			}
			
			// The direction flips only after an edge is passed, so the line can go up to one step
			// beyond the frame before turning.
			if (laserY > (frameTop + frameHeight)) {
				reverse = true;
			}
			if (laserY < frameTop) {
				reverse = false;
			}
			
			break;
		case 2:
			
			
			break;
		default:
			break;
		}
	}

	// 按指定宽高缩放图片
	private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Separate x and y factors stretch the bitmap to exactly width by height, e.g. 300 to 720
		// gives 2.4.
		float sx = (float) width / w;
		float sy = (float) height / h;

		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);

		// Filtering is on, smoothing the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
	
	public void refresh(){
		
		// 刷新ScanView
		invalidate();
		
	}
	
}
