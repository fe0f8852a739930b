/*
 * Feeds a language spinner, either from every Language enum value or only from the list returned
 * by Language.getSupportedLanguagesForContent(), chosen once at construction. getItem and getCount
 * use the same switch, so positions and size always refer to the same sequence. The closed spinner
 * uses getView with a compact or default layout and the small flag, while the open list uses
 * getDropDownView with its own layout and the full-size flag.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class LanguageAdapter extends BaseImageAdapter implements SpinnerAdapter
{
  /**
   * Read only when a new view is inflated; rows already created keep their layout and setCompact
   * triggers no redraw, so it only affects views inflated afterwards.
   */
  private boolean compact;
  private boolean showAllLanguages;

  public LanguageAdapter(Activity activity)
  {
    super(activity);
    this.showAllLanguages = false;
  }

  public LanguageAdapter(Activity activity, boolean showAllLanguages)
  {
    super(activity);
    this.showAllLanguages = showAllLanguages;
  }
  
  @Override
  public Language getItem(int position)
  {
    // Position 0 is the first enum constant when showAllLanguages is true, otherwise the first
    // supported language.
    return showAllLanguages?Language.values()[position]:(Language) Language.getSupportedLanguagesForContent().get(position);
  }

  public void setCompact(boolean compact)
  {
    this.compact = compact;
  }

  @Override
  public int getCount()
  {
    return showAllLanguages?Language.values().length:Language.getSupportedLanguagesForContent().size();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = getLayoutInflater().inflate(R.layout.item_spinner_language, parent, false);
    }

    Language language = getItem(position);
    // Every spinner layout used here must define these two ids, since the same lookups serve all
    // of them.
    TextView languageText = (TextView) convertView.findViewById(R.id.item_book_list_title_text);
    languageText.setText(language.getLanguageReadable(getContext()));

    ImageView languageImage = (ImageView) convertView.findViewById(R.id.item_spinner_language_image);
    languageImage.setImageResource(language.getImage());

    return convertView;
  }
  
  @Override
  public long getItemId(int position)
  {
    // The position serves as the id, so ids shift if the language sequence changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      if (compact)
      {
        convertView = getLayoutInflater().inflate(R.layout.item_spinner_language_compact, parent, false);
      }

      else
      {
        convertView = getLayoutInflater().inflate(R.layout.item_spinner_language_default, parent, false);
      }
    }

    Language language = getItem(position);
    TextView languageText = (TextView) convertView.findViewById(R.id.item_book_list_title_text);
    languageText.setText(language.getLanguageReadable(getContext()));

    ImageView languageImage = (ImageView) convertView.findViewById(R.id.item_spinner_language_image);
    languageImage.setImageResource(language.getImageSmall());

    return convertView;
  }
}
