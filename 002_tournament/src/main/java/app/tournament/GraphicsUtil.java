package app.tournament;

import java.util.Stack;

/**
 * Collection of graphics extensions and utilities.
 */
public final class GraphicsUtil {

    /**
     * One stack shared by every Graphics object, so pushClip and popClip calls must nest across
     * all callers. Entries come from clipPool and go back to it on pop.
     */
    private static Stack savedClips = new Stack();
    /**
     * Filled by the static initializer, which loads the class by name only while this field is
     * still null.
     */
    static java.lang.Class rectClass;
    /**
     * Hands out the Rect objects held by pushClip and drawTwoToneGradient. popClip and the finally
     * block of drawTwoToneGradient release them back.
     */
    private static ClipPool clipPool;
    /**
     * One gradient per colour channel, reset by every drawGradientRows call. Dithering is switched
     * off in the static initializer.
     */
    private static final ColorGradient redGradient;
    private static final ColorGradient greenGradient;
    private static final ColorGradient blueGradient;
    /**
     * Grows to the widest blended fill seen and never shrinks. Each fill rewrites only its first
     * entries.
     */
    private static int[] rowBuffer;
    /**
     * Off by default, so fillRectAlpha paints every colour opaque until setAlphaEnabled(true) is
     * called.
     */
    private static boolean alphaEnabled;
    /**
     * Scratch rects for tileItems, overwritten on each call. Their contents mean nothing outside
     * one call.
     */
    private static final Rect screenClip;
    private static final Rect tempClip;
    /**
     * Scratch rect shared by intersects and overlaps, and both overwrite it.
     */
    private static Rect intersectClip;
    /**
     * Read once at class load and null when the property is not defined. Later changes are not
     * seen.
     */
    private static java.lang.String platformProperties;
    /**
     * Null until isS60Platform first runs, then fixed at Boolean.TRUE or Boolean.FALSE.
     */
    private static Boolean s60Detected;

    static {
        java.lang.Class clipClass;
        if (rectClass == null) {
            // loadClass turns ClassNotFoundException into NoClassDefFoundError, so a missing class
            // makes GraphicsUtil itself fail to initialise.
            clipClass = loadClass("app.tournament.Rect");
            rectClass = clipClass;
        } else {
            clipClass = rectClass;
        }
        clipPool = new ClipPool(clipClass);
        redGradient = new ColorGradient();
        redGradient.setDithered(false);
        greenGradient = new ColorGradient();
        greenGradient.setDithered(false);
        blueGradient = new ColorGradient();
        blueGradient.setDithered(false);
        // Empty at first, so the first blended fill allocates a buffer of exactly its width.
        rowBuffer = new int[0];
        alphaEnabled = false;
        screenClip = new Rect();
        tempClip = new Rect();
        intersectClip = new Rect();
        platformProperties = java.lang.System.getProperty("microedition.platform");
        s60Detected = null;
    }

    /**
     * Pushes graphics clip rect onto the clip stack. Use <code>popClip</code> to restore it from the stack.
     *
     * @param graphics the graphics to push clip rect of
     */
    public static void pushClip(javax.microedition.lcdui.Graphics graphics) {
        // Pooled rather than new. Each push must be matched by popClip, which returns the object
        // to the pool.
        final Rect clip = (Rect) clipPool.obtain();
        captureClip(graphics, clip);
        savedClips.push(clip);
    }

    /**
     * Captures graphics clip rect into the specified object.
     *
     * @param graphics the graphics object to retrieve clip rect from
     * @param clip     the clip rect object to capture clip rect into
     */
    private static void captureClip(javax.microedition.lcdui.Graphics graphics, Rect clip) {
        clip.setPosition(0, 0);
        clip.setBounds(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
    }

    /**
     * Restores graphics clip rect prior to the previous call to the <code>pushClip</code>
     *
     * @param graphics the graphics object to restore clip rect to
     */
    public static void popClip(javax.microedition.lcdui.Graphics graphics) {
        // An unmatched pop throws instead of leaving the clip as it is.
        if (!savedClips.empty()) {
            final Rect clip = (Rect) savedClips.pop();
            setClip(graphics, clip);
            // Released only after setClip has copied its bounds into the Graphics.
            clipPool.release(clip);
        } else {
            throw new java.lang.RuntimeException("There is no pushed clip rects available");
        }
    }

    /**
     * Sets graphics clip rect according to the specified clip bounds.
     *
     * @param graphics the graphics object to set clip
     * @param clip     the clip rect bounds
     */
    public static void setClip(javax.microedition.lcdui.Graphics graphics, Rect clip) {
        graphics.setClip(clip.getX(), clip.getY(), clip.width, clip.height);
    }

    /**
     * Intersects the graphics clip with the supplied rect shrunk by the specified insets.
     *
     * @param graphics the graphics to clip insets for
     * @param clip     the rect to clip insets of
     * @param left     the left-side inset to clip
     * @param top      the top-side inset to clip
     * @param right    the right-side inset to clip
     * @param bottom   the bottom-side inset to clip
     */
    public static void clipInset(javax.microedition.lcdui.Graphics graphics, Rect clip, int left,
                                 int top, int right, int bottom) {
        // clipRect intersects with the current clip, so this can only shrink it. Example: x 10,
        // width 100, left 4 and right 6 give x 14 and width 90.
        graphics.clipRect(clip.getX() + left, clip.getY() + top, clip.width - (left + right),
                clip.height - (top + bottom));
    }

    /**
     * Draws outline for specified rectangle.
     *
     * @param graphics the graphics object to draw on with reference point at 0:0 pixel
     * @param x        the x-coordinate of the upper-left corner of the outline
     * @param y        the y-coordinate of the upper-left corner of the outline
     * @param width    the width of the outline
     * @param height   the height of the outline
     * @param color    the color of the outline
     */
    public static void drawOutline(javax.microedition.lcdui.Graphics graphics, int x, int y, int width, int height,
                                   int color) {
        // Saved and restored so the caller's current colour survives the call.
        final int savedColor = graphics.getColor();

        graphics.setColor(color);
        // drawRect covers width + 1 by height + 1 pixels, so the - 1 keeps the outline within
        // width by height.
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(savedColor);
    }

    /**
     * Draws outline for specified rectangle.
     *
     * @param graphics the graphics object to draw on with reference point at 0:0 pixel
     * @param clip     the rectangle to outline
     * @param color    the color of the outline
     */
    public static void drawOutlineIn(javax.microedition.lcdui.Graphics graphics, Rect clip,
                                     int color) {
        drawOutline(graphics, clip.getX() + 0, clip.getY() + 0, clip.width, clip.height, color);
    }

    /**
     * Draws border for the specified rectangle using one color for center and another for border.
     *
     * @param graphics    the graphics object to draw on with reference point at 0:0 pixel
     * @param x           the x-coordinate of the upper-left corner of the border
     * @param y           the y-coordinate of the upper-left corner of the border
     * @param width       the width of the border
     * @param height      the height of the border
     * @param centerColor the color of the center
     * @param borderColor the color of the border
     */
    public static void drawBorder(javax.microedition.lcdui.Graphics graphics, int x, int y, int width, int height,
                                  int centerColor, int borderColor) {
        // Filled first so the outline is drawn on top of the centre.
        fillRectAlpha(graphics, x, y, width, height, centerColor);
        drawOutline(graphics, x, y, width, height, borderColor);
    }

    /**
     * Draws border for the specified rectangle using one color for center and another for border.
     *
     * @param graphics    the graphics object to draw on with reference point at 0:0 pixel
     * @param clip        the rectangle to sketch border for
     * @param centerColor the color of the center
     * @param borderColor the color of the border
     */
    public static void drawOutlineAt(javax.microedition.lcdui.Graphics graphics, Rect clip,
                                     int centerColor, int borderColor) {
        drawBorder(graphics, clip.getX() + 0, clip.getY() + 0, clip.width, clip.height, centerColor, borderColor);
    }

    /**
     * Returns specified value clamped between and including 0 and supplied limit value. If specified value is greater
     * than the limit value, the limit is returned. If specified value is negative, the zero is returned.
     *
     * @param value the value to clamp
     * @param limit the upper limit to clamp value with
     * @return the clamped value
     */
    public static int clampFromZero(int value, int limit) {
        // A negative limit yields 0 for every value.
        return clamp(value, 0, limit);
    }

    /**
     * Clamps specified value between and including lower and upper bounds. The value is first limited by the upper
     * bound and the result is then raised to the lower bound if it is less than it.
     *
     * @param value      the value to clamp
     * @param lowerLimit the lower limit
     * @param upperLimit the upper limit
     * @return the clamped between provided lower and upper bounds value
     */
    public static int clamp(int value, int lowerLimit, int upperLimit) {
        // When lowerLimit exceeds upperLimit the result is always lowerLimit. Examples: clamp(5,
        // 0, 3) is 3, clamp(-2, 0, 3) is 0 and clamp(5, 4, 2) is 4.
        return (value <= upperLimit ? (value >= lowerLimit ? value : lowerLimit)
                : (upperLimit >= lowerLimit ? upperLimit : lowerLimit));
    }

    /**
     * Clamps specified value between and including 0 and supplied limit value. The value is first limited by the
     * limit and a negative result is then replaced by zero.
     *
     * @param value the value to clamp
     * @param limit the upper limit to clamp value with
     * @return the clamped value
     */
    public static long clampLong(long value, long limit) {
        // A negative limit yields 0 for every value, as clamp does with a lower limit of 0.
        return (value <= limit ? (value >= 0 ? value : 0) : (limit >= 0 ? limit : 0));
    }

    /**
     * Fills specified rectangular region with supplied color.
     *
     * @param graphics the graphics object to draw on with reference point at 0:0 pixel
     * @param clip     the rectangle to fill
     * @param color    the color of the region
     */
    public static void fillRectIn(javax.microedition.lcdui.Graphics graphics, Rect clip, int color) {
        fillRectAlpha(graphics, clip.getX() + 0, clip.getY() + 0, clip.width, clip.height, color);
    }

    /**
     * Fills specified rectangular region with supplied color. When alpha blending is enabled and the color is not
     * opaque, the region is alpha-blended using <code>graphics.drawRGB()</code>: zero alpha is completely transparent
     * color, full alpha is a solid color.
     *
     * @param graphics the graphics object to draw on with reference point at 0:0 pixel
     * @param x        the x-coordinate of the upper-left corner of the region
     * @param y        the y-coordinate of the upper-left corner of the region
     * @param width    the width of the region
     * @param height   the height of the region
     * @param color    the color of the region (taking into account alpha component)
     */
    public static void fillRectAlpha(javax.microedition.lcdui.Graphics graphics, int x, int y, int width, int height,
                                     int color) {
        // setColor ignores the alpha byte, so with blending off a translucent colour is painted
        // fully opaque.
        if (!alphaEnabled || ((color >>> 24) == 0xFF)) {
            final int saveClr = graphics.getColor();

            graphics.setColor(color);
            graphics.fillRect(x, y, width, height);
            // The guard keeps drawRect from getting negative sizes when the region is empty.
            if ((width > 0) && (height > 0)) {
                graphics.drawRect(x, y, width - 1, height - 1);
            }
            graphics.setColor(saveClr);
        } else {
            // A zero alpha draws nothing at all.
            if ((color >>> 24) != 0) {
                final int originX = graphics.getTranslateX();
                final int originY = graphics.getTranslateY();

                // This is the clip rect in untranslated coordinates. Example: a translation of 5
                // and a clip x of 20 give realX 25.
                final int realX = originX + graphics.getClipX();
                final int realY = originY + graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();

                final boolean isRelative = (originX != 0) || (originY != 0);

                // drawRGB runs in untranslated coordinates. The region is shifted by the origin,
                // the translation is removed and the clip is restated so it covers the same
                // pixels.
                if (isRelative) {
                    x += originX;
                    y += originY;
                    graphics.translate(-originX, -originY);
                    graphics.setClip(realX, realY, clipWidth, clipHeight);
                }
                // Offsets of the region from the clip's left and top edges. They are negative when
                // the region starts before the clip.
                int relX = x - realX;
                int relY = y - realY;

                // The region lies wholly to the right of or below the clip.
                if ((relX >= clipWidth) || (relY >= clipHeight)) {
                    // The region is totally outside the clip, no change.
                } else {
                    final int adjX;
                    int adjWidth = width;
                    // Example: a clip at 20 with width 100 and a region at 10 with width 50 give
                    // relX -10, so drawing starts at 20 with width 40.
                    if (relX < 0) {
                        // The region starts left of the clip, start at the clip edge.
                        adjWidth += relX;
                        relX = 0;
                        adjX = realX;
                    } else {
                        adjX = x;
                    }
                    int adjHeight = height;
                    final int adjY;
                    if (relY < 0) {
                        adjHeight += relY;
                        relY = 0;
                        adjY = realY;
                    } else {
                        adjY = y;
                    }
                    // The region lies wholly to the left of or above the clip.
                    if ((adjWidth <= 0) || (adjHeight <= 0)) {
                        // Nothing to draw, overlap claims there is nothing in the clip.
                    } else {
                        // Example: relX 80 and adjWidth 40 in a clip 100 wide trim adjWidth to 20.
                        if (relX + adjWidth > clipWidth) {
                            // Trim to the right edge of the clip
                            adjWidth = clipWidth - relX;
                        }
                        if (relY + adjHeight > clipHeight) {
                            // Trim to the bottom edge of the clip
                            adjHeight = clipHeight - relY;
                        }
                        // Blend row by row with drawRGB.
                        if (rowBuffer.length < adjWidth) {
                            // Grow only. A wider buffer is kept for later fills.
                            rowBuffer = new int[adjWidth];
                        }
                        // Only the first adjWidth entries are refreshed, and drawRGB reads no more
                        // than that from each row.
                        for (int ix = 0; ix < adjWidth; ++ix) {
                            rowBuffer[ix] = color;
                        }
                        for (int iy = adjY, ey = adjY + adjHeight - 1; iy <= ey; ++iy) {
                            // One row per call keeps the buffer one row long. processAlpha true
                            // makes drawRGB blend using the alpha byte.
                            graphics.drawRGB(rowBuffer, 0, rowBuffer.length, adjX, iy, adjWidth, 1, true);
                        }
                    }
                }
                // The translation comes back while the clip keeps the same pixels, so the caller
                // sees the Graphics as before.
                if (isRelative) {
                    graphics.translate(originX, originY);
                }
            }
        }
    }

    /**
     * Draws vertical gradient on specified rectangle using up to three colors: the top band fades from the first
     * to the second color, the rest from the second to the third color.
     *
     * @param graphics    the graphics object to draw on with reference point at 0:0 pixel
     * @param x           the x-coordinate of the upper-left corner of the gradient
     * @param y           the y-coordinate of the upper-left corner of the gradient
     * @param width       the width of the gradient
     * @param height      the height of the gradient
     * @param color1      the color start
     * @param color2      the color middle
     * @param color3      the color end
     * @param splitOffset the height of the top band in percents of the gradient height
     */
    public static void drawGradient(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                                    int height, int color1, int color2, int color3, int splitOffset) {
        // color2 ends the top band and starts the bottom one, so the two bands meet without a
        // jump.
        drawTwoToneGradient(graphics, x, y, width, height, color1, color2, color2, color3, splitOffset, 0);
    }

    /**
     * Draws vertical gradient on specified rectangle using up to three colors: the top band fades from the first
     * to the second color, the rest from the second to the third color.
     *
     * @param graphics    the graphics object to draw on with reference point at 0:0 pixel
     * @param clip        the rectangle to fill with gradient
     * @param color1      the color start
     * @param color2      the color middle
     * @param color3      the color end
     * @param splitOffset the height of the top band in percents of the gradient height
     */
    public static void drawGradientIn(javax.microedition.lcdui.Graphics graphics, Rect clip,
                                      int color1, int color2, int color3, int splitOffset) {
        // Differs from drawGradient only in passing mode 2 to the gradients.
        drawTwoToneGradient(graphics, clip.getX(), clip.getY(), clip.width, clip.height, color1, color2, color2,
                color3, splitOffset, 2);
    }

    /**
     * Draws two-band gradient inside rectangle.
     *
     * @param graphics    the graphics object to draw on
     * @param clip        the rectangle to fill
     * @param color1      the top band start color
     * @param color2      the top band end color
     * @param color3      the bottom band start color
     * @param color4      the bottom band end color
     * @param splitOffset the height of the top band in percents
     */
    public static void drawGradientBoxIn(javax.microedition.lcdui.Graphics graphics, Rect clip,
                                         int color1, int color2, int color3, int color4, int splitOffset) {
        drawTwoToneGradient(graphics, clip.getX(), clip.getY(), clip.width, clip.height, color1, color2, color3,
                color4, splitOffset, 0);
    }

    /**
     * Draws supplied rectangle with a vertical gradient made of two bands: the top band takes the given percentage
     * of the height and fades from the top start to the top end color, the bottom band fades from the bottom start
     * to the bottom end color. Only the part inside the current clip is drawn.
     *
     * @param graphics    the graphics object to draw with reference point at 0:0 pixel
     * @param x           the x-coordinate of the region
     * @param y           the y-coordinate of the region
     * @param width       the specified region width
     * @param height      the specified region height
     * @param topStart    the top start color
     * @param topEnd      the top end color
     * @param bottomStart the bottom start color
     * @param bottomEnd   the bottom end color
     * @param topOffset   the top band height percentage
     * @param offset      the mode passed to the color gradients
     */
    public static void drawTwoToneGradient(javax.microedition.lcdui.Graphics graphics, int x, int y, final int width,
                                           final int height, final int topStart, final int topEnd,
                                           final int bottomStart, final int bottomEnd, int topOffset, int offset) {
        // Intersect the region with the current clip.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // This is the same clip intersection as in fillRectAlpha, but in translated coordinates.
        // Only the visible row range is used later: rows are drawn at full width and the Graphics
        // clip trims them sideways.
        int relX = x - clipX;
        int relY = y - clipY;
        Rect tempClip = null;

        if ((relX >= clipWidth) || (relY >= clipHeight)) {
            // The region is totally outside the clip, no change.
        } else {
            int origWidth = width;
            int origHeight = height;
            int deltaX;
            int adjX;
            if (relX < 0) {
                origWidth += relX;
                deltaX = 0;
                adjX = clipX;
            } else {
                deltaX = relX;
                adjX = x;
            }
            int deltaY;
            int adjY;
            if (relY < 0) {
                origHeight += relY;
                deltaY = 0;
                adjY = clipY;
            } else {
                deltaY = relY;
                adjY = y;
            }
            if ((origWidth <= 0) || (origHeight <= 0)) {
                // Nothing to draw, overlap claims there is nothing in the clip.
            } else {
                if (deltaX + origWidth > clipWidth) {
                    // Trim to the right edge of the clip
                    origWidth = clipWidth - deltaX;
                }
                if (deltaY + origHeight > clipHeight) {
                    // Trim to the bottom edge of the clip
                    origHeight = clipHeight - deltaY;
                }

                // This local shadows the static tempClip used by tileItems. It comes from the
                // pool, and the finally block below returns it.
                tempClip = (Rect) clipPool.obtain();
                tempClip.setBounds(adjX, adjY, origWidth, origHeight);
            }
        }

        // Null means the region misses the clip, so nothing is drawn and the colour is left alone.
        if (tempClip != null) {
            try {
                int topStartClr = topStart;
                int savedColor = graphics.getColor();

                int clipBottom = tempClip.getBottom();
                int topY = tempClip.getY();
                // Integer percentage of the full, unclipped height. Example: height 40 and
                // topOffset 25 give topHeight 10 and topEdge y + 9.
                int topHeight = (height * topOffset) / 100;
                int topEdge = y + topHeight - 1;
                // The last row to draw never passes y + height - 1, the region's last row.
                int bottomY = min(y + height - 1, clipBottom);

                // Draw top part.
                if (topY < topEdge) {
                    // The top band runs strictly before topEdge, so the row at topEdge starts the
                    // bottom band. The increment lets min(topEdge, clipBottom) - topY count rows
                    // up to, but not including, the smaller bound. Example: with y 0 and topHeight
                    // 10, rows 0 to 8 take the top colours and row 9 onward the bottom ones.
                    ++clipBottom;
                    final int bandHeight = min(topEdge, clipBottom) - topY;

                    // y - topY is zero or negative when rows above are clipped, so the fade
                    // resumes mid-band rather than restarting at topStartClr.
                    drawGradientRows(graphics, x, topY, width, bandHeight, y - topY, topHeight - 1, topStartClr, topEnd,
                            offset);
                    // Continue below the drawn band.
                    topY += bandHeight;
                }

                // Draw bottom part.
                int bottomStartClr = bottomStart;
                // Everything below the top band. The bottom fade spans this many rows starting at
                // topEdge.
                final int bottomHeight = height - topHeight;
                // Runs when the top band has ended, or when it was skipped because the first
                // visible row is already at or below topEdge.
                if ((topY >= topEdge) && (topY <= bottomY)) {
                    drawGradientRows(graphics, x, topY, width, bottomY - topY + 1, topEdge - topY, bottomHeight,
                            bottomStartClr, bottomEnd, offset);
                }
                // Restores the caller's colour after the per-row setColor calls.
                graphics.setColor(savedColor);
            } finally {
                // In finally so the pooled object goes back even if drawing throws.
                clipPool.release(tempClip);
            }
        }
    }

    /**
     * Draws one-pixel high rows filled with a gradient between two colors.
     *
     * @param graphics  the graphics object to draw with reference point at 0:0 pixel
     * @param startX    the start x-coordinate
     * @param startY    the start y-coordinate
     * @param width     the width of a row to fill
     * @param height    the height of region to fill
     * @param orig      the offset of the gradient start relative to the first drawn row
     * @param origSpan  the span of the gradient
     * @param color1    the start color
     * @param color2    the end color
     * @param direction the mode passed to the color gradients
     */
    private static void drawGradientRows(javax.microedition.lcdui.Graphics graphics, int startX, int startY,
                                         int width, int height, int orig, int origSpan, int color1, int color2, int direction) {
        int y = startY;
        final int clipBottom = y + height - 1;

        // A height of zero or less draws nothing and leaves the gradients untouched.
        if (y <= clipBottom) {
            int r;
            int gr;
            int b;
            int nextRow;
            // Each channel fades on its own over origSpan. The three are recombined per row as
            // 0xRRGGBB, with no alpha byte.
            redGradient.setColors(direction, redOf(color1), redOf(color2), origSpan);
            greenGradient.setColors(direction, greenOf(color1), greenOf(color2), origSpan);
            blueGradient.setColors(direction, blueOf(color1), blueOf(color2), origSpan);
            // A nonzero orig shifts all three gradients by the same amount, so a band clipped at
            // the top starts at the matching colour.
            if (orig != 0) {
                redGradient.adjust(-orig);
                greenGradient.adjust(-orig);
                blueGradient.adjust(-orig);
            }
            // One counter advances all three gradients, keeping the channels in step.
            nextRow = blueGradient.index;
            while (y <= clipBottom) {
                r = redGradient.current() << 16;
                gr = greenGradient.current() << 8;
                b = blueGradient.current();
                graphics.setColor(r | gr | b);
                graphics.fillRect(startX, y, width, 1);
                ++nextRow;
                redGradient.adjust(nextRow);
                greenGradient.adjust(nextRow);
                blueGradient.adjust(nextRow);
                ++y;
            }
        }
    }

    /**
     * Returns red channel of specified color.
     *
     * @param color the color to retrieve red channel of
     * @return the red channel of the color
     */
    private static int redOf(int color) {
        // Alpha is ignored. Example: 0x80FF8040 gives red 0xFF, green 0x80 and blue 0x40.
        return ((color >> 16) & 0xFF);
    }

    /**
     * Returns green channel of specified color.
     *
     * @param color the color to retrieve green channel of
     * @return the green channel of the color
     */
    private static int greenOf(int color) {
        return ((color >> 8) & 0xFF);
    }

    /**
     * Returns blue channel of specified color.
     *
     * @param color the color to retrieve blue channel of
     * @return the blue channel of the color
     */
    private static int blueOf(int color) {
        return ((color >> 0) & 0xFF);
    }

    /**
     * Finds specified value percent value from supplied maximum value. The value is first clamped between zero and
     * the maximum.
     *
     * @param value the value to get percent of
     * @param max   the maximum to base value on
     * @return the resolved percent
     */
    public static int percent(int value, int max) {
        // Clamping first keeps the result within 0 to 100. Examples: percent(30, 120) is 25,
        // percent(150, 120) is 100 and percent(-5, 120) is 0.
        value = clampFromZero(value, max);
        // A max of zero throws ArithmeticException here. The product fits an int only while the
        // clamped value stays at or below Integer.MAX_VALUE / 100.
        return (value * 100) / max;
    }

    /**
     * Draws tiled items from the supplied cell, filling given rectangle. Tiles are aligned to the rectangle origin
     * and only the part inside the current clip is drawn.
     *
     * @param graphics   the graphics context to draw on
     * @param x          the x-coordinate of tiles start
     * @param y          the y-coordinate of tiles start
     * @param width      the width of the rectangle
     * @param height     the height of the rectangle
     * @param tileSet    the TileSet object
     */
    public static void tileItems(javax.microedition.lcdui.Graphics graphics, int x, int y, int width, int height,
                                 TileSet tileSet) {
        final int tileWidth;
        final int tileHeight;

        int startX;
        int startY;
        int endX;
        int endY;

        // The current clip is saved so it can be put back at the end. Drawing happens only when
        // Rect.intersects reports an overlap.
        captureClip(graphics, screenClip);
        tempClip.setBounds(x, y, width, height);

        if (Rect.intersects(screenClip, tempClip, tempClip)) {
            // Tiles are drawn whole and may stick out of the rect, so the clip confines them to
            // it.
            setClip(graphics, tempClip);
            tileWidth = tileSet.getTileWidth();
            tileHeight = tileSet.getTileHeight();
            startX = tempClip.getX();
            // Snaps the start back onto the tile grid anchored at x. Example: x 10, a visible
            // start of 47 and tile width 16 give 10 + 2 * 16 = 42. Tile width and height must be
            // positive: zero divides by zero here or never ends the loops below.
            if (startX != x) {
                startX = x + ((startX - x) / tileWidth) * tileWidth;
            }
            startY = tempClip.getY();
            if (startY != y) {
                startY = y + ((startY - y) / tileHeight) * tileHeight;
            }
            // Inclusive ends, matching the <= in the loops.
            endX = tempClip.getRight();
            endY = tempClip.getBottom();
            // Paint the tiles.
            while (startY <= endY) {
                for (int xi = startX; xi <= endX; xi += tileWidth) {
                    tileSet.drawTile(graphics, xi, startY);
                }
                startY += tileHeight;
            }
            // Puts back the clip captured at the start.
            setClip(graphics, screenClip);
        }
    }

    /**
     * Draws a row made of three tiles: the left and right tiles at their own widths and the middle tile repeated
     * between them.
     *
     * @param graphics  the graphics context to draw to
     * @param x         the x-coordinate of tiles start
     * @param y         the y-coordinate of tiles start
     * @param width     the bounding width
     * @param height    the bounding height
     * @param tileSet   the TileSet
     * @param minX      the index of the left tile
     * @param middleX   the index of the middle tile
     * @param maxX      the index of the right tile
     * @param useCell   if <code>true</code> then provided TileSet is regarded as cell
     */
    private static void drawThreePartRow(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                                         int height, TileSet tileSet, int minX, int middleX, int maxX, boolean useCell) {

        // Each index is applied before getTileWidth is called, so each width is read for that
        // tile.
        applyCell(tileSet, minX, useCell);
        final int leftWidth = tileSet.getTileWidth();
        tileItems(graphics, x, y, leftWidth, height, tileSet);

        applyCell(tileSet, maxX, useCell);
        final int rightWidth = tileSet.getTileWidth();
        // The right tile sits flush with the right edge, and the middle fills what is left.
        // Example: width 100 with end tiles 8 wide gives a middle 84 wide at x + 8. The tile set
        // is left on middleX.
        tileItems(graphics, x + width - rightWidth, y, rightWidth, height, tileSet);

        applyCell(tileSet, middleX, useCell);
        tileItems(graphics, x + leftWidth, y, width - (leftWidth + rightWidth), height, tileSet);
    }

    /**
     * Applies specified index to tile set considering whether it is a frame or cell.
     *
     * @param tileSet   the tile set to set index to
     * @param index     the index to apply to tile set
     * @param isCell    whether tile is regarded as cell
     */
    private static void applyCell(TileSet tileSet, int index, boolean isCell) {
        // Chooses between cell indices (setIndex) and frame indices (setFrameIndex).
        if (isCell) {
            tileSet.setIndex(index);
        } else {
            tileSet.setFrameIndex(index);
        }
    }

    /**
     * Disables (if <code>false</code>) or enables (if <code>true</code>) the alpha blending when filling
     * rectangles.
     *
     * @param alphaEnabled whether to enable the alpha blending
     */
    public static void setAlphaEnabled(boolean alphaEnabled) {
        GraphicsUtil.alphaEnabled = alphaEnabled;
    }

    /**
     * Returns whether alpha enabled (if <code>true</code>) or disabled (if <code>false</code>) to operation. Drawing
     * methods react accordingly to the setting.
     *
     * @return the value
     */
    public static boolean getAlphaEnabled() {
        return alphaEnabled;
    }

    /**
     * Draws a nine-part frame: tiles 0-2 form the top row, tiles 6-8 the bottom row and tiles 3-5 fill the
     * remaining height between them.
     *
     * @param graphics  the graphics context to draw to
     * @param x         the x-coordinate of tiles start
     * @param y         the y-coordinate of tiles start
     * @param width     the bounding width
     * @param height    the bounding height
     * @param tileSet   the TileSet object
     * @param useCell   if <code>true</code> then provided TileSet is regarded as cell
     */
    public static void drawThreePartFrame(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                                          int height, final TileSet tileSet, boolean useCell) {
        // The top and bottom rows are always drawn at their border heights, the middle row only
        // when room is left. Example: height 60, top 10 and bottom 12 put the bottom row at y + 48
        // and a middle row 38 high at y + 10.
        final int top = tileSet.getBorder(0);
        drawThreePartRow(graphics, x, y, width, top, tileSet, 0, 1, 2, useCell);
        final int bottom = tileSet.getBorder(6);
        // When height is less than top + bottom, the bottom row overlaps the top one.
        drawThreePartRow(graphics, x, y + (height - bottom), width, bottom, tileSet, 6, 7, 8, useCell);

        final int h = height - (top + bottom);
        if (h > 0) {
            drawThreePartRow(graphics, x, y + top, width, h, tileSet, 3, 4,
                    5, useCell);
        }
    }

    /**
     * Draws a frame from the top row of tiles (0-2) and the middle row of tiles (3-5), which fills the remaining
     * height.
     *
     * @param graphics  the graphics context to draw to
     * @param x         the x-coordinate to draw to
     * @param y         the y-coordinate to draw to
     * @param width     the bounding width
     * @param height    the bounding height
     * @param tileSet   the frame painter
     */
    public static void drawVerticalFrame(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                                         int height, final TileSet tileSet) {
        final int top = tileSet.getBorder(0);
        // Always uses frame indices. There is no bottom row, so the middle rows run to the bottom
        // edge.
        drawThreePartRow(graphics, x, y, width, top, tileSet, 0, 1, 2, false);

        final int h = height - top;
        if (h > 0) {
            drawThreePartRow(graphics, x, y + top, width, h, tileSet, 3, 4,
                    5, false);
        }
    }

    /**
     * Tiles the tile set over the specified region.
     *
     * @param graphics  the graphics context to draw with reference point at 0:0 pixel
     * @param clip      the region to fill
     * @param tileSet   the TileSet object
     */
    public static void tileItemsIn(javax.microedition.lcdui.Graphics graphics, Rect clip, TileSet tileSet) {
        tileItems(graphics, clip.getX() + 0, clip.getY() + 0, clip.width, clip.height, tileSet);
    }

    /**
     * Draws nine-part frame into specified region, selecting the tiles as frames.
     *
     * @param graphics  the graphics context to draw with reference point at 0:0 pixel
     * @param clip      the region to draw border in
     * @param tileSet    the TileSet object
     */
    public static void drawVerticalFrameIn(javax.microedition.lcdui.Graphics graphics, Rect clip,
                                           TileSet tileSet) {
        drawThreePartFrame(graphics, clip.getX(), clip.getY(), clip.width, clip.height, tileSet, false);
    }

    /**
     * Draws nine-part frame into specified region, selecting the tiles as cells.
     *
     * @param graphics  the graphics context to draw with reference point at 0:0 pixel
     * @param clip      the region to draw border in
     * @param tileSet   the TileSet object
     */
    public static void drawCellFrameIn(javax.microedition.lcdui.Graphics graphics, Rect clip, TileSet tileSet) {
        drawThreePartFrame(graphics, clip.getX(), clip.getY(), clip.width, clip.height, tileSet, true);
    }

    /**
     * Draws a frame of three stacked parts: the tile set index 0 on top, index 1 repeated in the middle and
     * index 2 at the bottom.
     *
     * @param graphics  the graphics context to draw to
     * @param x         the x-coordinate of tiles start
     * @param y         the y-coordinate of tiles start
     * @param width     the bounding width
     * @param height    the bounding height
     * @param tileSet    the TileSet object
     */
    public static void drawHorizontalFrame(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                                           int height, TileSet tileSet) {
        // Heights come from borders 0 and 2. The bottom part is drawn last at y + height - h, over
        // the top part when the two overlap.
        final int top = tileSet.getBorder(0);
        final int h = tileSet.getBorder(2);
        int middle = height - (top + h);

        // Uses cell indices directly, unlike the frame drawers that go through applyCell.
        tileSet.setIndex(0);
        tileItems(graphics, x, y, width, top, tileSet);
        if (middle > 0) {
            tileSet.setIndex(1);
            tileItems(graphics, x, y + top, width, middle, tileSet);
        }
        tileSet.setIndex(2);
        tileItems(graphics, x, y + (height - h), width, h, tileSet);
    }

    /**
     * Fills specified rectangular region with supplied color.
     *
     * @param graphics the graphics object to draw on with reference point at 0:0 pixel
     * @param clip     the rectangle to fill
     * @param color    the color of the region
     */
    public static void fillInsetRect(javax.microedition.lcdui.Graphics graphics, Rect clip, int color) {
        fillRectIn(graphics, clip, color);
    }

    /**
     * Draws half-gradient from the top (color1 to color2) and half-gradient to the bottom (color3 to color4).
     *
     * @param graphics    the graphics object to draw on with reference point at 0:0 pixel
     * @param clip        the rectangle to draw box to
     * @param color1      the start color of top gradient
     * @param color2      the top gradient end
     * @param color3      the bottom start color
     * @param color4      the end color
     */
    public static void drawHalfGradientIn(javax.microedition.lcdui.Graphics graphics, Rect clip,
                                          int color1, int color2, int color3, int color4) {
        drawTwoToneGradient(graphics, clip.getX(), clip.getY(), clip.width, clip.height, color1, color2, color3,
                color4, 50, 0);
    }

    /**
     * Finds and returns minimum of two integers.
     *
     * @param value1   the first int
     * @param value2   the second int
     * @return the minimum of two integers
     */
    public static int min(int value1, int value2) {
        return (value1 < value2 ? value1 : value2);
    }

    /**
     * Finds and returns maximum of two integers.
     *
     * @param value1 the first int
     * @param value2 the second int
     * @return the maximum of two integers
     */
    public static int max(int value1, int value2) {
        return (value1 > value2 ? value1 : value2);
    }

    /**
     * Checks whether graphics clip rect of the supplied graphics context intersects with a supplied region.
     *
     * @param graphics the graphics object context to check the intersection for
     * @param region     the region defining the rectangle
     * @return <code>true</code> if intersects, <code>false</code> otherwise
     */
    public static boolean intersects(javax.microedition.lcdui.Graphics graphics, Rect region) {
        // Overwrites the shared intersectClip, which overlaps also uses.
        intersectClip.setBounds(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(),
                graphics.getClipHeight());
        return intersectClip.intersects(region);
    }

    /**
     * Intersects graphics clip rect with a specified one.
     *
     * @param graphics the graphics object to intersect clip rect of
     * @param clip     the clip rect to intersect by
     */
    public static void intersectClipTo(javax.microedition.lcdui.Graphics graphics, Rect clip) {
        // clipRect can only shrink the clip; widening it takes setClip.
        graphics.clipRect(clip.getX(), clip.getY(), clip.width, clip.height);
    }

    /**
     * Compares two integer values.
     *
     * @param value1    the first value
     * @param value2    the second value
     * @return  the result of comparison
     */
    public static int compareInts(int value1, int value2) {
        // Compares rather than subtracts, so extreme values cannot overflow into the wrong sign.
        return (value1 == value2 ? 0 : (value1 > value2 ? 1 : -1));
    }

    /**
     * Compares two long values.
     *
     * @param value1    the first value
     * @param value2    the second value
     * @return  the result of comparison
     */
    public static int compareLongs(long value1, long value2) {
        return (value1 == value2 ? 0 : (value1 > value2 ? 1 : -1));
    }

    /**
     * Returns string representation of the specified object quoted inside double quotes: <code>"blah"</code>.
     *
     * @param obj   the object to get string representation of and quote
     * @return  the quoted string
     */
    public static java.lang.String quote(java.lang.Object obj) {
        // String concatenation turns null into the text null, so quote(null) gives "null" in
        // quotes.
        return "\"" + (obj == null ? null : obj.toString()) + '\"';
    }

    /**
     * Returns the supplied text, or an empty string when the client is restricted.
     *
     * @param text the text to display in unrestricted mode
     * @return the text displayed in unrestricted mode and empty ("") string in restricted mode
     */
    public static java.lang.String orEmptyIfRestricted(java.lang.String text) {
        return ClientLock.isRestricted() ? "" : text;
    }

    /**
     * Sorts supplied container children using given comparator.
     *
     * @param parent     the parent whose children to be sorted
     * @param comparator the comparator to sort children with
     */
    public static void sortChildren(final FrameContainer parent, final ObjectComparator comparator) {
        boolean isNewOrder = false;
        // Copy, sort and write-back all happen under the ClientLock lock, so other holders of that
        // lock see the list either before or after the sort.
        synchronized (ClientLock.getLock()) {
            final int childCount = parent.getChildCount();
            // Zero or one child needs no sorting and no layout.
            if (childCount > 1) {
                final Frame[] children = new Frame[childCount];
                parent.childList.copyChildrenTo(children);
                Tools.sort(children, comparator);
                // Every slot is written back, even when unchanged, and isNewOrder only decides
                // whether layout runs. Positions are compared by identity.
                for (int i = 0; i < childCount; i++) {
                    if (!isNewOrder) {
                        if (children[i] != parent.childList.getChildAt(i)) {
                            isNewOrder = true;
                        }
                    }
                    parent.childList.setChildAt(children[i], i);
                }
                System.out.println(">>>FrameContainer.sortChildren()isNewOrder=" + isNewOrder);
                if (isNewOrder) {
                    parent.layoutChildren();
                }
            }
        }
    }

    /**
     * Scales specified image to the desired width. The height is derived from the width so that the image keeps
     * its proportions.
     *
     * @param image     the image to be scaled
     * @param width     the desired width of the scaled image, must be positive
     * @param height    not used, the height follows from the width and the image proportions
     * @return the scaled image
     */
    public static javax.microedition.lcdui.Image scaleImage(javax.microedition.lcdui.Image image, int width, int height) {
        if (width == -1) {
            throw new java.lang.IllegalArgumentException("Only one dimension may be dependent");
        }
        // Only a width of at least 1 gets past these checks.
        if ((width == 0) || (width < -1)) {
            throw new java.lang.IllegalArgumentException("Dimensions must be positive or dependent (" + -1 + "): " + width +
                    'x' + -1);
        }

        int origWidth = image.getWidth();
        int origHeight = image.getHeight();

        if (width == -1) {
            width = (origWidth * -1) / origHeight;
        } else {
            // Proportional height, truncated. Example: 200x100 scaled to width 50 gives 50x25. A
            // result of 0, as for 1000x10 scaled to width 50, makes createImage throw
            // IllegalArgumentException.
            height = (origHeight * width) / origWidth;
        }
        // The same size returns the input image itself.
        if ((width != origWidth) || (height != origHeight)) {
            int[] imageRGB = new int[width * height];
            int[] xMap = new int[width];
            int[] rowRGB = new int[origWidth];
            for (int a = 0; a < width; a++) {
                // Nearest-neighbour column map. Example: 200 source columns scaled to 50 take
                // source column 4 * a.
                xMap[a] = (a * origWidth) / width;
            }
            for (int j = 0, d = 0; j < height; j++, d += width) {
                // Reads only the one source row that each target row samples from.
                image.getRGB(rowRGB, 0, origWidth, 0, (j * origHeight) / height, origWidth, 1);

                for (int i = 0; i < width; i++) {
                    imageRGB[i + d] = rowRGB[xMap[i]];
                }
            }
            origWidth = width;
            image = javax.microedition.lcdui.Image.createImage(origWidth, height);
            // Mutable images start white, so transparent source pixels come out blended onto
            // white.
            image.getGraphics().drawRGB(imageRGB, 0, origWidth, 0, 0, origWidth, height, true);
        }
        return image;
    }

    /**
     * Checks whether the passed frame instances overlap each other.
     *
     * @param frame1 the first frame
     * @param frame2 the second frame
     * @return whether frames overlap
     */
    public static boolean overlaps(final Frame frame1, final Frame frame2) {
        Rect bounds = frame1.bounds;
        // frame1 is taken at the origin, and frame2 is shifted into its coordinates through
        // offsetXOf and offsetYOf. The shared intersectClip holds frame1's rect.
        intersectClip.setBounds(0, 0, bounds.width, bounds.height);

        Rect bounds1 = intersectClip;
        Rect bounds2 = frame2.bounds;

        final int frame2OffsetX = frame2.offsetXOf(frame1);
        final int frame2OffsetY = frame2.offsetYOf(frame1);

        // All four comparisons are inclusive, so equal edge coordinates count as overlap.
        return bounds1.getX() <= frame2OffsetX + bounds2.getRight() &&
                bounds1.getY() <= frame2OffsetY + bounds2.getBottom() &&
                bounds1.getRight() >= frame2OffsetX + bounds2.getX() &&
                bounds1.getBottom() >= frame2OffsetY + bounds2.getY();
    }

    /**
     * Reads a value from the <code>microedition.platform</code> property, whose entries have the form
     * <code>name=value</code> and end with ';'.
     *
     * @param name the entry name, such as sw_platform or sw_platform_version
     * @return the entry value or <code>null</code> if there is none
     */
    private static java.lang.String getSwProperty(java.lang.String name) {
        java.lang.StringBuffer propBuffer = null;
        java.lang.StringBuffer value = null;
        if (platformProperties != null) {
            propBuffer = new java.lang.StringBuffer();
            propBuffer.append(name);
            propBuffer.append('=');
            // The '=' is part of the search text, so sw_platform= does not match inside
            // sw_platform_version=. The first match wins.
            int index = platformProperties.indexOf(propBuffer.toString());
            if (index >= 0) {
                value = null;
                // The value runs to the next ';' or to the end of the string. An empty value gives
                // null, not "".
                for (int i = propBuffer.length() + index; i < platformProperties.length(); i++) {
                    char ch = platformProperties.charAt(i);
                    if (ch == ';') {
                        break;
                    }
                    if (value == null) {
                        value = new java.lang.StringBuffer();
                    }
                    value.append(ch);
                }

            }
        }
        return value != null ? value.toString() : null;
    }

    /**
     * Returns a dot-separated part of a version string as a number.
     *
     * @param partIndex the index of the part: 0 for major, 1 for minor and so on
     * @param version   the version string
     * @return the integer value of the version part, or zero if it is not a number
     */
    private static int versionPart(int partIndex, java.lang.String version) {
        int pos = 0;
        // Skips partIndex dots. Example: for "5.0.1", part 2 starts after the second dot and reads
        // 1.
        for (int i = 0; i < partIndex; i++) {
            while (pos < version.length()) {
                if (version.charAt(pos) == '.') {
                    pos++;
                    break;
                }
                pos++;
            }
        }
        int end = pos;
        while ((end < version.length()) && (version.charAt(end) != '.')) {
            end++;
        }
        int retValue = 0;
        try {
            // A missing or non-numeric part parses as 0, so "3" reads as 3.0.0 and part 1 of
            // "3.2a" reads as 0.
            retValue = java.lang.Integer.parseInt(version.substring(pos, end));
        } catch (java.lang.NumberFormatException e) {
            retValue = 0;
        }
        return retValue;
    }

    /**
     * Returns whether the device runs the S60 platform in version 3.2 or later. The result is computed once.
     *
     * @return <code>true</code> on S60 3.2 or later
     */
    public static boolean isS60Platform() {
        boolean isS60 = false;
        // Computed once, and later calls return the cached answer.
        if (s60Detected == null) {
            if (platformProperties != null) {
                if ("S60".equals(getSwProperty("sw_platform"))) {
                    // Check the version
                    java.lang.String installedVersion = getSwProperty("sw_platform_version");
                    if (installedVersion != null) {
                        java.lang.String requiredVersion = "3.2";
                        // Major, minor and patch are compared in turn against 3.2, and the first
                        // nonzero difference decides. Examples: "3.1" is older, while "3.2" and
                        // "5.0" pass.
                        int[] versionDifference = {
                                versionPart(0, installedVersion) - versionPart(0, requiredVersion),
                                versionPart(1, installedVersion) - versionPart(1, requiredVersion),
                                versionPart(2, installedVersion) - versionPart(2, requiredVersion)
                        };
                        int compared = 0;
                        for (int i = 0; i < 3; i++) {
                            if (versionDifference[i] < 0) {
                                compared = -1;
                            } else if (versionDifference[i] > 0) {
                                compared = 1;
                            } else {
                                // if they're equal check the next tuple
                                continue;
                            }
                            break;
                        }
                        if (compared >= 0) {
                            s60Detected = java.lang.Boolean.TRUE;
                        }
                    }

                }
            }
            // Value is still null, set it to false
            if (s60Detected == null) {
                // No property, another platform, no version or an older version all end here as
                // FALSE.
                s60Detected = java.lang.Boolean.FALSE;
            }
        }
        // Identity comparison holds because only the Boolean.TRUE and Boolean.FALSE constants are
        // ever stored.
        if (s60Detected == java.lang.Boolean.TRUE) {
            isS60 = true;
        }
        return isS60;
    }

    /**
     * Retrieves class by name, wrapping <code>ClassNotFoundException</code> into <code>NoClassDefFoundError</code>.
     *
     * @param className name of the class to load
     * @return loaded class
     */
    private static java.lang.Class loadClass(java.lang.String className) {
        try {
            // Wrapping lets the static initializer call this without handling a checked exception.
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException exc) {
            throw new java.lang.NoClassDefFoundError(exc.getMessage());
        }
    }
}
