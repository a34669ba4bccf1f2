package com.melletix.splitview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout split in two: the primary content, a handle and the secondary content, children
 * named by the attributes primaryContent, handle and secondaryContent, laid out in that order as
 * the layout gives them. setPrimaryContentSize gives the primary content a fixed size (its height
 * when the layout is vertical, its width when horizontal); the secondary content takes the rest.
 */
public class SplitView extends LinearLayout {

    private final int handleId;
    private final int primaryContentId;
    private final int secondaryContentId;

    private View primaryContent;
    private View secondaryContent;

    /**
     * Only the inflation constructor exists. getResourceId returns 0 when an attribute is not set,
     * so 0 means missing and fails below.
     */
    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SplitView);
        try {
            handleId = attributes.getResourceId(R.styleable.SplitView_handle, 0);
            primaryContentId = attributes.getResourceId(R.styleable.SplitView_primaryContent, 0);
            secondaryContentId = attributes.getResourceId(R.styleable.SplitView_secondaryContent, 0);
        } finally {
            attributes.recycle();
        }
        if (handleId == 0 || primaryContentId == 0 || secondaryContentId == 0) {
            throw new IllegalArgumentException("SplitView needs the attributes handle, primaryContent and secondaryContent");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        primaryContent = findViewById(primaryContentId);
        secondaryContent = findViewById(secondaryContentId);
        if (findViewById(handleId) == null || primaryContent == null || secondaryContent == null) {
            throw new IllegalArgumentException("SplitView: handle, primary or secondary content is not a child");
        }
    }

    /**
     * @param size of the primary content in pixels (height when vertical, width when horizontal)
     */
    public void setPrimaryContentSize(int size) {
        // Call only after inflation, otherwise primaryContent is null. Children of a LinearLayout
        // carry LinearLayout.LayoutParams, hence the cast.
        LayoutParams primary = (LayoutParams) primaryContent.getLayoutParams();
        LayoutParams secondary = (LayoutParams) secondaryContent.getLayoutParams();
        if (getOrientation() == VERTICAL) {
            // Negative sizes clamp to 0.
            primary.height = Math.max(0, size);
            // Size 0 with weight 1 gives the secondary content the space left. E.g. vertical, 1000
            // px tall, a 20 px handle without weight, size 300: the secondary content gets 680.
            secondary.height = 0;
        } else {
            primary.width = Math.max(0, size);
            secondary.width = 0;
        }
        primary.weight = 0;
        secondary.weight = 1;
        // Setting the params again requests a new layout; changing the fields alone would not.
        primaryContent.setLayoutParams(primary);
        secondaryContent.setLayoutParams(secondary);
    }
}
