/*
 * Shows a dialog for choosing a performance offset between -250 and +250 ms, using a slider and
 * minus/plus buttons. newInstance stores the starting offset in the arguments, and bindViews reads
 * it back to place the slider and set the label. updateOffsetText keeps offsetMs and the enabled
 * state of the buttons in step with the value shown. The listener learns of offsets through
 * dispatchOffsetChanged and dispatchOffsetConfirmed; the confirmed value is whatever offsetMs
 * holds at that moment.
 */
package com.briredor.choirplayer.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.briredor.choirplayer.view.SyncSlider;
import com.briredor.choirplayers.R;

public class OffsetDialogFragment extends DialogFragment {

    public interface OffsetListener {

        void onOffsetChanged(int offset);

        void onOffsetConfirmed(int offset);
    }

    private View minusButton;
    private View plusButton;
    private TextView offsetText;
    /**
     * Holds the value last passed to updateOffsetText; dispatchOffsetConfirmed reports this value.
     */
    private int offsetMs;
    private SwitchCompat advancedSwitch;
    SyncSlider syncSlider;
    /**
     * Set at the end of bindViews from the offset read out of the arguments, which is 0 when none
     * was given.
     */
    int initialOffset;
    private OffsetListener listener;

    /**
     * The key "offset" must match the one bindViews reads; if it is absent, the dialog starts at
     * 0.
     */
    public static OffsetDialogFragment newInstance(int initialOffset) {
        OffsetDialogFragment fragment = new OffsetDialogFragment();
        Bundle args = new Bundle();
        args.putInt("offset", initialOffset);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views from bindViews to exist. Positive values get a "+" sign: 40 gives "+40ms",
     * -40 gives "-40ms" and 0 gives "0ms". The minus button turns off at -250 or below, and the
     * plus button turns off at 250 or above.
     */
    void updateOffsetText(int offset) {
        String formatted;
        this.offsetMs = offset;

        if (offsetMs < 0) {
            formatted = offsetMs + "ms";
            minusButton.setEnabled(offset > -250);
            plusButton.setEnabled(true);
        } else if (offsetMs > 0) {
            formatted = "+" + offsetMs + "ms";
            plusButton.setEnabled(offset < 250);
            minusButton.setEnabled(true);
        } else {
            formatted = offsetMs + "ms";
            minusButton.setEnabled(true);
            plusButton.setEnabled(true);
        }

        offsetText.setText(formatted);
    }

    void dispatchOffsetChanged(int offset) {
        if (listener != null) {
            listener.onOffsetChanged(offset);
        }
    }

    final void stepDown() {
        // Casting to int drops any fraction before 10 is subtracted: 5.5 becomes 5, then -5, which
        // is clamped to 0.
        if (syncSlider.getPercent() <= 0) return;
        int newPercent = (int) syncSlider.getPercent() - 10;
        newPercent = newPercent < 0 ? 0 : newPercent;
        syncSlider.setPercent(newPercent);
    }

    final void stepUp() {
        if (syncSlider.getPercent() >= syncSlider.getMax()) return;
        // Stays a float and is clamped to getMax: with a max of 100, 95 becomes 105 and is then
        // clamped to 100.
        float newPercent = syncSlider.getPercent() + 10;
        newPercent = newPercent > syncSlider.getMax() ? syncSlider.getMax() : newPercent;
        syncSlider.setPercent(newPercent);
    }

    final void dispatchOffsetConfirmed() {
        if (listener != null) {
            listener.onOffsetConfirmed(offsetMs);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SyncDialogTheme);
        builder.setTitle(R.string.performance_offset_dialog_title);
        builder.setPositiveButton(R.string.ok, new ConfirmClickListener(this));
        builder.setNegativeButton(getString(R.string.revert), new RevertClickListener(this));
        builder.setOnDismissListener(new DismissRevertListener(this));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.offset_control, null);

        // The content view has to be bound and initialised before it is attached to the builder
        // and the dialog is created.
        bindViews(view);

        builder.setView(view);
        return builder.create();
    }

    private void bindViews(View view) {
        offsetText = view.findViewById(R.id.offsetTextView);
        // This placeholder is replaced straight away by updateOffsetText below.
        offsetText.setText(R.string.offset_default_text);

        minusButton = view.findViewById(R.id.offsetMinusButton);
        minusButton.setOnClickListener(new StepDownClickListener(this));

        plusButton = view.findViewById(R.id.offsetPlusButton);
        plusButton.setOnClickListener(new StepUpClickListener(this));

        syncSlider = view.findViewById(R.id.offsetSyncSlider);

        advancedSwitch = view.findViewById(R.id.advancedModeSwitch);

        // This local shadows the field and is copied into it further down.
        int initialOffset = 0;
        if (getArguments() != null) {
            if (getArguments().containsKey("offset")) {
                initialOffset = getArguments().getInt("offset");
            }
        }

        // With a max of 100, an offset of 125 gives 50 + 0.5 × 50 = 75, and -100 gives 50 - 0.4 ×
        // 50 = 30.
        syncSlider.setPercent(offsetToPercent(initialOffset, (int) syncSlider.getMax()));

        updateOffsetText(initialOffset);

        this.initialOffset = initialOffset;

        // The callback is attached only after the slider position and label have been set.
        syncSlider.setValueChangeCallback(new SeekBarListener(this));
    }

    public void setListener(OffsetListener listener) {
        this.listener = listener;
    }

    // Maps a slider position (centre = 0) to an offset between -250 and +250 ms
    int percentToOffset(int percent, int maxProgress) {
        // Halving in double keeps an odd max exact, for example 50.5 for 101. With a max of 100,
        // 75 gives (25/50) × 250 = 125 and 10 gives (40/50) × -250 = -200; the int cast truncates
        // toward zero.
        double half = maxProgress / 2.0;
        if (percent > half) {
            return (int)((((double)percent - half )/half) * 250.0);
        } else if (percent < half) {
            return (int)((((double)half - percent)/half) * -250.0);
        } else {
            return 0;
        }
    }

    // Maps an offset between -250 and +250 ms to a slider position (centre = 0)
    private int offsetToPercent(int offset, int maxProgress) {
        double half = maxProgress / 2.0;
        if (offset > 0) {
            return (int)(half + ((double)offset / 250.0) * half);
        } else if (offset < 0) {
            return (int)(half - ((double)offset / -250.0) * half);
        } else {
            return (int)half;
        }
    }
}
