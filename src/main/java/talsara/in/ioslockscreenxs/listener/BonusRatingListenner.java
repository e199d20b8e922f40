/*
 * Two no-argument callbacks, one for a bad rating and one for the don't-show check.
 */
package talsara.in.ioslockscreenxs.listener;

public interface BonusRatingListenner {
    void onRatingBad();

    void onCheckDontShow();
}
