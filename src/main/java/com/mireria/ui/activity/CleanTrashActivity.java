/*
 * Drives the clean-up screen from launch to teardown. onCreate reads the intent extras. In the
 * cleaning flow it takes the selected items from ServiceLocator, starts the task off the main
 * thread and runs a 2.5-second size counter on the main thread. The counter's end, or
 * setCleanedSize when resultReady is set, calls showResult, which stores the clean time in the
 * "trash_clean" preferences read by PreScanTrashActivity and plays the finish animation, and
 * onAnimEnd then reveals the check icon. onDestroy stops the handler, the animator and the task.
 */
package com.mireria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import app.storage.BaseActivity;
import com.mireria.ui.view.TaskFinishAnimView;

import app.junk.AsyncTaskExecutor;
import app.junk.MireRiaTask;

import mireria.scan.ItemIndex;

import util.DeviceUtils;
import util.IntentHelper;
import util.ServiceLocator;

import ads.AdFiller;

import res.DrawableIds;
import res.LayoutIds;
import res.ResourceUtils;
import res.StringIds;
import res.ViewIds;

import common.DelayedRunnable;
import common.FileSizeFormatter;

/**
 * Shows the clean-up progress and its result. startWithItems runs a MireRiaTask while a counter
 * animates up to the expected size, and startWithoutClean goes straight to the "no trash found"
 * result.
 */
public class CleanTrashActivity extends BaseActivity implements TaskFinishAnimView.OnAnimEndListener {

    /**
     * ServiceLocator key for the selected ItemIndex: startWithItems stores the object under it,
     * and onCreate reads it back instead of receiving the items through the intent.
     */
    private static final String KEY_TRASH_ITEMS = "trash_clean://selected_trash_items";

    /**
     * Boolean extra set only by startWithoutClean; when true, onCreate starts no task and shows
     * the "no trash found" result at once.
     */
    private static final String EXTRA_NO_NEED_TO_CLEAN_TRASH = "no_need_to_clean_trash";

    /**
     * Long extra with the expected total size; it is both the counter's target and an argument to
     * the task.
     */
    private static final String EXTRA_CACHE_TO_CLEAN = "app_cache_to_clean";

    /**
     * Long extra with the amount already cleaned, passed unchanged to the task; defaults to 0 when
     * absent.
     */
    private static final String EXTRA_CACHE_CLEANED = "app_cache_cleaned";

    private Toolbar toolbar;

    public RelativeLayout rootLayout;

    public TaskFinishAnimView finishAnimView;

    public ImageView checkIcon;

    public TextView summaryText;

    private TextView closeButton;

    public TextView sizeText;

    private LottieAnimationView animationView;

    public AdFiller resultDialog;

    /**
     * Main-looper handler; onDestroy clears every callback on it, including the delayed runnable
     * posted by setCleanedSize.
     */
    public final Handler handler = new Handler( Looper.getMainLooper()  );

    /**
     * Its end listener shows the result; onDestroy detaches its listeners, cancels it and sets it
     * to null.
     */
    public ValueAnimator countAnimator;

    /**
     * Kept so onDestroy can detach its junkCallback and cancel it.
     */
    private MireRiaTask cleanTask;

    /**
     * Set by setCleanedSize; showResult(false) prints the cleaned-size message only when this is
     * above zero, so it stays 0 and reads as "no trash" if nothing sets it first.
     */
    public long cleanedBytes = 0L;

    /**
     * When true, setCleanedSize shows the result at once instead of posting a delayed runnable.
     */
    public boolean resultReady = false;

    @Override
    public final void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        this.setContentView( LayoutIds.cleanTrash );

        this.toolbar = ( Toolbar ) this.findViewById( ViewIds.toolbar );
        this.toolbar.setTitle( StringIds.title );
        this.toolbar.setNavigationIcon( DrawableIds.navigationIcon );
        this.setSupportActionBar( this.toolbar );
        if ( this.k0() != null ) {
            this.k0().u( true );
        }
        this.toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick( final View view ) {
                CleanTrashActivity.this.onBackPressed();
            }
        } );

        this.rootLayout = ( RelativeLayout ) this.findViewById( ViewIds.rootLayout );
        this.finishAnimView = ( TaskFinishAnimView ) this.findViewById( ViewIds.finishAnim );
        this.checkIcon = ( ImageView ) this.findViewById( ViewIds.checkIcon );
        this.summaryText = ( TextView ) this.findViewById( ViewIds.summaryText );
        this.closeButton = ( TextView ) this.findViewById( ViewIds.closeButton );
        this.sizeText = ( TextView ) this.findViewById( ViewIds.sizeText );
        this.animationView = ( LottieAnimationView ) this.findViewById( ViewIds.animationView );


        // Registers this activity so onAnimEnd can swap the finished animation for the check icon.
        if ( this.finishAnimView != null ) {
            this.finishAnimView.setAnimListener( this );
        }
        // Runs only on first creation; after a recreation neither the task nor the counter is
        // started again.
        if ( savedInstanceState == null ) {
            if ( this.getIntent().getBooleanExtra( EXTRA_NO_NEED_TO_CLEAN_TRASH, false ) ) {
                this.rootLayout.setBackgroundColor( ContextCompat.getColor( this, ResourceUtils.colorBackground ) );
                this.showResult( true );
            }
            else {
                final ItemIndex selectedItems = ( ItemIndex ) ServiceLocator.getInstance().get( CleanTrashActivity.KEY_TRASH_ITEMS );
                // Transparent during counting; the counter's end listener restores
                // colorBackground.
                this.rootLayout.setBackgroundColor( 0 );
                final long totalSize = this.getIntent().getLongExtra( EXTRA_CACHE_TO_CLEAN, 0L );
                // The task and the counter start together and run concurrently, the task through
                // AsyncTaskExecutor and the counter on the UI thread.
                this.startCleanTask( selectedItems, totalSize, this.getIntent().getLongExtra( EXTRA_CACHE_CLEANED, 0L ) );
                this.startCountAnimation( totalSize );
            }
        }


        this.closeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick( final View view ) {
                CleanTrashActivity.this.finish();
            }
        } );

    }

    /**
     * Keeps the task in cleanTask before executing it so onDestroy can still reach it.
     */
    public final void startCleanTask( final ItemIndex selectedItems, final long totalSize, final long alreadyCleaned ) {
        this.cleanTask = new MireRiaTask( this, selectedItems, totalSize, alreadyCleaned );
        AsyncTaskExecutor.execute( this.cleanTask, new Void[0] );
    }

    /**
     * Counts from 0 to targetSize in 2500 ms with an accelerate-decelerate curve; for a
     * 1,048,576-byte target the fraction at 1250 ms is 0.5, so the text shows about 524,288 bytes.
     * The end listener then shows the result.
     */
    private void startCountAnimation( final long targetSize ) {
        LottieAnimationView animationView = this.animationView;
        animationView.t();
        (this.countAnimator = ValueAnimator.ofFloat( 0f, ( float ) targetSize ) ).setDuration( 2500L );
        ( this.countAnimator ).setInterpolator( new AccelerateDecelerateInterpolator() );
        ( this.countAnimator ).addUpdateListener( ( ValueAnimator.AnimatorUpdateListener ) new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate( final ValueAnimator valueAnimator ) {
                // Skips text updates once the activity is destroyed.
                if ( !CleanTrashActivity.this.isDestroyed() ) {
                    // The animated value is a float, so sizes above 2^24 bytes are shown only
                    // approximately while counting.
                    final long value = ( long ) Math.abs( (float) valueAnimator.getAnimatedValue() );
                    final String fmt = FileSizeFormatter.format( CleanTrashActivity.this.getActivityContext(), value );
                    // Show the size without a leading minus sign
                    if ( fmt.startsWith( "-" ) ) {
                        sizeText.setText( fmt.substring( 1 ) );
                    }
                    else {
                        sizeText.setText( fmt );
                    }
                }
            }
        } );
        ( this.countAnimator ).addListener( ( Animator.AnimatorListener ) new AnimatorListenerAdapter() {
            public void onAnimationEnd( final Animator animator ) {
                super.onAnimationEnd( animator );
                // Formats the exact long targetSize rather than the last float frame, so the final
                // figure is precise.
                final String fmt = FileSizeFormatter.format( CleanTrashActivity.this.getActivityContext(), targetSize );
                sizeText.setText((CharSequence)fmt);
                if ( animationView != null ) {
                    animationView .j();
                }
                rootLayout .setBackgroundColor( ContextCompat.getColor( getActivityContext(), ResourceUtils.colorBackground ) );
                // The result is shown when the counter finishes, whether or not setCleanedSize has
                // been called yet.
                showResult( false );
            }
        } );
        ( this.countAnimator ).start();
    }

    /**
     * Stores the cleaned amount reported for the task; if resultReady is false, it posts a
     * DelayedRunnable to run 200 ms later instead of showing the result.
     */
    public final void setCleanedSize( final long bytes ) {
        this.cleanedBytes = bytes;
        if ( this.resultReady ) {
            this.showResult( false );
        }
        else {
            this.handler.postDelayed( new DelayedRunnable( this, 11 ), 200L );
        }
    }

    /**
     * Hides the progress views (8 is View.GONE), resets the status bar to the background color,
     * picks the summary message, builds resultDialog from the title and that message, then shows
     * and starts finishAnimView.
     */
    public final void showResult( final boolean noCleanNeeded ) {
        this.animationView.setVisibility( 8 );
        this.sizeText.setVisibility( 8 );
        DeviceUtils.resetStatusBar( this.getWindow() );
        DeviceUtils.setStatusBarColor( this.getWindow(), ContextCompat.getColor( this, ResourceUtils.colorBackground ) );
        if ( noCleanNeeded ) {
            this.summaryText.setText( StringIds.noTrashFound );
            this.summaryText.setVisibility( 0 );
            this.closeButton.setVisibility( 0 );
            this.resultDialog = new AdFiller( this.getString( StringIds.title ), this.getString( StringIds.noTrashFound ) );
        }
        else {
            // Only the cleaning path records the clean time; PreScanTrashActivity skips scanning
            // if this value is less than 300,000 ms old.
            final long now = System.currentTimeMillis();
            final SharedPreferences prefs = this.getSharedPreferences( "trash_clean", 0 );
            final SharedPreferences.Editor editor = ( prefs == null ) ? null : prefs.edit();
            if ( editor != null ) {
                editor.putLong( "last_clean_trash_time", now );
                editor.apply();
            }
            // For example, cleanedBytes 0 falls through to the "no trash found" text, the same
            // text as the no-clean path.
            if ( this.cleanedBytes > 0L ) {
                final String sizeStr = IntentHelper.formatSize( 1, this.cleanedBytes );
                final String summaryMsg = this.getString( StringIds.cleanedSizeFormat, sizeStr );
                this.summaryText.setText( summaryMsg );
                this.summaryText.setVisibility( 0 );
                this.closeButton.setVisibility( 0 );
                this.resultDialog = new AdFiller( this.getString( StringIds.title ), summaryMsg );
            }
            else {
                this.summaryText.setText( StringIds.noTrashFound );
                this.summaryText.setVisibility( 0 );
                this.closeButton.setVisibility( 0 );
                this.resultDialog = new AdFiller( this.getString( StringIds.title ), this.getString( StringIds.noTrashFound ) );
            }
        }
        this.finishAnimView.setVisibility( 0 );
        this.toolbar.setVisibility( 0 );
        this.finishAnimView.startAnimation();
    }

    /**
     * Hides the finished animation with INVISIBLE (4), which keeps its layout space, and shows the
     * check icon (0 is VISIBLE).
     */
    @Override
    public final void onAnimEnd( final TaskFinishAnimView task_finish_anim_view ) {
        task_finish_anim_view.setVisibility( 4);
        this.checkIcon.setVisibility( 0);
    }

    @Override
    public final void onDestroy() {
        this.handler.removeCallbacksAndMessages( (Object) null );
        if ( this.countAnimator != null ) {
            this.countAnimator.removeAllUpdateListeners();
            // Listeners are removed before cancel() because a cancelled ValueAnimator still calls
            // onAnimationEnd, which would otherwise run showResult on a destroyed activity.
            this.countAnimator.removeAllListeners();
            this.countAnimator.cancel();
            this.countAnimator = null;
        }
        if ( this.cleanTask != null ) {
            // Detaches the task's callback before cancelling so the task no longer refers back to
            // this activity.
            this.cleanTask.junkCallback = null;
            this.cleanTask.cancel( true );
            this.cleanTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Returns this activity; the animator listeners use it as the Context for formatting and
     * colors.
     */
    public final Context getActivityContext() {
        return this;
    }

    /**
     * Passes the items through ServiceLocator and the two sizes as intent extras;
     * overridePendingTransition(0, 0) turns off the transition animation.
     */
    public static void startWithItems( final Activity activity, final ItemIndex selectedItems, final long totalSize, final long alreadyCleaned ) {
        final Intent intent = new Intent( (Context) activity, CleanTrashActivity.class);
        ServiceLocator.getInstance().put( ( Object ) selectedItems, KEY_TRASH_ITEMS );
        intent.putExtra( EXTRA_CACHE_TO_CLEAN, totalSize );
        intent.putExtra( EXTRA_CACHE_CLEANED, alreadyCleaned );
        activity.startActivity( intent );
        activity.overridePendingTransition( 0, 0 );
    }


    /**
     * Opens the screen with only the no-clean flag set, so no task runs.
     */
    public static void startWithoutClean( final Activity activity ) {
        final Intent intent = new Intent((Context)activity, CleanTrashActivity.class);
        intent.putExtra( EXTRA_NO_NEED_TO_CLEAN_TRASH, true );
        activity.startActivity( intent );
        activity.overridePendingTransition( 0, 0 );
    }


}
