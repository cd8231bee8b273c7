package com.teltaza.base.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks, number and money formatting, and coloured text spans.
 */
public class StringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    /**
     * True for null, "" or whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isTextEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    /**
     * Null becomes "", and surrounding whitespace is dropped.
     */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Cuts the text to at most maxLength characters; null stays null.
     */
    public static String truncate(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }

    /**
     * The int value of the text, or 0 when it is empty or not a number.
     */
    public static int toInt(String str) {
        return parseInt(str);
    }

    public static int parseInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A random salt of 16 hex digits for a signed request.
     */
    public static String createSalt() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * A number with at most two decimals and no trailing zeros: 12 gives "12", 6.5 gives "6.5".
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("#.##").format(number);
    }

    /**
     * An amount of M豆 or M券, written like formatNumber.
     */
    public static String formatAmount(double amount) {
        return formatNumber(amount);
    }

    /**
     * A count shortened to 万 and 亿 with one decimal: 300 gives "300", 15678 gives "1.6万".
     * Negative counts show "爆表".
     */
    public static String formatCount(long count) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (count < 0) {
            return "爆表";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return format.format(count / 10000.0) + "万";
        } else {
            return format.format(count / 100000000.0) + "亿";
        }
    }

    /**
     * A price in yuan with two decimals: 6 gives "6.00".
     */
    public static String formatPrice(double price) {
        return new DecimalFormat("0.00").format(price);
    }

    public static String formatMoney(double money) {
        return formatPrice(money);
    }

    /**
     * Formats a time in seconds since the epoch with the given SimpleDateFormat pattern.
     */
    public static String dateConvert(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Colours length characters of text from start; bold adds a bold style, and a textSize above
     * 0 sets that size in pixels.
     */
    public static SpannableString createColorSpan(String text, int start, int length, int color,
                                                  boolean bold, int textSize) {
        SpannableString span = new SpannableString(text);
        int end = start + length;
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize > 0) {
            span.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString getColorSpan(String text, int start, int length, int color,
                                               boolean bold, int textSize) {
        return createColorSpan(text, start, length, color, bold, textSize);
    }

    /**
     * text followed by linkText, where linkText is a link that calls listener. The TextView needs
     * a LinkMovementMethod for the link to take taps.
     */
    public static SpannableString buildClickableText(String text, String linkText,
                                                     final View.OnClickListener listener) {
        SpannableString span = new SpannableString(text + linkText);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }
        }, text.length(), text.length() + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
