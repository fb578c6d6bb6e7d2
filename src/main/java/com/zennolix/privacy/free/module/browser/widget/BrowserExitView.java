/*
 * Plays a one-second exit animation in which an icon rises from below the view to above its top,
 * with a filled background trailing beneath it and square particles that fade out behind it.
 * startAnimation builds a ValueAnimator. On each frame its callback stores the icon's top edge in
 * animY, spawns particles and invalidates the view. onDraw then paints the background, the icon
 * and the particles from that shared state. Layout must run before the animation starts, because
 * onLayout fixes the sizes and creates the clipRect that drawing and spawning rely on. The
 * AnimListener is told separately when the rise ends and when no particles remain.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * @Desc:退出动画效果
 */
public class BrowserExitView extends View{

    private int viewHeight;
    private int viewWidth;
    private Rect clipRect;
    /**
     * Vertical gaps, in pixels, below the icon's bottom edge where new particles may appear;
     * getDisY picks one at random for each particle.
     */
    private int[] disYOffsets = new int[4];//每个方块的固定偏移
    private Paint bgPaint;
    private Paint particlePaint;
    /**
     * Shared by the animator callback, which adds bursts of particles, and by drawParticles, which
     * removes each particle once its alpha is used up.
     */
    private List<Particle> particles = new ArrayList<>();
    private AnimListener animListener;
    private final Context context;

    /**
     * One square fragment in view coordinates; alpha starts fully opaque and drops on every frame
     * it is drawn.
     */
    public class Particle{
        public Particle(){

        }
        public float top = 0;
        public float left = 0;
        public float bottom = 0;
        public float right = 0;
        public int alpha  = 255;
    }

    // 动画相关
    private Random random;
    private boolean animating;
    private ValueAnimator animator;
    /**
     * Top edge of the icon in pixels, written by each animator frame and read by onDraw.
     */
    private float animY;
    private final Bitmap bitmap;
    private int bitmapHeight;
    private final Rect bitmapRect;
    private int maxParticleSize;
    private int minParticleSize;

    /**
     * Counts animator frames since the last particle burst; a burst fires when it reaches three.
     */
    private int frameCounter = 0;



    public BrowserExitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks for 16-bit RGB_565 decoding, which uses half the memory per pixel of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_safebrowser_exit, options);
        // Only the height is kept, because bitmapRect stretches the icon to the full view width at
        // its decoded height.
        bitmapHeight = bitmap.getHeight();
        bitmapRect = new Rect();

        // 画笔
        // 背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.color_40455B));
        // 方块
        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);
        particlePaint.setColor(getResources().getColor(R.color.color_30F4B2));

        random = new Random();
        // Side lengths are drawn from min up to max minus one, and Random.nextInt needs a positive
        // bound, so max must stay larger than min.
        maxParticleSize = DensityUtils.dpToPx(13.0F);
        minParticleSize = DensityUtils.dpToPx(5.0F);

        disYOffsets[0] = DensityUtils.dpToPx(15.0F);
        disYOffsets[1] = DensityUtils.dpToPx(30.0F);
        disYOffsets[2] = DensityUtils.dpToPx(50.0F);
        disYOffsets[3] = DensityUtils.dpToPx(70.0F);

    }

    public BrowserExitView(Context context) {
        this(context, null);
    }

    public BrowserExitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // An unmeasured view falls back to the screen size, so particle x positions and the
        // animator start value come from the screen rather than from a zero extent.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (viewHeight <= 0) {
            viewHeight = ScreenUtils.getScreenHeight(context);
        }
        if (viewWidth <= 0) {
            viewWidth = ScreenUtils.getScreenWidth(context);
        }

        bitmapRect.left = 0;
        bitmapRect.right = viewWidth;
        // clipRect is created once with the first layout's width; later layouts update only
        // viewWidth and bitmapRect, and onDraw rewrites only its top and bottom.
        if (clipRect == null) {
            clipRect = new Rect(0, 0, viewWidth, viewHeight);
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }

        // The background fills from the icon's top down to the bottom edge, so the area the icon
        // has already crossed stays covered.
        clipRect.top = (int) animY;
        clipRect.bottom = viewHeight;
        // 绘制背景
        canvas.drawRect(clipRect, bgPaint);
        // 绘制图标
        bitmapRect.top = (int) (animY);
        bitmapRect.bottom = (int) (animY + bitmapHeight);
        // A null source rect draws the whole bitmap scaled into bitmapRect, at full view width and
        // natural height.
        canvas.drawBitmap(bitmap, null, bitmapRect, null);

        // 绘制碎片
        drawParticles(canvas);
    }

    /**
     * 绘制碎片
     */
    private void drawParticles(Canvas canvas) {
        // With no particles left and the animator stopped, the listener is told the particles are
        // done; this runs on every such draw, so later redraws report it again.
        if(particles == null || particles.size() <= 0){
            if (!animator.isRunning() && animListener != null) {
                animListener.onParticlesDone();
            }
            return;
        }

        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle particle = it.next();
            // Each draw takes 23 from alpha, so 255 falls to 2 after eleven draws; the particle is
            // drawn twelve times and removed on the next pass, when alpha is -21.
            if (particle.alpha <= 0) {
                it.remove();
                continue;
            }
            particlePaint.setAlpha(particle.alpha);
            canvas.drawRect(particle.left, particle.top, particle.right, particle.bottom, particlePaint);
            particle.alpha -= 23;
        }

        // Once the animator stops sending frames, this self-invalidation keeps redrawing until
        // every particle has faded.
        if (!animator.isRunning()) {
            invalidate();
        }
    }

    public void startAnimation() {
        // animating is never set back to false, so each view instance can play the animation only
        // once.
        if (animating) {
            return;
        }
        // The value runs from viewHeight to -bitmapHeight, so the icon starts just below the
        // bottom edge and ends fully above the top, speeding up under AccelerateInterpolator.
        animator = ValueAnimator.ofFloat(viewHeight, -bitmapHeight);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onAnimationFrame(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        animator.start();
        animating = true;
    }

    private void onAnimationFrame(ValueAnimator animation) {
        if (!animating) {
            return;
        }
        animY = (float) animation.getAnimatedValue();
        // frameCounter climbs 1, 2, 3 before the first burst, then resets to 0 and is raised to 1,
        // so twelve particles appear on the fourth frame and on every third frame after that.
        if (frameCounter >= 3) {
            for(int i = 0; i<12; i++){
                // Side length is in [min, max - 1] pixels and x is in [0, viewWidth - 1]; each
                // particle starts one chosen gap below the icon's current bottom edge.
                int sideLen = random.nextInt(maxParticleSize - minParticleSize) + minParticleSize;
                int startX = random.nextInt(viewWidth);

                Particle particle = new Particle();
                particle.left = startX;
                particle.right = particle.left + sideLen;
                particle.top = animY + bitmapHeight + getDisY();
                particle.bottom = particle.top + sideLen;

                particles.add(particle);
            }
            frameCounter = 0;
        }
        frameCounter++;
        invalidate();
    }

    /**
     * 获取粒子Y偏移
     */
    private int getDisY(){
        // Picks one of the four offsets with equal chance.
        int index = random.nextInt(disYOffsets.length);

        if(index >= 0 && index < disYOffsets.length){
            return disYOffsets[index];
        }

        return disYOffsets[0];
    }

    public void setAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    public interface AnimListener {
        public void onParticlesDone();
        public void onAnimEnd();
    }
}
