/*
 * Swaps a static Typeface field by reflection, so text drawn with that system face uses a bundled
 * font instead.
 */
package com.norvovia.soft.restaurant.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the system's default typefaces with a font from the app's assets.
 */
public class FontHelper {

    /**
     * Makes the Typeface constant named staticTypefaceFieldName (e.g. "SERIF") the font at
     * fontAssetName, so every view using that face shows the asset.
     */
    public static void setCustomFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Loaded outside the try, so an error loading the asset is not handled by the catch below.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The target is null because the field is static. Views that already hold the old face
            // keep it, so this must run before they are created.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A field name that Typeface doesn't declare, such as one cased differently, is only
            // logged, and the default face stays.
            Log.e("FontHelper", "Can not set " + staticTypefaceFieldName, e);
        }
    }
}
