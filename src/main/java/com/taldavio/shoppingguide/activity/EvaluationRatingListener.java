/*
 * Keeps the rating bar at whole stars and never lets it fall below one.
 */
package com.taldavio.shoppingguide.activity;

import android.widget.RatingBar;

class EvaluationRatingListener implements RatingBar.OnRatingBarChangeListener {

    final OrderEvalution evaluation;

    EvaluationRatingListener(OrderEvalution ev) {
        evaluation = ev;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Values under 1 become 1 and others are truncated, so 0.5 becomes 1 and 3.5 becomes 3.
        if (rating < 1) {
            ratingBar.setRating(1);
        } else {
            ratingBar.setRating((int) rating);
        }
    }
}
