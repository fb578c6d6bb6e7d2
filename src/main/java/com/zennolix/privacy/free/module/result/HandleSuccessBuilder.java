/*
 * Collects the values for a result screen through chained setters and launches
 * HandleSuccessActivity with them. Call from(context), then any setters, then start(). start packs
 * type, title, description, button text, score, extra text and time into one HandleSucBean under
 * the "key_intent_data" extra.
 */
package com.zennolix.privacy.free.module.result;

import android.content.Context;
import android.content.Intent;

import com.zennolix.privacy.free.bean.HandleSucBean;

public final class HandleSuccessBuilder
{
    private int type;
    private String title;
    private String description;
    private String buttonText;
    private String extraText;
    private float score;
    private long time;
    private boolean enabled;
    private Context context;

    private HandleSuccessBuilder(final Context context) {
        // Time defaults to -1 when setTime is never called; type defaults to 0, which passes the
        // check in start.
        this.time = -1L;
        this.enabled = true;
        this.context = context;
    }

    public static HandleSuccessBuilder from(final Context context) {
        return new HandleSuccessBuilder(context);
    }

    public HandleSuccessBuilder setType(final int type) {
        this.type = type;
        return this;
    }

    public HandleSuccessBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public HandleSuccessBuilder setDescription(final String description) {
        this.description = description;
        return this;
    }

    public HandleSuccessBuilder setButtonText(final String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public HandleSuccessBuilder setScore(final float score) {
        this.score = score;
        return this;
    }

    public HandleSuccessBuilder setExtraText(final String extraText) {
        this.extraText = extraText;
        return this;
    }

    public HandleSuccessBuilder setTime(final long time) {
        this.time = time;
        return this;
    }

    public void start() {
        if (this.context == null) {
            return;
        }
        // A negative type cancels the launch silently.
        if (this.type < 0) {
            return;
        }
        // Any exception from building the intent or starting the activity is caught and dropped,
        // so start returns normally either way.
        try {
            final Intent intent = new Intent(this.context, HandleSuccessActivity.class);
            intent.putExtra("key_intent_data", new HandleSucBean(this.type, this.title, this.description, this.buttonText, this.score, this.extraText, this.time));
            this.context.startActivity(intent);
        }
        catch (Exception ex) {}
    }
}
