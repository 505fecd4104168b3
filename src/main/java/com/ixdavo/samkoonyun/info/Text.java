/*
 * Holds one text style; the constructor turns a position code into Android Gravity flags through
 * getGravity.
 */
package com.ixdavo.samkoonyun.info;

public final class Text {
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;
    public final int color;
    public final int distance;
    public final int twinkle;
    /**
     * Both arrays are stored as passed, without copying, so later changes by the caller show
     * through.
     */
    public final String[] texts;
    public final float[] fontSize;
    /**
     * Holds Gravity flags, not the raw code the caller passed.
     */
    public final int position;

    public Text(boolean bold, boolean italic, boolean underline, int color, int distance, int twinkle, int position, String[] texts, float[] fontSize) {
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.color = color;
        this.distance = distance;
        this.twinkle = twinkle;
        this.texts = texts;
        this.fontSize = fontSize;
        this.position = getGravity(position);
    }

    /**
     * Codes 1 to 9 walk a three-by-three grid row by row from the top left, so 4 is left middle
     * and 9 is bottom right.
     */
    public static int getGravity(int position) {
        switch (position) {
            case 1:
                //左上
                return android.view.Gravity.START | android.view.Gravity.TOP;
            case 2:
                //中上
                return android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
            case 3:
                //右上
                return android.view.Gravity.END | android.view.Gravity.TOP;
            case 4:
                //左中
                return android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL;
            // Any code outside 1 to 9, such as 0 or 10, falls through into case 5 and yields
            // CENTER.
            default:
            case 5:
                //中
                return android.view.Gravity.CENTER;

            case 6:
                //右中
                return android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
            case 7:
                //左下
                return android.view.Gravity.START | android.view.Gravity.BOTTOM;
            case 8:
                //中下
                return android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM;
            case 9:
                //右下
                return android.view.Gravity.END | android.view.Gravity.BOTTOM;
        }
    }
}
