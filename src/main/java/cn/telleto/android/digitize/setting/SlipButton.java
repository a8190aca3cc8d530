/*
 * On/off slider drawn from three bitmaps: two track backgrounds and a thumb. Handled touch events
 * update currentX and the dragging flag, then invalidate, and onDraw picks a background and thumb
 * position from the drag position, checkedState and the one-shot checked flag. On release or
 * cancel, the half of the track the touch ended in decides the new checkedState, and the listener
 * hears only real changes. Unless the parent sets exact sizes, the view measures to the right
 * background's width and the thumb's height, and an upper limit can shrink them.
 */
package cn.telleto.android.digitize.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.telleto.android.digitize.wjs_sc32.R;

public class SlipButton extends View implements View.OnTouchListener {
	/**
	 * One-shot flag set by setChecked; the next onDraw paints the on picture and clears it.
	 */
	private boolean checked;
	/**
	 * Lasting on/off state, changed by setChecked and by release or cancel, and the value reported
	 * to the listener.
	 */
	private boolean checkedState = false;

	/**
	 * True from an accepted down until the next up or cancel; while set, the thumb follows
	 * currentX.
	 */
	private boolean dragging = false;
	private SettingChangeListener listener;
	/**
	 * Set once any listener is given, and guards both onChanged calls.
	 */
	private boolean hasListener = false;

	private Bitmap leftBackground;
	private Bitmap rightBackground;
	private Bitmap thumb;
	private Paint paint;
	private Rect thumbRectLeft;
	private Rect thumbRectRight;
	private float downX;
	/**
	 * Last touch x in view pixels; after a release or cancel it is replaced by a settled thumb
	 * center.
	 */
	private float currentX;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();

		leftBackground = BitmapFactory.decodeResource(getResources(), R.drawable.split_left_1);
		rightBackground = BitmapFactory.decodeResource(getResources(), R.drawable.split_right_1);
		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.split_1);

		// The off rectangle sits at the left edge and the on rectangle ends at the right
		// background's right edge. A 100-pixel background and a 40-pixel thumb put the on thumb's
		// left at 60.
		thumbRectLeft = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
		thumbRectRight = new Rect(rightBackground.getWidth() - thumb.getWidth(), 0, rightBackground.getWidth(), thumb.getHeight());

		// The view handles its own touches; a later setOnTouchListener call from outside would
		// replace this handling.
		setOnTouchListener(this);
	}

	public void setOnChangeListener(SettingChangeListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	/**
	 * Sets both the lasting state and the one-shot draw flag, without calling the listener or
	 * invalidate.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		this.checkedState = checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x;
		float y = 0f;

		Matrix matrix = new Matrix();

		// When currentX is below half the track, rightBackground is painted first, otherwise
		// leftBackground; the branches below may paint leftBackground over it.
		if (currentX < (leftBackground.getWidth() / 2)) {
			x = currentX - thumb.getWidth() / 2;
			canvas.drawBitmap(rightBackground, matrix, paint);
		} else {
			x = leftBackground.getWidth() - thumb.getWidth() / 2;
			canvas.drawBitmap(leftBackground, matrix, paint);
		}

		// While dragging, the thumb's left edge sits half a thumb before the finger and is pinned
		// at the track ends. When not dragging, checkedState puts the thumb in the on or off
		// rectangle, and in the on case leftBackground is painted over the first background.
		if (dragging) {
			if (currentX >= leftBackground.getWidth())
				x = leftBackground.getWidth() - thumb.getWidth() / 2;
			else if (currentX < 0.0)
				x = 0.0F;
			else
				x = currentX - thumb.getWidth() / 2;
		} else if (checkedState) {
			x = thumbRectRight.left;
			canvas.drawBitmap(leftBackground, matrix, paint);
		} else {
			x = thumbRectLeft.left;
		}
		// The one-shot flag forces the on picture for one frame, so setChecked(true) shows the
		// thumb on the right even while currentX is still 0.
		if (checked) {
			canvas.drawBitmap(leftBackground, matrix, paint);
			x = thumbRectRight.left;
			checked = !checked;
		}

		// Final clamp keeps the whole thumb on the track: x stays between 0 and the left
		// background's width minus the thumb's width, for example 0 to 60 for a 100-pixel track
		// and a 40-pixel thumb.
		if (x < 0.0f) {
			x = 0.0f;
		} else if (x > leftBackground.getWidth() - thumb.getWidth()) {
			x = leftBackground.getWidth() - thumb.getWidth();
		}
		canvas.drawBitmap(thumb, x, y, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width that is not exact uses the right background's width, capped by the limit under
		// AT_MOST; a 100-pixel bitmap under AT_MOST 80 measures 80.
		int widthSize;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY) {
			int width = rightBackground.getWidth();
			if (widthMode == MeasureSpec.AT_MOST) {
				widthSize = Math.min(width, widthSize);
			} else {
				widthSize = width;
			}
		}

		int heightSize;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Height follows the same rule using the thumb's height.
		if (heightMode != MeasureSpec.EXACTLY) {
			int height = thumb.getHeight();
			if (heightMode == MeasureSpec.AT_MOST) {
				heightSize = Math.min(height, heightSize);
			} else {
				heightSize = height;
			}
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;

		case MotionEvent.ACTION_DOWN:
			// A down to the right of or below the left background returns false without redrawing
			// and leaves dragging unset.
			if (event.getX() > leftBackground.getWidth()
					|| event.getY() > leftBackground.getHeight()) {
				return false;
			}
			dragging = true;
			downX = event.getX();
			currentX = downX;
			break;

		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			boolean lastChecked1 = checkedState;

			// Cancel decides by the last move position. At or past half the track the button turns
			// on and currentX is parked at the right; otherwise it turns off and currentX moves
			// left by half a thumb.
			if (currentX >= (leftBackground.getWidth() / 2)) {
				currentX = leftBackground.getWidth() - thumb.getWidth() / 2;
				checkedState = true;
			} else {
				currentX = currentX - thumb.getWidth() / 2;
				checkedState = false;
			}
			if (hasListener && lastChecked1 != checkedState) {
				listener.onChanged(checkedState);
			}
			break;

		case MotionEvent.ACTION_UP:
			dragging = false;

			boolean lastChecked = checkedState;

			// Up decides by the release point itself rather than the last move. The halfway mark
			// uses integer division, so on a 101-pixel track a release at 50 turns the button on
			// and a release at 49 turns it off.
			if (event.getX() >= (leftBackground.getWidth() / 2)) {
				currentX = leftBackground.getWidth() - thumb.getWidth() / 2;
				checkedState = true;
			} else {
				currentX = currentX - thumb.getWidth() / 2;
				checkedState = false;
			}
			// The listener fires only when the state actually flipped, so sliding back to the
			// starting side notifies nothing.
			if (hasListener && lastChecked != checkedState) {
				listener.onChanged(checkedState);
			}
			break;

		default:
			break;

		}

		// Every accepted event, moves included, triggers a redraw, and returning true keeps the
		// gesture's later events coming here.
		invalidate();
		return true;
	}
}
