/*
 * Animated circular progress indicator: a solid green sector grows with progress, and a thin ring
 * with a white-to-green sweep gradient spins around it. The geometry is computed lazily on the
 * first onDraw, once the view has a size, and is never recomputed. Each onDraw advances the ring
 * angle by speed and calls invalidate, so drawing repeats every frame while progress stays at or
 * below 360.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条
 */

public class ProgressView extends View {
    /** 速度 */
    private static final int speed = 3;
    /** 宽度 */
    private static final int ringWidth = 2;

    /** 内部圆的画笔 */
    private Paint paintIn;
    /** 外部圆的画笔 */
    private Paint paintOut;
    /** 圆心纵坐标 */
    private float centerY;
    /** 圆心横坐标 */
    private float centerX;
    /** 圆环起始角度 */
    private float ringStartAngle = 180;
    /** 是否开始渲染 */
    private boolean prepared;
    /** 绘制范围内部 */
    private RectF rect1;
    /** 绘制范围外部 */
    private RectF rect2;
    /** 进度 */
    private int progress;

    public ProgressView(Context context)
    {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 初始化画笔，并设置画笔属性
     */
    private void init() {
        paintIn = new Paint();
        paintIn.setAntiAlias(true);
        paintIn.setColor(Color.parseColor("#6BC017"));

        paintOut = new Paint();
        paintOut.setStyle(Paint.Style.STROKE);
        paintOut.setAntiAlias(true);
        paintOut.setStrokeWidth(ringWidth);
    }

    /**
     * Runs once, guarded by prepared, so after a resize the rects and gradient keep the first
     * size. Example: a 200x100 view gives centre (100,50), inner radius min(100,50)-4=46 and outer
     * radius 48; getWidth()/2 is integer division, so a width of 201 also gives 100.
     */
    private void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        // 宽的中心
        centerX = getWidth() / 2;
        // 高的中心点
        centerY = getHeight() / 2;

        // 矩形填充模块的半径
        float inRingRadius = Math.min(centerX, centerY) - 4;      //这里改半径

        // 圆环的半径=inRingRadius增加圆环的宽度
        float outRingRadius = inRingRadius + ringWidth;
        // 内部进度范围
        rect1 = new RectF(centerX - inRingRadius,
                centerY - inRingRadius, centerX + inRingRadius, centerY
                + inRingRadius);
        // 外部进度条范围
        rect2 = new RectF(centerX - outRingRadius,
                centerY - outRingRadius, centerX + outRingRadius, centerY
                + outRingRadius);

        // The gradient is centred on the ring's centre, so rotating the canvas about that same
        // point turns the white-to-green fade with it.
        paintOut.setShader(new SweepGradient(centerX, centerY, new int[] {
                Color.WHITE, Color.parseColor("#6BC017") }, null));
    }
    /**
     * The value is degrees of sweep, not a percentage: 90 fills a quarter circle. There is no
     * invalidate here; the running animation picks the value up on the next frame.
     */
    public void setProgress(int progress){
          this.progress=progress;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        prepare();
        // Starting from 180 in steps of 3, the angle reaches exactly 360 after 60 frames and then
        // restarts from 0.
        if (ringStartAngle == 360) {
            ringStartAngle = 0;
        } else {
            ringStartAngle += speed;
        }

        // Above 360 nothing is drawn and invalidate is skipped, so the spinning stops. The sector
        // is drawn before the rotate, so it stays anchored at 180 degrees while only the ring
        // turns.
        if(progress<=360){
            //绘制内部扇形
            canvas.drawArc(rect1, 180, progress, true,
                    paintIn);

            // 绘制圆环
            canvas.rotate(ringStartAngle, centerX, centerY);
            canvas.drawArc(rect2, ringStartAngle, 360, false,
                    paintOut);

            // Calling invalidate from onDraw schedules the next frame; this is what keeps the
            // animation running.
            invalidate();

        }

        super.onDraw(canvas);
    }
    
}
