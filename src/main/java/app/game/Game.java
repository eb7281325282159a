/*
 * Holds one game: a move history, the card state, a board built from the mode name, and the
 * GameMode that dealt it. startNewGame resets everything and deals. After that, applyMove and undo
 * change the state, board and history together and report what changed as bit flags. Once the
 * foundations fill, finished is set and every move lookup returns null. write nests the saved
 * fields under a "data" key beside "gameMode", and read needs "gameMode" before "data" so it can
 * build the board first.
 */
package app.game;

import app.game.mode.GameMode;
import app.game.mode.GameModes;
import app.game.move.Move;
import app.game.move.PileCount;
import app.json.TokenReader;
import app.json.TokenWriter;
import app.json.impl.GsonTokenReader;
import app.json.impl.GsonTokenWriter;
import app.model.GameModeFactory;
import app.model.GameState;
import app.model.MoveHistory;
import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class Game {

    // Result flags returned by applyMove and undo
    static final int GAME_FINISHED = 2;
    /**
     * Each flag is its own bit, so several can be OR-ed into one int and checked with hasFlag.
     */
    static final int UPDATE_AUTO_COMPLETE = 4;
    static final int GAME_STARTED = 8;

    private final MoveHistory history;
    private final SolitaireState state;
    private final GameState board;
    /**
     * Null until startNewGame runs or readFields has seen both the deal name and its seed. While
     * it is null, getDealSeed gives 0 and writeState omits both deal keys.
     */
    private GameMode deal;
    /**
     * Set by computeFlags once the foundations are full. It makes move lookups return null,
     * applyMove throw and canUndo false.
     */
    private boolean finished;
    /**
     * Kept equal to state.canAutoFinish after each move or undo, and undo is refused while it is
     * true.
     */
    private boolean canAutoComplete;

    /**
     * The board comes from the factory by mode name, and deal is left null to be set later.
     */
    Game(String gameModeName) {
        this.history = new MoveHistory();
        this.state = new SolitaireState();
        this.board = GameModeFactory.create(gameModeName);
    }

    /**
     * Keys may come in any order, except that "gameMode" must come before "data". If "data" comes
     * first, IOException is thrown, and a stream with no "data" key throws too. Unknown keys are
     * skipped.
     */
    public static Game read(TokenReader reader) throws IOException {
        reader.beginObject();

        String gameModeName = null;
        Game game = null;

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "gameMode":
                    gameModeName = reader.nextString();
                    break;

                case "data":
                    if (gameModeName == null) {
                        throw new IOException("Game mode is null");
                    }

                    game = new Game(gameModeName);
                    game.readFields(reader);
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        if (game == null) {
            throw new IOException("Error restoring game");
        } else {
            return game;
        }
    }

    Card[] findCards(Pile pile, int count) {
        return state.getPileCards(pile, count);
    }

    GameMode getDeal() {
        return deal;
    }

    long getDealSeed() {
        return deal != null ? deal.getSeed() : 0;
    }

    Move findMove(Pile pile, PileCount pileCount) {
        return finished ? null : state.findAnyMove(pile, pileCount);
    }

    boolean isDeal3() {
        return board.isDeal3();
    }

    String getModeName() {
        return board.getModeName();
    }

    String describeHistory() {
        return history.toString();
    }

    PileCount findMoveFor(Pile pile, Card card) {
        return finished ? null : state.getTransfer(pile, card);
    }

    /**
     * Callers must check canAutoComplete first. When it is false, or when the state offers no
     * hint, the failure is recorded to Crashlytics and null is returned. The no-hint case also
     * clears the flag, so later calls stop early.
     */
    Move nextAutoCompleteMove() {
        if (!canAutoComplete) {
            IllegalStateException e = new IllegalStateException("Auto complete is not possible!");
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }

        Move move = state.findHint();
        if (move == null) {
            canAutoComplete = false;
            IllegalStateException e = new IllegalStateException(
                    "No auto complete moves available for state: " + state +
                            ", history = " + history
            );

            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }

        return move;
    }

    Move findMoveBetween(Pile source, Pile target, PileCount count) {
        return finished ? null : state.tryMove(source, target, count);
    }

    SolitaireState getState() {
        return state;
    }

    GameInfo getInfo() {
        return board;
    }

    /**
     * Which stock move is found depends on the board's deal-three setting.
     */
    Move nextMove() {
        return finished ? null : state.getStockMove(board.isDeal3());
    }

    boolean isFinished() {
        return finished;
    }

    boolean shouldTick() {
        return !finished && board.isGameStarted();
    }

    boolean markStarted() {
        return board.start();
    }

    boolean isWon() {
        return finished || board.hasScore();
    }

    /**
     * Returns UPDATE_AUTO_COMPLETE only when the flag changes. A change from false to true, or
     * from true to false, gives 4, and an unchanged value gives 0.
     */
    private int syncAutoComplete() {
        boolean canFinish = state.canAutoFinish();
        if (canAutoComplete == canFinish) {
            return 0;
        }

        canAutoComplete = canFinish;
        return UPDATE_AUTO_COMPLETE;
    }

    /**
     * Full foundations end the game: finished is set, auto complete is cleared, and GAME_FINISHED
     * is returned in place of any auto-complete update. GAME_STARTED is added when the board
     * starts.
     */
    private int computeFlags() {
        int flags = board.start() ? GAME_STARTED : 0;
        if (state.areFoundationsFull()) {
            finished = true;
            canAutoComplete = false;
            board.restart();
            flags |= GAME_FINISHED;
        } else {
            flags |= syncAutoComplete();
        }

        return flags;
    }

    /**
     * True only when every bit of flag is set. For flags 6 (finished plus auto complete), flag 4
     * gives true and flag 8 gives false.
     */
    static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    private void ensureNotFinished() {
        if (finished) {
            throw new IllegalStateException("Cannot perform any moves after game is finished");
        }
    }

    /**
     * Key names here must match readFields, including "canAutocomplete". "deal" and "dealOptions"
     * are written as a pair so readFields can rebuild the GameMode.
     */
    private void writeState(TokenWriter writer) throws IOException {
        writer.beginObject();
        writer.writeName("history");
        history.write(writer);

        writer.writeName("state");
        state.writeState(writer);

        writer.writeName("mode");
        board.save(writer);

        if (deal != null) {
            writer.writeName("deal");
            writer.writeString(deal.getName());

            writer.writeName("dealOptions");
            writer.writeNumber(deal.getSeed());
        }

        writer.writeName("gameFinished");
        writer.writeBoolean(finished);

        writer.writeName("canAutocomplete");
        writer.writeBoolean(canAutoComplete);
        writer.endObject();
    }

    /**
     * The writer is closed in finally, before toByteArray runs. An IOException from close is
     * dropped, while one from write still propagates.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        TokenWriter writer = new GsonTokenWriter(new OutputStreamWriter(os));
        try {
            write(writer);
        } finally {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
        }

        return os.toByteArray();
    }

    /**
     * Writes the envelope that read expects: the mode name first, then the saved fields under
     * "data".
     */
    public void write(TokenWriter writer) throws IOException {
        writer.beginObject();
        writer.writeName("gameMode");
        writer.writeString(board.getModeName());
        writer.writeName("data");
        writeState(writer);
        writer.endObject();
    }

    /**
     * Undo is refused after the game ends, while auto complete is available, or when the history
     * is empty.
     */
    boolean canUndo() {
        return !finished && !canAutoComplete && history.size() > 0;
    }

    /**
     * Fills the fields of a freshly built Game. The deal is rebuilt as soon as both "deal" and
     * "dealOptions" have been read, in either order. If only one of them appears, deal keeps its
     * prior value.
     */
    public void readFields(TokenReader reader) throws IOException {
        reader.beginObject();

        String dealName = null;
        Long dealSeed = null;

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "history":
                    history.read(reader);
                    break;

                case "state":
                    state.readState(reader);
                    break;

                case "mode":
                    board.load(reader);
                    break;

                case "deal":
                    dealName = reader.nextString();
                    if (dealSeed != null) {
                        deal = GameModes.createWithSeed(dealName, dealSeed);
                    }
                    break;

                case "dealOptions":
                    dealSeed = reader.nextLong();
                    if (dealName != null) {
                        deal = GameModes.createWithSeed(dealName, dealSeed);
                    }

                    break;

                case "gameFinished":
                    finished = reader.nextBoolean();
                    break;

                case "canAutocomplete":
                    canAutoComplete = reader.nextBoolean();
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
    }

    /**
     * Order matters: the state, history and board are cleared before deal.deal fills the state.
     * deal must be non-null, because it is dereferenced at the end.
     */
    void startNewGame(GameMode deal) {
        this.deal = deal;
        finished = false;
        canAutoComplete = false;
        state.reset();
        history.clear();
        board.reset();
        deal.deal(state);
    }

    boolean hasDeal() {
        return deal != null;
    }

    /**
     * Throws if the game is already finished. The move changes the state first, then the board,
     * and the board's stock-blocked result is copied into the state. The move is recorded before
     * computeFlags, which may end the game.
     */
    int applyMove(Move move, GameListener listener) {
        ensureNotFinished();

        move.apply(state, listener);
        board.applyMove(move, state);
        state.setStockBlocked(board.isStockBlocked());
        history.add(move);
        return computeFlags();
    }

    void setDeal3(boolean deal3) {
        board.setDeal3(deal3);
    }

    boolean isBoardMarked() {
        return board.start();
    }

    /**
     * The history, state and board are copied, while the GameMode is shared with the source game.
     */
    Game(Game game) {
        this.history = new MoveHistory(game.history);
        this.state = new SolitaireState(game.state);
        this.board = game.board.copy();
        this.deal = game.deal;
        this.finished = game.finished;
        this.canAutoComplete = game.canAutoComplete;
    }

    SolitaireState copyState() {
        return new SolitaireState(state);
    }

    /**
     * Example: move count 120 with 20 moves in the history gives (120 - 20) / 2 = 50. Integer
     * division truncates toward zero.
     */
    int countUndos() {
        return (board.getMoveCount() - history.size()) / 2;
    }

    /**
     * Returns only the auto-complete flag. finished is never reset here, because canUndo rejects
     * finished games.
     */
    int undo(GameListener listener) {
        if (!canUndo()) {
            throw new IllegalStateException("Can't undo last move");
        }

        Move move = history.pop();
        move.undo(state, listener);
        board.undoMove(move, state);
        // This runs after the board undo, so the state gets the board's stock-blocked value for
        // the restored position.
        state.setStockBlocked(board.isStockBlocked());
        return syncAutoComplete();
    }

    boolean hasNoMoves() {
        return board.hasNoMoves();
    }

    boolean tickTime(long millis) {
        return board.tickTime(millis);
    }

    boolean canAutoComplete() {
        return canAutoComplete;
    }

    /**
     * Null or empty input throws IllegalArgumentException rather than IOException. The reader is
     * closed whether or not parsing succeeds.
     */
    static Game fromBytes(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Game data is null or empty");
        }

        TokenReader reader = new GsonTokenReader(new InputStreamReader(new ByteArrayInputStream(data)));
        try {
            return Game.read(reader);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
