package x2;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** The overlay: the filter colour over its whole area, then the dim colour on top. */
public class FilterView extends View {
    private int filterColor;
    private int dimColor;

    public FilterView(Context context) {
        super(context);
    }

    public void setFilterColor(int argb) {
        filterColor = argb;
        invalidate();
    }

    public void setDimColor(int argb) {
        dimColor = argb;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(filterColor);
        canvas.drawColor(dimColor);
    }
}
