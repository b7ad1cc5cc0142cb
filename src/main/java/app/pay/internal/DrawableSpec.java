/*
 * Fill colour, stroke colour and corner radius, read by ButtonFactory.createBackground.
 */
package app.pay.internal;

public final class DrawableSpec {
   int fillColor;
   int strokeColor;
   float cornerRadius;
}
