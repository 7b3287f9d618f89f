package com.dorretia.streaming.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

/**
 * 生成Bitmap工具类
 */
public class BitmapUtils {
    /**
     * Shared across all calls and advanced by 10 on every call, so each new bitmap shifts the text
     * and can switch the gradient palette.
     */
    static int deltaX = 0;
    static int[] colors1 = new int[] {Color.WHITE, Color.YELLOW, Color.GREEN};
    static int[] colors2 = new int[] {Color.YELLOW, Color.GREEN, Color.WHITE};
    static int[] colors3 = new int[] {Color.GREEN,Color.WHITE, Color.YELLOW};

    /**
     * Draws a gradient test frame with scrolling text at the given size, or returns null if
     * anything fails.
     */
    public static Bitmap getBitmap(int width, int height){
        Bitmap bitmap = null ;
        try {
            bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint rectPaint = new Paint();   //绘制矩形
            int[] colors = colors1;
            // Only remainders of exactly 0, 10 and 20 pick a palette; any other value keeps
            // colors1. From 0, deltaX gives 0→colors1, 10→colors2, 20→colors3, 30→colors1.
            int type = deltaX % 30;
            Log.e("000000000","deltaX = " + deltaX  + "   type = " + type);
            if (type == 0){
                colors = colors1;
            }else if (type == 10){
                colors = colors2;
            }else if (type ==  20){
                colors = colors3;
            }
            // 设置多点渐变 0,0,w,h 基于矩形的对角点 风格重复(TileMode.MIRROR:对称可以做到更炫)
            float[] positions = new float[] { 0f, 0.5f, 1f };
            Shader lsh = new LinearGradient(0, 0, width, height, colors,positions, Shader.TileMode.REPEAT);
            rectPaint.setShader(lsh);
            canvas.drawRect(0, 0, width, height, rectPaint);

            Paint textPaint = new Paint();//绘制文字
            textPaint.setColor(Color.BLUE);
            textPaint.setTextSize(50);
            // BOLD_ITALIC 加粗斜体
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

            // Wraps the text back to the left edge once it passes the width, e.g. width 640 and
            // deltaX 650 give x = 10.
            if (deltaX > width){
                deltaX = deltaX - width;
            }
            canvas.drawText("主播正在试推流。。。",deltaX,height/2,textPaint);
            deltaX = deltaX + 10;
        }catch (Exception e){
            Log.d("onRtmpMessage","======================>>>>>>>>>>>>>>>>Exception");
            // Callers must handle a null bitmap.
            bitmap = null;
        }
        return bitmap;
    }
}
