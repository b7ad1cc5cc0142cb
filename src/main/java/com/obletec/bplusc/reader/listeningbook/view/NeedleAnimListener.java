/*
 * Keeps a ListeningDiscView's needle state in step with its needle swing. onAnimationStart turns a
 * resting state into the matching moving one. onAnimationEnd settles it, starts the disc spin on
 * landing, and marks a restart when a stop lift ends. When a restart is pending, it posts a
 * NeedleRestartTask after 50 ms.
 */
package com.obletec.bplusc.reader.listeningbook.view;

import android.animation.Animator;

final class NeedleAnimListener implements Animator.AnimatorListener {
    final ListeningDiscView disc;

    NeedleAnimListener(ListeningDiscView disc) {
        this.disc = disc;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (disc.state == ListeningDiscView.NeedleState.IN_FAR_END) {
            disc.state = ListeningDiscView.NeedleState.TO_NEAR_END;
        } else if (disc.state == ListeningDiscView.NeedleState.IN_NEAR_END) {
            disc.state = ListeningDiscView.NeedleState.TO_FAR_END;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (disc.state == ListeningDiscView.NeedleState.TO_NEAR_END) {
            disc.state = ListeningDiscView.NeedleState.IN_NEAR_END;
            if (disc.discAnimator.isRunning()) {
                disc.discAnimator.start();
            } else if (disc.discAnimator != null) {
                disc.discAnimator.start();
                // The spin resumes from the saved time: 12500 ms of a 50000 ms turn puts the disc
                // at 90 degrees.
                disc.discAnimator.setCurrentPlayTime(disc.savedPlayTime);
            }
            disc.mode = ListeningDiscView.DiscMode.MODE_PLAY;
        } else if (disc.state == ListeningDiscView.NeedleState.TO_FAR_END) {
            disc.state = ListeningDiscView.NeedleState.IN_FAR_END;
            if (disc.mode == ListeningDiscView.DiscMode.MODE_STOP) {
                disc.pendingRestart = true;
            }
        }
        if (disc.pendingRestart) {
            disc.pendingRestart = false;
            disc.postDelayed(new NeedleRestartTask(this), 50L);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {

    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }
}
