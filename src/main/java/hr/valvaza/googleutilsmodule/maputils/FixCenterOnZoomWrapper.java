package hr.valvaza.googleutilsmodule.maputils;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;

/**
 * Touch layer around the map fragment that keeps the map centre fixed while zooming: the map's own
 * zoom gestures are turned off, and pinches and double taps zoom about the centre instead. While
 * two fingers are down the map does not pan, so the centre (and the pin drawn over it) stays put.
 */
public class FixCenterOnZoomWrapper extends FrameLayout {

	/**
	 * How long after the last finger is lifted the map still counts as moved by the user, so the
	 * camera-idle callback after a fling still sees it.
	 */
	private static final long SETTLE_MS = 2000;

	private GoogleMap googleMap;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private boolean mapMoveDisabled;
	private boolean touching;
	private long lastTouchUp = -SETTLE_MS;

	public FixCenterOnZoomWrapper(Context context) {
		super(context);
		initDetectors(context);
	}

	public FixCenterOnZoomWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDetectors(context);
	}

	public FixCenterOnZoomWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDetectors(context);
	}

	private void initDetectors(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (googleMap == null) return false;
				CameraPosition position = googleMap.getCameraPosition();
				float zoom = position.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position.target, zoom));
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (googleMap == null) return false;
				CameraPosition position = googleMap.getCameraPosition();
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position.target, position.zoom + 1));
				return true;
			}
		});
	}

	public void init(GoogleMap googleMap) {
		this.googleMap = googleMap;
		googleMap.getUiSettings().setZoomGesturesEnabled(false);
		googleMap.getUiSettings().setScrollGesturesEnabled(!mapMoveDisabled);
	}

	/**
	 * True while a finger is on the map, and for a short while after the last one is lifted.
	 */
	public boolean userMovingMap() {
		return touching || SystemClock.uptimeMillis() - lastTouchUp < SETTLE_MS;
	}

	/**
	 * Stops (or allows again) panning the map; zooming about the centre still works.
	 */
	public void setMapMoveDisabled(boolean mapMoveDisabled) {
		this.mapMoveDisabled = mapMoveDisabled;
		if (googleMap != null) {
			googleMap.getUiSettings().setScrollGesturesEnabled(!mapMoveDisabled);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// a second finger: pinch zoom about the centre, no panning
				if (googleMap != null) googleMap.getUiSettings().setScrollGesturesEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				lastTouchUp = SystemClock.uptimeMillis();
				if (googleMap != null) googleMap.getUiSettings().setScrollGesturesEnabled(!mapMoveDisabled);
				break;
		}
		if (googleMap != null) {
			scaleDetector.onTouchEvent(ev);
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
