/*
 * Drives a screen of part rows: each part number gets a RowViews holder in a SparseArray, and
 * onViewCreated fills it with that part's slider, mute toggle, labels, icons and select and solo
 * buttons from the layout. Volumes are read from and written to a PlayerVolumes view model scoped
 * to the activity, fetched in onCreate and saved in onPause. refresh rewrites every row from the
 * current playable's parts, applies the playable's band images and z-order, and clears stored
 * volumes when the playable id changes. Listener objects made during binding are handed this
 * fragment, and a PartControls pairs each slider with its toggle. The row map exists only between
 * onViewCreated and onDestroyView.
 */
package com.briredor.choirplayer.fragment.performers;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.model.Band;
import com.briredor.choirplayer.model.Bands;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.playback.PlayerVolumes;
import com.briredor.choirplayer.util.PartFilter;
import com.briredor.choirplayer.util.PartIcons;
import com.briredor.choirplayer.util2.FeatureFlags;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.view.RowViews;
import com.briredor.choirplayer.view.Slider;
import com.briredor.choirplayer.view.ToggleImageButton;
import com.briredor.choirplayer.view.VolumeButton;
import com.briredor.choirplayer.view.VolumeView;
import com.briredor.choirplayer.view.VolumeSlider;
import com.briredor.choirplayers.R;

import java.util.Arrays;

public abstract class PerformersFragment extends BaseRecordFragment implements PerformersView {

  /**
   * Parent of the performer images; bringPartsToFront reorders its children to choose which
   * performer draws on top.
   */
  private ViewGroup bandLayout;
  /**
   * Receives the band's background image in applyBand.
   */
  private ImageView backgroundImage;
  /**
   * Panel faded by fadeOutSolo and fadeInSolo; package-visible and null outside the view
   * lifecycle.
   */
  View soloView;

  /**
   * Keyed by part number. It is null until onViewCreated and again after onDestroyView(), so refresh and
   * updateRecordState check for null first.
   */
  private SparseArray<RowViews> partHolders;
  /**
   * Scoped to the activity, so stored volumes and the applied part order outlive this fragment's
   * views.
   */
  private PlayerVolumes playerVolumes;
  /**
   * Id of the playable whose volumes are current; refresh clears stored volumes when it changes.
   */
  private String currentPlayableId;


  /**
   * Releases the rows and views with the view hierarchy; playerVolumes and currentPlayableId stay,
   * since they belong to the fragment rather than its views.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    bandLayout = null;
    // The applied order goes with the views, so new views are ordered again.
    playerVolumes.setPartOrder(null);
    partHolders.clear();
    partHolders = null;
    backgroundImage = null;
    soloView = null;

  }

  @Override
  public void onPause() {
    super.onPause();

    // Persists the current volumes each time the fragment pauses, using the current Context.
    getPlayerVolumes().saveVolumes(getContext());
  }

  final PlayerVolumes getPlayerVolumes() {
    return playerVolumes;
  }

  /**
   * Reads the view model on every call, so the result may be null and can differ between calls;
   * callers check it each time.
   */
  final IPlayable getPlayable() {
    return getViewModel().getPlayable();
  }

  // Refresh all button text, color, and state
  @Override
  public void refresh() {
    // Returns before views are created, or after onDestroyView() has released them.
    if (partHolders == null) {
      return;
    }
    // Initialize by setting everything to missing/unavailable
    for (int i = 0; i < partHolders.size(); i++) {
      // Entries come in ascending key order, and the enable test uses the visit count i, not the
      // key. With three full parts, for example, the first three entries are enabled and later
      // ones disabled, their toggles set by updateChecked(true, false).
      RowViews views = getPartHolder(partHolders.keyAt(i));
      if (views != null) {
        if (views.getTimeView() != null) {
          views.getTimeView().setText(null);
        }
        if (views.getIconView() != null) {
          views.getIconView().setVisibility(View.GONE);
        }
        if (views.getLabel() != null) {
          views.getLabel().setText(null);
        }
        if (views.getControl() != null) {
          VolumeView control = views.getControl();
          if (getPlayable() != null && getPlayable().getFullIParts() != null && getPlayable().getFullIParts().size() > i) {
            control.setEnabled(true);
          } else {
            control.setEnabled(false);
          }
        }
        if (views.getToggleButton() != null) {
          ToggleImageButton toggleImageButton = views.getToggleButton();
          if (getPlayable() != null && getPlayable().getFullIParts() != null && getPlayable().getFullIParts().size() > i) {
            toggleImageButton.setEnabled(true);
            toggleImageButton.updateChecked(false, false);
          } else {
            toggleImageButton.setEnabled(false);
            toggleImageButton.updateChecked(true, false);
          }
        }
        if (views.getBottomView() != null) {
          View button = views.getBottomView();
          if (getPlayable() != null && getPlayable().getFullIParts() != null && getPlayable().getFullIParts().size() > i) {
            button.setEnabled(true);
          } else {
            button.setEnabled(false);
          }
        }
      }
    }
    // Set performer names, color, and enabled states
    if (getPlayable() != null && getPlayable().getFullIParts() != null) {
      // Both hold resolved color values; the row background takes the secondary color for a
      // highlighted part and the default one otherwise.
      int secondaryIconId = ResourcesCompat.getColor(getResources(), PartIcons.defaultSecondaryIconId(), null);
      int defaultIconId = ResourcesCompat.getColor(getResources(), PartIcons.defaultIconId(), null);
      int i = 0;
      // Walks the full part list by position. getPartHolder creates an empty row for a position
      // with none bound, so each view is checked; a null part clears both texts and gets the
      // default background.
      for (IPart aPart : getPlayable().getFullIParts()) {
        RowViews views = getPartHolder(i);
        if (views.getTimeView() != null) {
          views.getTimeView().setText(aPart != null ? aPart.getName() : null);
        }
        if (views.getLabel() != null) {
          views.getLabel().setText(aPart != null ? aPart.getName() : null);
          int iconId = PartIcons.iconIdFor(aPart);
          // Only recolor the label when the part has a color
          if (iconId != -1) {
            views.getLabel().setTextColor(ResourcesCompat.getColor(getResources(), iconId, null));
          }
        }
        // The first pass hid every icon, so only rows whose part is a Recording show it again.
        if (aPart instanceof Recording && views.getIconView() != null) {
          views.getIconView().setVisibility(View.VISIBLE);
        }
        if (views.getRootView() != null) {
          views.getRootView().setBackgroundColor(aPart != null && aPart.isHighlight() ? secondaryIconId : defaultIconId);
        }
        i++;
      }
    }
    // Rows 5 and 6 hold the click and count-in buttons; setVolumeEnabled also resets each volume,
    // to 0 for row 5 and 100 for row 6 when enabled, and to 0 when disabled.
    setVolumeEnabled(5, getPlayable() != null && getPlayable().hasClick());
    setVolumeEnabled(6, getPlayable() != null && getPlayable().hasCount());
    applyBand();
    // Demo mode colors each slider track and extra view by its part's secondary color.
    if (FeatureFlags.isDemoMode()) {
      updatePartColors();
    }
    // currentPlayableId starts as "none" in onCreate(), so the first refresh normally counts as a change,
    // even with no playable. The comparison ignores case and accepts nulls.
    String playableId = (getPlayable() != null) ? getPlayable().getPlayableId() : null;
    if (!StringUtils.equalsIgnoreCaseNullSafe(playableId, currentPlayableId)) {
      currentPlayableId = playableId;
      // clearStoredVolumes keeps the volumes when the playable is a Performance.
      clearStoredVolumes();
    }
  }

  /**
   * Fades the solo panel from opaque to transparent over 500 ms; HideOnAnimationEnd is handed this
   * fragment for the end of the fade.
   */
  @Override
  public void fadeOutSolo() {
    Animation animation = new AlphaAnimation(1, 0);
    animation.setDuration(500);
    animation.setAnimationListener(new HideOnAnimationEnd(this));
    // soloView must be bound; it is null after onDestroyView().
    soloView.startAnimation(animation);
  }

  @Override
  public void fadeInSolo() {
    Animation animation = new AlphaAnimation(0, 1);
    animation.setDuration(500);
    // Made visible before the 500 ms fade-in starts, so the fade can be seen.
    soloView.setVisibility(View.VISIBLE);
    soloView.startAnimation(animation);
  }

  /**
   * selectedIndex is a part number, or -1 for none. Every row's top view is shown for -1 and
   * hidden otherwise, and all blinking stops; then the selected row's volume icon blinks (alpha 1
   * to 0 and back, 800 ms each way, without end) and its top view is shown again.
   */
  @Override
  protected void updateRecordState(int selectedIndex) {
    if (partHolders == null) {
      return;
    }
    for (int i = 0; i < partHolders.size(); i++) {
      RowViews views = getPartHolder(partHolders.keyAt(i));
      if (views != null) {
        // Reset percent
        if (selectedIndex == views.getPosition()) {
          views.getControl().setPercent(0.0f);
        }
        if (views.getTopView() != null) {
          views.getTopView().setVisibility((selectedIndex == -1 ? View.VISIBLE : View.INVISIBLE));
        }
        if (views.getVolumeIcon() != null) {
          views.getVolumeIcon().clearAnimation();
        }
      }
    }
    if (selectedIndex == -1) {
      return;
    }
    AlphaAnimation animation = new AlphaAnimation(1, 0);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.REVERSE);
    animation.setDuration(800);
    // getPartHolder creates a row when none exists, so views is never null here.
    RowViews views = getPartHolder(selectedIndex);
    if (views.getVolumeIcon() != null) {
      views.getVolumeIcon().startAnimation(animation);
    }
    if (views.getTopView() != null) {
      views.getTopView().setVisibility(View.VISIBLE);
    }
  }

  /**
   * A Performance playable keeps its stored volumes; any other playable has them cleared in
   * PlayerVolumes.
   */
  public void clearStoredVolumes() {
    if (getViewModel().getPlayable() instanceof Performance) {
      return;
    }

    getPlayerVolumes().clearVolumes();
  }

  @Override
  public void onPlaybackReset(boolean fullReset) {
    resetSliders(fullReset);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    currentPlayableId = "none";

    // playerVolumes must be set before onViewCreated's binding reads stored volumes from it.
    playerVolumes = ViewModelProviders.of(getActivity()).get(PlayerVolumes.class);
    // The observer follows the fragment's lifecycle, not its view's, so it can fire while no views
    // are bound.
    getViewModel().observePlayable().observe(this, new PlayableChangeObserver(this));

  }


  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    // A fresh row map for each new view; the binders below fill it through getPartHolder.
    partHolders = new SparseArray<RowViews>();

    // bindBandViews ends with applyBand, which needs bandLayout, backgroundImage and the part
    // controls bound in that same call.
    bindBandViews(v);
    bindSoloView(v);
    bindPartButtons(v);
  }

  /**
   * Solo buttons 0 to 4 share one PerformerClickListener, are tagged with their part number and
   * become each row's bottom view.
   */
  private void bindSoloView(final View v) {
    soloView = v.findViewById(R.id.solo);
    View.OnClickListener soloClickListener = new PerformerClickListener(this);
    bindSoloButton(v, R.id.soloPartZero, 0, soloClickListener);
    bindSoloButton(v, R.id.soloPartOne, 1, soloClickListener);
    bindSoloButton(v, R.id.soloPartTwo, 2, soloClickListener);
    bindSoloButton(v, R.id.soloPartThree, 3, soloClickListener);
    bindSoloButton(v, R.id.soloPartFour, 4, soloClickListener);
  }

  /**
   * Pairs a part's mute toggle with its slider: syncToggle checks the toggle exactly when the
   * slider sits at 0 percent. Either half may be null for a part without it, and syncToggle then
   * does nothing.
   */
  class PartControls {
    private ToggleImageButton toggle = null;
    private VolumeView volumeSlider = null;

    void setToggle(ToggleImageButton button) {
      this.toggle = button;
    }

    void setSlider(VolumeView slider) {
      this.volumeSlider = slider;
    }

    void syncToggle() {
      if (toggle == null || volumeSlider == null) {
        return;
      }
      toggle.updateChecked(volumeSlider.getPercent() == 0.0f, false);
    }
  }


  /**
   * Returns each row's slider and volume button to its reset state, except row 5, whose button is
   * set to 0. It reads partHolders without a null check, so it must run while the views exist.
   */
  private void resetSliders(boolean fullReset) {

    for (int i = 0; i < partHolders.size(); i++) {
      RowViews views = partHolders.get(partHolders.keyAt(i));
      if (views.getControl() != null) {
        views.getControl().reset();
      }
      if (views.getVolumeButton() != null) {
        // The click track is muted instead of reset
        if (views.getPosition() == 5) {
          views.getVolumeButton().setVolume(0);
        } else {
          views.getVolumeButton().reset();
        }
      }
    }
  }

  /**
   * Binds select buttons, labels and volume icons for every part in Parts.PARTS, all select
   * buttons sharing one PerformerSelectListener.
   */
  private void bindPartButtons(View v) {
    View.OnClickListener listener = new PerformerSelectListener(this);
    for (int partId : Parts.PARTS) {
      bindPartControls(v, partId, listener);
    }
  }

  /**
   * Never returns null: a missing row is created, tagged with its part number and stored, so later
   * loops over partHolders also visit it. Requires partHolders to be bound.
   */
  private RowViews getPartHolder(int part) {
    RowViews holder = partHolders.get(part);
    if (holder == null) {
      holder = new RowViews();
      holder.setPosition(part);
      partHolders.put(part, holder);
    }
    return holder;
  }

  @Override
  public void setControlsEnabled(boolean enabled) {
    // Also reached from a player kept on the back stack, after onDestroyView released the rows.
    if (partHolders == null) {
      return;
    }
    for (int i = 0; i < partHolders.size(); i++) {
      View buttonView = partHolders.get(partHolders.keyAt(i)).getTopView();
      if (buttonView != null) {
        buttonView.setEnabled(enabled);
      }
    }
  }

  /**
   * Part 5 defaults to silent (0) and every other part to full (100).
   */
  public int getDefaultVolume(final int part) {
    return (part == 5 ? 0 : 100);
  }

  private void setVolumeEnabled(int part, boolean enabled) {
    // A part whose row has no volume button is left alone.
    VolumeButton picker = getVolumeButton(part);
    if (picker == null) {
      return;
    }

    picker.setEnabled(enabled);
    picker.setVolume(enabled ? getDefaultVolume(part) : 0);
  }

  /**
   * Each call moves a performer image to the front, so the fourth entry ends on top: order {2, 0,
   * 3, 1} leaves part 1's image uppermost. Null uses Bands.defaultOrder(); only the first four
   * entries are read, and each must name a row whose control has a volume image.
   */
  private void bringPartsToFront(int[] order) {

    if (order == null) {
      order = Bands.defaultOrder();
    }
    for (int i = 0; i < 4; i++) {
      bandLayout.bringChildToFront(partHolders.get(order[i]).getControl().getVolumeImage());
    }
  }

  private void setPartImages(int part, int resIdVolume, int resIdStage) {
    RowViews views = getPartHolder(part);
    if (views != null) {
      if (views.getControl() != null) {
        VolumeView control = views.getControl();
        // Band.NONE marks a slot the band has no image for, so the current image stays.
        if (resIdVolume != Band.NONE) {
          control.setVolumeImageResource(resIdVolume);
        }
        if (resIdStage != Band.NONE) {
          control.setStageImageResource(resIdStage);
        }
      }
    }
  }

  /**
   * Looks up the band named by the playable and sets the background, four performer and stage
   * images, the image for row 4 and the click and count-in backgrounds, skipping each slot at
   * Band.NONE. With no playable nothing changes.
   */
  private void applyBand() {
    if (getPlayable() == null) {
      return;
    }
    Band band = Bands.forString(getPlayable().getBand());
    if (band.getBackgroundId() != Band.NONE) {
      backgroundImage.setImageResource(band.getBackgroundId());
    }
    setPartImages(0, band.getPerformerResId1(), band.getStageResId1());
    setPartImages(1, band.getPerformerResId2(), band.getStageResId2());
    setPartImages(2, band.getPerformerResId3(), band.getStageResId3());
    setPartImages(3, band.getPerformerResId4(), band.getStageResId4());
    setPartImages(4, band.getResIdBT(), Band.NONE);

    if (band.getClickId() != Band.NONE) {
      AppCompatButton button = getVolumeButton(5);
      if (button != null) {
        button.setBackgroundResource(band.getClickId());
      }
    }
    if (band.getCountInId() != Band.NONE) {
      AppCompatButton button = getVolumeButton(6);
      if (button != null) {
        button.setBackgroundResource(band.getCountInId());
      }
    }
    // The applied order is remembered in playerVolumes, so z-order changes only when it differs. A
    // band without an order restores the default once, then clears the remembered order.
    if (!band.hasOrder() && playerVolumes.getPartOrder() != null) {
      bringPartsToFront(null);
      playerVolumes.setPartOrder(null);
    } else if (band.hasOrder() && !Arrays.equals(playerVolumes.getPartOrder(), band.getOrder())) {
      bringPartsToFront(band.getOrder());
      playerVolumes.setPartOrder(band.getOrder());
    }
  }

  /**
   * Binds one part's row: time text, slider with its images, stored volume and callback, recorded
   * icon with long-press, mute toggle, row background and extra view. PartFilter gives -1 for a
   * view a part lacks, but the slider lookup has no such check, so every part needs one in the
   * layout.
   */
  private void bindPartViews(View v, int part) {
    // Text set here from getPart is overwritten by refresh from the full part list.
    final IPart currentPart = (getPlayable() != null) ? getPlayable().getPart(part) : null;
    RowViews views = getPartHolder(part);
    if (PartFilter.nameId(part) != -1) {
      TextView partTextView = v.findViewById(PartFilter.nameId(part));
      if (partTextView != null) {
        views.setTimeView(partTextView);
        if (currentPart != null) {
          partTextView.setText(currentPart.getName());
        }
      }
    }

    PartControls controls = new PartControls();
    VolumeView partControl = v.findViewById(PartFilter.volumeControlId(part));

    ImageView volumeView = v.findViewById(PartFilter.volumeImageId(part));
    if (volumeView != null) {
      partControl.setVolumeImage(volumeView);
    }

    if (PartFilter.stageImageId(part) != -1) {
      ImageView stageView = v.findViewById(PartFilter.stageImageId(part));
      partControl.setStageImage(stageView);
    }

    partControl.setDefaultPercentage(100.0f);
    // Starting from the stored volume keeps each level across view recreation within the activity.
    partControl.setPercent(getPlayerVolumes().getVolume(part));
    partControl.setTag(part);
    // controls is filled in below after being handed to the listener; the object is shared, so the
    // listener sees the slider and toggle set later.
    partControl.setValueChangeCallback(new PartVolumeListener(this, controls));
    views.setControl(partControl);

    // Set toggle relationship with the sliders
    controls.setSlider(partControl);

    if (PartFilter.recordedIconId(part) != -1) {
      View soloButton = v.findViewById(PartFilter.recordedIconId(part));
      soloButton.setTag(part);
      soloButton.setOnLongClickListener(new PerformerLongClickListener(this));
      views.setIconView(soloButton);
    }

    if (PartFilter.muteToggleId(part) != -1) {
      ToggleImageButton button = v.findViewById(PartFilter.muteToggleId(part));
      button.setTag(part);
      button.setOnCheckedChangedListener(new PartToggleListener(this, partControl));
      controls.setToggle(button);
      views.setToggleButton(button);
    }

    if (PartFilter.rowId(part) != -1) {
      views.setRootView(v.findViewById(PartFilter.rowId(part)));
    }

    if (PartFilter.extraViewId(part) != -1) {
      views.setExtraView(v.findViewById(PartFilter.extraViewId(part)));
    }
  }

  private void bindBandViews(View v) {

    bandLayout = v.findViewById(R.id.bandLayout);

    backgroundImage = v.findViewById(R.id.performersBackgroundImageView);

    for (int part : Parts.PARTS) {
      bindPartViews(v, part);
    }

    // bindVolumeButton picks its default from this pairing: 0 for the clickVolumeButtonId() button
    // (click), 100 for the other (count-in).
    bindVolumeButton(v, PartFilter.clickVolumeButtonId(), 5);
    bindVolumeButton(v, PartFilter.countInVolumeButtonId(), 6);
    applyBand();
  }

  /**
   * resId -1 means the layout has no such button. Unlike other views, the button's tag holds its
   * stored volume at bind time rather than a part number, and its volume starts from the stored
   * value or the default.
   */
  private void bindVolumeButton(View v, int resId, int part) {

    if (resId == -1) {
      return;
    }

    VolumeButton volumeButton = v.findViewById(resId);
    volumeButton.setTag(getPlayerVolumes().getVolume(part));
    volumeButton.setOnVolumeChangeListener(new PartVolumeButtonListener(this, part));
    volumeButton.setOnClickListener(new EmptyClickListener(this));
    volumeButton.setVolume(getPlayerVolumes().getVolumeOrDefault(part, resId == PartFilter.clickVolumeButtonId() ? 0 : 100));
    RowViews views = getPartHolder(part);
    views.setVolumeButton(volumeButton);
  }

  private void bindSoloButton(View v, int resId, int part, View.OnClickListener listener) {
    // This binder has no -1 check, so each solo id must exist in the layout.
    View buttonView = v.findViewById(resId);
    buttonView.setTag(part);
    buttonView.setOnClickListener(listener);
    RowViews views = getPartHolder(part);
    views.setBottomView(buttonView);
  }

  /**
   * Ids above -1 are present. The label takes its text and secondary color from getIParts(), while
   * refresh later sets it from getFullIParts() and the primary icon color.
   */
  private void bindPartControls(View v, int part, View.OnClickListener listener) {
    int resId = PartFilter.selectButtonId(part);
    if (resId > -1) {
      View buttonView = v.findViewById(resId);
      buttonView.setTag(part);
      buttonView.setOnClickListener(listener);
      RowViews views = getPartHolder(part);
      views.setTopView(buttonView);
    }
    resId = PartFilter.labelId(part);
    if (resId > -1) {
      TextView label = v.findViewById(resId);
      RowViews views = getPartHolder(part);
      views.setLabel(label);
      if (getPlayable() != null && getPlayable().getIParts().size() > part) {
        IPart aPart = getPlayable().getIParts().get(part);
        label.setText(aPart.getName());
        resId = PartIcons.secondaryIconIdFor(aPart);
        if (resId != -1) {
          label.setTextColor(ResourcesCompat.getColor(getResources(), resId, null));
        }
      }
    }
    resId = PartFilter.volumeIconId(part);
    if (resId > -1) {
      ImageView imageView = v.findViewById(resId);
      RowViews views = getPartHolder(part);
      views.setVolumeIcon(imageView);
    }
  }

  /**
   * Null when the row has no volume button; through getPartHolder this also adds an empty row for
   * an unbound part.
   */
  private VolumeButton getVolumeButton(int part) {
    RowViews views = getPartHolder(part);
    if (views == null) {
      return null;
    }
    return views.getVolumeButton();
  }

  // Solos the given part: its slider goes to full, every other slider and volume button to zero
  void soloPart(int part) {
    for (int i = 0; i < partHolders.size(); i++) {
      RowViews views = partHolders.get(partHolders.keyAt(i));
      if (views != null) {
        // Disabled sliders, rows past the playable's part list, keep their level; the new level is
        // also stored in PlayerVolumes.
        if (views.getControl() != null && views.getControl().isEnabled()) {
          int percent = part == views.getPosition() ? 100 : 0;
          views.getControl().setPercent(percent);
          getPlayerVolumes().setVolume(views.getPosition(), percent);
        }
        // Volume buttons, bound only on rows 5 and 6, go to 0 in PlayerVolumes and on screen.
        if (views.getVolumeButton() != null) {
          getPlayerVolumes().setVolume(views.getPosition(), 0);
          views.getVolumeButton().setVolume(0);
        }
      }
    }
    // Records the solo with the current playable, which may be null.
    Analytics.trackSoloPart(getPlayable(), part);
  }

  /**
   * Colors rows by position in Parts.PARTS: a row with a part gets its secondary color on the
   * extra view, shown only when the part is highlighted, and on the slider track; a row beyond the
   * list gets a hidden extra view with no background and the no-part track color. Every control
   * must be a VolumeSlider and every row needs an extra view.
   */
  private void updatePartColors() {

    for (int i = 0; i < Parts.PARTS.length; i++) {
      RowViews views = getPartHolder(Parts.PARTS[i]);

      Slider control = (VolumeSlider) views.getControl();
      View extra = views.getExtraView();

      if (getPlayable() != null && getPlayable().getFullIParts() != null &&
          i < getPlayable().getFullIParts().size()) {
        IPart part = getPlayable().getFullIParts().get(i);
        int id = PartIcons.secondaryIconIdFor(part);
        extra.setBackgroundColor(ResourcesCompat.getColor(getResources(), id, null));
        extra.setVisibility(part.isHighlight() ? View.VISIBLE : View.INVISIBLE);
        control.setTrackColor(id);
      } else {
        extra.setVisibility(View.INVISIBLE);
        extra.setBackground(null);
        control.setTrackColor(PartIcons.secondaryIconIdFor(null));
      }
    }
  }

}
