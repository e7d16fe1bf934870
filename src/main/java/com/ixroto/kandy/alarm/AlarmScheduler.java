package com.ixroto.kandy.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link Scheduler} implementation that uses the {@link AlarmManager} to schedule execution.
 * This will wake up the device.
 * Calling {@code cancel} or {@code destroy} is required, otherwise resources may be leaked.
 */
public class AlarmScheduler implements Scheduler {

	/**
	 * Timer that runs the task at a fixed rate in addition to the alarm.
	 */
	private Timer timer;
	/** Task to run on Alarm arrival */
	private Runnable task;
	/** Receiver to receive scheduled triggers */
	private Receiver receiver = new Receiver();
	/** AlarmManager instance to use for scheduling */
	private AlarmManager alarmManager = (AlarmManager) Kandy.getApplicationContext()
	        .getSystemService(Context.ALARM_SERVICE);
	/** Pending intent to use */
	private PendingIntent pendingIntent;

	/**
	 * Receives the alarm broadcast. It is registered without a handler, so onReceive runs on the
	 * main thread.
	 */
	public final class Receiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			KandyLog.d(AlarmScheduler.class.getSimpleName(), "onReceive: context: " + context + " intent: " + intent);

			// task stays null until schedule has been called at least once. A broadcast arriving
			// before that is logged and dropped.
			if (task == null) {
				KandyLog.w(AlarmScheduler.class.getSimpleName(),
				        "TaskToRun is null. This can only occur after the process has died.");
			} else {
				task.run();
			}
		}
	}

	/**
	 * Creates the pending intent for the given action and registers the receiver for it.
	 * @param action - the broadcast action fired by the alarm
	 */
	public AlarmScheduler(final String action) {
		if (pendingIntent == null) {
			pendingIntent = PendingIntent.getBroadcast(Kandy.getApplicationContext(), 0,
			        new Intent(action), 0);
		}
		// Register the receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// Registered on the application context so it is not tied to any Activity. destroy must
		// unregister it, otherwise the receiver leaks.
		Kandy.getApplicationContext().registerReceiver(receiver, filter);
	}

	private void cancelTimer() {
		KandyLog.d(AlarmScheduler.class.getSimpleName(), "cancelTimer: ");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Cancels further execution of the task.
	 */
	@Override
	public final void cancel() {
		// Cancel the PendingIntent
		alarmManager.cancel(pendingIntent);
		cancelTimer();
	}

	/**
	 * Schedules repeated execution of the task.
	 */
	@Override
	public final void schedule(final Runnable task, final long repeatsInterval) {
		KandyLog.d(AlarmScheduler.class.getSimpleName(),
		        "schedule: runnanle: " + task + " repeatsInterval: " + repeatsInterval);

		this.task = task;

		// A non-positive interval stores the task but returns before touching the alarm or the
		// timer, so any earlier schedule keeps running.
		if (repeatsInterval <= 0) {
			KandyLog.w(AlarmScheduler.class.getSimpleName(),
			        "schedule: repeatsInterval <= 0 Gracefull Termination disabled");
			return;
		}

		// Setup alarm manager
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
		        (SystemClock.elapsedRealtime() + 0), repeatsInterval, pendingIntent);

		// Restart the timer
		cancelTimer();
		// Any earlier timer is cancelled first so only one Timer runs the task. The timer's first
		// run comes one interval after scheduling, while the alarm fires at once.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public final void run() {
				KandyLog.e(AlarmScheduler.class.getSimpleName(),
				        "AlarmScheduler: Timer scheduleAtFixedRate repeatsInterval = "
				                + repeatsInterval);
				// Runs on the Timer thread, not on the main thread like the receiver, so the task
				// must tolerate being run from either thread.
				task.run();
			}
		}, repeatsInterval, repeatsInterval);

	}

	/**
	 * Call to dispose of the resources allocated by the constructor.
	 */
	@Override
	public final void destroy() {
		cancel();
		if (receiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException if the receiver is not
				// registered, e.g. when destroy is called twice. That exception is logged and
				// ignored here.
				Kandy.getApplicationContext().unregisterReceiver(receiver);

			} catch (IllegalArgumentException e) {
				KandyLog.e(AlarmScheduler.class.getSimpleName(),
				        "destroy:  " + e.getLocalizedMessage(), e);
			}
		}
	}

}
