/*
 * Keeps the toolbar's menus in step with game state reported through controller callbacks. Each
 * state change caches the undo, hint and autocomplete flags and reapplies them to the items, and
 * the autocomplete snackbar is offered or withdrawn alongside. Locking hides and disables every
 * item. Handedness picks which side holds the in-game menu and rebuilds both sides.
 */
package com.elterel.solitaire.ui.game;

import android.view.Menu;
import android.view.MenuItem;

import com.elterel.solitaire.R;
import com.elterel.solitaire.ui.game.controller.GameController;
import com.elterel.ui.ScoreBar;
import com.elterel.ui.TwoSideToolbar;

import app.game.GameInfo;

class MenuController implements GameController.AutoCompleteListener {
    private final AutocompleteSnackbar snackbar;
    private final ScoreBar scoreBar;
    private final TwoSideToolbar toolbar;
    private boolean locked;
    private boolean canHint;
    private boolean autoCompleting;
    private boolean canUndo;
    private boolean canAutocomplete;

    private MenuItem undoItem;
    private MenuItem hintItem;
    private MenuItem autocompleteItem;
    private boolean rightHanded = true;

    public MenuController(AutocompleteSnackbar snackbar, ScoreBar scoreBar, TwoSideToolbar toolbar) {
        this.snackbar = snackbar;
        this.scoreBar = scoreBar;
        this.toolbar = toolbar;
        inflateMenus();
    }

    /**
     * Both sides are cleared and refilled, so the cached item references must be looked up again
     * from whichever side holds the in-game menu before the state is reapplied.
     */
    private void inflateMenus() {
        toolbar.getLeftMenu().clear();
        toolbar.getRightMenu().clear();
        Menu inGameMenu;
        if (rightHanded) {
            toolbar.setLeftMenu(R.menu.permanent_right_hand);
            toolbar.setRightMenu(R.menu.in_game_right_hand);
            inGameMenu = toolbar.getRightMenu();
        } else {
            toolbar.setLeftMenu(R.menu.in_game_left_hand);
            toolbar.setRightMenu(R.menu.permanent_left_hand);
            inGameMenu = toolbar.getLeftMenu();
        }
        autocompleteItem = inGameMenu.findItem(R.id.autocomplete);
        hintItem = inGameMenu.findItem(R.id.hint);
        undoItem = inGameMenu.findItem(R.id.undo);
        updateMenuState();
    }

    private void setMenuState(Menu menu, boolean enabled, boolean visible) {
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(enabled);
            item.setVisible(visible);
        }
    }

    /**
     * Autocomplete and undo share a place: when autocomplete is possible, undo is hidden. While
     * locked, the cached flags are only stored and are applied on unlock.
     */
    private void updateMenuState() {
        if (locked) {
            setMenuState(toolbar.getLeftMenu(), false, false);
            setMenuState(toolbar.getRightMenu(), false, false);
        } else {
            autocompleteItem.setVisible(canAutocomplete);
            autocompleteItem.setEnabled(canAutocomplete && !autoCompleting);

            undoItem.setVisible(!canAutocomplete);
            undoItem.setEnabled(canUndo);

            hintItem.setEnabled(canHint && !autoCompleting);
        }
    }

    @Override
    public void onMove(GameInfo gameInfo) {
        scoreBar.updateStats(gameInfo);
    }

    @Override
    public void onStateChanged(GameController gameState) {
        canAutocomplete = gameState.canAutoComplete();
        canUndo = gameState.canUndo();
        canHint = gameState.canHint();
        autoCompleting = gameState.isAutoCompleting();
        updateMenuState();
        // Example: once autocompleting starts, the autocomplete and hint items are disabled and
        // any offered hint snackbar is dismissed.
        if (!canAutocomplete || autoCompleting) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onAutoCompleteStart(GameController gameState) {
        snackbar.showWithAction(new AutocompleteAction(gameState));
    }


    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            // Unlocking first restores every item, since locking hid them all and updateMenuState
            // never sets hint or the permanent items visible again.
            if (this.locked) {
                setMenuState(toolbar.getLeftMenu(), true, true);
                setMenuState(toolbar.getRightMenu(), true, true);
            }
            this.locked = locked;
            updateMenuState();
        }
    }


    public void setRightHanded(boolean rightHand) {
        // The constructor already inflated right-handed menus, so only a real change rebuilds
        // them.
        if (this.rightHanded != rightHand) {
            this.rightHanded = rightHand;
            inflateMenus();
        }
    }

    /**
     * The captured controller receives startAutoComplete when the snackbar action is tapped.
     */
    private static class AutocompleteAction implements AutocompleteSnackbar.ActionCallback {
        private final GameController gameState;

        public AutocompleteAction(GameController gameState) {
            this.gameState = gameState;
        }

        @Override
        public void run() {
            gameState.startAutoComplete();
        }
    }
}
