/*
 * Resolves theme attributes to resource ids through Resources.Theme.resolveAttribute, with
 * references followed. The public methods return different targets: a value read from the style an
 * attribute points to, the attribute's resource itself, or the resource only when it is a
 * dimension. getResourceTypeName is called only to check an id, and throws
 * Resources.NotFoundException when no resource has it.
 */
package com.dalbetix.theme;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class ThemeResourceUtils {
    /**
     * Returns -1 when the first attribute is undefined or when the style it names lacks
     * styleAttributeId, since -1 is the default given to getResourceId. recycle hands the
     * TypedArray back to the framework.
     */
    public static int getThemeAttrResourceId(Resources.Theme theme, int colorAttributeId, int styleAttributeId) {
        int styleResourceId = resolveAttributeResourceId(theme, colorAttributeId);
        if (styleResourceId == -1) {
            return -1;
        }
        TypedArray attributes = theme.obtainStyledAttributes(styleResourceId, new int[]{styleAttributeId});
        int color = attributes.getResourceId(0, -1);
        attributes.recycle();
        return color;
    }

    public static int getThemeResourceId(Resources.Theme theme, int colorAttributeId) {
        // There is no zero check here, so an undefined attribute reaches getResourceTypeName with
        // id 0 and throws.
        int resourceId = resolveAttribute(theme, colorAttributeId).resourceId;
        // 资源不存在时抛出 NotFoundException
        theme.getResources().getResourceTypeName(resourceId);
        return resourceId;
    }

    public static int getThemeReferenceId(Resources.Theme theme, int colorAttributeId) {
        TypedValue typedValue = resolveAttribute(theme, colorAttributeId);
        // Any other type, including an undefined attribute, gives -1.
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            int resourceId = typedValue.resourceId;
            theme.getResources().getResourceTypeName(resourceId);
            return resourceId;
        }
        return -1;
    }

    private static int resolveAttributeResourceId(Resources.Theme theme, int colorAttributeId) {
        int resourceId = resolveAttribute(theme, colorAttributeId).resourceId;
        // An attribute the theme does not define gives -1; throws NotFoundException for any other
        // id that names no resource.
        if (resourceId == 0) {
            return -1;
        }
        theme.getResources().getResourceTypeName(resourceId);
        return resourceId;
    }

    private static TypedValue resolveAttribute(Resources.Theme theme, int colorAttributeId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(colorAttributeId, typedValue, true);
        return typedValue;
    }

}
