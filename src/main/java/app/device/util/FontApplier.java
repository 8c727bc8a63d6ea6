/*
 * Loads four typefaces from assets once, then walks a view tree and sets fonts on its text views.
 * The constructor reads the font asset names from application properties and fixes the text
 * direction and an optional button id. applyTypefaces picks a normal, a medium and a button face
 * from that direction and applies one per child, chosen by view type and tag. Nested groups get
 * the same treatment through recursion.
 */
package app.device.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;

public class FontApplier
{
    private int buttonId;
    private boolean rtl;

    private Typeface enMediumTypeface;
    private Typeface enLightTypeface;
    private Typeface arMediumTypeface;
    private Typeface arLightTypeface;

    /**
     * A buttonId of 0 turns off the special button face.
     */
    public FontApplier(final AssetManager assetManager, final boolean isRtl, int buttonId)
    {
        String arLight = BaseApplication.getInstance().getPropertyValue(BaseApplication.PropertyKey.AR_FONTNAME_L);
        String arMedium = BaseApplication.getInstance().getPropertyValue(BaseApplication.PropertyKey.AR_FONTNAME_M);
        String enLight = BaseApplication.getInstance().getPropertyValue(BaseApplication.PropertyKey.EN_FONTNAME_L);
        String enMedium = BaseApplication.getInstance().getPropertyValue(BaseApplication.PropertyKey.EN_FONTNAME_M);
        enLightTypeface = Typeface.createFromAsset(assetManager, enLight);
        enMediumTypeface = Typeface.createFromAsset(assetManager, enMedium);
        arLightTypeface = Typeface.createFromAsset(assetManager, arLight);
        arMediumTypeface = Typeface.createFromAsset(assetManager, arMedium);
        rtl = isRtl;
        this.buttonId = buttonId;
    }

    public void applyTypefaces(final ViewGroup viewGroup)
    {
        Typeface normalTypeface;
        Typeface buttonTypeface;
        Typeface mediumTypeface;
        // With rtl set, body and medium text use the Arabic faces while the marked button gets the
        // English medium face; otherwise the roles swap, so the button uses a face of the other
        // language.
        if (rtl)
        {
            normalTypeface = arLightTypeface;
            buttonTypeface = enMediumTypeface;
            mediumTypeface = arMediumTypeface;
        }
        else
        {
            normalTypeface = enLightTypeface;
            buttonTypeface = arMediumTypeface;
            mediumTypeface = enMediumTypeface;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            final View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup)
            {
                applyTypefaces((ViewGroup) child);
            } else
            {
                // Edit fields keep their current font.
                if (child instanceof EditText)
                {
                    continue;
                }
                else if (child instanceof Button)
                {
                    // Only the button with the matching id gets the button face; other buttons
                    // fall through to the normal face, since a Button is a TextView.
                    if (buttonId != 0 && child.getId() == buttonId)
                    {
                        ((Button) child).setTypeface(buttonTypeface);
                        continue;
                    }
                }
                else if (child instanceof TextView)
                {
                    // Tags on text views must be strings for this cast. A numeric tag uses the
                    // English medium face in either direction, a medium tag uses the direction's
                    // medium face, and any other tag or none falls through to the normal face.
                    final String tag = (String) child.getTag();
                    if (tag != null)
                    {
                        if (tag.equals("numeric"))
                        {
                            ((TextView) child).setTypeface(enMediumTypeface);
                            continue;
                        }
                        else if (tag.equals("medium"))
                        {
                            ((TextView) child).setTypeface(mediumTypeface);
                            continue;
                        }
                    }
                }
                else
                {
                    // Views that show no text keep their look
                    continue;
                }
                ((TextView) child).setTypeface(normalTypeface);
            }
        }
    }
}
