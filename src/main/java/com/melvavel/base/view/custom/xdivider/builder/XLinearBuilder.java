/*
 * Builds a RecyclerView ItemDecoration for linear lists from options set through chained setters.
 * build converts the dp spacing to pixels and fixes the paint colour. The returned decoration
 * reserves that many pixels after each item in getItemOffsets: on the right edge for a horizontal
 * LinearLayoutManager, on the bottom edge otherwise. onDraw then paints the same strip. Spacing
 * and colour are captured at build time, but showLastLine is read from the builder on every layout
 * and draw, so changing it later still takes effect.
 */
package com.melvavel.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers for a linear list: a gap of the given size (dp) and colour after each item, the last
 * one too when asked.
 */
public class XLinearBuilder {

    private final Context context;
    private float spacingDp;
    private boolean showLastLine;
    /**
     * Defaults to 0, which is fully transparent, so the gap stays invisible unless setColor is
     * called.
     */
    private int color;

    public XLinearBuilder(Context context) {
        this.context = context;
    }

    public XLinearBuilder setSpacing(float spacingDp) {
        this.spacingDp = spacingDp;
        return this;
    }

    public XLinearBuilder setShowLastLine(boolean showLastLine) {
        this.showLastLine = showLastLine;
        return this;
    }

    public XLinearBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // Example: 0.5 dp at density 3 gives 1.5, which rounds to 2 px.
        int spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        Paint paint = new Paint();
        paint.setColor(color);
        return new RecyclerView.ItemDecoration() {
            private boolean hasLine(View view, RecyclerView parent) {
                int position = parent.getChildAdapterPosition(view);
                // The last item's position is count - 1, so it gets a gap only with showLastLine;
                // a view whose position is -1 (NO_POSITION) counts as having a line.
                return showLastLine || position < parent.getAdapter().getItemCount() - 1;
            }

            private boolean horizontal(RecyclerView parent) {
                // A layout manager that is not a LinearLayoutManager falls through to the vertical
                // case.
                return parent.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (hasLine(view, parent)) {
                    if (horizontal(parent)) {
                        // Only the trailing edge gets an offset, so the first item sits flush with
                        // the start of the list.
                        outRect.right = spacing;
                    } else {
                        outRect.bottom = spacing;
                    }
                }
            }

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (!hasLine(child, parent)) {
                        continue;
                    }
                    if (horizontal(parent)) {
                        // The rectangle covers exactly the strip that getItemOffsets reserved
                        // beside the child.
                        canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + spacing, child.getBottom(), paint);
                    } else {
                        canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
                    }
                }
            }
        };
    }
}
