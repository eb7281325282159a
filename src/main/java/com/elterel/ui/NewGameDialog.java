/*
 * Bottom-sheet dialog where the player picks a scoring mode and the draw-three option, then starts
 * a game, starts the current deal with those settings, deals anew or restarts the deal.
 * newInstance packs the current game's state into the arguments, and onCreate reads them back.
 * onCreateView inflates the layout, restores the selection and sets which buttons are enabled
 * before any listener is bound. onActivityCreated positions the sheet and takes the hosting
 * activity as the NewGameListener. A click saves the choices to preferences when a mode is
 * involved, notifies the listener once and dismisses the dialog.
 */
package com.elterel.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.elterel.solitaire.R;
import com.elterel.solitaire.settings.Preferences;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.game.GameController;

public class NewGameDialog extends BottomSheetDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private String gameMode;
    private boolean draw3;
    /**
     * When set through markForceNewGame, the new-deal and restart-deal options are hidden even
     * while a game is running.
     */
    private boolean forceNewGame;
    /**
     * Set only after a successful expand, so the sheet is expanded at most once and a failed
     * attempt is retried on the next interaction.
     */
    private boolean sheetExpanded;
    private boolean canReplayDeal;
    /**
     * Stops a second tap from firing another listener call while the dismiss is still in progress.
     */
    private boolean actionTaken;
    private NewGameListener listener;
    
    private View divider;
    private View newDealButton;
    private View restartDealButton;
    private View currentDealButton;
    private View startButton;
    private RadioGroup gameModeGroup;
    private SwitchCompat deal3Switch;
    
    /**
     * Runs after restoreSelection, so the initial check and setChecked calls do not trigger
     * onCheckedChanged and expand the sheet as soon as it opens.
     */
    private void bindListeners()
    {
        newDealButton.setOnClickListener(this);
        restartDealButton.setOnClickListener(this);
        gameModeGroup.setOnCheckedChangeListener(this);
        // The switch only expands the sheet; its state is read when a start button is tapped, so
        // no button state has to change here.
        deal3Switch.setOnClickListener(new SwitchClickListener());
        currentDealButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }
    
    private void expandSheet()
    {
        if (sheetExpanded)
        {
            return;
        }
        View view = getView();
        if (view != null)
        {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null)
            {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parent);
                if (behavior != null)
                {
                    // Any throwable from the behavior is ignored, and the flag then stays false.
                    try {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        sheetExpanded = true;
                    } catch (Throwable t) { }
                }
            }
        }
    }
    
    /**
     * Moves the sheet's container to the top centre and gives it a fixed width from resources;
     * nothing changes unless the container is laid out by a CoordinatorLayout.
     */
    private void applyCoordinatorParams()
    {
        View view = getView();
        if (view == null)
        {
            return;
        }
        ViewGroup parent = (ViewGroup)view.getParent();
        if (parent != null && parent.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)
        {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.width = getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
            view.requestLayout();
        }
    }
    
    private boolean isDraw3Checked()
    {
        return deal3Switch.isChecked();
    }
    
    private String getSelectedGameMode()
    {
        // Maps the checked radio id to the mode string that is also stored in preferences; no
        // selection (-1) or an unknown id gives null, which keeps start disabled.
        switch (gameModeGroup.getCheckedRadioButtonId())
        {
            case R.id.game_mode_standard:
                return "standard";
            case R.id.game_mode_no_score:
                return "no_score";
            case R.id.game_mode_vegas:
                return "vegas";
            case R.id.game_mode_vegas_cumulative:
                return "vegas_cumulative";
        }
        return null;
    }
    
    public static NewGameDialog newInstance(GameController controller)
    {
        NewGameDialog dialog = new NewGameDialog();
        // A null controller leaves the dialog without arguments, so gameMode stays null,
        // canReplayDeal stays false and the new-deal and restart-deal rows are hidden.
        if (controller != null)
        {
            Bundle arguments = new Bundle();
            arguments.putBoolean("can_replay_deal", controller.hasDeal());
            arguments.putString("game_mode", controller.getName());
            arguments.putBoolean("draw3", controller.isDeal3());
            dialog.setArguments(arguments);
        }
        return dialog;
    }
    
    private void restoreSelection()
    {
        deal3Switch.setChecked(draw3);
        // A mode string not in this list leaves the group unchecked.
        if (gameMode != null)
        {
            switch (gameMode)
            {
                case "standard":
                    gameModeGroup.check(R.id.game_mode_standard);
                    break;
                case "no_score":
                    gameModeGroup.check(R.id.game_mode_no_score);
                    break;
                case "vegas":
                    gameModeGroup.check(R.id.game_mode_vegas);
                    break;
                case "vegas_cumulative":
                    gameModeGroup.check(R.id.game_mode_vegas_cumulative);
                    break;
                default:
                    break;
            }
        }
        // With no current game, or with a forced new game, only starting a fresh game is offered.
        if (gameMode == null || forceNewGame)
        {
            newDealButton.setVisibility(View.GONE);
            restartDealButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
    
    /**
     * Example: with canReplayDeal true and no mode checked, current deal is enabled while restart
     * and start stay disabled until a mode is picked.
     */
    private void updateButtonStates()
    {
        String mode = getSelectedGameMode();
        newDealButton.setEnabled(gameMode != null);
        restartDealButton.setEnabled(canReplayDeal && mode != null);
        currentDealButton.setEnabled(canReplayDeal);
        startButton.setEnabled(mode != null);
    }
    
    /**
     * Takes effect only if called before onCreate, which is where the flag is read from the
     * arguments.
     */
    public void markForceNewGame()
    {
        Bundle args = getArguments();
        if (args == null)
        {
            args = new Bundle();
            setArguments(args);
        }
        args.putBoolean("force_new_game", true);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Runs after the super call so the view can already sit inside the sheet container whose
        // layout params are changed.
        applyCoordinatorParams();
        
        FragmentActivity activity = getActivity();
        // If the host does not implement the listener, every click is ignored.
        if (activity instanceof NewGameListener)
        {
            listener = (NewGameListener)activity;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            canReplayDeal = arguments.getBoolean("can_replay_deal");
            gameMode = arguments.getString("game_mode");
            draw3 = arguments.getBoolean("draw3");
            forceNewGame = arguments.getBoolean("force_new_game");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_new_game, container, false);
        
        divider = root.findViewById(R.id.new_game_divider);
        newDealButton = root.findViewById(R.id.new_deal);
        restartDealButton = root.findViewById(R.id.restart_deal);
        gameModeGroup = root.findViewById(R.id.game_mode_group);
        deal3Switch = root.findViewById(R.id.game_settings_deal3);
        currentDealButton = root.findViewById(R.id.button_new_game_current_deal);
        startButton = root.findViewById(R.id.button_new_game_start);
        
        restoreSelection();
        updateButtonStates();
        bindListeners();
        
        return root;
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference so that clicks arriving after detach do nothing instead of
        // reaching an activity that is gone.
        listener = null;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Whether restart and start are enabled depends on the checked mode, so the states are
        // refreshed on every change.
        updateButtonStates();
        expandSheet();
    }
    
    private class SwitchClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            expandSheet();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // After the first handled click, later clicks are dropped, which prevents a double start.
        if (listener == null || actionTaken) return;
        
        switch (v.getId())
        {
            case R.id.button_new_game_start:
            case R.id.button_new_game_current_deal:
                // Both start buttons share the saving step; with no mode selected the click
                // returns without dismissing.
                String mode = getSelectedGameMode();
                if (mode == null) return;
                
                boolean useDraw3 = isDraw3Checked();
                Preferences prefs = Preferences.from(getActivity());
                
                // Example: vegas with draw three on stores "vegas" and true, then calls
                // onStartCurrentDeal("vegas", true) or onStartGame("vegas", true).
                Preferences.PreferencesEditor editor = prefs.edit();
                editor.putString(R.string.pref_key_game_mode, mode);
                editor.putBoolean(R.string.pref_key_game_draw_3, useDraw3);
                editor.apply();
                
                switch (v.getId()) {
                    case R.id.button_new_game_current_deal:
                        listener.onStartCurrentDeal(mode, useDraw3);
                        break;
                    case R.id.button_new_game_start:
                        listener.onStartGame(mode, useDraw3);
                        break;
                }
                break;
            case R.id.new_deal:
                listener.onNewDeal();
                break;
            case R.id.restart_deal:
                listener.onRestartDeal();
                break;
        }
        
        dismiss();
        actionTaken = true;
    }
    
    public interface NewGameListener
    {
        void onStartCurrentDeal(String gameMode, boolean draw3);
        void onStartGame(String gameMode, boolean draw3);
        void onNewDeal();
        void onRestartDeal();
    }
}
