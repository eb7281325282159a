/*
 * Dimmed overlay shown after a win, with an image and new-deal and play-again buttons. fadeIn
 * makes it visible at zero alpha, then in a posted runnable slides the image in from above and the
 * buttons in sideways while fading the overlay in; fadeOut fades it to zero and queues a
 * dismissal. The overlay's own alpha animation reports to this class, which tracks whether an
 * animation is running and, when one ends, hides the view if it is transparent and runs the queued
 * action. A button tap first fades the overlay out and only then calls the Callback.
 */
package com.elterel.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elterel.solitaire.R;

public class WinOverlay extends LinearLayout implements Animator.AnimatorListener, View.OnClickListener
{
    private final View image;
    private final Button newDealButton;
    private final Button playAgainButton;
    private boolean visible;
    /**
     * Set and cleared only by the listener callbacks of the overlay's own alpha animation and by
     * cancelAnimations; the image and button animations have no listener.
     */
    private boolean animating;
    private Callback callback;
    /**
     * Runs once, when the next overlay animation ends, and is then cleared.
     */
    private Runnable pendingAction;
    
    public WinOverlay(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void cancelAnimations()
    {
        if (animating)
        {
            // Cleared before cancelling so that an interrupted fade cannot later run its dismissal
            // or button action.
            pendingAction = null;
            animate().cancel();
            image.animate().cancel();
            newDealButton.animate().cancel();
            playAgainButton.animate().cancel();
            animating = false;
        }
    }
    
    private void handleButtonClick(int id)
    {
        if (callback == null)
        {
            return;
        }
        switch (id)
        {
            case R.id.new_deal:
                callback.onNewDeal();
                break;
            case R.id.play_again:
                callback.onPlayAgain();
                break;
        }
    }
    
    public void fadeOut(Runnable postDismissAction)
    {
        cancelAnimations();
        // The dismiss action hides the overlay before running the caller's action; a null action
        // only hides it.
        pendingAction = new DismissAction(postDismissAction);
        animate().alpha(0f).setDuration(500L).setListener(this).start();
    }

    public boolean isShowingOrAnimating()
    {
        return visible || animating;
    }
    
    public void fadeIn()
    {
        cancelAnimations();
        setAlpha(0f);
        setVisible(true);
        
        // Posted so the views have been laid out and their sizes are known
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                // The image is shifted up by its height plus its top, and the new-deal button left
                // by its width plus its left, so both start outside the top and left edges;
                // play-again is shifted right by its width plus its left.
                image.setTranslationY(-image.getHeight() - image.getTop());
                newDealButton.setTranslationX(-newDealButton.getWidth() - newDealButton.getLeft());
                playAgainButton.setTranslationX(playAgainButton.getWidth() + playAgainButton.getLeft());
                
                image.animate().translationY(0).setDuration(500L).setInterpolator(new DecelerateInterpolator()).start();
                newDealButton.animate().translationX(0).setDuration(500L).setInterpolator(new OvershootInterpolator()).start();
                playAgainButton.animate().translationX(0).setDuration(500L).setInterpolator(new OvershootInterpolator()).start();
                
                animate().alpha(1f).setDuration(500L).setListener(WinOverlay.this).start();
            }});
    }
    
    @Override
    public void onAnimationStart(Animator animation)
    {
        animating = true;
    }
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        animating = false;
        // Alpha is 0 at the end of a fade-out, not of a fade-in, so the end of a fade-in leaves
        // the overlay shown.
        if (getAlpha() == 0)
        {
            setVisible(false);
        }
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    @Override
    public void onAnimationCancel(Animator animation) { }
    
    @Override
    public void onAnimationRepeat(Animator animation) { }
    
    @Override
    public void onClick(View v)
    {
        if (!animating)
        {
            // Taps during an animation are ignored; otherwise the callback runs only after the
            // fade-out ends.
            fadeOut(new ButtonAction(v.getId()));
        }
    }
    
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Any change of state cancels running animations; setting the current state again does
     * nothing.
     */
    public void setVisible(boolean isVisible)
    {
        if (visible == isVisible)
        {
            return;
        }
        cancelAnimations();
        visible = isVisible;
        setVisibility(isVisible ? VISIBLE : GONE);
    }
    
    private class ButtonAction implements Runnable
    {
        private final int buttonId;
        
        public ButtonAction(int buttonId)
        {
            this.buttonId = buttonId;
        }
        
        @Override
        public void run()
        {
            handleButtonClick(buttonId);
        }        
    }
    
    private class DismissAction implements Runnable
    {
        private final Runnable next;
        
        public DismissAction(Runnable next)
        {
            this.next = next;
        }

        @Override
        public void run()
        {
            setVisible(false);
            if (next != null)
            {
                next.run();
            }
        }
    }
    
    public WinOverlay(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        inflate(context, R.layout.win_overlay, this);
        image = findViewById(R.id.image);
        newDealButton = findViewById(R.id.new_deal);
        newDealButton.setOnClickListener(this);
        playAgainButton = findViewById(R.id.play_again);
        playAgainButton.setOnClickListener(this);
        setBackgroundColor(0xc0000000);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // Starts in step with the visibility given by the layout attributes.
        visible = getVisibility() == VISIBLE;        
    }
    
    public interface Callback
    {
        void onNewDeal();
        void onPlayAgain();
    }
}
