package com.neusoft.html.view.gestrue;

/**
 * Brings the picture back to a scale and place over 300 ms, undoing any rotation the fingers left,
 * a step per frame. After a pinch (allowAutoDismiss) the note under the picture is hidden, since
 * the picture stays zoomed.
 */
final class CenterAnimation implements Runnable {

    private static final long DURATION = 300L;

    private final PicWatchView view;
    private final long startTime;
    private final float velocityScale;
    private final float fromScale;
    private final float velocityRot;
    private final float velocityX;
    private final float fromX;
    private final float velocityY;
    private final float fromY;
    private final boolean allowAutoDismiss;
    private final float fromRot;

    CenterAnimation(PicWatchView view, long startTime, float velocityScale, float fromScale, float velocityRot,
                    float velocityX, float fromX, float velocityY, float fromY, boolean allowAutoDismiss) {
        this.view = view;
        this.startTime = startTime;
        this.velocityScale = velocityScale;
        this.fromScale = fromScale;
        this.velocityRot = velocityRot;
        this.velocityX = velocityX;
        this.fromX = fromX;
        this.velocityY = velocityY;
        this.fromY = fromY;
        this.allowAutoDismiss = allowAutoDismiss;
        this.fromRot = view.curRot - view.oldRot;
    }

    @Override
    public void run() {
        long elapsed = Math.min(DURATION, System.currentTimeMillis() - this.startTime);
        this.view.animationFinish = false;
        float scale = this.fromScale + this.velocityScale * elapsed;
        float rotation = this.fromRot + this.velocityRot * elapsed;
        this.view.matrix.reset();
        this.view.matrix.postScale(scale, scale);
        this.view.matrix.postTranslate(this.fromX + this.velocityX * elapsed, this.fromY + this.velocityY * elapsed);
        if (rotation != 0f) {
            this.view.matrix.postRotate(rotation, this.view.getWidth() / 2f, this.view.getHeight() / 2f);
        }
        this.view.invalidate();
        if (elapsed < DURATION) {
            this.view.mHandler.postDelayed(this, 16L);
            return;
        }
        this.view.animationFinish = true;
        this.view.oldRot = this.view.curRot;
        if (this.allowAutoDismiss && this.view.mObserver != null) {
            this.view.mObserver.disImgNote();
        }
    }
}
