/*
 * Draws the overlay on top of the camera preview. Each onDraw asks the CameraManager for the
 * framing rectangle and darkens everything outside it. It then draws white corner brackets pushed
 * outward from the frame, a centred title above them, five tip lines below them, and a line
 * drawable that moves down the frame. Each onDraw finishes by posting a redraw of only the framing
 * area, which keeps the animation running. Nothing is drawn until setCameraManager has supplied a
 * manager that returns both framing rectangles.
 */
package com.google.zxing.client;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.beaver.R;
import com.google.zxing.client.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 *
 */
public final class ViewfinderView extends View{
	/**
	 * Static, so each new instance overwrites the density for all instances.
	 */
	private static  float density;//屏幕密度
	
	private static final int TEXT_SIZE = 18;
	private static final int TEXT_PADDING_TOP = 20;
	/**
	 * Pixels the scan line moves per frame; it is not scaled by density.
	 */
	private int speed = 3;//扫描线滚动速度，像素
	/**
	 * Given in dp and converted to pixels once in the constructor, so a density of 2 gives 40 px
	 * brackets.
	 */
	private int ScreenRate = 20;//四个边角对应的长宽，dp
	private static final int SECOND_TEXT_SIZE =  14;
	/**
	 * 边角线宽
	 */
	private final static int  CORNER_WIDTH = 5;       
	/**
	 * 边框宽度偏移
	 */
	private final static int  CORNER_WIDTH_OFFSET = 20;
	/**
	 * 图片大小
	 */
	private final static int  POINT_SIZE = 6;         

    private CameraManager cameraManager;


    private final Paint paint;
    private final int maskColor;
    private String titleString;
    private String tip1;
    private String tip2;
    private String tip3;
    private String tip4;
    private String tip5;
    
    /**
     * Offset of the scan line from frame.top. It persists across frames, which is what makes the
     * line move.
     */
    private int position;//扫描线当前位置
    
    private Rect mRect;
    private Drawable lineDrawable;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ScreenRate = (int)(ScreenRate * density);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        titleString = resources.getString(R.string.scan_text);
        tip1=resources.getString(R.string.scan_tip1);
        tip2=resources.getString(R.string.scan_tip2);
        tip3=resources.getString(R.string.scan_tip3);
        tip4=resources.getString(R.string.scan_tip4);
        tip5=resources.getString(R.string.scan_tip5);
        // Initialize these once for performance rather than calling them every time in onDraw().
        maskColor = resources.getColor(R.color.viewfinder_mask);
        lineDrawable = context.getResources().getDrawable(R.drawable.line);
        mRect = new Rect();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        // Only frame sets the drawing positions; previewFrame is read only so the draw can stop
        // when it is null.
        Rect frame = cameraManager.getFramingRect();// 取景框
        Rect previewFrame = cameraManager.getFramingRectInPreview();//预览中的取景框
        
        
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // The four strips are top, left, right and bottom. The right and bottom strips start one
        // pixel past frame.right and frame.bottom, so those edges stay clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        // 绘制取景框边框
        /**绘制中间的扫描框 **/
        paint.setColor(Color.WHITE);// 画笔颜色：白色
		// 左上角横线
		canvas.drawRect(frame.left - CORNER_WIDTH_OFFSET,
				frame.top - CORNER_WIDTH_OFFSET, frame.left - CORNER_WIDTH_OFFSET
						+ ScreenRate, frame.top - CORNER_WIDTH_OFFSET + CORNER_WIDTH,
				paint);
		// 左上角下方竖线
		canvas.drawRect(frame.left - CORNER_WIDTH_OFFSET,
				frame.top - CORNER_WIDTH_OFFSET, frame.left - CORNER_WIDTH_OFFSET
						+ CORNER_WIDTH, frame.top - CORNER_WIDTH_OFFSET + ScreenRate, paint);
		// ----------------------------------------------------------
		// 右上角横线
		canvas.drawRect(frame.right - ScreenRate + CORNER_WIDTH_OFFSET,
				frame.top - CORNER_WIDTH_OFFSET, frame.right + CORNER_WIDTH_OFFSET,
				frame.top - CORNER_WIDTH_OFFSET + CORNER_WIDTH, paint);
		// 右上角下方竖线
		canvas.drawRect(frame.right + CORNER_WIDTH_OFFSET - CORNER_WIDTH, frame.top
				- CORNER_WIDTH_OFFSET, frame.right + CORNER_WIDTH_OFFSET, frame.top
				- CORNER_WIDTH_OFFSET + ScreenRate, paint);
		// ----------------------------------------------------------
		// 左下角横线
		canvas.drawRect(frame.left - CORNER_WIDTH_OFFSET, frame.bottom
				+ CORNER_WIDTH_OFFSET - CORNER_WIDTH, frame.left - CORNER_WIDTH_OFFSET
				+ ScreenRate, frame.bottom + CORNER_WIDTH_OFFSET, paint);
		// 左下角下方竖线
		canvas.drawRect(frame.left - CORNER_WIDTH_OFFSET, frame.bottom
				+ CORNER_WIDTH_OFFSET - ScreenRate, frame.left - CORNER_WIDTH_OFFSET
				+ CORNER_WIDTH, frame.bottom + CORNER_WIDTH_OFFSET, paint);
		// ----------------------------------------------------------
		// 右下角横线
		canvas.drawRect(frame.right - ScreenRate + CORNER_WIDTH_OFFSET,
				frame.bottom + CORNER_WIDTH_OFFSET - CORNER_WIDTH, frame.right
						+ CORNER_WIDTH_OFFSET, frame.bottom + CORNER_WIDTH_OFFSET, paint);
		// 右下角下方竖线
		canvas.drawRect(frame.right + CORNER_WIDTH_OFFSET - CORNER_WIDTH, frame.bottom
				+ CORNER_WIDTH_OFFSET - ScreenRate, frame.right + CORNER_WIDTH_OFFSET,
				frame.bottom + CORNER_WIDTH_OFFSET, paint);

        //绘制提示标题
        //设置文字颜色
        paint.setColor(Color.WHITE);
        //设置文字大小
        paint.setTextSize(TEXT_SIZE * density);
       
        // The title is centred across the whole canvas. Its baseline sits above the top brackets
        // by TEXT_PADDING_TOP dp: with frame.top 300 and density 2, that is 300 - 20 - 5 - 40 =
        // 235.
        float textWidth = paint.measureText(titleString);
        canvas.drawText(titleString, (width - textWidth) / 2, frame.top - CORNER_WIDTH_OFFSET - CORNER_WIDTH - TEXT_PADDING_TOP*density, paint);
        //下方提示文字
		paint.setAlpha(0x70);
		// The 0x70 alpha set just before still applies to the tips. setColor in the next onDraw
		// resets it.
		paint.setTextSize(SECOND_TEXT_SIZE * density);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Line height is descent minus top, rounded up, plus a 2 px gap.
		int fontTotalHeight = (int) Math.ceil(fontMetrics.descent
				- fontMetrics.top) + 2;

		// textY is the outer edge of the bottom brackets, frame.bottom + 25.
		int textY = frame.bottom + CORNER_WIDTH_OFFSET + CORNER_WIDTH * 1;
		// Tip n has its baseline at textY + n line heights + 5. With frame.bottom 700 and a 30 px
		// line height, tip1 sits at 760 and tip2 at 790.
		canvas.drawText(tip1, frame.left
				- CORNER_WIDTH_OFFSET, textY
				+ (fontTotalHeight * 1) + 5, paint);
		// Tips 2 to 4 are indented by CORNER_WIDTH, while tips 1 and 5 line up with the brackets'
		// outer left edge.
		canvas.drawText(tip2, frame.left
				- CORNER_WIDTH_OFFSET + CORNER_WIDTH, textY
				+ (fontTotalHeight * 2) + 5, paint);
		canvas.drawText(tip3, frame.left
				- CORNER_WIDTH_OFFSET + CORNER_WIDTH, textY
				+ (fontTotalHeight * 3) + 5, paint);
		canvas.drawText(tip4, frame.left
				- CORNER_WIDTH_OFFSET + CORNER_WIDTH, textY
				+ (fontTotalHeight * 4) + 5, paint);
		canvas.drawText(tip5, frame.left
				- CORNER_WIDTH_OFFSET, textY
				+ (fontTotalHeight * 5) + 5, paint);
		
		// The line advances before the bounds check, so its first drawn offset is speed, not 0.
		position += speed;
        // With a 600 px frame and speed 3, the line is drawn at offsets 3 to 597. On the frame
        // where position reaches 600, it resets to 0 and no line is drawn.
        if (position < frame.bottom - frame.top) {
        	
            
            // The band is 2 × POINT_SIZE tall, centred on the current position, and reaches
            // POINT_SIZE past each side of the frame.
            mRect.set(frame.left - POINT_SIZE, frame.top + position - POINT_SIZE, frame.right
                    + POINT_SIZE, frame.top + POINT_SIZE + position);
            
            lineDrawable.setBounds(mRect);
            lineDrawable.draw(canvas);
        }else {
        	position = 0;
        }

        // Request another update, repainting only the framing area.

        postInvalidate(frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE,
                frame.bottom + POINT_SIZE);
    }

    /**
     * Invalidates the whole view, unlike the partial redraw that onDraw posts for itself.
     */
    public void drawViewfinder() {
        invalidate();
    }


}
