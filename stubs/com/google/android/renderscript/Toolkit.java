// Replacement for com.google.android.renderscript.Toolkit (the RenderScript Intrinsics Replacement Toolkit, a native
// library not served here): blur() is a Gaussian blur in plain Java, sigma 0.4 * radius + 0.6 as RenderScript's
// blur used, done as a horizontal then a vertical pass on premultiplied ARGB with edge pixels repeated.
package com.google.android.renderscript;

import android.graphics.Bitmap;

public final class Toolkit {
    private Toolkit() {
    }

    /** A blurred copy of the bitmap (ARGB_8888); the radius must be 1 to 25. */
    public static Bitmap blur(Bitmap input, int radius) {
        if (radius < 1 || radius > 25) {
            throw new IllegalArgumentException("The radius should be between 1 and 25. " + radius + " provided.");
        }
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] kernel = kernel(radius);
        float[][] channels = new float[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = (p >>> 24) / 255f;
            channels[0][i] = p >>> 24;
            channels[1][i] = ((p >> 16) & 0xFF) * a;
            channels[2][i] = ((p >> 8) & 0xFF) * a;
            channels[3][i] = (p & 0xFF) * a;
        }
        float[] line = new float[Math.max(w, h)];
        for (float[] channel : channels) {
            for (int y = 0; y < h; y++) pass(channel, y * w, 1, w, kernel, line);
            for (int x = 0; x < w; x++) pass(channel, x, w, h, kernel, line);
        }
        for (int i = 0; i < pixels.length; i++) {
            float a = channels[0][i];
            float scale = a > 0 ? 255f / a : 0;
            pixels[i] = clamp(a) << 24 | clamp(channels[1][i] * scale) << 16
                    | clamp(channels[2][i] * scale) << 8 | clamp(channels[3][i] * scale);
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    private static float[] kernel(int radius) {
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * radius + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;
        return kernel;
    }

    /** Blurs the length values at start, start + step, ... of data in place. */
    private static void pass(float[] data, int start, int step, int length, float[] kernel, float[] line) {
        int radius = kernel.length / 2;
        for (int i = 0; i < length; i++) {
            float sum = 0;
            for (int k = -radius; k <= radius; k++) {
                int j = Math.min(length - 1, Math.max(0, i + k));
                sum += data[start + j * step] * kernel[k + radius];
            }
            line[i] = sum;
        }
        for (int i = 0; i < length; i++) data[start + i * step] = line[i];
    }

    private static int clamp(float value) {
        return Math.min(255, Math.max(0, Math.round(value)));
    }
}
