// Stand-in for FabulousFilter's AAH_FabulousFragment: a bottom-sheet filter fragment. The subclass builds
// its view in setupDialog, hands it over with setMainContentView and calls super.setupDialog last;
// closeFilter(result) passes the result to the Callbacks and closes the sheet.
package com.allattentionhere.fabulousfilter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AAH_FabulousFragment extends BottomSheetDialogFragment {

    private int animationDuration = 300;
    private int peekHeight;
    private Callbacks callbacks;
    private AnimationListener animationListener;
    private View mainContentView;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        if (mainContentView == null) {
            return;
        }
        dialog.setContentView(mainContentView);
        dialog.setOnShowListener(this::onSheetShown);
    }

    private void onSheetShown(DialogInterface dialog) {
        if (peekHeight > 0 && mainContentView.getParent() instanceof View) {
            BottomSheetBehavior.from((View) mainContentView.getParent()).setPeekHeight(peekHeight);
        }
        if (animationListener != null) {
            animationListener.onOpenAnimationStart();
        }
        mainContentView.setTranslationY(getResources().getDisplayMetrics().heightPixels / 3f);
        mainContentView.animate().translationY(0).setDuration(animationDuration).withEndAction(() -> {
            if (animationListener != null) {
                animationListener.onOpenAnimationEnd();
            }
        });
    }

    /** Hands result to the Callbacks and closes the sheet. */
    public void closeFilter(Object result) {
        if (animationListener != null) {
            animationListener.onCloseAnimationStart();
        }
        if (callbacks != null) {
            callbacks.onResult(result);
        }
        dismiss();
        if (animationListener != null) {
            animationListener.onCloseAnimationEnd();
        }
    }

    /** Length of the opening slide, in ms. */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /** Height, in px, the sheet first opens to. */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /** The bar that stays in place (e.g. the buttons); the stand-in leaves it where the main content view puts it. */
    public void setViewgroupStatic(View viewgroupStatic) {
        // Nothing to do: it is laid out as part of the main content view.
    }

    /** The pager of filter pages; the stand-in leaves it where the main content view puts it. */
    public void setViewPager(ViewPager viewPager) {
        // Nothing to do: it is laid out as part of the main content view.
    }

    /** The body of the sheet; the stand-in leaves it where the main content view puts it. */
    public void setViewMain(View viewMain) {
        // Nothing to do: it is laid out as part of the main content view.
    }

    /** The view the sheet shows. */
    public void setMainContentView(View mainContentView) {
        this.mainContentView = mainContentView;
    }

    public interface Callbacks {
        void onResult(Object result);
    }

    public interface AnimationListener {
        void onOpenAnimationStart();

        void onOpenAnimationEnd();

        void onCloseAnimationStart();

        void onCloseAnimationEnd();
    }
}
