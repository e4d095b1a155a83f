/*
 * Image view that, after drawing its image, paints a filled red circle where the last Point passed
 * to drawPoint lies. drawPoint stores that point and invalidates the view so that onDraw runs
 * again. Passing null removes the dot on the next draw.
 */
package com.dalvavo.chylyngbeaconsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 继承AppCompatImageView
 * 重写onDraw方法，绘制图层（原图片），然后绘制圆点
 */
public class PointImageView extends AppCompatImageView {
    //设置定位点
    private Point mPoint = null;
    /**
     * One paint is reused across draws, and its default fill style makes the circle solid.
     */
    private Paint mPointPaint = new Paint();

    public PointImageView(Context context) {
        super(context);
    }

    public PointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画笔
        mPointPaint.setColor(Color.RED);
        if (mPoint != null) {
            //画圆函数（X坐标，Y坐标，半径，画笔）
            canvas.drawCircle(mPoint.getX(), mPoint.getY(), mPoint.getRadius(), mPointPaint);
        }
    }

    //刷新画图
    public void drawPoint(Point point) {
        mPoint = point;
        //刷新画布，重新执行onDraw()函数
        invalidate();
    }
}
