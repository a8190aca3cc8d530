/*
 * Draws the home wave bitmap tiled horizontally across the full screen width, with the view's
 * height fixed to the bitmap's height.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import cn.telleto.android.digitize.wjs_sc32.R;

public class ViewVocabularyWave extends View {

    private Bitmap waveBitmap;
    private int waveWidth;
    private int waveHeight;

    private int screenWidth;

    public ViewVocabularyWave(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadWave();
    }

    public ViewVocabularyWave(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadWave();
    }

    private void loadWave(){
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_home_wave);
        waveWidth = waveBitmap.getWidth();
        waveHeight = waveBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One extra tile covers the leftover width; for example, a 1080-pixel screen and a
        // 400-pixel bitmap give 3 tiles at x = 0, 400 and 800.
        int repeat = screenWidth / waveWidth + 1;

        for (int i = 0; i < repeat; ++i) {
            canvas.drawBitmap(waveBitmap, i * waveWidth, 0.0f, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: width is the default display's width and height
        // is the bitmap's, and the screenWidth set here is what onDraw tiles across.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        setMeasuredDimension(screenWidth, waveHeight);
    }
}
