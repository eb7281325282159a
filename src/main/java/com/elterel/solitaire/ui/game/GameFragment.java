/*
 * Owns the current game controller across activity recreation and ties it to loading, saving and
 * the hosting activity. On creation it asks GameStatsClient for a saved game. The reply comes back
 * through GameResultReceiver to handleResult, which starts a new game, reports an error, or
 * decodes the returned bytes in a loader. Game and state events feed AutoSaveTimer, which calls
 * onAutoSave to queue SaveGameTask instances on a serial executor. An activity implementing
 * GameListener is told of attach, detach, loading and idle between onStart and onStop, and saves
 * are only dispatched between onResume and onPause.
 */
package com.elterel.solitaire.ui.game;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.elterel.solitaire.R;
import com.elterel.solitaire.settings.Preferences;
import com.elterel.solitaire.model.GameStatsClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.game.EmptyGameListener;
import app.game.EmptyListener;
import app.game.Game;
import app.game.GameController;
import app.game.Listener;
import app.game.mode.GameMode;
import app.loader.ResultLoader;
import app.model.SolitaireState;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class GameFragment extends Fragment implements AutoSaveTimer.AutoSaveListener {
    /**
     * Plain requests save at most once per 5000 ms; mode requests save at once.
     */
    private final AutoSaveTimer autoSaveTimer = new AutoSaveTimer(5000);

    /**
     * One save's background work ends before the next one begins, and saves run in the order they
     * were submitted.
     */
    private final SerialExecutor executor = new SerialExecutor();

    /**
     * onClear goes through the throttled path. onState saves at once, and because mode requests
     * are serial it also drops saves that are still queued.
     */
    private final app.game.GameListener gameListener = new EmptyGameListener() {
        @Override
        public void onClear() {
            autoSaveTimer.requestSave();
        }

        @Override
        public void onState(SolitaireState state) {
            autoSaveTimer.requestSaveWithMode(SaveGameTask.MODE_REQUEST_AND_DROP_QUEUED_SERIAL);
        }
    };
    private final Listener stateListener = new EmptyListener() {
        @Override
        public void onGameFinished() {
            autoSaveTimer.requestSaveWithMode(SaveGameTask.MODE_REQUEST);
        }

        @Override
        public void onProgress(int msgId) {
            // Only msgId 1 (a new game) triggers a save here; later ones rely on the throttled
            // onClear path.
            if (msgId == 1) {
                triggerAutoSave();
            }
        }
    };
    private Context appContext;
    private GameResultReceiver resultReceiver;
    private GameController currentGame;
    private GameListener listener;
    private boolean loading;
    /**
     * Kept in a field so onActivityCreated can reconnect to loader 1 after the retained fragment
     * gets a new activity; set to null once loading finishes.
     */
    private LoaderManager.LoaderCallbacks<GameController> loaderCallbacks;

    public GameFragment() {
    }

    private void startNewGame() {
        // The game is attached before it starts, so its listeners are registered before
        // startRandomGame runs.
        GameController game = new GameController("standard");
        setGame(game);
        game.startRandomGame();
    }

    private void notifyListener() {
        if (listener != null) {
            if (loading) {
                listener.onLoading();
            } else {
                listener.onIdle();
            }
        }
    }

    public static GameFragment getOrCreate(FragmentManager fm) {
        // Reuses the instance found by tag, which setRetainInstance keeps alive across activity
        // recreation.
        GameFragment gameFragment = (GameFragment) fm.findFragmentByTag("game_fragment");
        if (gameFragment == null) {
            gameFragment = new GameFragment();
            fm.beginTransaction()
                    .add(gameFragment, "game_fragment")
                    .commit();
        }
        return gameFragment;
    }

    private void finishLoad() {
        loading = false;
        notifyListener();
    }

    private void handleLoadResult(Bundle resultData) {
        if (resultData == null) {
            throw new IllegalArgumentException("Result data is null");
        }
        // A missing result reads as 0 and falls to the default branch, which throws.
        int result = resultData.getInt("result", 0);
        switch (result) {
            // Result -1 starts a fresh game; -2 only reports the error, without creating a game.
            case -1:
                startNewGame();
                finishLoad();
                break;
            case 1:
            case 2:
                // Results 1 and 2 decode the game bytes from the same bundle in GameLoader, off
                // the main thread.
                loaderCallbacks = new LoaderManager.LoaderCallbacks<GameController>() {
                    @Override
                    public Loader<GameController> onCreateLoader(int id, Bundle args) {
                        if (args != null) {
                            return new GameLoader(appContext, args);
                        }
                        return null;
                    }

                    @Override
                    public void onLoadFinished(Loader<GameController> loader, GameController data) {
                        if (data != null) {
                            setGame(data);
                            // Result 2 also copies the loaded game's name and draw-3 flag into
                            // preferences before the toast.
                            if (result == 2) {
                                final Preferences.PreferencesEditor pref = Preferences.from(appContext).edit();
                                pref.putString(R.string.pref_key_game_mode, data.getName());
                                pref.putBoolean(R.string.pref_key_game_draw_3, data.isDeal3());
                                pref.apply();
                                Toast.makeText(appContext, R.string.game_imported_from_free_version, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null game means GameLoader failed to decode; the failure was
                            // already recorded there.
                            Toast.makeText(appContext, R.string.error_loading_game, Toast.LENGTH_LONG).show();
                        }
                        finishLoad();
                        // Destroying loader 1 and dropping the callbacks keeps onActivityCreated
                        // from delivering the same game again.
                        getLoaderManager().destroyLoader(1);
                        loaderCallbacks = null;
                    }

                    @Override
                    public void onLoaderReset(Loader<GameController> loader) {
                    }
                };
                getLoaderManager().initLoader(1, resultData, loaderCallbacks);
                break;
            case -2:
                Toast.makeText(appContext, R.string.error_loading_game, Toast.LENGTH_LONG).show();
                finishLoad();
                break;
            default:
                throw new IllegalArgumentException("Unrecognized result code: " + result);
        }
    }

    private void handleSaveResult(Bundle resultData) {
        try {
            final int result = resultData.getInt("result", 0);
            // Every branch throws inside the try, so any save result that reaches here ends in the
            // error toast, as does a null bundle.
            switch (result) {
                case -3:
                    throw new RuntimeException("Provider could not save game");
                default:
                    throw new IllegalArgumentException("Unrecognized result: " + result);
            }
        } catch (Throwable e) {
            Toast.makeText(appContext, R.string.error_saving_game, Toast.LENGTH_LONG).show();
        }
    }

    private void attachGame(GameController game) {
        game.addGameListener(gameListener);
        game.addStateListener(stateListener);

        // The ticker follows the resumed state, so a game swapped in while paused stays stopped
        // until onResume.
        if (isResumed()) {
            game.resumeTicker();
        } else {
            game.stopTicker();
        }
        if (listener != null) {
            listener.onAttach(game);
        }
    }

    private void detachGame(GameController game) {
        // Removing both listeners keeps the outgoing game's events from requesting saves of its
        // replacement.
        game.stopTicker();
        game.removeGameListener(gameListener);
        game.removeStateListener(stateListener);

        if (listener != null) {
            listener.onDetach(game);
        }
    }

    private void triggerAutoSave() {
        // Games whose getDeal is null are not saved.
        if (currentGame != null && currentGame.getDeal() != null) {
            autoSaveTimer.requestSaveWithMode(SaveGameTask.MODE_REQUEST_QUEUED_OR_SERIAL);
        }
    }

    /**
     * The old listener is set idle and detached first. The new one then gets the current loading
     * state and game, so it starts in sync.
     */
    private void setListener(GameListener listener) {
        final boolean isAttached = currentGame != null;
        if (this.listener != null) {
            this.listener.onIdle();
            if (isAttached) {
                this.listener.onDetach(currentGame);
            }
        }
        this.listener = listener;
        notifyListener();
        if (isAttached && listener != null) {
            listener.onAttach(currentGame);
        }
    }

    private void setGame(GameController game) {
        if (currentGame != game) {
            if (currentGame != null) {
                // Saving before the swap captures the outgoing game, because onAutoSave reads
                // currentGame synchronously while the timer has a listener. While paused, no save
                // happens here.
                triggerAutoSave();
                detachGame(currentGame);
            }
            currentGame = game;
            attachGame(currentGame);
        }
    }

    private void loadGame() {
        // Request code 1 routes the reply to handleLoadResult; listeners see onLoading until
        // finishLoad.
        loading = true;
        GameStatsClient.requestLoad(appContext, resultReceiver, 1);
        notifyListener();
    }

    @Override
    public void onAutoSave(boolean serial, int mode) {
        if (currentGame == null) {
            return;
        }
        if (serial) {
            // Serial saves drop tasks still waiting in the executor; a task already running
            // finishes.
            executor.clear();
        }
        // The state is taken here, on the calling thread, before the task runs in the background.
        new SaveGameTask(appContext, currentGame.copyState(), mode, resultReceiver)
                .executeOnExecutor(executor);
    }

    public GameController getGame() {
        return currentGame;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reattaches to a load that was in progress when the activity was recreated. With null
        // args onCreateLoader returns null, so only an existing loader is picked up.
        if (loaderCallbacks != null) {
            getLoaderManager().initLoader(1, null, loaderCallbacks);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the game, timer and executor across configuration changes,
        // so onCreate and loadGame run once. The application context avoids holding the first
        // activity.
        setRetainInstance(true);
        appContext = getActivity().getApplicationContext();

        // A Handler built here posts results to this thread.
        resultReceiver = new GameResultReceiver(new Handler());
        resultReceiver.setFragment(this);
        loadGame();

    }

    void handleResult(int requestCode, Bundle resultData) {
        switch (requestCode) {
            // The codes match the request codes passed to requestLoad (1) and requestSave (2).
            case 1:
                handleLoadResult(resultData);
                break;
            case 2:
                handleSaveResult(resultData);
                break;
            default:
                throw new IllegalArgumentException("Unrecognized result code: " + requestCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Results arriving after destruction are dropped by the receiver.
        resultReceiver.setFragment(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentGame != null)
            currentGame.stopTicker();
        // cancel makes one last save and unsets the timer's listener, so later requests are
        // ignored until onResume sets it again.
        autoSaveTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentGame != null) {
            currentGame.resumeTicker();
        }
        autoSaveTimer.setListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        // Only an activity implementing GameListener is notified; onStop detaches it again.
        if (activity instanceof GameListener) {
            setListener((GameListener) activity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setListener(null);
    }

    public interface GameListener {
        void onAttach(GameController gameState);

        void onDetach(GameController gameState);

        void onLoading();

        void onIdle();
    }

    public void startGame(String mode, boolean draw3) {
        GameController game = new GameController(mode);
        game.setDeal3(draw3);
        setGame(game);
        game.startRandomGame();
    }

    public void startGameKeepingOptions(String mode, boolean draw3) {
        // Replays the current game's deal in a new controller with the given mode and draw
        // setting; without a game or a deal, nothing happens.
        if (currentGame == null) return;
        GameMode gameMode = this.currentGame.getDeal();
        if (gameMode == null) return;
        GameController game = new GameController(mode);
        game.setDeal3(draw3);
        setGame(game);
        game.start(gameMode);
    }

    // Runs submitted tasks one after another on the shared thread pool
    private static class SerialExecutor implements Executor {
        /**
         * Queued wrappers; active is the running wrapper, or null when idle.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        synchronized void clear() {
            // Only queued tasks are dropped; the active one keeps running, and its finally calls
            // runNext.
            tasks.clear();
        }

        synchronized void runNext() {
            if ((active = tasks.poll()) != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        // runNext in finally starts the next task even when this one throws.
                        command.run();
                    } finally {
                        runNext();
                    }
                }
            });
            // Example: A arrives while idle and starts; B arrives while A runs and waits; A's
            // finally starts B; B's finally finds an empty queue and sets active to null.
            if (active == null) {
                runNext();
            }
        }
    }

    private static class GameLoader extends ResultLoader<GameController> {
        private final Bundle args;

        GameLoader(Context context, Bundle args) {
            super(context);
            this.args = args;
        }

        @Override
        public GameController loadInBackground() {
            // Any decode failure is recorded and returned as null, which onLoadFinished reports
            // with an error toast.
            byte[] data = args.getByteArray("gameData");
            try {
                return GameController.fromBytes(data);
            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        }
    }

    private static class SaveGameTask extends AsyncTask<Void, Void, Boolean> {
        public static final int MODE_REQUEST = 0;
        public static final int MODE_REQUEST_AND_DROP_QUEUED_SERIAL = 1;
        public static final int MODE_REQUEST_QUEUED_OR_SERIAL = 2;
        private final Context context;
        private final Game game;
        private final int saveMode;
        private final ResultReceiver receiver;

        private SaveGameTask(Context context, Game game, int saveMode, ResultReceiver receiver) {
            this.context = context;
            this.game = game;
            this.saveMode = saveMode;
            this.receiver = receiver;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean success;
            try {
                // Mode 1 marks a new game; mode 2 sends the save unoptimised; modes 0 and 1 are
                // optimised.
                boolean gameNew = saveMode == MODE_REQUEST_AND_DROP_QUEUED_SERIAL;
                boolean optimised = saveMode != MODE_REQUEST_QUEUED_OR_SERIAL;
                // Request code 2 routes any reply to handleSaveResult.
                GameStatsClient.requestSave(context,
                        receiver,
                        2,
                        optimised, game.toBytes(), gameNew);
                success = true;
            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success != null && !success) {
                Toast.makeText(context, R.string.error_saving_game, Toast.LENGTH_LONG).show();
            }
        }
    }
}
