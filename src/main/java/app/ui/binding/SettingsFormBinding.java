/*
 * Binds a form made of two text inputs, two image views, a radio group with two options, a seek
 * bar, two text views, two nested linear groups and a RecyclerView, all under a LinearLayout root.
 * The only entry point is bind, which takes an existing root and resolves thirteen children by id
 * in a fixed order. It throws a NullPointerException with the resource name of the first missing
 * one. The root cast sits partway through the lookups, which decides whether a wrong root type or
 * a missing later view is reported.
 */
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

public final class SettingsFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Looked up under name_input; pagesInput comes from email_input.
   */
  @NonNull
  public final EditText actualPageInput;

  @NonNull
  public final EditText pagesInput;

  @NonNull
  public final ImageView stepDownButton;

  @NonNull
  public final LinearLayout pagesGroup;

  @NonNull
  public final LinearLayout percentGroup;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ImageView stepUpButton;

  /**
   * This field has no id lookup. bind passes the cast root for it, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout sliderLayout;

  @NonNull
  public final SeekBar progressSeekBar;

  /**
   * pagesRadio is read from first_option and percentRadio from second_option.
   */
  @NonNull
  public final RadioButton pagesRadio;

  @NonNull
  public final RadioButton percentRadio;

  @NonNull
  public final RecyclerView booksRecyclerView;

  private SettingsFormBinding(@NonNull LinearLayout rootView, @NonNull EditText actualPageInput,
      @NonNull EditText pagesInput, @NonNull ImageView stepDownButton,
      @NonNull LinearLayout pagesGroup, @NonNull LinearLayout percentGroup,
      @NonNull RadioGroup optionGroup, @NonNull TextView percentText,
      @NonNull TextView summaryText, @NonNull ImageView stepUpButton,
      @NonNull LinearLayout sliderLayout, @NonNull SeekBar progressSeekBar,
      @NonNull RadioButton pagesRadio, @NonNull RadioButton percentRadio,
      @NonNull RecyclerView booksRecyclerView) {
    this.rootLayout = rootView;
    this.actualPageInput = actualPageInput;
    this.pagesInput = pagesInput;
    this.stepDownButton = stepDownButton;
    this.pagesGroup = pagesGroup;
    this.percentGroup = percentGroup;
    this.optionGroup = optionGroup;
    this.percentText = percentText;
    this.summaryText = summaryText;
    this.stepUpButton = stepUpButton;
    this.sliderLayout = sliderLayout;
    this.progressSeekBar = progressSeekBar;
    this.pagesRadio = pagesRadio;
    this.percentRadio = percentRadio;
    this.booksRecyclerView = booksRecyclerView;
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
    // Each miss breaks out with id holding the missing view's id, and success returns inside the
    // block. Example: if option_group is absent, the first five views are found and the error
    // names option_group.
    missingId: {
      id = R.id.name_input;
      EditText actualPageInput = ViewBindings.findChildViewById(rootView, id);
      if (actualPageInput == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText pagesInput = ViewBindings.findChildViewById(rootView, id);
      if (pagesInput == null) {
        break missingId;
      }

      // stepDownButton is looked up under profile_avatar, and booksRecyclerView is looked up under option_list.
      id = R.id.profile_avatar;
      ImageView stepDownButton = ViewBindings.findChildViewById(rootView, id);
      if (stepDownButton == null) {
        break missingId;
      }

      // pagesGroup comes from top_layout and percentGroup from bottom_layout.
      id = R.id.top_layout;
      LinearLayout pagesGroup = ViewBindings.findChildViewById(rootView, id);
      if (pagesGroup == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout percentGroup = ViewBindings.findChildViewById(rootView, id);
      if (percentGroup == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      // percentText comes from header_text and summaryText from footer_text.
      id = R.id.header_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // stepUpButton is read from preview_image.
      id = R.id.preview_image;
      ImageView stepUpButton = ViewBindings.findChildViewById(rootView, id);
      if (stepUpButton == null) {
        break missingId;
      }

      // The cast comes between lookups. A root that is not a LinearLayout throws
      // ClassCastException here, after the first nine ids are found and before volume_bar is
      // searched. This local shares the field's name but is separate; a static method cannot reach
      // the field.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.volume_bar;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.first_option;
      RadioButton pagesRadio = ViewBindings.findChildViewById(rootView, id);
      if (pagesRadio == null) {
        break missingId;
      }

      id = R.id.second_option;
      RadioButton percentRadio = ViewBindings.findChildViewById(rootView, id);
      if (percentRadio == null) {
        break missingId;
      }

      id = R.id.option_list;
      RecyclerView booksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (booksRecyclerView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Many neighbours share a type, for
      // example pagesGroup and percentGroup are both LinearLayout, so a swap would still compile.
      // rootLayout appears twice because it fills both the root and sliderLayout.
      return new SettingsFormBinding(rootLayout, actualPageInput, pagesInput, stepDownButton, pagesGroup,
          percentGroup, optionGroup, percentText, summaryText, stepUpButton, rootLayout, progressSeekBar,
          pagesRadio, percentRadio, booksRecyclerView);
    }
    // Converts the id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
