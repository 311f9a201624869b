/*
 * Decodes a GIF stream into a Movie and draws the frame that matches the time elapsed since
 * construction, scaled to the drawable's bounds. Each draw cancels and reposts a main-thread tick
 * FRAME_DELAY ms later, and the tick calls onInvalidate on the listener. If the listener's
 * response leads to another draw, the cycle repeats and the animation keeps advancing.
 * Construction throws IOException when decoding fails or produces a movie with no width or height.
 */
package com.lanvetec.du.bracelet.view.emojo;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

/**
 * 动态表情：解码gif，按帧时间绘制，每帧通过InvalidateListener通知显示它的控件重绘
 */
public class GifDrawable extends Drawable implements Runnable {

	/** 帧间隔(ms) */
	private static final int FRAME_DELAY = 100;

	public interface InvalidateListener {
		void onInvalidate();
	}

	private final Movie movie;
	private final InvalidateListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Start of the animation clock; the frame time is the elapsed time since this moment, taken
	 * modulo the movie duration.
	 */
	private final long start = SystemClock.uptimeMillis();

	/**
	 * @throws IOException 流不是可解码的gif时，调用方退回静态图
	 */
	public GifDrawable(InputStream is, InvalidateListener listener) throws IOException {
		Movie decoded;
		// decodeStream can throw on malformed data; that case is handled the same way as a null
		// result.
		try {
			decoded = Movie.decodeStream(is);
		} catch (RuntimeException e) {
			decoded = null;
		}
		if (decoded == null || decoded.width() <= 0 || decoded.height() <= 0) {
			throw new IOException("not a gif");
		}
		this.movie = decoded;
		this.listener = listener;
		setBounds(0, 0, movie.width(), movie.height());
		// The first tick is posted here, so the listener fires once even before anything draws
		// this drawable.
		handler.postDelayed(this, FRAME_DELAY);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onInvalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Removing the callback before reposting keeps at most one tick pending, however often
		// draw is called.
		handler.removeCallbacks(this);
		handler.postDelayed(this, FRAME_DELAY);
		int duration = movie.duration();
		// Example: with a duration of 1000 ms, 2350 ms after start this calls setTime(350). A
		// duration of 0, such as a single frame, keeps the time at 0 and avoids a modulo by zero.
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
		canvas.save();
		canvas.translate(getBounds().left, getBounds().top);
		// Maps movie pixels onto the bounds; with the bounds set in the constructor both factors
		// are 1.
		canvas.scale(getBounds().width() / (float) movie.width(),
				getBounds().height() / (float) movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
