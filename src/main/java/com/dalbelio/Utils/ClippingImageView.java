/*
 * Draws a horizontal progress bar: the left part of a bar bitmap stretched to the filled width, a
 * spinning divider bitmap at the fill edge, and a percentage with optional status text rendered
 * from an off-screen LinearLayout. setPercent stores the fraction and redraws. playInfinity runs
 * an AsyncTask that keeps cycling the fraction from 0 to 1 until stop sets the shared isEnd flag
 * under lock. setImage has to be called before the first draw, because draw reads both bitmaps.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClippingImageView extends View {

	private float percent;

	private Bitmap devider;

	private Bitmap loadBar;

	@Override
	public void draw(Canvas canvas) {
		// Source and destination both scale by percent: with percent 0.5, a 400px-wide view and a
		// 200px bitmap, the first 100px of the bitmap are stretched over 200px.
		int width = (int) (getWidth() * percent);
		int widthImage = (int) (loadBar.getWidth() * percent);
		int height = getHeight();

		Rect src = new Rect(0, 0, widthImage, loadBar.getHeight());
		Rect dest = new Rect(0, 0, width, height);

		canvas.drawBitmap(loadBar, src, dest, null);

		// Centres the divider horizontally on the fill edge and vertically in the view.
		int left = width - (int) (devider.getWidth() * 0.5f);

		int top = (int) (height * 0.5f) - (int) (devider.getHeight() * 0.5f);

		Paint paint = new Paint();
		// Alpha fades in over the first 20% and out over the last 20%: percent 0.1 and 0.9 both
		// give 0.1/0.2*255 = 127, anything from 0.2 to 0.8 gives 255, and 1.0 gives 0.
		float _alpha = percent >= 0.8f ? 1.0f - percent : percent;
		paint.setAlpha((int) (Math.min(_alpha, 0.2f) / 0.2f * 255));

		Matrix m = new Matrix();
		// Rotates about the divider's own centre before moving it into place, giving two full
		// turns (720 degrees) as percent goes from 0 to 1.
		m.preRotate(percent * 360 * 2, devider.getWidth() * 0.5f, devider.getHeight() * 0.5f);

		m.postTranslate(left, top);
		canvas.drawBitmap(devider, m, paint);

		if (null!=layout) {
			// The text is drawn just right of the divider; layout is null after Destroy, which
			// skips this block.
			canvas.translate(left + devider.getWidth(), top);

			String text = String.valueOf((int) (percent * 100)) + "%";
			if (null!=status) {
				text+="\n"+status;
			}

			textView.setText(text);

			layout.draw(canvas);
		}
	}

	public ClippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClippingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ClippingImageView(Context context) {
		super(context);
		init();
	}

	private void init() {	
		textView = new TextView(getContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		textView.setTextColor(Color.BLACK);
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(14);
		textView.setText("");

		layout = new LinearLayout(getContext());
		layout.addView(textView);
		// The layout is never attached to a window, so it is measured and laid out by hand here to
		// give layout.draw a size to render into.
		layout.measure(0, 0);
		layout.layout(0, 0, 4000, 4000);

		status = null;
	}

	public void Destroy() {
		// Ends the background animation so its loop stops publishing updates.
		if (ProgressState.INFINITY == progressState) {
			stop();
		}
		if (null != layout) {
			layout.removeAllViews();
			layout = null;
			textView = null;	
		}
	}

	LinearLayout layout;

	TextView textView;

	public enum ProgressState {
		NONE, INFINITY, CONTROLL
	}

	public void setImage(Bitmap loadBar, Bitmap devider) {
		setWillNotDraw(false);
		this.devider = devider;
		this.loadBar = loadBar;
	}

	private String status;

	ProgressState progressState = ProgressState.NONE;

	public ProgressState getStateProgress() {
		return progressState;
	}

	public void changeStateProgress(ProgressState state) {
		if (state == progressState) {
			return;
		}

		synchronized (progressState) {
			progressState = state;
		}

		switch (progressState) {
		case INFINITY:
			textView.setVisibility(View.GONE);
			break;
		case CONTROLL:
			textView.setVisibility(View.VISIBLE);
			stop();
		default:
			break;
		}
	}

	public void setPercent(float f, String text) {
		percent = f;
		if (null!=text) {
			// A null text keeps the previous status line.
			status = new String(text);
		}
		invalidate();
	}

	private AsyncTask<Object, Float, Object> progressTask = null;

	Boolean isEnd = false;
	private final Object lock = new Object();

	public void stop() {
		synchronized (lock) {
			// The background loop reads this flag after every tick, then publishes 0 and exits.
			isEnd = true;
		}

		// Clearing the task makes the next playInfinity create a new one.
		progressTask = null;
	}

	public void playInfinity() {
		changeStateProgress(ProgressState.INFINITY);

		synchronized (lock) {
			isEnd = false;
		}

		AsyncTask.Status status = AsyncTask.Status.FINISHED;
		if (null != progressTask) {
			status = progressTask.getStatus();
		}

		// A task that is still pending or running is kept, and resetting isEnd above lets it go
		// on.
		if (AsyncTask.Status.FINISHED == status) {
			progressTask = new AsyncTask<Object, Float, Object>() {

				float _percent;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					_percent = 0f;
				}

				@Override
				protected Object doInBackground(Object... arg0) {
					while (true) {
						long t1 = SystemClock.uptimeMillis();
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						long t2 = SystemClock.uptimeMillis();

						// Each tick of about 30ms adds 30/100*0.03 = 0.009, so one sweep from 0 to
						// 1 takes about 111 ticks, near 3.3 seconds, then wraps to 0.
						_percent += ((t2 - t1) / 100f * 0.03f);
						if (_percent > 1.0f) {
							_percent = 0;
						}

						publishProgress(_percent);

						synchronized (lock) {
							if (isEnd) {
								publishProgress(0f);
								break;
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
				}

				@Override
				protected void onProgressUpdate(Float... values) {
					super.onProgressUpdate(values);
					// Runs on the UI thread, so setPercent and its invalidate happen there.
					setPercent(values[0], null);
				}
			};
			Utils.executeAsyncTask(progressTask, new Object());
		}
	}
}
