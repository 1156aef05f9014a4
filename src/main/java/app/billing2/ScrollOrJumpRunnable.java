package app.billing2;

import android.view.View;

import widgets.SmoothCircularProgressBar;

public final class ScrollOrJumpRunnable implements Runnable {

	public final int kind;
	public final Object target;

	public ScrollOrJumpRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		// Kind 0 requires a Tab4Fragment target, and any other kind requires a
		// SmoothCircularProgressBar; a mismatched pair throws ClassCastException.
		switch (kind) {
			case 0:  { // scroll the fragment's scroll view to the bottom
				Tab4Fragment f = (Tab4Fragment) target;
				f.binding.scrollView.fullScroll(View.FOCUS_DOWN);
				break;
			}
			default:  { // skip the widget's animator to its current state
				SmoothCircularProgressBar s =
					(SmoothCircularProgressBar) target;
				s.animator.jumpToCurrentState();
				break;
			}
		}
	}

}
