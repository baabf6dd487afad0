/*
 * Background thread with its own Looper that plays queued voice prompts one after another. enqueue
 * appends ids to pendingSounds and posts message 2, which polls every second until the current
 * MediaPlayer has stopped and then posts message 1. Message 1 removes the head of the queue and
 * calls play when no clip is playing, and each clip's completion listener posts message 1 again, so
 * the queue drains with no overlap. Ids enqueued before the looper's handler exists stay queued until run posts message
 * 2 itself.
 */
package com.privevex.driver.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yqtravel.driver.R;

import java.util.concurrent.ConcurrentLinkedDeque;

public class SoundPlayer extends Thread {
	public static final int NEW_ORDER = 1;
	public static final int START_WORK = 2;
	public static final int FINISH_WORK = 3;
	public static final int NEW_PASSENGER_IN = 4;
	public static final int FINISH_ORDER = 5;
	public static final int PASSENGER_CANCEL = 6;
	public static final int CURRENT_CANCEL = 7;
	public static final int SOMEBODY_CANCEL = 8;
	public static final int VOICE_FACE_CHECK = 9;
	public static final int CANCEL_BY_PLATFORM = 10;

	private static SoundPlayer instance = null;
	private MediaPlayer mediaPlayer = null;
	private Context appContext = null;
	private volatile Handler handler = null;
	/**
	 * Written by enqueue on the caller's thread and read by the handler on this thread, so it is a
	 * concurrent queue.
	 */
	private ConcurrentLinkedDeque<Integer> pendingSounds = new ConcurrentLinkedDeque<>();

	private final int PRIORITY_HIGH = 1;
	private final int PRIORITY_LOW = 2;

	@Override
	public void run() {
		Looper.prepare();
		// Created inside run after Looper.prepare, so the handler is bound to this thread and
		// stays null until the thread has started.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					// A clip still playing is not cut: its completion posts message 1 again.
					if (pendingSounds.size() > 0 && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
						int head = pendingSounds.removeFirst();
						play(head);
					}
					break;
				case 2:
					if (mediaPlayer == null) {
						handler.obtainMessage(1).sendToTarget();
					}else {
						if (!mediaPlayer.isPlaying()) {
							handler.obtainMessage(1).sendToTarget();
						} else {
							// Rechecks every 1000 ms while a clip is still playing, so a new
							// prompt waits for the current one to finish.
							handler.sendMessageDelayed(obtainMessage(2), 1000);
						}
					}
					break;
				default:
					break;
				}
			}
		};

		// Catches ids that enqueue added while handler was still null.
		if (pendingSounds.size() > 0) {
			handler.obtainMessage(2).sendToTarget();
		}

		Looper.loop();
	}

	private SoundPlayer(Context context) {
		appContext = context.getApplicationContext();

		// The thread starts at construction, so getInstance is enough to make the player ready.
		start();
	}

	public static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}

		return instance;
	}

	public void destroy() {
	}

	public boolean isPlaying() {
		return false;
	}

	public void enqueue(int id) {
		if (pendingSounds != null) {
			pendingSounds.addLast(id);
		}

		// 新订单提示音播放两遍
		if (id == NEW_ORDER) {
			pendingSounds.addLast(id);
		}

		if (handler != null) {
			handler.obtainMessage(2).sendToTarget();
		}
	}

	public void play(int id) {
		// 停止当前的播放
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Only the ten constants map to a sound resource; any other id leaves mediaPlayer null
		// when the listener is attached.
		switch (id) {
		case NEW_ORDER:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.new_order);
			break;
		case START_WORK:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.start_work);
			break;
		case FINISH_WORK:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.finish_work);
			break;
		case NEW_PASSENGER_IN:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.new_passenger_in);
			break;
		case FINISH_ORDER:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.finish_order);
			break;
		case PASSENGER_CANCEL:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.passenger_cancel);
			break;
		case CURRENT_CANCEL:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.current_cancel);
			break;
		case SOMEBODY_CANCEL:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.somebody_cancel);
			break;
		case VOICE_FACE_CHECK:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.voice_face_check);
			break;
		case CANCEL_BY_PLATFORM:
			mediaPlayer = MediaPlayer.create(appContext, R.raw.cancel_by_platform);
			break;
		default:
			break;
		}

		// On completion the next queued id is played, which chains the queue without waiting for
		// the one-second poll.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				if (handler != null) {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		});

		mediaPlayer.start();
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
