package com.neusoft.html.view.gestrue;

/**
 * Moves and scales the picture from its start to its target over 300 ms, a step per frame. When
 * opening (isNext) the backdrop fades in and the note is shown at the end; when closing the
 * backdrop fades out from targetAlpha and the viewer is dismissed at the end.
 */
final class ZoomAnimation implements Runnable {

    private static final long DURATION = 300L;

    private final PicWatchView view;
    private final long startTime;
    private final float velocityScale;
    private final float fromScale;
    private final float fromX;
    private final float velocityX;
    private final float fromY;
    private final float velocityY;
    private final boolean isNext;
    private final int targetAlpha;

    ZoomAnimation(PicWatchView view, long startTime, float velocityScale, float fromScale, float fromX,
                  float velocityX, float fromY, float velocityY, boolean isNext, int targetAlpha) {
        this.view = view;
        this.startTime = startTime;
        this.velocityScale = velocityScale;
        this.fromScale = fromScale;
        this.fromX = fromX;
        this.velocityX = velocityX;
        this.fromY = fromY;
        this.velocityY = velocityY;
        this.isNext = isNext;
        this.targetAlpha = targetAlpha;
    }

    @Override
    public void run() {
        long elapsed = Math.min(DURATION, System.currentTimeMillis() - this.startTime);
        this.view.animationFinish = false;
        float scale = this.fromScale + this.velocityScale * elapsed;
        this.view.matrix.reset();
        this.view.matrix.postScale(scale, scale);
        this.view.matrix.postTranslate(this.fromX + this.velocityX * elapsed, this.fromY + this.velocityY * elapsed);
        float done = elapsed / (float) DURATION;
        this.view.mAlpha = this.isNext ? (int) (255 * done) : (int) (this.targetAlpha * (1f - done));
        this.view.invalidate();
        if (elapsed < DURATION) {
            this.view.mHandler.postDelayed(this, 16L);
            return;
        }
        this.view.animationFinish = true;
        if (this.isNext) {
            if (this.view.mObserver != null) {
                this.view.mObserver.showImgNote();
            }
        } else {
            this.view.dismiss();
        }
    }
}
