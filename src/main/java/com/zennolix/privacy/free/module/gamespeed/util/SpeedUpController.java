/*
 * Drives a speed-up screen for one app: createView inflates it, shows the app's icon and label,
 * spins two rings, pulses the background and starts a counter from 1 to 100. The state moves from
 * 1 (view created) to 2 via startClean, then 3 via speedUp, or to 4 via cancel; startClean and
 * speedUp do nothing unless the state before them is current. The counter stalls at 86 until state
 * 3, and at 100 it stops the animations and tells the listener 200 ms later. The Handler binds to
 * the looper of the thread that builds the controller, so counter steps run there.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.ShortcutHelper;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class SpeedUpController {

    private View rootView;
    private TextView speedNum, appName;
    private ImageView cleanIcon;
    private RotateImageView outerRing, innerRing;
    private ImageView background;
    private Context context;
    private SpeedUpListener listener;

    //handler for count
    Handler handler = new Handler();
    Runnable countRunnable;

    private int state = 0;//1: view created, 2: started, 3: speeding up, 4: cancelled
    /**
     * Lets cancel tell whether it interrupted the final, speeding-up phase.
     */
    private int previousState = 0;//state before cancel() was called
    private boolean paused = false;
    private boolean finishing = false;
    private String packageName, appLabel;

    //animator set for background pulse
    private AnimatorSet pulseAnimator;

    //delay between counter steps in ms; 100 steps
    private int interval = 50;

    private Animation scanInAnim;
    private Animation scanOutAnim;

    public SpeedUpController(Context mContext, String pkg, String label) {
        this.context = mContext;
        this.packageName = pkg;
        this.appLabel = label;

    }

    public void setListener(SpeedUpListener listener) {
        this.listener = listener;
    }

    public View createView(){
        setState(1);
        finishing = false;

        rootView = View.inflate(context, R.layout.layout_speed_up, null);

        outerRing = (RotateImageView) rootView.findViewById(R.id.riv_outer);
        innerRing = (RotateImageView) rootView.findViewById(R.id.riv_inner);
        background = (ImageView) rootView.findViewById(R.id.iv_bg);
        cleanIcon = (ImageView) rootView.findViewById(R.id.riv_clean_icon);
        speedNum = (TextView) rootView.findViewById(R.id.tv_speed_num);
        appName = (TextView) rootView.findViewById(R.id.tv_app_name);

        bindData();

        return rootView;
    }


    private void bindData(){
        ApkIconLoader.with(cleanIcon).load(ShortcutHelper.getAppIcon(packageName, context))
                .centerCrop()
                .into(cleanIcon);
        appName.setText(appLabel);

        startRings();
        startCounter();
    }

    public void startClean(){
        if (getState() != 1) return;
        setState(2);
        if(this.listener != null){
            this.listener.onStart();
        }
    }

    public void cancel(){
        // Captured before the state is overwritten so that a cancel during state 3 stops
        // everything without calling onCancel.
        previousState = state;
        setState(4);
        stopRings();
        if(handler != null && countRunnable != null) handler.removeCallbacks(countRunnable);
        
        if (previousState != 3 && listener != null) {
            listener.onCancel();
        }
    }

    public void speedUp(){
        if (getState() != 2) return;
        setState(3);
        // Shortens each counter step from 50 ms to 30 ms, so the climb from 86 to 100 takes about
        // 14 × 30 = 420 ms.
        setInterval(30);
    }

    private void startCounter(){
        // A one-element array so the anonymous Runnable can change the count, which a captured
        // local could not.
        final int count[] = {0};

        countRunnable = new Runnable() {
            @Override
            public void run() {
                count[0]++;
                speedNum.setText(count[0] + "");
                // The next step is posted before the 100 check, so reaching 100 must remove that
                // just-posted step again.
                handler.postDelayed(this, interval);

                if (count[0] >= 100) {
                    handler.removeCallbacks(this);
                    stopRings();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener!=null) {
                                listener.onComplete();
                            }
                        }
                    }, 200);
                } else {
                    // hold at 86 until speedUp() is called
                    if (getState() != 3) {
                        if (count[0] == 86) {
                            // Hold without state 3: the count shows 86, drops to 85, and the next
                            // step raises it back to 86, so the display stays at 86 until speedUp
                            // is called.
                            count[0] = count[0] - 1;
                        }
                    }
                }
            }
        };
        // The first step runs on the next handler turn; at the default 50 ms spacing, reaching 86
        // takes about 85 × 50 = 4250 ms.
        handler.post(countRunnable);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    private void startRings() {
        scanInAnim = AnimationUtils.loadAnimation(context, R.anim.viewflipper_scan_in);
        scanOutAnim = AnimationUtils.loadAnimation(context, R.anim.viewflipper_out);

        if (innerRing!=null) {
            innerRing.setRotateDuration(500);
            innerRing.setClockwise(false);
            innerRing.startRotate();
        }
        if (outerRing!=null) {
            outerRing.setClockwise(true);
            outerRing.setRotateDuration(7000);
            outerRing.startRotate();
        }

        startPulse();
    }

    private void startPulse(){
        if (background != null && pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();

            // Keyframes 1, 1, 1.15 keep the background still for the first half of each 2000 ms
            // cycle, then grow it while alpha fades from 1 to 0, and restart.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(background, "scaleX", 1f, 1f, 1.15f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(background, "scaleY", 1f, 1f, 1.15f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(background, "alpha", 1f, 1f, 0f);

            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            alpha.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX.setRepeatMode(ObjectAnimator.RESTART);
            scaleY.setRepeatMode(ObjectAnimator.RESTART);
            alpha.setRepeatMode(ObjectAnimator.RESTART);

            // Set on the AnimatorSet, this duration overrides each child's own.
            pulseAnimator.setDuration(2000);
            pulseAnimator.setInterpolator(new DecelerateInterpolator());
            pulseAnimator.play(scaleX).with(scaleY).with(alpha);
            pulseAnimator.start();
        }
    }

    public void stopRings() {
        if (innerRing != null) {
            innerRing.stopRotate();
        }
        if (outerRing != null) {
            outerRing.stopRotate();
        }
        stopPulse();
    }

    private void stopPulse(){
        if (pulseAnimator != null && pulseAnimator.isStarted()) {
            pulseAnimator.cancel();
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * onStart and onCancel run on the caller's thread from startClean and cancel (the latter
     * skipped while speeding up); onComplete runs on the handler 200 ms after the counter reaches
     * 100.
     */
    public interface SpeedUpListener{
        void onStart();//开始扫描
        void onCancel();
        void onComplete();
    }
}
