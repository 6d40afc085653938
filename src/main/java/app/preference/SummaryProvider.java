package app.preference;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

/** Shows the text stored in an EditTextPreference as its summary. */
public final class SummaryProvider implements Preference.SummaryProvider<EditTextPreference> {

    @Override
    public CharSequence provideSummary(EditTextPreference preference) {
        // The stored text is returned as it stands, with no default in its place.
        return preference.getText();
    }
}
