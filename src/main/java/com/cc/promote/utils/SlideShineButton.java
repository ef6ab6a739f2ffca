/*
 * Draws a soft light band that sweeps diagonally across the button, on top of its normal look.
 * While the view is attached, a ShineThread advances the shared shineOffset every sleepInterval ms
 * and posts a message whose Handler calls invalidate; onDraw turns shineOffset into the band's
 * position. After each sweep the thread pauses 240 ms before the band starts over.
 */
package com.cc.promote.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

//制造闪现动画按钮
@SuppressLint("DrawAllocation")
public class SlideShineButton extends Button{

    //Paint画笔
    private Paint paint;
    //shineOffset短按钮后面的斜线与按钮左侧的相对偏移量
    private int shineOffset = 0;

    //每次刷新间隔
    private int sleepInterval = 30;

    //一轮动画的步数
    private int period = 30;

    //斜线宽度
    private int gradientWidth = 150;

    //斜线的倾斜角度
    private Matrix gradientMatrix;

    //用于控制线程的启动与停止
    private volatile boolean running = true;

    // The thread of the latest attach; one left from an earlier attach ends at its next step.
    private volatile ShineThread shineThread;

    //对象重载
    public SlideShineButton(Context context) {
        this(context, null);
    }

    public SlideShineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShineButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //设置斜线的倾斜角度
        gradientMatrix = new Matrix();
        gradientMatrix.setRotate(40);
        //设置Paint画笔
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        running = true;
        shineThread = new ShineThread();
        shineThread.start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // widthRange stays in 0..29 because shineOffset runs 31..60 and is reset to 30. shinePixes
        // uses integer division and the previous frame's gradientWidth (150 at first): a 400 px
        // button moves 700/30 = 23 px per step at first, then 600/30 = 20.
        int widthRange = (shineOffset- 1 )%period;
        //计算每次自增的偏移量
        float shinePixes = (getWidth() + 2*gradientWidth)/period;
        //渐变宽度取按钮宽度的四分之一
        gradientWidth = getWidth()/4;
        //这部分主要是斜线的渐变效果
        Shader shader = new LinearGradient(gradientWidth+widthRange*shinePixes, 0, widthRange*shinePixes, 0,
                new int[]{0xFAFAFA,0x80FAFAFA,0xFAFAFA},
                new float[]{0,0.5f,1}, Shader.TileMode.CLAMP);
        // The band is gradientWidth wide. Its ends have no alpha byte, so they are fully
        // transparent, and CLAMP keeps everything outside transparent. The 40 degree rotation
        // tilts the band.
        shader.setLocalMatrix(gradientMatrix);
        paint.setShader(shader);
        canvas.drawPaint(paint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Without a Looper argument, the Handler binds to the thread that builds the view, so
     * invalidate runs there and not on ShineThread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    //线程
    class ShineThread extends Thread {

        public ShineThread() {
            super();
            // Each new thread restarts the sweep from its first step.
            shineOffset = period;
        }

        @Override
        public void run() {
            try {
                // The identity check makes a thread from an earlier attach exit once a newer one
                // replaces it, even though running is set back to true.
                while (running && shineThread == this) {
                    shineOffset++ ;
                    sleep(sleepInterval);
                    // At 60 the band has crossed the button, so the thread pauses and resets to
                    // 30.
                    if(shineOffset>0 &&  shineOffset%period == 0){
                        sleep(240);
                        shineOffset = period;
                    }
                    handler.obtainMessage().sendToTarget();
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
