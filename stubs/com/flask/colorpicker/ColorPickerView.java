// Replacement for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker, not served here): instead of a colour
// wheel, a grid of swatches: `density` hues across, in five shades from pale to dark, and a row of greys from
// white to black. A tap picks the swatch under the finger (outlined) and tells the listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public final class ColorPickerView extends View {
    /** The look of the original's wheel; the grid stands in for every type. */
    public enum WHEEL_TYPE {
        /**
         * FLOWER is the only value here, while the library also offers CIRCLE.
         */
        FLOWER
    }

    private static final float[][] SHADES = {{0.3f, 1f}, {0.6f, 1f}, {1f, 1f}, {1f, 0.75f}, {1f, 0.5f}};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[][] colors;
    private int selectedColor;
    private final OnColorSelectedListener listener;

    /**
     * The library's view has the usual View constructors and gets density, initial colour and
     * listeners from its builder, not through this four-argument constructor.
     */
    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        int columns = Math.max(2, density);
        colors = new int[SHADES.length + 1][columns];
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < SHADES.length; r++) {
                colors[r][c] = Color.HSVToColor(new float[]{360f * c / columns, SHADES[r][0], SHADES[r][1]});
            }
            int grey = Math.round(255f * (columns - 1 - c) / (columns - 1));
            colors[SHADES.length][c] = Color.rgb(grey, grey, grey);
        }
        this.selectedColor = initialColor;
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * colors.length / colors[0].length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors[0].length;
        for (int r = 0; r < colors.length; r++) {
            for (int c = 0; c < colors[r].length; c++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[r][c]);
                canvas.drawRect(c * cell + 1, r * cell + 1, (c + 1) * cell - 1, (r + 1) * cell - 1, paint);
                if (colors[r][c] == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell / 8);
                    paint.setColor(Color.luminance(selectedColor) > 0.5f ? Color.BLACK : Color.WHITE);
                    canvas.drawRect(c * cell + cell / 8, r * cell + cell / 8, (c + 1) * cell - cell / 8,
                            (r + 1) * cell - cell / 8, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (float) getWidth() / colors[0].length;
        int c = (int) (event.getX() / cell);
        int r = (int) (event.getY() / cell);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && r >= 0 && r < colors.length && c >= 0
                && c < colors[0].length) {
            selectedColor = colors[r][c];
            invalidate();
            if (listener != null) listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
