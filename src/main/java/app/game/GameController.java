/*
 * Drives one solitaire game: it wraps a Game, turns touches, auto moves and undos into Game
 * operations, and relays the results to two listener groups. Board events flow from Game through
 * the CompositeGameListener handed to applyMove and undo, bracketed by onStart and onClear. Status
 * events go to the CompositeListener: a progress code first, then status and onEnd once the change
 * is done. The TickHandler calls back into onTick, and the controller starts or stops it from the
 * flags Game returns and on each new deal.
 */
package app.game;

import app.game.mode.GameMode;
import app.game.mode.GameModes;
import app.game.move.Move;
import app.game.move.PileCount;
import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.IOException;

public class GameController implements TickHandler.TickListener {
   /**
    * Sink passed into Game during moves and undos, where every board view registers.
    */
   private final CompositeGameListener gameListeners = new CompositeGameListener();
   private final Game state;
   private final CompositeListener stateListeners = new CompositeListener();
   /**
    * Built with this controller as its TickListener, so each tick arrives in onTick.
    */
   private final TickHandler ticker = new TickHandler(this);

   /**
    * Used by fromBytes to wrap a Game that has already been restored.
    */
   private GameController(Game state) {
      this.state = state;
   }

   public GameController(String gameModeName) {
      this.state = new Game(gameModeName);
   }

   /**
    * Runs when a touch has a legal count but no single move. Listeners get onSet with the found
    * cards, and the clock starts only if markStarted returns true.
    */
   private void notifyCandidates(Pile pile, PileCount count) {
      Card[] cards = this.findCards(pile, count.getCount());
      this.gameListeners.onSet(pile, cards);
      if (this.state.markStarted()) {
         this.ticker.start();
      }

   }

   /**
    * Any IOException from Game.fromBytes propagates, and no controller is built in that case.
    */
   public static GameController fromBytes(byte[] data) throws IOException {
      return new GameController(Game.fromBytes(data));
   }

   private void notifyEnded() {
      this.stateListeners.onEnd();
   }

   private void notifyStateListeners() {
      this.stateListeners.onStatus(this.state.getInfo());
   }

   public void addGameListener(GameListener listener) {
      this.gameListeners.addListener(listener);
   }

   /**
    * The new listener is brought up to date at once with the current status and an onEnd, without
    * notifying the others.
    */
   public void addStateListener(Listener listener) {
      this.stateListeners.addListener(listener);
      listener.onStatus(this.state.getInfo());
      listener.onEnd();
   }

   /**
    * Game reports side effects as bit flags in one int, each tested with Game.hasFlag. Progress
    * code 2 and onStart go out before the move runs, and status, onEnd and onClear after it, so
    * views see one bracketed update per turn.
    */
   public void applyTurn(Move move) {
      this.stateListeners.onProgress(2);
      this.gameListeners.onStart();
      int flags = this.state.applyMove(move, this.gameListeners);
      // GAME_FINISHED stops the ticker and tells state listeners, and GAME_STARTED starts it; the
      // checks run in this order, so if both are set the ticker ends up running.
      if (Game.hasFlag(flags, Game.GAME_FINISHED)) {
         this.ticker.stop();
         this.stateListeners.onGameFinished();
      }

      if (Game.hasFlag(flags, Game.UPDATE_AUTO_COMPLETE)) {
         this.stateListeners.onAutoCompleteChanged(this.state.canAutoComplete());
      }

      if (Game.hasFlag(flags, Game.GAME_STARTED)) {
         this.ticker.start();
      }

      this.notifyStateListeners();
      this.notifyEnded();
      this.gameListeners.onClear();
   }

   public void applyNextMove() {
      Move nextMove = this.state.nextMove();
      if (nextMove != null) {
         this.applyTurn(nextMove);
      }
   }

   public boolean hasNoMoves() {
      return this.state.hasNoMoves();
   }

   public boolean canAutoComplete() {
      return this.state.canAutoComplete();
   }

   /**
    * Returns a new Game built from the current one, not the controller's own instance.
    */
   public Game copyState() {
      return new Game(this.state);
   }

   public GameMode getDeal() {
      return this.state.getDeal();
   }

   public GameInfo getInfo() {
      return this.state.getInfo();
   }

   public Card[] findCards(Pile pile, int count) {
      return this.state.findCards(pile, count);
   }

   public PileCount findMove(Pile pile, Card c) {
      return this.state.findMoveFor(pile, c);
   }

   public SolitaireState getBoard() {
      return this.state.copyState();
   }

   public int getUndoCount() {
      return this.state.countUndos();
   }

   public String getName() {
      return this.state.getModeName();
   }

   public long getDealSeed() {
      return this.state.getDealSeed();
   }

   public boolean hasDeal() {
      return this.state.hasDeal();
   }

   public boolean isWon() {
      return this.state.isWon();
   }

   public boolean isDeal3() {
      return this.state.isDeal3();
   }

   /**
    * There are three outcomes. If findMoveFor returns null, the touch is ignored. If a move
    * resolves, it is applied as a full turn. Otherwise the candidate cards are only highlighted.
    */
   public void handleTouch(Pile pile, Card c) {
      PileCount legalMoveCount = this.state.findMoveFor(pile, c);
      if (legalMoveCount != null) {
         Move move = this.state.findMove(pile, legalMoveCount);
         if (move != null) {
            this.applyTurn(move);
         } else {
            this.notifyCandidates(pile, legalMoveCount);
         }

      }
   }

   public boolean isLocked() {
      return this.state.isFinished();
   }

   public boolean canUndo() {
      return this.state.canUndo();
   }

   public Move makeMove(Pile source, Pile target, PileCount count) {
      return this.state.findMoveBetween(source, target, count);
   }

   public void removeGameListener(GameListener listener) {
      this.gameListeners.removeListener(listener);
   }

   public void removeStateListener(Listener listener) {
      this.stateListeners.removeListener(listener);
   }

   /**
    * Replays the same GameMode through start. Throws IllegalStateException while Game holds no
    * deal.
    */
   public void restartDeal() {
      GameMode deal = this.state.getDeal();
      if (deal == null) {
         throw new IllegalStateException("The game hasn't started yet");
      } else {
         this.start(deal);
      }
   }

   public void resumeTicker() {
      if (this.state.shouldTick()) {
         this.ticker.start();
      }
   }

   public void setDeal3(boolean deal3) {
      this.state.setDeal3(deal3);
   }

   /**
    * The new game is set up before the ticker is stopped and status is sent. Views then receive a
    * full board copy through onState rather than per-card events. Progress code 1 precedes a new
    * deal.
    */
   public void start(GameMode newDeal) {
      this.stateListeners.onProgress(1);
      this.state.startNewGame(newDeal);
      this.ticker.stop();
      this.notifyStateListeners();
      this.notifyEnded();
      this.gameListeners.onState(this.state.copyState());
   }

   public void startRandomGame() {
      this.start(GameModes.createByName("random"));
   }

   public void stopTicker() {
      this.ticker.stop();
   }

   /**
    * Returns true only when a move existed and applyTurn completed. Any Exception is recorded to
    * Crashlytics with the move, state and history, and the method returns false instead of
    * rethrowing.
    */
   public boolean tryAutoMove() {
      Move autoMove = this.state.nextAutoCompleteMove();
      if (autoMove != null) {
         try {
            this.applyTurn(autoMove);
            return true;
         } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Error performing auto complete move: " + autoMove + " for state" + this.state.getState() + ", history = " + this.state.describeHistory(), e));
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Uses the same bracket as applyTurn with progress code 3. Game.undo reports board changes to
    * the board listeners.
    */
   public void undoMove() {
      this.stateListeners.onProgress(3);
      this.gameListeners.onStart();
      // Undo checks only UPDATE_AUTO_COMPLETE; ticker flags from undo are not acted on.
      int flags = this.state.undo(this.gameListeners);
      if (Game.hasFlag(flags, Game.UPDATE_AUTO_COMPLETE)) {
         this.stateListeners.onAutoCompleteChanged(this.state.canAutoComplete());
      }

      this.notifyStateListeners();
      this.notifyEnded();
      this.gameListeners.onClear();
   }

   public void onTick(long millis) {
      // Status goes out only on ticks that tickTime accepts, not on every tick.
      if (this.state.tickTime(millis)) {
         this.notifyStateListeners();
      }

   }
}
