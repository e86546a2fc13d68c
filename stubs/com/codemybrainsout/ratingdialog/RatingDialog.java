// Stand-in for RatingDialog (com.codemybrainsout.rating:ratingdialog; no served version works
// beside AndroidX): counts the times show() is called and asks for stars on the given session.
// A rating under the threshold asks for written feedback, one at or over it opens the store page.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog {

    private static final String PREFS = "RatingDialog";
    private static final String SESSION_COUNT = "session_count";

    private final Context context;
    private final float threshold;
    private final int session;
    private final Builder.RatingDialogFormListener listener;
    private final EditText feedback;
    private final Button submit;

    private RatingDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        threshold = builder.threshold;
        session = builder.session;
        listener = builder.listener;

        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("How was your experience with us?");
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setId(View.generateViewId());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        content.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        feedback = new EditText(context);
        feedback.setId(View.generateViewId());
        feedback.setHint("Tell us what we can do better");
        feedback.setVisibility(View.GONE);
        content.addView(feedback, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The library's dialog also offers "Not Now" and "Never" buttons; this stub shows only the
        // stars, and then either feedback and Submit or the store page.
        submit = new Button(context);
        submit.setId(View.generateViewId());
        submit.setText("Submit");
        submit.setVisibility(View.GONE);
        content.addView(submit);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                rated(rating);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });
    }

    /** Counts this session and shows the dialog only on the session given to the builder. */
    @Override
    public void show() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = prefs.getInt(SESSION_COUNT, 0) + 1;
        prefs.edit().putInt(SESSION_COUNT, count).apply();
        if (count == session) {
            super.show();
        }
    }

    private void rated(float rating) {
        if (rating <= 0) {
            return;
        }
        if (rating >= threshold) {
            openStore();
            dismiss();
        } else {
            feedback.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
        }
    }

    private void openStore() {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private void submitFeedback() {
        // The library refuses empty feedback and shakes the field; this stub submits whatever text
        // is there, empty included.
        listener.onFormSubmitted(feedback.getText().toString());
        dismiss();
    }

    public static class Builder {

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private float threshold = 1f;
        private int session = 1;
        private RatingDialogFormListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Ratings at or over this open the store page; lower ones ask for feedback. */
        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /** The count of show() calls on which the dialog appears. */
        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.listener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
