package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding for an existing view tree. It has no inflate method, so callers must supply a root that
 * already holds every id below.
 */
public final class SettingsFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearLayout sliderLayout;

  @NonNull
  public final SeekBar volumeBar;

  @NonNull
  public final RadioButton firstOption;

  @NonNull
  public final RadioButton secondOption;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Only bind calls this. Argument positions must match the constructor call in bind.
   */
  private SettingsFormBinding(@NonNull LinearLayout rootView, @NonNull EditText nameInput,
      @NonNull EditText emailInput, @NonNull ImageView avatarView,
      @NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout,
      @NonNull RadioGroup optionGroup, @NonNull TextView headerText,
      @NonNull TextView footerText, @NonNull ImageView previewImage,
      @NonNull LinearLayout sliderLayout, @NonNull SeekBar volumeBar,
      @NonNull RadioButton firstOption, @NonNull RadioButton secondOption,
      @NonNull RecyclerView itemList) {
    this.rootLayout = rootView;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.avatarView = avatarView;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.optionGroup = optionGroup;
    this.headerText = headerText;
    this.footerText = footerText;
    this.previewImage = previewImage;
    this.sliderLayout = sliderLayout;
    this.volumeBar = volumeBar;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SettingsFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      // avatarView is looked up under profile_avatar, and itemList is looked up under option_list.
      id = R.id.profile_avatar;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // This cast runs partway through the lookups, so a non-LinearLayout root throws
      // ClassCastException before the remaining ids are checked. The same object is passed for
      // both rootLayout and sliderLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.volume_bar;
      SeekBar volumeBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeBar == null) {
        break missingId;
      }

      id = R.id.first_option;
      RadioButton firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.second_option;
      RadioButton secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.option_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      return new SettingsFormBinding(rootLayout, nameInput, emailInput, avatarView, topLayout,
          bottomLayout, optionGroup, headerText, footerText, previewImage, rootLayout, volumeBar,
          firstOption, secondOption, itemList);
    }
    // Reached only through a break. The message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
