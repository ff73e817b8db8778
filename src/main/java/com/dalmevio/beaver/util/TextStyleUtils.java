package com.dalmevio.beaver.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Every method changes the given builder in place and returns that same builder, so calls can be
 * chained.
 */
public class TextStyleUtils {
    /**
     * 设置字体颜色和大小
     * @param ssb 被处理的 SpannableStringBuilder
     * @param start 设置区间开始值
     * @param end 设置区间结束值
     * @param textSizeIncrease 字体大小比例
     * @param textColor 字体颜色
     */
    public static SpannableStringBuilder setSizeAndColor(SpannableStringBuilder ssb, int start, int end,float textSizeIncrease,int textColor){
        // Both spans cover the same range. Size is applied first, then colour.
        SpannableStringBuilder resultSsb=setSize(ssb, start, end, textSizeIncrease);
        resultSsb = setColor(resultSsb, start, end, textColor);
        return resultSsb;
    }

    /**
     * 设置字体大小
     * @param ssb 被处理的 SpannableStringBuilder
     * @param start 设置区间开始值
     * @param end 设置区间结束值
     * @param textSizeIncrease 字体大小比例
     */
    public static SpannableStringBuilder setSize(SpannableStringBuilder ssb, int start, int end,float textSizeIncrease){
        RelativeSizeSpan rss =new RelativeSizeSpan(textSizeIncrease);
        // end is exclusive. INCLUSIVE_INCLUSIVE means text inserted at either boundary also takes
        // on the span.
        ssb.setSpan(rss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 设置字体颜色
     * @param ssb 被处理的 SpannableStringBuilder
     * @param start 设置区间开始值
     * @param end 设置区间结束值
     * @param textColor 字体颜色
     */
    public static SpannableStringBuilder setColor(SpannableStringBuilder ssb, int start, int end,int textColor){
        ForegroundColorSpan fcs =new ForegroundColorSpan(textColor);
        ssb.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 设置背景颜色
     * @param ssb 被处理的 SpannableStringBuilder
     * @param start 设置区间开始值
     * @param end 设置区间结束值
     * @param bgColor 背景颜色
     */
    public static SpannableStringBuilder setBackgroupColor(SpannableStringBuilder ssb, int start, int end,int bgColor){
        BackgroundColorSpan bcs =new BackgroundColorSpan(bgColor);
        ssb.setSpan(bcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 设置字体样式
     * @param ssb 被处理的 SpannableStringBuilder
     * @param start 设置区间开始值
     * @param end 设置区间结束值
     * @param textStyle 字体样式 Typeface.BOLD
     */
    public static SpannableStringBuilder setTextStyle(SpannableStringBuilder ssb, int start, int end,int textStyle){
        StyleSpan bss = new StyleSpan(textStyle);
        ssb.setSpan(bss,start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 设置字体样式
     * @param ssb 被处理的 SpannableStringBuilder
     * @param textStyle 字体样式 Typeface.BOLD
     */
    public static SpannableStringBuilder setTextStyle(SpannableStringBuilder ssb,int textStyle){
        StyleSpan bss = new StyleSpan(textStyle);
        // This covers only the text present now. Text appended later at the end is included
        // because the span is inclusive.
        ssb.setSpan(bss,0,ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }


}
