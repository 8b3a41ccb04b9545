/*
 * Counts the exact ARGB value of every pixel in an image file, so shades that differ by one bit
 * are separate colors. Returns an empty array when the file cannot be decoded.
 */
package com.jaltalor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片主色提取：按出现次数从多到少，最多 5 种颜色（ARGB）
 */
public class ColorExtractor {
    private static final int MAX_COLORS = 5;

    public static int[] extractColors(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return new int[0];
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
            }
        }
        bitmap.recycle();
        // Counts are non-negative, so subtracting them cannot overflow. Ties come out in HashMap
        // order, which is unspecified.
        return counts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(MAX_COLORS)
                .mapToInt(Map.Entry::getKey)
                .toArray();
    }
}
