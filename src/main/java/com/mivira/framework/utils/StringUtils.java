/*
 * Static helpers for checking text and for building Android spannable text that colors, bolds or
 * makes clickable one occurrence of a target substring, or inserts a clickable image. Most span
 * helpers find the target with indexOfNth, which returns the start of the nth match or -1, and add
 * a span only when a match exists. The click helpers fall back to plain color highlighting when
 * the listener is null. Resource wrappers turn string and color ids into values through a Context,
 * and the "First" variants pass nth as 1. setTextWithIcon sets the text, then appends an icon
 * after layout through a posted runnable.
 */
package com.mivira.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Returns true when every argument is null or empty by TextUtils.isEmpty, and stops at the
     * first non-empty one. A call with no arguments returns true.
     */
    public static boolean isAllEmpty(CharSequence ... charSequences) {
        for (CharSequence charSequence : charSequences) {
            if (!TextUtils.isEmpty(charSequence)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only chars 0x21 through 0x7E. A space (0x20), a tab or any non-ASCII char gives
     * false, and an empty sequence gives true.
     */
    public static boolean isVisibleAscii(CharSequence src) {
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            if ((ch < 0x21) || (ch > 0x7E)) {
                return false;
            }
        }
        return true;
    }
    /**
     * trim() strips chars up to U+0020, so "  \t" counts as blank but a string holding only U+00A0
     * does not.
     */
    public static boolean isBlank(final String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Must run after the TextView has been laid out, because getLineCount and getLayout depend on
     * layout and getLayout() is null before it; setTextWithIcon ensures this by posting the call.
     * It appends two spaces and puts the image over the last one, so the first space separates the
     * icon from the text: "abc" becomes "abc  " with the span on index 4 to 5.
     */
    private static void appendIconToLastLine(TextView tvContent, String description, Context context, int resImg) {
        int linesSpacing = tvContent.getLineCount();
        StringBuilder append = new StringBuilder(description);
        if (linesSpacing > 1) {
            // With 3 lines, getLineEnd(1) is the end offset of the second line; subtracting 1
            // gives the index of that line's last char, and one space is inserted there.
            int newline = tvContent.getLayout().getLineEnd(linesSpacing - 2) - 1;
            append = append.insert(newline, " ");
        }
        SpannableString spannableString = new SpannableString(append.toString() + "  ");

        Drawable collapseDrawable = context.getResources().getDrawable(resImg);
        // ImageSpan draws using the drawable's bounds, so without setBounds the icon would have
        // zero size; here it gets its intrinsic size.
        collapseDrawable.setBounds(0, 0, collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(collapseDrawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableString);
    }

    /**
     * 查找子串在父串中第n次出现的位置
     *
     * @param source 被检索的父串
     * @param target 要查找的子串
     * @param occurence 代表父串中第n个目标子串
     * @param isFindFromReverse 是否从后往前找。true则开始下标为父串长度
     * @return 查找到的位置，没找到则为-1
     */
    public static int indexOfNth(String source, String target, int occurence, boolean isFindFromReverse) {
        // Null inputs or an occurrence of 0 or less return -1 instead of throwing.
        if (source == null || target == null || occurence <= 0) {
            return -1;
        }

        int len = target.length();
        // An empty target returns the search start at once, whatever the occurrence: the source
        // length when searching in reverse, otherwise 0.
        if (len == 0) {
            return isFindFromReverse ? source.length() : 0;
        }

        int indexOf;

        int repeatCount = 0;
        // The start sits just outside the string, so the pre-increment or pre-decrement in the
        // loop makes the first search begin at 0 forward or at length-1 backward.
        if (isFindFromReverse) {
            indexOf = source.length();
        } else {
            indexOf = -1;
        }

        do {
            // Each search starts one char after (or before) the previous hit, so overlapping
            // matches count: in "aaaa" with target "aa", forward hits are 0, 1, 2, so occurrence 2
            // gives 1; reverse hits are 2, 1, 0.
            indexOf = isFindFromReverse ?
                    source.lastIndexOf(target, --indexOf) :
                    source.indexOf(target, ++indexOf);

            // When the search runs out of matches, the negative result from indexOf or lastIndexOf
            // is returned, which is -1.
            if (indexOf < 0) {
                return indexOf;
            }

            // repeatCount counts the hits found so far, and the method returns as soon as it
            // reaches the requested occurrence.
            if (++repeatCount >= occurence) {
                return indexOf;
            }
        } while (true);
    }

    /**
     * 只保留可见的ASCII字符
     */
    public static CharSequence removeWhitespace(CharSequence charSequence) {
        // Keeps only chars 0x21 through 0x7E, the same range isVisibleAscii tests, so "a b\tc"
        // gives "abc" and non-ASCII letters are dropped too. The result is the StringBuilder
        // itself, returned as a CharSequence.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charSequence.length(); ++i) {
            char c = charSequence.charAt(i);
            if (c >= 0x21 && c <= 0x7E) {
                sb.append(c);
            }

        }
        return sb;
    }

    /******************************spannableString 使用,start********************************/
    public static SpannableStringBuilder makeBold(@NonNull SpannableStringBuilder textBuilder, @NonNull String targetStr) {
        return makeBoldNth(textBuilder, targetStr, 1);
    }

    /**
     * Modifies the passed builder in place and returns it. If there is no nth match, it returns
     * the builder with no span added.
     */
    public static SpannableStringBuilder makeBoldNth(@NonNull SpannableStringBuilder textBuilder, @NonNull String targetStr, int queryNth) {
        // Only the nth occurrence is located here. The span covers that match only.
        int startIndex = indexOfNth(textBuilder.toString(), targetStr, queryNth, false);
        if (startIndex == -1) {
            return textBuilder;
        }

        // The StyleSpan is built from a Parcel holding the style. The int is written, then the
        // position is rewound to 0 so that the StyleSpan(Parcel) constructor reads back
        // Typeface.BOLD.
        Parcel p = Parcel.obtain();
        p.writeInt(Typeface.BOLD);
        p.setDataPosition(0);

        textBuilder.setSpan(new StyleSpan(p), startIndex, startIndex + targetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return textBuilder;
    }

    public static SpannableStringBuilder applyClickSpanByResource(@NonNull Context context, @NonNull SpannableStringBuilder spannableString, @StringRes int stringResId, int nth, @ColorRes int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        String clickTxt = context.getString(stringResId);
        // Resources.getColor resolves the color id to an int before delegating, because
        // applyClickSpan takes a concrete color.
        return applyClickSpan(spannableString, clickTxt, nth, context.getResources().getColor(colorId), clickListener);
    }

    public static SpannableStringBuilder applyClickSpanByResourceFirst(@NonNull Context context, @NonNull SpannableStringBuilder spannableString, @StringRes int stringResId, @ColorRes int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        return applyClickSpanByResource(context, spannableString, stringResId, 1, colorId, clickListener);
    }

    /**
     * <p>
     * 与 {@link #strengthenClickSpanByResource(Context context, int, int, int, int, OnStrengthenClickListener)}类似，但作用于已有的spannable
     *
     * @param spannableString 想要添加单击事件的spannable
     * @param target 需要添加单击事件的target String
     * @param nth 确定需要第几个 target String 出现的进行spannableString的添加
     * @param colorId 需要用什么颜色的点击色
     * @param clickListener 点击回调。若为null，则只是高亮了colorId颜色的target
     */
    public static SpannableStringBuilder applyClickSpan(@NonNull SpannableStringBuilder spannableString, @NonNull String target, int nth, @ColorInt int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        // With no listener, colorizeNth returns a new copy with only a color span. With a
        // listener, the passed builder itself gets the ClickableSpan and is returned, so callers
        // should always use the return value.
        if (clickListener == null) {
            return colorizeNth(spannableString, target, nth, colorId);
        }
        int indexOf = indexOfNth(spannableString.toString(), target, nth, false);
        if (indexOf >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 调用点击回调之前先清除文字的选中状态
                    if (widget instanceof TextView) {
                        CharSequence text = ((TextView) widget).getText();
                        if (text instanceof Spanned) {
                            // The selection on the TextView's text is cleared before the callback.
                            Spannable spanned = (Spannable) text;
                            Selection.removeSelection(spanned);
                        }
                    }

                    clickListener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Only the color is set and super is not called, so the underline that
                    // ClickableSpan draws by default does not appear.
                    ds.setColor(colorId);
                }
            }, indexOf, indexOf + target.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static SpannableStringBuilder applyClickSpanFirst(@NonNull SpannableStringBuilder spannableString, @NonNull String target, @ColorInt int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        return applyClickSpan(spannableString, target, 1, colorId, clickListener);
    }

    /**
     * 插入可点击的图片
     *
     * @param context
     * @param spannableString
     * @param drawableId      drawable resId （VectorDrawable）
     * @param insertStart     插入开始的下标
     * @param clickListener  图片点击事件
     */
    public static SpannableStringBuilder insertClickableImage(@NonNull Context context,
                                                              @NonNull SpannableStringBuilder spannableString,
                                                              @DrawableRes int drawableId,
                                                              int insertStart,
                                                              @Nullable final OnImgClickListener clickListener) {
        // Returns null when insertStart is past the end of the text or the drawable cannot be
        // loaded, so callers must handle a null result.
        if (insertStart > spannableString.toString().length()) {
            return null;
        }
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, context.getTheme());
        if (drawable == null) {
            return null;
        }
        // mutate gives this span its own drawable state, so changes to it do not spread to other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();

        int drawableWidth = drawable.getMinimumWidth();
        int drawableHeight = drawable.getMinimumHeight();
        // The bounds start at x=10, so the image is drawn 10 px in from the start of its span. For
        // a width of 24, the bounds are 10 to 34, and the span takes up 34 px.
        drawable.setBounds(10, 0, 10 + drawableWidth, drawableHeight);

        // Works on a copy, so the caller's builder is left unchanged.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
        String imageTag = "[img]";
        // "[img]" is inserted as real text and the ImageSpan covers all five chars. The result is
        // five chars longer and its toString() still contains "[img]", which shifts the indexes of
        // later text.
        spannableStringBuilder.insert(insertStart, imageTag);
        spannableStringBuilder.setSpan(new ImageSpan(drawable),
                insertStart,
                insertStart + imageTag.length(),
                0);

        if (clickListener != null) {
            // The click span covers the same five chars as the image, so tapping the icon fires
            // the listener after the selection is cleared.
            spannableStringBuilder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // 调用点击回调之前先清除文字的选中状态
                            if (view instanceof TextView) {
                                CharSequence text = ((TextView) view).getText();
                                if (text instanceof Spanned) {
                                    Spannable spanned = (Spannable) text;
                                    Selection.removeSelection(spanned);
                                }
                            }
                            clickListener.onClick(view);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Transparent text color and no super call mean the placeholder chars
                            // under the image get neither color nor underline.
                            ds.setColor(Color.TRANSPARENT);
                        }
                    },
                    insertStart,
                    insertStart + imageTag.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        return new SpannableStringBuilder(spannableStringBuilder);
    }

    /******************************spannableString 使用,end********************************/

    /**
     * 文字内容换行后添加小图标
     *
     * @param context
     * @param tvContent
     * @param content
     * @param resImg
     */
    public static void setTextWithIcon(Context context, TextView tvContent, String content, int resImg) {
        // The plain text is set first so the view can lay it out. The posted runnable then reads
        // the line breaks and replaces the text with a version that ends in the icon.
        tvContent.setText(content);
        tvContent.post(() -> {
            appendIconToLastLine(tvContent, content, context, resImg);
        });
    }

    /*********************************彩色字符串**************************************/

    public static SpannableStringBuilder colorize(@NonNull SpannableStringBuilder spannableString, @NonNull String target, @ColorInt int colorId) {
        return colorizeNth(spannableString, target, 1, colorId);
    }

    public static SpannableStringBuilder colorizeNth(@NonNull SpannableStringBuilder spannableString, @NonNull String target, int nth, @ColorInt int colorId) {
        // Always returns a new builder copied from the input with its existing spans, and never
        // modifies the input. The color span is added only when the nth match exists.
        int indexOf = indexOfNth(spannableString.toString(), target, nth, false);
        final SpannableStringBuilder builder = new SpannableStringBuilder(spannableString);
        if (indexOf >= 0) {
            builder.setSpan(new ForegroundColorSpan(colorId), indexOf, indexOf + target.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder removeMarkers(@NonNull SpannableStringBuilder spannableString) {
        // Matches markers like "#1#" or "#12#": one or two digits between hashes. The matcher reads
        // a copy of the text (as Android's does), so the deletions below don't shift it.
        Matcher matcher = Pattern.compile("#\\d{1,2}#").matcher(spannableString.toString());

        // Each marker found is deleted at its first occurrence in the current text: "a#1#b#12#c"
        // becomes "ab#12#c", then "abc". The passed builder is modified in place and returned.
        while (matcher.find()) {
            String kw = matcher.group();
            int st = spannableString.toString().indexOf(kw);
            spannableString = spannableString.delete(st, st + kw.length());
        }
        return spannableString;
    }
    /*********************************彩色字符串**************************************/

    /*********************************点击字符串**************************************/
    public static SpannableStringBuilder strengthenClickSpanByResource(@NonNull Context context, @StringRes int baseStringResId, @StringRes int targetStringResId, int nth, @ColorRes int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        String fullTxt = context.getString(baseStringResId);
        String clickTxt = context.getString(targetStringResId);
        // Both strings come from resources, and the color is resolved to an int before delegating.
        return strengthenClickSpan(fullTxt, clickTxt, nth, context.getResources().getColor(colorId), clickListener);
    }
    /**
     * <p>
     *
     * @param fullTxt 点击字符串的父字符串，即全部有关字符串。
     * @param target 子字符串。就是存在于父字符串当中，需要高亮颜色和单击事件的字符串
     * @param nth 子字符串出现在父字符串的第nth次
     * @param colorId 子字符串的颜色
     * @param clickListener 点击回调。若不传递回调，则只是高亮了上面colorId颜色的target
     */
    public static SpannableStringBuilder strengthenClickSpan(@NonNull String fullTxt, @NonNull String target, int nth, @ColorInt int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        // A null listener gives a color-only highlight through highlightNth.
        if (clickListener == null) {
            return highlightNth(fullTxt, target, nth, colorId);
        }

        // Builds a new builder from the plain string, so any spans come only from this method.
        SpannableStringBuilder spanSb = new SpannableStringBuilder(fullTxt);
        int indexOf = indexOfNth(fullTxt, target, nth,false);
        if (indexOf >= 0) {
            spanSb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Unlike applyClickSpan, this onClick calls the listener without clearing the
                    // text selection first.
                    clickListener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 点击高亮颜色设置
                    ds.setColor(colorId);
                }
            }, indexOf, indexOf + target.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanSb;
    }

    public static SpannableStringBuilder strengthenClickSpanFirst(@NonNull String fullTxt, @NonNull String target, @ColorInt int colorId, @Nullable final OnStrengthenClickListener clickListener) {
        return strengthenClickSpan(fullTxt, target, 1, colorId, clickListener);
    }

    /**
     * strengthenClickSpanByResource 经过format的变种：
     * 用参数字符串格式化格式字符串，再对参数字符串设置高亮和点击事件
     *
     * @param context
     * @param fomatTxtResId 格式字符串资源id
     * @param argsResId 作为格式化字符串的参数的字符串资源id
     * @param clickNth 从格式化后的字符串中，target字符串出现的次数
     * @param clickTxtColorId target字符串的颜色
     * @param clickListener target字符串的点击事件
     */
    public static SpannableStringBuilder strengthenFormattedClickSpan(@NonNull Context context, @StringRes int fomatTxtResId, @StringRes int argsResId, int clickNth, @ColorRes int clickTxtColorId, @Nullable final OnStrengthenClickListener clickListener) {
        final String formatTxt = context.getString(fomatTxtResId);
        final String arg = context.getString(argsResId);
        // Formats with Locale.ENGLISH, so the formatting does not depend on the device locale. The
        // argument is then the click target: "Read %s" with "Terms" gives "Read Terms" with the
        // span on 5 to 10. If the format text already contains the argument earlier, clickNth must
        // count that match too.
        String fullTxt = String.format(Locale.ENGLISH, formatTxt, arg);
        int color = context.getResources().getColor(clickTxtColorId);
        return strengthenClickSpan(fullTxt, arg, clickNth, color, clickListener);
    }

    public static SpannableStringBuilder strengthenFormattedClickSpanFirst(@NonNull Context context, @StringRes int fomatTxtResId, @StringRes int argsResId, @ColorRes int clickTxtColorId, @Nullable final OnStrengthenClickListener clickListener) {
        return strengthenFormattedClickSpan(context, fomatTxtResId, argsResId, 1, clickTxtColorId, clickListener);
    }

    public static SpannableStringBuilder strengthenMultipleClickSpans(@NonNull Context context, @StringRes int fomatTxtResId, @NonNull @StringRes int[] targetsResId, @NonNull int[] clickNth, @ColorRes int[] clickTxtColorId, @Nullable final OnStrengthenClickListener[] clickListeners) {

        // All four arrays must have the same length. Otherwise the method returns the unformatted
        // format string with no spans and no formatting.
        if (targetsResId.length != clickNth.length
                || clickNth.length != clickTxtColorId.length
                || clickTxtColorId.length != clickListeners.length) {
            return new SpannableStringBuilder(context.getString(fomatTxtResId));
        }

        String[] arrayString = new String[targetsResId.length];
        for (int i = 0; i < arrayString.length; i++) {
            arrayString[i] = context.getString(targetsResId[i]);
        }

        // The String array is passed as the varargs array, so the format specifiers receive the
        // targets in array order.
        final String fomatTxt = String.format(Locale.ENGLISH, context.getString(fomatTxtResId), arrayString);
        SpannableStringBuilder spanSb = null;
        // The first target builds the builder through strengthenClickSpan, and later targets are
        // added through applyClickSpan. That call returns a modified builder or a copy, and the
        // loop reassigns spanSb either way. Empty arrays skip the loop and return null.
        for (int i = 0; i < targetsResId.length; i++) {
            if (spanSb == null) {
                spanSb = strengthenClickSpan(fomatTxt, context.getString(targetsResId[i]), clickNth[i], context.getColor(clickTxtColorId[i]), clickListeners[i]);
            } else {
                spanSb = applyClickSpan(spanSb, context.getString(targetsResId[i]), clickNth[i], context.getColor(clickTxtColorId[i]), clickListeners[i]);
            }
        }

        return spanSb;
    }

    public static SpannableStringBuilder strengthenFormattedClickSpanOfArg(@NonNull String formatTxt, @NonNull String arg, @ColorInt int color, @Nullable final OnStrengthenClickListener clickListener) {
        // Formats with Locale.ENGLISH, then makes the first occurrence of arg in the result
        // clickable, or only colored when the listener is null.
        String fullTxt = String.format(Locale.ENGLISH, formatTxt, arg);
        return strengthenClickSpan(fullTxt, arg, 1,  color, clickListener);
    }
    /*********************************点击字符串**************************************/

    /******************************spannableString, start************************************/
    public interface OnImgClickListener extends Serializable {
        void onClick(View v);
    }

    /**
     * 文字加粗
     *
     * @param manipulatorText 完整文字
     * @param text            需要加粗的文字（处理的是text最后一次出现的字符）
     */
    public static SpannableString boldLastOccurrence(@NonNull String manipulatorText, @NonNull String text) {
        // Bolds the last occurrence rather than the first. An empty text gives lastIndexOf equal
        // to the length, so an empty span is placed at the end.
        int startIndex = manipulatorText.lastIndexOf(text);

        SpannableString spannableString = new SpannableString(manipulatorText);
        if (startIndex >= 0) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    public static SpannableStringBuilder highlightByResource(@NonNull Context context,
                                                             @StringRes int fullStrinResId,
                                                             @StringRes int colorStringResId,
                                                             @ColorRes int lightRes) {
        return highlightByResourceNth(context,
                fullStrinResId,
                colorStringResId,
                1,
                lightRes);
    }

    /**
     *
     * 类似于{@link #highlightByResource(Context context, int fullStrinResId, int colorStringResId, int lightRes)}的highlight方法，
     * 可指定高亮第几次出现的字符串
     *
     * @param context
     * @param fullStrinResId 完整字符串资源id
     * @param colorStringResId 需要高亮的字符串资源id
     * @param nth 高亮的字符串出现在完整字符串的第nth次
     * @param lightRes 高亮颜色
     * @return
     */
    public static SpannableStringBuilder highlightByResourceNth(@NonNull Context context,
                                                                @StringRes int fullStrinResId,
                                                                @StringRes int colorStringResId,
                                                                int nth,
                                                                @ColorRes int lightRes) {
        String fullText = context.getString(fullStrinResId);
        String colorStringText = context.getString(colorStringResId);

        // Resolves both strings and the color, then highlights the nth occurrence of the second
        // string within the first.
        return highlightNth(fullText, colorStringText, nth, context.getResources().getColor(lightRes));
    }

    public static SpannableStringBuilder highlight(@NonNull String manipulatorText, @NonNull String colorText, @ColorInt int lightColor) {
        return highlightNth(manipulatorText, colorText, 1, lightColor);
    }

    public static SpannableStringBuilder highlightNth(@NonNull String manipulatorText, @NonNull String colorText, int nth, @ColorInt int lightColor) {
        // The result is always a new builder from the plain string. When there is no nth match, it
        // carries no span.
        int startIndex = indexOfNth(manipulatorText, colorText, nth,false);

        SpannableStringBuilder builder = new SpannableStringBuilder(manipulatorText);
        if (startIndex >= 0) {
            builder.setSpan(new ForegroundColorSpan(lightColor),
                    startIndex,
                    startIndex + colorText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * spannableString点击监听
     */
    public interface OnStrengthenClickListener extends Serializable {
        void onClick(View v);
    }
    /******************************spannableString, end************************************/

    /**
     * 字符串非空判断
     *
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        // Only null and "" count as empty, so a string of spaces returns true.
        return !TextUtils.isEmpty(str);
    }

    public static boolean isEmail(String str) {
        // The whole string must match the platform EMAIL_ADDRESS pattern. Null or empty input
        // returns false without running the matcher.
        return !TextUtils.isEmpty(str) && android.util.Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     *  判断字符串为 null 或 "" 或 "null"

     * @param obj 要判断的对象
     * @return true:为空 false:不为空
     */
    public static boolean isNullOrEmpty(String obj) {
        if (obj == null) {
            return true;
        }
        // Also treats the exact literal "null" as empty. The check is case-sensitive, so "NULL"
        // counts as not empty.
        if (TextUtils.isEmpty(obj) || "".equals(obj) || "null".equals(obj)) {
            return true;
        }
        return false;
    }
}
