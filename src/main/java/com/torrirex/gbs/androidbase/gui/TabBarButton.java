/*
 * A RadioButton for a tab bar that carries a page id and a fallback-selection flag read from XML
 * attributes. It also removes its button drawable's width from the compound padding on one side.
 * setButtonDrawable records the drawable's intrinsic width. On API 17 and later,
 * getCompoundPaddingLeft subtracts that width in left-to-right locales and getCompoundPaddingRight
 * subtracts it in right-to-left ones.
 */
package com.torrirex.gbs.androidbase.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.app.mobile.base.R;
import app.device.util.LocaleUtils;

public class TabBarButton extends RadioButton {

    private String pageId;
    private boolean fallbackSelection = false;
    /**
     * This stays 0 until a non-null drawable is set, and until then both padding getters return
     * the superclass values unchanged.
     */
    private int buttonDrawableWidth;

    public TabBarButton(Context context) {
        // The context-only constructor reads no attributes, so pageId stays null until setPageId
        // is called.
        super(context);
    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TabBarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    protected void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabBarButton);
        // getString returns null when pageId is missing from the XML, and setPageId then throws
        // IllegalArgumentException, so every inflated button must declare pageId.
        setPageId     (typedArray.getString (R.styleable.TabBarButton_pageId));
        setFallbackSelection(typedArray.getBoolean(R.styleable.TabBarButton_fallbackSelection, false));
        // recycle releases the TypedArray; it must not be read after this line.
        typedArray.recycle();
    }

    public boolean isFallbackSelection() {
        return fallbackSelection;
    }

    @Override
    public int getCompoundPaddingLeft() {
        int compoundPadding = super.getCompoundPaddingLeft();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !LocaleUtils.isRtlLocale()) {
            // For example, a super padding of 40 px and a drawable 32 px wide give 8 px.
            compoundPadding -= buttonDrawableWidth;
        }
        return compoundPadding;
    }

    @Override
    public int getCompoundPaddingRight() {
        int compoundPadding = super.getCompoundPaddingRight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && LocaleUtils.isRtlLocale()) {
            compoundPadding -= buttonDrawableWidth;
        }
        return compoundPadding;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);

        // A null drawable keeps the width recorded before, so the padding getters still subtract
        // that earlier width.
        if (drawable != null) {
            // save original size to compensate padding difference when switching layout direction
            buttonDrawableWidth = drawable.getIntrinsicWidth();
        }
    }

    public void setFallbackSelection(boolean fallbackSelection) {
        this.fallbackSelection = fallbackSelection;
    }


    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }

    /**
     * Sets the id of the page this button stands for; it must not be null or empty.
     */
    public void setPageId(String pageId) {
        if (pageId == null || "".equals(pageId)) {
            throw new IllegalArgumentException("Invalid pageId: " + pageId);
        }
        this.pageId = pageId;
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        super.setTextAlignment(textAlignment);
    }

}
