/*
 * Runs load, save and clear-stats requests against the game provider on a background executor,
 * strictly one at a time, through a single shared client. Each request is wrapped in an Intent,
 * passed through enqueue, and run as a GameTask in FIFO order; each task starts the next one when
 * it ends. Optimised saves are coalesced: pendingSave holds the latest one, and a newer save
 * removes it from the queue if it has not started yet. Results go back through the ResultReceiver
 * carried in each Intent.
 */
package com.elterel.solitaire.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class GameStatsClient {

    private static volatile GameStatsClient instance;

    private final Context appContext;
    /**
     * The latest optimised save that may still be waiting in the queue, or null when none is.
     */
    private final AtomicReference<Intent> pendingSave = new AtomicReference<>();
    private final TaskQueue taskQueue = new TaskQueue();

    private GameStatsClient(Context context) {
        appContext = context.getApplicationContext();
    }

    private void clearPendingSave(Intent intent) {
        // compareAndSet so a starting save clears only its own intent and leaves a newer save that
        // has replaced it.
        pendingSave.compareAndSet(intent, null);
    }

    private void takePendingSave() {
        // Drops the reference without cancelling, so a save queued before a load still runs ahead
        // of it and can no longer be removed by a later save.
        pendingSave.getAndSet(null);
    }

    public static void clearStats(Context context) {
        Intent intent = new Intent();
        intent.setAction("clearStats");
        GameStatsClient.getInstance(context).enqueue(intent);
    }

    private ContentResolver getResolver() {
        return appContext.getContentResolver();
    }

    /**
     * Double-checked locking; instance is volatile so other threads see a fully built client. Only
     * the first caller's context is kept, as its application context.
     */
    private static GameStatsClient getInstance(Context context) {
        if (instance != null)
            return instance;

        synchronized (GameStatsClient.class) {
            if (instance == null)
                instance = new GameStatsClient(context);
            return instance;
        }
    }

    private void deleteStats() {
        ContentResolver resolver = getResolver();
        resolver.delete(GameContract.GameTable.uri, null, null);
    }

    private void sendLoadedGame(ResultReceiver receiver, int resultCode) {
        Bundle result = GameContract.loadGame(getResolver());
        receiver.send(resultCode, result);
    }

    private void sendSavedGame(ResultReceiver receiver, int resultCode, byte[] game, boolean gameNew) {
        ContentResolver resolver = getResolver();
        Bundle result = GameContract.saveGame(resolver, game, gameNew);
        // Only results other than 1 are sent, so the receiver hears about a failed write (-3) or a
        // null provider reply (0) but not about success.
        if (result.getInt("result", 0) != 1)
            receiver.send(resultCode, result);
    }

    private void dispatch(String action, Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // Defaults to -1 when the intent carries no resultCode, as for clearStats.
        int resultCode = intent.getIntExtra("resultCode", -1);

        switch (action) {
            case "loadGame":
                sendLoadedGame(receiver, resultCode);
                break;

            case "saveGame":
                // No break: after clearing pendingSave this case falls through to share the save
                // code with saveGameNoOptimization.
                clearPendingSave(intent);

            case "saveGameNoOptimization":
                byte[] game = intent.getByteArrayExtra("gameData");
                boolean gameNew = intent.getBooleanExtra("gameNew", false);
                sendSavedGame(receiver, resultCode, game, gameNew);
                break;

            case "clearStats":
                deleteStats();
                break;
        }
    }

    private void queueSave(Intent intent) {
        // For example, saves A then B: B takes A's place, and A is removed from the queue if it
        // has not started; if A is already running, cancel finds nothing.
        Intent oldSave = pendingSave.getAndSet(intent);
        if (oldSave != null)
            taskQueue.cancel("saveGame", oldSave);
    }

    public static void requestLoad(Context context, ResultReceiver receiver, int resultCode) {
        Intent intent = new Intent();
        intent.setAction("loadGame");
        intent.putExtra("receiver", receiver);
        intent.putExtra("resultCode", resultCode);
        getInstance(context).enqueue(intent);
    }

    public static void requestSave(Context context, ResultReceiver receiver, int resultCode, boolean optimisation, byte[] game, boolean gameNew) {
        Intent intent = new Intent();
        intent.setAction(optimisation ? "saveGame" : "saveGameNoOptimization");
        intent.putExtra("receiver", receiver);
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("gameData", game);
        intent.putExtra("gameNew", gameNew);
        getInstance(context).enqueue(intent);
    }

    public void enqueue(Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped without being queued.
        if (action == null)
            return;

        switch (action) {
            case "saveGameNoOptimization":
                // A non-optimised save also removes any optimised save still waiting, since
                // queueSave(null) cancels the old one.
                queueSave(null);
                break;

            case "saveGame":
                queueSave(intent);
                break;

            case "loadGame":
                takePendingSave();
                break;
        }
        // Offered after the bookkeeping above, so the cancel in queueSave can never remove this
        // same intent.
        taskQueue.offer(new GameTask(action, intent));
    }

    final class GameTask implements Runnable {

        final String action;
        final Intent intent;

        private GameTask(String action, Intent intent) {
            this.action = action;
            this.intent = intent;
        }

        @Override
        public void run() {
            try {
                dispatch(action, intent);
            } finally {
                // In finally so the queue advances even if dispatch throws; otherwise running
                // would stay set and no later task would ever start.
                taskQueue.runNext();
            }
        }
    }

    /**
     * At most one task runs at a time: running is set from when a task is handed to the executor
     * until that task calls runNext.
     */
    static class TaskQueue {
        private final ArrayDeque<GameTask> pending = new ArrayDeque<>();

        private GameTask running;

        synchronized void offer(GameTask task) {
            pending.offer(task);

            // Starts at once only when idle; otherwise the running task picks this one up when it
            // finishes.
            if (running == null)
                runNext();
        }

        synchronized void cancel(String action, Intent intent) {
            for (Iterator<GameTask> ii = pending.iterator(); ii.hasNext(); ) {
                GameTask task = ii.next();
                // The intent is matched by identity, so only the exact save object passed to
                // queueSave is removed.
                if (task.action.equals(action) && task.intent == intent)
                    ii.remove();
            }
        }

        synchronized void runNext() {
            running = pending.poll();
            // On an empty queue running becomes null, which lets the next offer start work
            // directly.
            if (running != null)
                AsyncTask.THREAD_POOL_EXECUTOR.execute(running);
        }
    }
}
